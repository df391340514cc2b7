/*
 * Frame base class that installs the application icon in four sizes so the platform can pick the
 * best fit for title bars, task switchers and similar places. The paths are resolved through
 * ComponentUtils.resolveResourcePath, and the list is applied once in the constructor.
 */
package com.calnovia.watpro.utils;

import java.awt.Image;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * 
 * Frame that carries the application icons
 */

public class IconedFrame extends JFrame {

	public IconedFrame() {
		super();

		// icon images from smallest to largest
		final ArrayList<Image> iconImages = new ArrayList<Image>();
		Image image0;
		image0 = this.getToolkit().getImage(
				ComponentUtils.resolveResourcePath("Resources/icon16.png"));
		iconImages.add(image0);
		image0 = this.getToolkit().getImage(
				ComponentUtils.resolveResourcePath("Resources/icon32.png"));
		iconImages.add(image0);
		image0 = this.getToolkit().getImage(
				ComponentUtils.resolveResourcePath("Resources/icon64.png"));
		iconImages.add(image0);
		image0 = this.getToolkit().getImage(
				ComponentUtils.resolveResourcePath("Resources/icon128.png"));
		iconImages.add(image0);

		// The icons are passed as a list rather than as a single image so that each context can
		// use the size closest to what it needs.
		this.setIconImages(iconImages);

	}

}
