/*
 * Drives the real program from tests. It launches App.main once on a daemon thread and answers the
 * start's message boxes, then offers helpers that find components, wait for dialogs and popups,
 * send menu commands, mouse events and file choices, and build or calculate layouts. Anything that
 * reads or changes Swing state goes through onEdt, which runs it on the event thread and waits for
 * it. Clicks and commands are queued with invokeLater instead, so a modal dialog they open cannot
 * block the test thread, which then finds that dialog by polling. App.frame is the state every
 * helper shares, so start must run before the others.
 */
package com.calnovia.watpro.main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.shapes.Connector;
import com.calnovia.watpro.utils.ComponentUtils;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Starts the program once for all tests, as its start command does (App.main with the repository
 * as the application directory), and works its windows as a user would.
 */
public final class TestApp {

    /**
     * Filled only by the launching call to start, in the order the dialogs appeared; later calls
     * leave it as it is.
     */
    private static final List<String> startMessages = new ArrayList<String>();

    private TestApp() {
    }

    /** The running program's main window; the first call starts it and answers its messages. */
    public static synchronized MainFrame start() throws Exception {
        // A null App.frame is taken to mean the program is not running yet; synchronized keeps two
        // callers from both launching it.
        if (App.frame == null) {
            Thread main = new Thread(() -> App.main(new String[] {"."}), "main");
            // As a daemon, the thread cannot keep the test JVM alive if App.main never returns.
            main.setDaemon(true);
            main.start();
            // The second box is looked for only after the first is answered and closed, so they
            // must come in this order; each lookup waits up to twenty seconds.
            startMessages.add(answer("License Warning", "OK"));
            startMessages.add(answer("Demonstration Version", "OK"));
            // Waits at most twenty seconds for App.main to return; App.frame is returned whether
            // or not it has.
            main.join(20000);
        }
        return App.frame;
    }

    /** The messages the start showed, in order. */
    public static List<String> startMessages() {
        return startMessages;
    }

    /**
     * The demo layout as the current layout; when another test has replaced the layouts, it is
     * opened again as the start opens it.
     */
    public static PlantPanel demoLayout() throws Exception {
        MainFrame frame = start();
        return onEdt(() -> {
            // A first tab named Demo Layout is taken to mean the demo is still loaded; otherwise
            // every layout is reset and the demo file is loaded again from its resolved resource
            // path.
            if (!"Demo Layout".equals(frame.getLayouts()[0].getLayoutName())) {
                frame.resetAllLayouts();
                frame.loadLayoutFile(ComponentUtils.resolveResourcePath(App.demoLayoutPath));
            }
            // Selecting tab 0 makes getCurrentLayout return the demo even when another test left a
            // different tab selected.
            frame.getLayoutTabs().setSelectedIndex(0);
            return frame.getCurrentLayout();
        });
    }

    /** Inserts a layout tab as Layout > Insert does and returns its canvas. */
    public static PlantPanel insertLayout() throws Exception {
        // The command is queued on the event thread, so the onEdt call after it runs only once the
        // new tab exists and is current.
        command(App.frame, "LAYOUTINSERT");
        return onEdt(App.frame::getCurrentLayout);
    }

    /**
     * Deletes the current layout tab as Layout > Delete does, and leaves the program unchanged,
     * in demonstration mode.
     */
    public static void deleteLayout() throws Exception {
        command(App.frame, "LAYOUTDELETE");
        // The delete asks for confirmation in a message box, which is answered Yes here.
        answer("Delete Layout", "Yes");
        // After a start the program is loading and StartTest checks this; setting loading back and
        // clearing dirty returns the program to that state for the next test.
        onEdt(() -> {
            App.setDirty(false);
            App.setLoading(true);
            return null;
        });
    }

