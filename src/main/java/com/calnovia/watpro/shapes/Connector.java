/*
 * Represents one inflow or outflow port of a process drawing. It turns a connector's position,
 * in/out flag, stream code and facing from text fields into fields, draws itself as a small arrow,
 * and answers matching queries. Drawing, label boxes and scaled positions all pass the grid point
 * through transformPoint and the direction through rotate, so they follow the same flip and
 * rotation. The static tables map each supported stream code to a display name and a variable
 * prefix, and isSameFlow decides which stream codes may be joined.
 */
package com.calnovia.watpro.shapes;

import com.calnovia.watpro.utils.Localization;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

public final class Connector extends Symbol{
    //types of flows supported
    public final static int WASTEWATER = 1;
	public final static int SLUDGE = 2;
	public final static int AIR = 4;
	public final static int OIL = 5;
    public final static int WASTEWATER2 = 6;
	//Any other stream type is unsupported.
	public final static int UNSUPPORTED = 3;
	//This list should NOT contain "unsupported". Basically this is an implicit list of the allowed flow types.
    public final static int[] streamCodes = {WASTEWATER,SLUDGE,AIR,OIL,WASTEWATER2};
	/**
	 * streamNames and streamPrefixes run parallel to streamCodes: entry n of each describes the
	 * same code. The lookups loop over streamNames.length, so all three arrays must keep the same
	 * length and order.
	 */
	private static String[] streamNames = {"wastewater","sludge","air","oil","wastewater(2)"};
	private static String[] streamPrefixes = {"eff_","sl_","air_","oil_","eff_"};
	public static String typeName(int type){
		for (int n = 0; n !=streamNames.length; n++){
			if (streamCodes[n] == type) return streamNames[n];
		}
		// Reached when the code has no entry, such as UNSUPPORTED, so typeName throws rather than
		// returning a name.
		throw new NullPointerException("Stream type not associated with a corresponding text string.");
	}
	public static String typePrefix(int type){
		for (int n = 0; n != streamNames.length; n++){
			if (streamCodes[n] == type) return streamPrefixes[n];
		}
		// Unlike typeName, an unknown code gets this fallback prefix instead of an exception; both
		// wastewater codes share eff_.
		return "str_";
	}
   private int gridX,gridY;
    //the flag which distinguishes influent from effluent.
    private boolean effluent;
    /**
     * Position among connectors with the same effluent flag, assigned by VectorReader after
     * parsing; it stays 0 until setIndex is called.
     */
    private int index;
    //Right=0; Up=1; Left=2; Down=3;
    private int type,direction;
    private java.awt.Color color;

