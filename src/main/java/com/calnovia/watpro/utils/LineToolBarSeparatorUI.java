/*
 * Separator look for toolbars that draws a thin etched vertical line: a lighter and a darker line
 * side by side, centred in the separator's width. Sizes come from the JToolBar.Separator's own
 * separator size, which installDefaults fills from the look-and-feel "ToolBar.separatorSize" when
 * none was set by the application. Each method casts its component to JToolBar.Separator, so the
 * UI fits only toolbar separators.
 */
package com.calnovia.watpro.utils;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicSeparatorUI;

	public class LineToolBarSeparatorUI extends BasicSeparatorUI
	    {
	        /**
	         * Swing asks the class registered as "ToolBarSeparatorUI" for its UI here.
	         */
	        public static ComponentUI createUI(JComponent c)
	        {
	            return new LineToolBarSeparatorUI();
	        }

	        protected void installDefaults(JSeparator s)
	        {
	            Dimension size = ((JToolBar.Separator) s).getSeparatorSize();
	            // A UIResource size came from the look and feel, so it may be replaced; a size set
	            // by the application is kept.
	            if (size == null || size instanceof UIResource) {
	                Dimension dimension = (Dimension)UIManager.get("ToolBar.separatorSize");
	                ((JToolBar.Separator) s).setSeparatorSize(dimension);
	            }
	        }

	        public void paint(Graphics g,JComponent c){
	            Dimension size = getPreferredSize(c);

	            // For a 10x25 separator, x is 5, so the light line is drawn at x=5 and the dark
	            // one at x=4, each from 0 to 25.
	            double x = size.getWidth()/2;
	            double y0 = 0;
	            double y = size.getHeight();;

	            g.setColor(c.getBackground().brighter());
	            g.drawLine((int)x, (int)y0, (int)x, (int)y);
	            g.setColor(c.getBackground().darker());
	            g.drawLine( ((int)x) -1, (int)y0, ((int)x) - 1, (int)y);

	        }

	        public Dimension getPreferredSize(JComponent c)
	        {
	            Dimension size = ((JToolBar.Separator) c).getSeparatorSize();
	            if (size != null)
	                return size.getSize();
	            else
	                return null;
	        }

	        public Dimension getMinimumSize(JComponent c)
	        {
	            // Minimum, preferred and maximum sizes are all the same, so layouts neither
	            // stretch nor shrink the separator.
	            return getPreferredSize(c);
	        }

	        /**
	         * Return the maximum size of the separator.
	         *
	         * @param c  a JSeparator
	         * @return dimensions of the separator
	         */
	        public Dimension getMaximumSize(JComponent c)
	        {
	            return getPreferredSize(c);
	        }
	    }