    /** Drags with the left button on the canvas from one point to another. */
    public static void drag(PlantPanel canvas, Point from, Point to) throws Exception {
        // All three events carry button 1; the drag jumps straight to the end point with no steps
        // in between.
        mouse(canvas, MouseEvent.MOUSE_PRESSED, from, MouseEvent.BUTTON1);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, to, MouseEvent.BUTTON1);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, to, MouseEvent.BUTTON1);
    }

    /** Where a process's outlet (or inlet) is, on the canvas, a few pixels outside the process. */
    public static Point connector(UnitProcess up, boolean outlet) throws Exception {
        return onEdt(() -> {
            // Only the first outlet or the first inlet is ever used.
            Connector c = outlet ? up.getOutputs()[0] : up.getInputs()[0];
            // scaledPosition gives the connector in the process's own coordinates after size,
            // reflection and rotation are applied; for an outlet at (40, 12) the point (43, 12) is
            // then converted into the parent canvas, while an inlet at the same spot would become
            // (37, 12).
            Point p = c.scaledPosition(up.getSize(), up.isReflected(), up.getRotation());
            return SwingUtilities.convertPoint(up, new Point(p.x + (outlet ? 3 : -3), p.y), up.getParent());
        });
    }

    /** Waits for a dialog with the title to show. */
    public static JDialog dialog(String title) throws InterruptedException {
        // 400 polls 50 ms apart allow about twenty seconds before the AssertionError.
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                // Only a showing JDialog with exactly this title matches, so dialogs that are
                // already hidden are passed over.
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No dialog titled " + title);
    }

    /** Waits for a message box with the title, presses its button and returns its message. */
    public static String answer(String title, String button) throws Exception {
        JDialog dialog = dialog(title);
        // The pane is found before the click, while the dialog is still open; a dialog without a
        // JOptionPane gives a null message.
        JOptionPane pane = find(dialog, JOptionPane.class, null);
        click(dialog, button);
        // Waits up to five seconds (200 × 25 ms) for the box to close, so the next lookup by the
        // same title does not find it again.
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            Thread.sleep(25);
        }
        // String.valueOf also turns a message that is not a String into its toString text.
        return pane == null ? null : String.valueOf(pane.getMessage());
    }

    /** Presses the button with the text, once it is there, later on the event thread. */
    public static void click(Container container, String text) throws Exception {
        // The button is looked up twice: first only to wait until it exists, then again for the
        // click, which is queued so any modal dialog it opens does not block the caller.
        waitFor(() -> find(container, AbstractButton.class, text) != null);
        SwingUtilities.invokeLater(find(container, AbstractButton.class, text)::doClick);
    }

    /** The first component of a type (with the text, for buttons) inside a container. */
    public static <T extends Component> T find(Container container, Class<T> type, String text) {
        // Depth-first, in child order, so a match inside an earlier child wins over a later
        // sibling.
        for (Component child : container.getComponents()) {
            // When text is given only buttons can match, whatever the type; for example find(c,
            // Component.class, "OK") returns the first button labelled OK.
            if (type.isInstance(child)
                    && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs on the event thread and waits for the result. */
    public static <T> T onEdt(Callable<T> task) throws Exception {
        // Runs the task inline on the event thread, because invokeAndWait throws when called from
        // that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            return task.call();
        }
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        // Any Exception from the task is stored and rethrown below on the caller's thread as it
        // is, rather than coming back wrapped by invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Sends a command to a listener later on the event thread, as a menu item or button does. */
    public static void command(ActionListener listener, String command) {
        // The event's source is always the main frame, whatever the listener; command(up,
        // "EDIT_PARAMETERS") sends a process a frame-sourced event.
        SwingUtilities.invokeLater(() -> listener.actionPerformed(new ActionEvent(App.frame, ActionEvent.ACTION_PERFORMED, command)));
    }

    /** A menu item of the main window's menu bar, by the texts of the menus leading to it. */
    public static JMenuItem menuItem(String... path) throws Exception {
        return onEdt(() -> {
            // path[0] names a top-level menu and each later entry names an item inside the one
            // before, as in ("Model", "Calculate").
            JMenuBar bar = App.frame.getJMenuBar();
            MenuElement current = null;
            // The first top-level menu with the text is taken, and the loop stops there.
            for (int i = 0; i < bar.getMenuCount() && current == null; i++) {
                if (bar.getMenu(i).getText().equals(path[0])) {
                    current = bar.getMenu(i);
                }
            }
            for (int i = 1; i < path.length; i++) {
                MenuElement next = null;
                // Among a menu's items the last one with the text wins, because the loop keeps
                // going after a match; components that are not menu items, such as separators, are
                // skipped.
                for (Component item : ((JMenu) current).getMenuComponents()) {
                    if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(path[i])) {
                        next = (JMenuItem) item;
                    }
                }
                current = next;
            }
            return (JMenuItem) current;
        });
    }

    /** Chooses a menu item as a user does (later on the event thread). */
    public static void choose(String... path) throws Exception {
        // The item is found on the event thread but clicked later, so a dialog it opens does not
        // hold up the caller.
        JMenuItem item = menuItem(path);
        SwingUtilities.invokeLater(item::doClick);
    }

    /** A showing popup menu's item. */
    public static JMenuItem popupItem(String text) throws Exception {
        // Every showing window is searched, because a popup may sit in its own window or inside
        // another window; polling lasts about five seconds.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    JMenuItem item = find(window, JMenuItem.class, text);
                    // The item itself must be showing, which passes over items of menus that are
                    // closed.
                    if (item != null && item.isShowing()) {
                        return item;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No popup item " + text);
    }

    /** Sends a mouse event with a button to a component, on the event thread. */
    public static void mouse(Component target, int id, Point at, int button) throws Exception {
        // Any button other than 3 is sent with the button 1 mask.
        int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
        onEdt(() -> {
            // dispatchEvent hands the event straight to the component, with a click count of 1 and
            // no popup trigger.
            target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), mask, at.x, at.y, 1, false, button));
            return null;
        });
    }

    /** Every component of a type inside a container, in the order they were added. */
    public static <T extends Component> List<T> findAll(Container container, Class<T> type) {
        // Unlike find, this keeps descending into a match's own children, so buttons nested inside
        // buttons are also listed.
        List<T> found = new ArrayList<T>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(findAll((Container) child, type));
            }
        }
        return found;
    }

    /** Presses the button with the action command (icon buttons show no text), later on the event thread. */
    public static void clickCommand(Container container, String command) {
        // The first button in tree order whose action command matches is the one clicked.
        for (AbstractButton button : findAll(container, AbstractButton.class)) {
            if (command.equals(button.getActionCommand())) {
                SwingUtilities.invokeLater(button::doClick);
                return;
            }
        }
        throw new AssertionError("No button " + command);
    }

    /** Waits for the program's file chooser with the title, and chooses the file, or cancels when it is null. */
    public static void chooseFile(String title, File file) throws Exception {
        // The chooser is found through its dialog's title; selecting and approving then run on the
        // event thread and close it as its own buttons would.
        JFileChooser chooser = find(dialog(title), JFileChooser.class, null);
        onEdt(() -> {
            if (file == null) {
                chooser.cancelSelection();
            } else {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
            return null;
        });
    }

    /** Joins one process's outlet to another's inlet, as a drag between them on the canvas does. */
    public static ProcessConnection connect(PlantPanel layout, UnitProcess from, UnitProcess to) {
        // The pipe gets a name that is unique in the layout and starts with eff_.
        ProcessConnection pipe = new ProcessConnection(from, 1, 0, to, 1, 0);
        pipe.setName(layout.makeUniqueName("eff_"));
        // The inlet side is joined only when addOutputLink accepts the pipe, so the target never
        // holds a pipe its source refused; the pipe is returned either way.
        if (from.addOutputLink(pipe)) {
            to.addInputLink(pipe);
        }
        return pipe;
    }

    /** Calculates the current layout with Model > Calculate, and waits until it is solved. */
    public static void calculate(PlantPanel layout) throws Exception {
        onEdt(() -> {
            // Cleared first so that the wait below follows this calculation rather than finding an
            // earlier solution.
            layout.clearSolution();
            return null;
        });
        choose("Model", "Calculate");
        waitFor(layout::isSolved);
    }

    /** Waits, up to twenty seconds, until the condition holds on the event thread, and fails when it does not. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 400 checks 50 ms apart make twenty seconds; each check reads Swing state through onEdt.
        for (int i = 0; i < 400; i++) {
            if (onEdt(condition)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Timed out");
    }
}