	/**
	 * Stream codes WW, SL, AI, OL and W2 are matched ignoring case, and anything else becomes
	 * UNSUPPORTED. Only the text eff, in any case, makes the connector an effluent.
	 */
	public Connector(int inputX, int inputY, String inout, String streamType, String facing){
        gridX = inputX;
		gridY = inputY;
		effluent = inout.equalsIgnoreCase("eff");
		if (streamType.equalsIgnoreCase("WW")){
            type = WASTEWATER;
        }else if (streamType.equalsIgnoreCase("SL")){
            type = SLUDGE;
        }else if (streamType.equalsIgnoreCase("AI")){
			type = AIR;
		}else if (streamType.equalsIgnoreCase("OL")){
			type = OIL;
        }else if (streamType.equalsIgnoreCase("W2")){
            type = WASTEWATER2;
        }else type = UNSUPPORTED;
		// WASTEWATER and WASTEWATER2 have no case here, so they take the default light gray, the
		// same as sludge.
		switch(type){
			case SLUDGE:color = Color.lightGray;break;
			case AIR:color=Color.white;break;
			case OIL:color=Color.black;break;
			case UNSUPPORTED:default:color=Color.lightGray;break;
		}
		// Facing is matched case-sensitively; an unrecognised value leaves direction at its
		// default 0, so the arrow points right.
		if (facing.equals("EAST"))direction = 0;
		else if (facing.equals("WEST"))direction = 2;
		else if (facing.equals("NORTH"))direction = 1;
		else if (facing.equals("SOUTH"))direction = 3;
	}
	@Override
	public final String toString(){
		String result = "";
		// An UNSUPPORTED type matches no case and returns result unchanged; sludge influents share
		// the plain Influent label.
		switch (type){
			case WASTEWATER:
				if (effluent) result = Localization.translate("Effluent");
				else result = Localization.translate("Influent");
				break;
			case SLUDGE:
				if (effluent) result = Localization.translate("Effluent-Sludge");
				else result = Localization.translate("Influent");
				break;
			case AIR:
				if (effluent) result = Localization.translate("Effluent-Air");
				else result = Localization.translate("Influent-Air");
				break;
			case OIL:
				if (effluent) result = Localization.translate("Effluent-Oil");
				else result = Localization.translate("Influent-Oil");
				break;
            case WASTEWATER2:
                if (effluent) result = Localization.translate("Effluent(2)");
                else result = Localization.translate("Influent(2)");
                break;
		}
		return result;
	}
	public final void setIndex (int i){
		index = i;
	}
	public final int getDirection(){
		return direction;
	}
	public final int getIndex(){
		return index;
	}
	public final int getType(){
		return type;
	}
	public final boolean isEffluent(){
		return effluent;
	}
	/**
	 * True only when the effluent flag, stream type and index all agree, so it picks out one
	 * specific connector, such as the second sludge effluent.
	 */
	public final boolean matches (boolean effl, int t, int n){
		if (n == index && t == type && effl == effluent) return true;
		else return false;
	}
    //Return true as long as the effluent flag and type match.
	public final boolean matchesTypeAndEffluent(int typ, boolean eff){
		if (typ == type && eff == effluent) return true;
		else return false;
	}
	public final int rotatedDirection(boolean flip, int rotations){
		return rotate(direction,flip,rotations);
	}

