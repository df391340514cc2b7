/*
 * Wraps a snapshot of a Swing component as an image for clipboard or drag transfers, offering only
 * the image flavor. The constructor paints the component once into an RGB image and adds a
 * one-pixel black border, so later changes to the component are not reflected in the transferred
 * data.
 */
package com.calnovia.watpro.utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public final class ComponentImageTransferable implements Transferable {
	private BufferedImage image;
	private static final DataFlavor[] flavors = { DataFlavor.imageFlavor };

	@Override
	public final Object getTransferData(DataFlavor flavor) {
		if (flavor == flavors[0]) {
			return image;
		}
		return null;
	}

	@Override
	public final DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	@Override
	public final boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(DataFlavor.imageFlavor);
	}

	public ComponentImageTransferable(JComponent component) {
		Dimension size = component.getSize();
		// The image takes the component's current size, so a component that has not been laid out
		// yet (width or height zero) makes the BufferedImage constructor throw.
		this.image = new BufferedImage(size.width, size.height,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = this.image.createGraphics();
		component.paint(g2d);
		g2d.setColor(Color.black);
		g2d.setStroke(new BasicStroke(1.0F));
		// The border sits on the outermost pixels: for a 200x100 component it runs from (0,0) to
		// (199,99).
		g2d.drawRect(0, 0, size.width - 1, size.height - 1);
		g2d.dispose();
	}
}
