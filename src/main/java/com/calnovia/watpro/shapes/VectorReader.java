/*
 * Reads vector drawings from a text file of named procedures and keeps each as an ordered list of
 * drawable Symbol objects. indexProcedures must run first: it opens the file once, keeps it in a
 * static field and records the byte offset of every PROC line. The constructor then seeks to its
 * procedure's offset, parses lines into primitives until END or end of file, and numbers the
 * connectors it found. The drawing methods paint the list in order, and the connector queries
 * search it for influent and effluent ports.
 */
package com.calnovia.watpro.shapes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;

//Each of these primitives must be added to the primitives list in
//order to draw them.
public final class VectorReader{
	/**
	 * Symbols in file order, which is also the order they are painted, so later entries are drawn
	 * after earlier ones.
	 */
	private LinkedList primitives;

	/**
	 * Opened by indexProcedures and left open; every constructor seeks this shared pointer and
	 * reads on from there.
	 */
	private static RandomAccessFile file;
	/**
	 * Holds up to 300 procedure entries, of which TimedName.count are in use.
	 */
	private static TimedName[] processTable;
	public static void indexProcedures(String fname){
		// Building a new index resets both the table and its count.
		processTable = new TimedName[300];
		TimedName.count = 0;
		try{
          file = new RandomAccessFile (fname,"r");
		  while(true) {
            long offset = file.getFilePointer();
            String line = file.readLine();
            // An empty line ends indexing just as end of file does, so no PROC line after a blank
            // line is indexed.
            if (line == null || line.length()<=0) break;
			// Commas, pipes and newlines all separate fields.
			StringTokenizer tok = new StringTokenizer(line, ",|\n");
			String title = tok.nextToken().toUpperCase();
            if (title.equals("PROC")){
              // Names are stored uppercased, and seekProcedure compares exactly, so only an
              // uppercase name passed to the constructor can match.
              String name = tok.nextToken().toUpperCase();
              // The offset is taken before readLine, so it points at the PROC header itself; this
              // is why the constructor skips one line after seeking.
              processTable[TimedName.count] = new TimedName(name, offset);
              TimedName.count++;
			}
		  }
		}catch(FileNotFoundException fe){
		  System.out.println(fe.getMessage());
		}catch(IOException ie){
		  System.out.println(ie.getMessage());
		}
	}
	public VectorReader(){
		primitives = new LinkedList();
	}
	public VectorReader(String name) throws ProcedureNotFoundException{
		try{
			boolean seek = seekProcedure(name);
            if (!seek) throw new ProcedureNotFoundException("Process not found : "+name);
		    String line = file.readLine(); //skip the PROC header line
  		    primitives = new LinkedList();
            boolean keepReading = true;
            // A line that throws VectorParseException is printed and skipped, and keepReading
            // keeps its value, so parsing goes on with the next line. Reading stops at END or end
            // of file.
            while(keepReading) {
				try{
                  line = file.readLine();
                  keepReading = line != null && parseLine(line);
				}catch(VectorParseException ve){
                  System.out.println(ve.getMessage());
				}
            }
            //Influents and effluents are numbered separately in drawing order.
			Connector[] influents = getInfluents();
			// For connectors read in the order influent, effluent, influent, the influents get
			// indexes 0 and 1 and the effluent gets 0.
			for (int n = 0;n<influents.length;n++)influents[n].setIndex(n);
			Connector[] effluents = getEffluents();
			for (int n = 0;n<effluents.length;n++)effluents[n].setIndex(n);
		}catch(FileNotFoundException fe){
          System.out.println(fe.getMessage());
		}catch(IOException ie){
          System.out.println(ie.getMessage());
		}
	}
	/**
	 * Returns the first connector in file order with the given type and flag, or null when none
	 * matches.
	 */
	public final Connector findConnector(boolean eff,int type){
		for (int i = 0; i < primitives.size(); i++) {
			  if (primitives.get(i) instanceof Connector) {
				Connector c = (Connector) primitives.get(i);
				if (c.matchesTypeAndEffluent(type,eff))return c;
			  }
        }
		return null;
    }
	/**
	 * Keeps connectors whose effluent flag is false, in file order; getEffluents keeps the rest.
	 */
	public final Connector[] getInfluents() {
		ArrayList result = new ArrayList();
		for (int i = 0; i < primitives.size(); i++) {
			  if (primitives.get(i) instanceof Connector) {
				Connector c = (Connector) primitives.get(i);
				if (!c.isEffluent()) result.add(c);
			  }
		}
		return (Connector[])result.toArray(new Connector[0]);
    }
	public final Connector[] getEffluents() {
		ArrayList result = new ArrayList();
		for (int i = 0; i < primitives.size(); i++) {
			  if (primitives.get(i) instanceof Connector) {
				Connector c = (Connector) primitives.get(i);
				if (c.isEffluent()) result.add(c);
			  }
		}
		return (Connector[])result.toArray(new Connector[0]);
    }
	/**
	 * Returns false only for END. Every recognised keyword appends its primitive, and an unknown
	 * one throws. A line with no tokens makes nextToken throw NoSuchElementException, which is not
	 * a VectorParseException.
	 */
	private boolean parseLine (String line) throws VectorParseException{
		boolean keepReading = true;
		StringTokenizer tok = new StringTokenizer(line, ",|\n", false);
		String title = tok.nextToken().toUpperCase();
		char first = title.toCharArray()[0];
		if (first == '*') return keepReading; //Skip lines that start with *
		if (title.equals("RECT")){
			// The third value is added to x and the fourth to y. For example, RECT,10,20,30,5
			// gives the corners (10,20), (40,20), (40,25) and (10,25).
			int[] xpoly = new int[4];
			int[] ypoly = new int[4];
			xpoly[0] = readInt(tok);
			ypoly[0] = readInt(tok);
			int height = readInt(tok);
			int width = readInt(tok);
			xpoly[1] = xpoly[0] + height; ypoly[1] = ypoly[0];
			xpoly[2] = xpoly[1]; ypoly[2] = ypoly[1] + width;
			xpoly[3] = xpoly[0]; ypoly[3] = ypoly[0] + width;
			// Trailing fields are optional and read in order: colour defaults to BLACK, thickness
			// to 1 and fill option to NOFILL. A later field can only be given if every field
			// before it is present.
			String scolor = readStringOr(tok, "BLACK");
			int thickness = readIntOr(tok,1);
			String option = readStringOr(tok,"NOFILL");
			PolygonShape p = new PolygonShape(xpoly,ypoly,scolor,thickness,option);
			primitives.add(p);
		}else
		if (title.equals("LINE")){
			int x1 = readInt(tok);
			int y1 = readInt(tok);
			int x2 = readInt(tok);
			int y2 = readInt(tok);
			String scolor = readStringOr(tok,"BLACK");
			int thickness = readIntOr(tok,1);
			LineShape shape = new LineShape(x1,y1,x2,y2,scolor,thickness);
			primitives.add(shape);
        }else
        if (title.equals("CONNECT")){
			  // CONNECT needs a position, an in/out flag and a stream code; facing defaults to
			  // EAST.
			  int x = readInt(tok);
			  int y = readInt(tok);
			  String inout = readString(tok);
			  String type = readString(tok);
			  String facing = readStringOr(tok, "EAST");
			  Connector c = new Connector(x, y, inout, type, facing);
			  primitives.add(c);
        }else
		if (title.equals("ARROW")){
			int x1 = readInt(tok);
			int y1 = readInt(tok);
			int x2 = readInt(tok);
			int y2 = readInt(tok);
			String scolor = readStringOr(tok,"BLACK");
			int thickness = readIntOr(tok,1);
			MarkedLine shape = new MarkedLine(x1,y1,x2,y2,scolor,thickness);
			primitives.add(shape);
		}else
		if (title.equals("VGRID")) {
			int minX = readInt(tok);
			int minY = readInt(tok);
			int maxX = readInt(tok);
			int maxY = readInt(tok);
			int iter = readInt(tok);
			String scolor = readStringOr(tok, "BLACK");
			int thickness = readIntOr(tok, 1);
			// The final flag is true for VGRID and false for HGRID; otherwise both lines read the
			// same fields.
			HatchedRect hatch = new HatchedRect(minX, minY, maxX, maxY, iter, scolor, thickness, true);
			primitives.add(hatch);
		}else
		if (title.equals("HGRID")) {
			int minX = readInt(tok);
			int minY = readInt(tok);
			int maxX = readInt(tok);
			int maxY = readInt(tok);
			int iter = readInt(tok);
			String scolor = readStringOr(tok, "BLACK");
			int thickness = readIntOr(tok, 1);
			HatchedRect hatch = new HatchedRect(minX, minY, maxX, maxY, iter, scolor, thickness, false);
			primitives.add(hatch);
		}else
		if (title.equals("CLIPREGION")) {
			// A point count comes first, followed by that many x,y pairs; a count of zero or less
			// adds nothing.
			int size = readInt(tok);
			if (size > 0) {
				int[] xpoly = new int[size];
				int[] ypoly = new int[size];
				for (int n = 0; n < size; n++) {
					xpoly[n] = readInt(tok);
					ypoly[n] = readInt(tok);
				}
				PolygonClip p = new PolygonClip(xpoly, ypoly);
				primitives.add(p);
			}
		}else
		if (title.equals("CLIPELLIPSE")) {
			int x = readInt(tok);
			int y = readInt(tok);
			int width = readInt(tok);
			int height = readInt(tok);
			int start = readIntOr(tok, 0);
			int end = readIntOr(tok, 360);
			PointClip e = new PointClip(x, y, width, height, start, end);
			primitives.add(e);
		}else
		if (title.equals("CLEARCLIP")) {
			ClipReset r = new ClipReset();
			primitives.add(r);
		}else
		if (title.equals("GRADIENT")) {
			// Corners are built exactly as for RECT. Two colours follow, then an orientation that
			// defaults to VERTICAL.
			int[] xpoly = new int[4];
			int[] ypoly = new int[4];
			xpoly[0] = readInt(tok);
			ypoly[0] = readInt(tok);
			int height = readInt(tok);
			int width = readInt(tok);
			xpoly[1] = xpoly[0] + height; ypoly[1] = ypoly[0];
			xpoly[2] = xpoly[1]; ypoly[2] = ypoly[1] + width;
			xpoly[3] = xpoly[0]; ypoly[3] = ypoly[0] + width;
			String scolor1 = readStringOr(tok, "BLACK");
			String scolor2 = readStringOr(tok, "BLACK");
			String horiz = readStringOr(tok, "VERTICAL");
			GradientPolygon gp = new GradientPolygon(xpoly, ypoly, scolor1,scolor2, horiz);
			primitives.add(gp);
		}else
		if (title.equals("PIXELFILL")){
			int x = readInt(tok);
			int y = readInt(tok);
			int width = readInt(tok);
			int height = readInt(tok);
			int iter = readInt(tok);
			String scolor = readStringOr(tok,"BLACK");
			NoiseFill nf = new NoiseFill(x,y,width,height,iter,scolor);
			primitives.add(nf);
		}else
		if (title.equals("CIRCLE")){
			int x = readInt(tok);
			int y = readInt(tok);
			int radius = readInt(tok);
			String scolor = readStringOr(tok, "BLACK");
			int thickness = readIntOr(tok, 1);
			String option = readStringOr(tok,"NOFILL");
			DotMarker m = new DotMarker(x, y, radius, scolor, thickness, option);
			primitives.add(m);
		}else
		if (title.equals("ELLIPSE")) {
			int x = readInt(tok);
			int y = readInt(tok);
			int width = readInt(tok);
			int height = readInt(tok);
			String scolor = readStringOr(tok, "BLACK");
			int thickness = readIntOr(tok, 1);
			String option = readStringOr(tok, "NOFILL");
			int start = readIntOr(tok, 0);
			int end = readIntOr(tok, 360);
			ArcShape a = new ArcShape(x, y, width, height, scolor, thickness, option, start, end);
			primitives.add(a);
		}else
		if (title.equals("POLYGON")){
			  int size = readInt(tok);
			  if (size > 0) {
				int[] xpoly = new int[size];
				int[] ypoly = new int[size];
				for (int n = 0;n < size; n++) {
					xpoly[n] = readInt(tok);
					ypoly[n] = readInt(tok);
				}
				String scolor = readStringOr(tok, "BLACK");
				int thickness = readIntOr(tok, 1);
				String option = readStringOr(tok,"NOFILL");
				PolygonShape p = new PolygonShape(xpoly, ypoly, scolor, thickness,option);
				primitives.add(p);
			  }
		}else
		if (title.equals("PUMP")){
			// PUMP lines build a Valve, while SPUMP lines build a Pump.
			int x1 = readInt(tok);
			int y1 = readInt(tok);
			int radius = readInt(tok);
			String scolor = readStringOr(tok, "BLACK");
			String option = readStringOr(tok,"NORMAL");
			Valve m = new Valve(x1,y1,radius,scolor,option);
			primitives.add(m);
		}else
		if (title.equals("SPUMP")){
			int x1 = readInt(tok);
			int y1 = readInt(tok);
			int radius = readInt(tok);
			String scolor = readStringOr(tok, "BLACK");
			Pump m = new Pump(x1,y1,radius,scolor);
			primitives.add(m);
		 }else
		 if (title.equals("TEXT")) {
			int x = readInt(tok);
			int y = readInt(tok);
			// The text is a single token, so it cannot contain a comma or pipe.
			String text = (readString(tok));
			String scolor = readStringOr(tok,"BLACK");
			String fname = readStringOr(tok, "Arial");
			int size = readIntOr(tok, 20);
			String option = readStringOr(tok, "NORMAL");
			Label2 l = new Label2(x, y, text, scolor, fname, size, option);
			primitives.add(l);
		 }else
		 if (title.equals("END"))keepReading = false;
		 else{
			// The constructor catches this, prints it and reads on.
			throw new VectorParseException("Vector primitive "+title+" not recognized.");
		 }
		 return keepReading;
	}
	/**
	 * Searches the indexed names in order; on a match it positions the shared file at that PROC
	 * line. An I/O error is printed and treated as not found.
	 */
	private static boolean seekProcedure(String name){
		try{
		  for(int n = 0; n < TimedName.count; n++) {
			if (name.equals(processTable[n].label)) {
			  file.seek(processTable[n].offset);
			  return true;
			}
		  }
		  return false;
    	}catch(IOException ie){
          System.out.println(ie.getMessage());
		  return false;
    	}
	}
	/**
	 * Required field: a missing token throws VectorParseException. A non-numeric token makes
	 * Integer.valueOf throw NumberFormatException instead, and the same holds in readIntOr.
	 */
	private static int readInt(StringTokenizer tok) throws VectorParseException{
		String element;
		if (tok.hasMoreElements()) element = tok.nextToken();
		else throw new VectorParseException("Integer expected but no more elements exist on line");
		return Integer.valueOf(element).intValue();
	}
	/**
	 * Optional field that returns def when the line has no more tokens.
	 */
	private static int readIntOr(StringTokenizer tok,int def){
		if (tok.hasMoreElements()) return Integer.valueOf(tok.nextToken()).intValue();
		else return def;
	}
	private static String readString(StringTokenizer tok) throws VectorParseException{
		String element;
		if (tok.hasMoreElements()) element = tok.nextToken();
		else throw new VectorParseException("String expected but no more elements exist on line");
		return element;
	}
	private static String readStringOr(StringTokenizer tok,String def){
		if (tok.hasMoreElements()) return tok.nextToken();
		else return def;
	}
	/**
	 * Draws every symbol in list order, leaving out connectors when drawConnector is false. The
	 * same position, size, flip and rotation go to each symbol.
	 */
	public final void drawPrimitives(Graphics g, Point windowpos, Dimension windowsize,
    boolean detailed, boolean drawConnector, boolean flip, int flips){
		ListIterator i = primitives.listIterator();
		while (i.hasNext()){
			  Symbol p = (Symbol) i.next();
			  if (!(p instanceof Connector)||drawConnector)p.draw(g,windowpos,windowsize,true,flip,flips);
		}
    }
	//use this method to draw only the connectors
	public final void drawConnectors(Graphics g, Point windowpos, Dimension windowsize, boolean detailed, boolean flip, int flips){
		// Walks the same list and draws only the Connector entries, with the same flip and
		// rotation arguments as drawPrimitives.
		ListIterator i = primitives.listIterator();
		while (i.hasNext()){
		  Symbol s = (Symbol) i.next();
		  if (s instanceof Connector)s.draw(g,windowpos,windowsize,true,flip,flips);
		}
	}
}
