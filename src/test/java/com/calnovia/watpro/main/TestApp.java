package com.calnovia.watpro.main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.shapes.Connector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program once for all tests, as its start command does (App.main with the repository
 * as the application directory), and works its windows as a user would.
 */
public final class TestApp {

    private static final List<String> startMessages = new ArrayList<String>();

    private TestApp() {
    }

    /** The running program's main window; the first call starts it and answers its messages. */
    public static synchronized MainFrame start() throws Exception {
        if (App.frame == null) {
            Thread main = new Thread(() -> App.main(new String[] {"."}), "main");
            main.setDaemon(true);
            main.start();
            startMessages.add(answer("License Warning", "OK"));
            startMessages.add(answer("Demonstration Version", "OK"));
            main.join(20000);
        }
        return App.frame;
    }

    /** The messages the start showed, in order. */
    public static List<String> startMessages() {
        return startMessages;
    }

    /** Inserts a layout tab as Layout > Insert does and returns its canvas. */
    public static PlantPanel insertLayout() throws Exception {
        command(App.frame, "LAYOUTINSERT");
        return onEdt(App.frame::getCurrentLayout);
    }

    /**
     * Deletes the current layout tab as Layout > Delete does, and leaves the program unchanged,
     * in demonstration mode.
     */
    public static void deleteLayout() throws Exception {
        command(App.frame, "LAYOUTDELETE");
        answer("Delete Layout", "Yes");
        onEdt(() -> {
            App.setDirty(false);
            App.setLoading(true);
            return null;
        });
    }

    /** Drags with the left button on the canvas from one point to another. */
    public static void drag(PlantPanel canvas, Point from, Point to) throws Exception {
        onEdt(() -> {
            canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_PRESSED, from));
            canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_DRAGGED, to));
            canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_RELEASED, to));
            return null;
        });
    }

    private static MouseEvent mouse(Component source, int id, Point at) {
        return new MouseEvent(source, id, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, at.x, at.y, 1, false,
                MouseEvent.BUTTON1);
    }

    /** Where a process's outlet (or inlet) is, on the canvas, a few pixels outside the process. */
    public static Point connector(UnitProcess up, boolean outlet) throws Exception {
        return onEdt(() -> {
            Connector c = outlet ? up.getOutputs()[0] : up.getInputs()[0];
            Point p = c.scaledPosition(up.getSize(), up.isReflected(), up.getRotation());
            return SwingUtilities.convertPoint(up, new Point(p.x + (outlet ? 3 : -3), p.y), up.getParent());
        });
    }

    /** Waits for a dialog with the title to show. */
    public static JDialog dialog(String title) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No dialog titled " + title);
    }

    /** Waits for a message box with the title, presses its button and returns its message. */
    public static String answer(String title, String button) throws InterruptedException {
        JDialog dialog = dialog(title);
        JOptionPane pane = find(dialog, JOptionPane.class, null);
        click(dialog, button);
        return pane == null ? null : String.valueOf(pane.getMessage());
    }

    /** Presses the button with the text, later on the event thread. */
    public static void click(Container container, String text) {
        AbstractButton button = find(container, AbstractButton.class, text);
        if (button == null) {
            throw new AssertionError("No button " + text);
        }
        SwingUtilities.invokeLater(button::doClick);
    }

    /** The first component of a type (with the text, for buttons) inside a container. */
    public static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component child : container.getComponents()) {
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
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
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
        SwingUtilities.invokeLater(() -> listener.actionPerformed(new ActionEvent(App.frame, ActionEvent.ACTION_PERFORMED, command)));
    }

    /** Joins one process's outlet to another's inlet, as a drag between them on the canvas does. */
    public static ProcessConnection connect(PlantPanel layout, UnitProcess from, UnitProcess to) {
        ProcessConnection pipe = new ProcessConnection(from, 1, 0, to, 1, 0);
        pipe.setName(layout.makeUniqueName("eff_"));
        if (from.addOutputLink(pipe)) {
            to.addInputLink(pipe);
        }
        return pipe;
    }

    /** Calculates the current layout with Model > Calculate, and waits until it is solved. */
    public static void calculate(PlantPanel layout) throws Exception {
        onEdt(() -> {
            layout.clearSelectedItem();
            return null;
        });
        JMenuItem calculate = onEdt(() -> menuItem("Model", "Calculate"));
        SwingUtilities.invokeLater(calculate::doClick);
        for (int i = 0; i < 400 && !layout.hasSelectedItem(); i++) {
            Thread.sleep(50);
        }
        onEdt(() -> null);
        if (!layout.hasSelectedItem()) {
            throw new AssertionError("The layout was not solved");
        }
    }

    /** An item of a menu of the main window's menu bar. */
    public static JMenuItem menuItem(String menu, String item) {
        for (int i = 0; i < App.frame.getJMenuBar().getMenuCount(); i++) {
            JMenu candidate = App.frame.getJMenuBar().getMenu(i);
            if (candidate != null && menu.equals(candidate.getText())) {
                for (Component child : candidate.getMenuComponents()) {
                    if (child instanceof JMenuItem && item.equals(((JMenuItem) child).getText())) {
                        return (JMenuItem) child;
                    }
                }
            }
        }
        throw new AssertionError("No menu item " + item);
    }
}