	/**
	 * Uses the same transformed grid point as draw but without the window offset p, so the result
	 * is relative to the drawing area's origin.
	 */
	public final Point scaledPosition(Dimension size, boolean flip, int rotation){
		Point g = transformPoint(gridX,gridY,flip,rotation);
		return new Point(scaleInt(g.x,size.width,size.width),scaleInt(g.y,size.height,size.height));
	}
	/**
	 * Draws a white box with a black outline holding one text line per label. Width is the widest
	 * label plus 6, and height is font height plus 1 per line, plus 1. Two labels 10 and 20 pixels
	 * wide with font height 12 give a 26 by 27 box.
	 */
	public final void drawLabelBox (Graphics2D g, String[] labels, Dimension size, boolean flip, int rotation){
		FontMetrics m = g.getFontMetrics();
		int width = 0; for(int n=0;n<labels.length;n++)width = Math.max(width,m.stringWidth(labels[n])+6);
		int height = ((m.getHeight()+1)*labels.length)+1;
		Point g_pos = transformPoint(gridX,gridY,flip,rotation);
		int ex = scaleInt(g_pos.x,size.width,size.width);
		int wy = scaleInt(g_pos.y,size.height,size.height);
		int rectX,rectY;
		int dir = rotate(direction,flip,rotation);
		// A connector that faces left after transformation gets its box 6 pixels to its left, and
		// every other direction puts the box 6 pixels to the right. The box is centred vertically
		// on the connector.
		if (dir==2) rectX = ex-(width+6); else rectX = ex+6;
		rectY = wy-(height/2);
		//Fill the rectangle in with white
		g.setColor(Color.WHITE);
		g.fillRect(rectX,rectY,width,height);
		g.setColor(Color.BLACK);
		g.drawRect(rectX,rectY,width,height);
		// Moves from the box top to the first baseline by half the leading plus the ascent plus 1.
		// Each later line then steps down one font height plus 1, which matches the height
		// computed above.
		rectY+=(m.getLeading()/2)+m.getAscent()+1;
		for(int n = 0; n<labels.length;n++){
			g.drawString(labels[n],rectX+3,rectY);
			rectY+=m.getHeight()+1;
		}
	}
	/**
	 * Builds an arrow of seven vertices, with an eighth point closing the outline. It has a
	 * 4-pixel-wide stem 2 pixels long behind the point and a head that reaches 5 pixels ahead and
	 * 5 to each side. For dir 0 the stem spans wx-2 to wx and the tip sits at wx+5.
	 */
	@Override
	public final void draw(Graphics g, Point p, Dimension size, boolean detailed, boolean flip, int rotation){
		Point g_pos = transformPoint(gridX,gridY,flip,rotation);
		int wx = p.x + scaleInt(g_pos.x,size.width,size.width);
		int wy = p.y + scaleInt(g_pos.y,size.height,size.height);
		Polygon triangle = new Polygon();
		int dir = rotate(direction,flip,rotation);
		if (dir == 2){
			triangle.addPoint(wx+2, wy-2);
			triangle.addPoint(wx+2, wy+2);
			triangle.addPoint(wx, wy+2);
			triangle.addPoint(wx, wy+5);
			triangle.addPoint(wx-5, wy);
			triangle.addPoint(wx, wy-5);
			triangle.addPoint(wx, wy-2);
			triangle.addPoint(wx+2, wy-2);
		}else if (dir == 0){
			triangle.addPoint(wx-2, wy-2);
			triangle.addPoint(wx-2, wy+2);
			triangle.addPoint(wx, wy+2);
			triangle.addPoint(wx, wy+5);
			triangle.addPoint(wx+5, wy);
			triangle.addPoint(wx, wy-5);
			triangle.addPoint(wx, wy-2);
			triangle.addPoint(wx-2, wy-2);
		}else if (dir == 1){
			triangle.addPoint(wx-2, wy+2);
			triangle.addPoint(wx+2, wy+2);
			triangle.addPoint(wx+2, wy);
			triangle.addPoint(wx+5, wy);
			triangle.addPoint(wx, wy-5);
			triangle.addPoint(wx-5, wy);
			triangle.addPoint(wx-2, wy);
			triangle.addPoint(wx-2, wy+2);
		}else if (dir == 3){
			triangle.addPoint(wx+2, wy-2);
			triangle.addPoint(wx-2, wy-2);
			triangle.addPoint(wx-2, wy);
			triangle.addPoint(wx-5, wy);
			triangle.addPoint(wx, wy+5);
			triangle.addPoint(wx+5, wy);
			triangle.addPoint(wx+2, wy);
			triangle.addPoint(wx+2, wy-2);
		}
		// Fills the arrow in the stream colour first, then draws the black outline over it.
		applyColor(g,color,detailed);
		g.fillPolygon(triangle);
		applyColor(g,Color.black,detailed);
		g.drawPolygon(triangle);
    }
	/**
	 * Without a flip, rotation adds quarter turns: dir 3 (down) with rotation 2 gives 5 % 4 = 1
	 * (up). With a flip, each rotation has its own table. Rotation 0 swaps right and left and
	 * keeps up and down, while rotation 2 swaps up and down and keeps left and right.
	 */
	private static int rotate(int dir, boolean flip, int rotation){
		if (!flip) return (dir+rotation)%4;
		switch(rotation){
			case 0:switch(dir){case 0:return 2;case 1:return 1;case 3:return 3;default:return 0;}
			case 1:switch(dir){case 0:return 1;case 1:return 0;case 3:return 2;default:return 3;}
			case 2:switch(dir){case 1:return 3;case 3:return 1;default:return dir;}
			default:switch(dir){case 0:return 3;case 1:return 2;case 3:return 0;default:return 1;}
		}
	}
	/**
	 * Two codes can be joined when they are equal, when either is UNSUPPORTED, or when both are
	 * among WASTEWATER, SLUDGE and WASTEWATER2. AIR and OIL join only themselves, so
	 * isSameFlow(AIR, SLUDGE) is false.
	 */
	public static boolean isSameFlow(int st1,int st2){
		if (st1==st2) return true;
		else if (st1==UNSUPPORTED || st2==UNSUPPORTED) return true;
		else if (st1 == SLUDGE && st2 == WASTEWATER) return true;
		else if (st1 == WASTEWATER && st2 == SLUDGE) return true;
        else if (st1 == WASTEWATER && st2 == WASTEWATER2) return true;
        else if (st1 == WASTEWATER2 && st2 == WASTEWATER) return true;
        else if (st1 == WASTEWATER2 && st2 == SLUDGE) return true;
        else if (st1 == SLUDGE && st2 == WASTEWATER2) return true;
        else return false;
	}
}
