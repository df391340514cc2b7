/*
 * Static helpers for Swing code. They build menu items, menus and fixed-size buttons, keep popups
 * on screen, and cut codes out of labels. Other helpers round to significant digits, build paths
 * under the application directory, add file suffixes and throttle garbage-collection requests. The
 * only state is the time of the last GC request, shared by all callers of requestGc.
 */
package com.calnovia.watpro.utils;

import com.calnovia.watpro.main.App;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public final class ComponentUtils
{
    /**
     * Null until the first requestGc call.
     */
    private static Date lastGcTime;
    
    /**
     * Takes the text between the first '(' and the first ')' when the ')' comes later, otherwise
     * the whole string, then upper-cases it and cuts it to 8 characters. "Sodium (na)" gives "NA",
     * and "Potassium" gives "POTASSIU".
     */
    public static String getShortCode(final String s) {
        int n = s.indexOf('(');
        int n2;
        String s2;
        if ((n2 = s.indexOf(')')) > n && n >= 0) {
            s2 = s.substring(n + 1, n2).toUpperCase();
        }
        else {
            s2 = s.toUpperCase();
        }
        return s2.substring(0, Math.min(8, s2.length()));
    }
    
    /**
     * Same rule as getShortCode with '[' and ']', but with no length limit. "Lead [pb]" gives
     * "PB", and text without a bracket pair comes back whole in upper case.
     */
    public static String getBracketContent(final String s) {
        final int n = s.indexOf('[');
        int n2;
        if ((n2 = s.indexOf(']')) > n && n >= 0) {
            return s.substring(n + 1, n2).toUpperCase();
        }
        return s.toUpperCase();
    }
    
    /**
     * Cuts at whichever of '(' or '[' comes first. Trailing spaces are kept, so "Lead (Pb) [x]"
     * gives "Lead ". A string with neither comes back unchanged.
     */
    public static String truncateBeforeBrackets(final String str) {
        final int indexOf = str.indexOf('(');
        final int indexOf2 = str.indexOf('[');
        int n;
        if (indexOf >= 0 && indexOf2 >= 0) {
            n = ((indexOf < indexOf2) ? indexOf : indexOf2);
        }
        else if (indexOf >= 0) {
            n = indexOf;
        }
        else {
            n = -1;
            if (indexOf2 >= 0) {
                n = indexOf2;
            }
        }
        if (n >= 0) {
            return str.substring(0, n);
        }
        return str;
    }
    
    public static JMenuItem createMenuItem(final String s, final String iconPath, final String actionCommand, final boolean b, final ActionListener actionListener) {
        final JMenuItem menuItem;
        (menuItem = new JMenuItem(s)).addActionListener(actionListener);
        menuItem.setEnabled(b);
        menuItem.setActionCommand(actionCommand);
        if (iconPath != null) {
            ImageIcon image;
            // An ImageIcon whose file cannot be loaded reports a height of zero or less. The blank
            // 20-pixel image is used instead so item text stays aligned.
            if ((image = new ImageIcon(iconPath)).getIconHeight() <= 0) {
                image = new ImageIcon(resolveResourcePath("Resources/blank20.png"));
            }
            menuItem.setIcon(image);
        }
        else {
            menuItem.setIcon(new ImageIcon(resolveResourcePath("Resources/blank20.png")));
        }
        return menuItem;
    }
    
    public static JMenu createMenu(final String s, final String s2, final boolean b) {
        final JMenu menu;
        (menu = new JMenu(s)).setEnabled(true);
        // Icon path is used as given and not resolved against the application directory.
        menu.setIcon(new ImageIcon(s2));
        return menu;
    }
    
    /**
     * Converts the given point to screen coordinates in place, so the caller's Point is changed.
     * If the popup would pass the right edge it opens leftward by its own width. If it would pass
     * the bottom it is pinned to the bottom edge. With a 1280x1024 screen and a 200x300 popup at
     * (1200,900), the point becomes (1000,724) before conversion back into invoker coordinates.
     */
    public static Point clampPopupLocation(final Component popup, final Component invoker, final Point point) {
        SwingUtilities.convertPointToScreen(point, invoker);
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final Dimension popupSize = popup.getSize();
        if (point.x + popupSize.width > screenSize.width) {
            point.x -= popupSize.width;
        }
        if (point.y + popupSize.height > screenSize.height) {
            point.y = screenSize.height - popupSize.height;
        }
        final Point point2 = new Point(point);
        SwingUtilities.convertPointFromScreen(point2, invoker);
        return point2;
    }
    
    public static JButton createButton(final String text, final String actionCommand, final ActionListener actionListener) {
        JButton button;
        (button = new JButton(text)).addActionListener(actionListener);
        button.setActionCommand(actionCommand);
        // Fixed 110x32 as preferred, minimum and maximum size, so layouts keep buttons the same
        // size.
        final Dimension preferredSize = new Dimension(110, 32);
        button.setPreferredSize(preferredSize);
        button.setMinimumSize(preferredSize);
        button.setMaximumSize(preferredSize);
        return button;
    }
    
    /**
     * Rounds to digits significant digits, half away from zero. Zero and digits <= 0 return the input
     * unchanged. For example, 12345.678 with 3 digits: floor(log10) is 4, the scale is 10^(4+1-3)
     * = 100, 123.45678 rounds to 123, and the result is 12300.
     */
    public static double roundToSignificant(double n, final int digits) {
        if (n == 0.0) {
            return n;
        }
        if (digits <= 0) {
            return n;
        }
        // Rounding works on the magnitude, so adding 0.5 and truncating rounds half away from zero
        // for negatives too.
        int negative = 0;
        if (n < 0.0) {
            negative = 1;
            n = -n;
        }
        final double pow = Math.pow(10.0, (long)Math.floor(Math.log(n) / Math.log(10.0)) + 1L - digits);
        n = (long)(n / pow + 0.5) * pow;
        if (negative != 0) {
            n = -n;
        }
        return n;
    }
    
    /**
     * Joins the application directory and the relative path with the platform separator.
     */
    public static String resolveResourcePath(final String s) {
        return App.appDirectory + File.separatorChar + s;
    }
    
    /**
     * Checks only the name after the last separator, ignoring case. "run.WAT" with ".wat" is
     * returned as is, and "data/run" becomes "data/run.wat". When the name is shorter than the
     * suffix, substring throws; the exception is caught and the suffix is appended, so "a" becomes
     * "a.wat".
     */
    public static String ensureSuffix(final String s, final String s2) {
        try {
            final String substring = s.substring(s.lastIndexOf(File.separatorChar) + 1);
            if (substring.substring(substring.length() - s2.length()).equalsIgnoreCase(s2)) {
                return s;
            }
        }
        catch (Exception ex) {}
        return s + s2;
    }
    
    /**
     * Runs System.gc at most once every 30 seconds. Calls inside that window do nothing.
     */
    public static void requestGc() {
        final Date now = new Date();
        if (ComponentUtils.lastGcTime == null || now.getTime() - ComponentUtils.lastGcTime.getTime() > 30000L) {
            ComponentUtils.lastGcTime = now;
            System.gc();
            Thread.yield();
        }
    }
}
