/*
 * Swing panel that loads one named procedure drawing and paints it inset by a fixed margin, or
 * paints a background image instead once one is set. The connector position helpers use the same
 * inset, so callers can line up with the painted arrows.
 */
package com.calnovia.watpro.shapes;

import com.calnovia.watpro.utils.ImageRegistry;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;

public final class VectorPanel extends JPanel {
	private VectorReader drawing = null;
	private ImageRegistry background = null;
    /**
     * Inset on every side: the drawing area is the panel size minus twice this, so 200 by 200
     * leaves 188 by 188.
     */
    private int margin = 6;
	public VectorPanel(String procedureName){
		super();
		setPreferredSize(new Dimension(200,200));
		try{
			drawing = new VectorReader(procedureName);
		}catch(ProcedureNotFoundException e){
			e.printStackTrace();
			drawing = null;
		}
	}
	public final void setBackgroundImage(ImageRegistry image){
		background = image;
	}
	//Helper routine which calculates the position of a connector, in the case where the connector is
	//drawn with the dimensions given by the vector panel's current size.
	public final int getConnectorY(Connector connector){
		// Scales the connector against the inset area with no flip or rotation, then adds the
		// margin back to get panel coordinates.
		Point originalPosition = connector.scaledPosition(new Dimension(getWidth()-(margin<<1),getHeight()-(margin<<1)), false,0);
		int y = originalPosition.y+margin;
		return y;
	}
	public final int getConnectorX(Connector connector){
		Point originalPosition = connector.scaledPosition(new Dimension(getWidth()-(margin<<1),getHeight()-(margin<<1)),false,0);
		int x = originalPosition.x+margin;
		return x;
	}
	/**
	 * Same calculation, but against the preferred size rather than the current size.
	 */
	public final int getPreferredConnectorX(Connector connector){
		Dimension preferred = getPreferredSize();
		Point originalPosition = connector.scaledPosition(new Dimension(preferred.width-(margin<<1),preferred.height-(margin<<1)),false,0);
		int x = originalPosition.x+margin;
		return x;
	}
	@Override
	public final void paintComponent(Graphics g){
		super.paintComponent(g);
		Dimension drawn = new Dimension(getWidth()-(margin<<1),getHeight()-(margin<<1));
		if (background == null){
			// Stores the panel background in Symbol's shared static state before the primitives
			// are drawn.
			Symbol.setBackgroundColor(getBackground());
			//drawing is null when the procedure could not be loaded
			if (drawing != null){
				drawing.drawPrimitives(g, new Point(margin,margin), drawn,true,true,false,0);
			}
		}else{
			// The image is scaled to the inset area's size but placed at 0,0 rather than at the
			// margin.
			g.drawImage(background.getImage(),0,0,drawn.width,drawn.height,null);
		}
	}
}
