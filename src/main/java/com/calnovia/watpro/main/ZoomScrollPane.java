/*
 * Scroll pane that wraps the plant panel and controls how many grid cells fit in the viewport. A
 * zoom is an IntSize of cells across and down. applyZoom resizes the panel so the viewport spans
 * that many cells, then scrolls to a grid origin. The preset menu items, selection, entire-plant,
 * zoom-out, site views, resize events and XML loading all end in that call. The popup menu built
 * in the constructor shares one button group, and applyZoom selects the matching preset or reveals
 * the custom item. Named site views are kept in a list and saved with the viewport position and
 * zoom by writeXml and read back by readXml.
 */
package com.calnovia.watpro.main;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.util.LinkedList;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.calnovia.watpro.report.ImagePrinter;
import com.calnovia.watpro.utils.ComponentImageTransferable;
import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.HeavyweightPopupMenu;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.WatproException;

/*****************************************************************************************************
Class for scroll pane displaying plant page; provides zoom control for plant.
/*****************************************************************************************************/
public final class ZoomScrollPane extends JScrollPane
{
	//=======================================================================================
	//Static members
	//=======================================================================================

	private static final IntSize[] ZOOM_SIZES = {new IntSize(30, 20), new IntSize(15, 10), new IntSize(6, 4)};

	//=======================================================================================
	//Data members
	//=======================================================================================

	PlantPanel plant;
	/**
	 * SiteView entries in insertion order, which writeXml keeps; addSiteView replaces any entry
	 * with the same label, while readXml simply appends.
	 */
	private LinkedList siteViews = new LinkedList();
	/**
	 * Current zoom in cells shown across and down the viewport; starts at the middle preset, 15 by
	 * 10.
	 */
	IntSize zoom = ZOOM_SIZES[1];
	private HeavyweightPopupMenu zoomMenu;
	/**
	 * One radio item per ZOOM_SIZES entry, at the same index, so applyZoom can select a preset by
	 * index.
	 */
	private GridSizeMenuItem[] zoomItems;
	/**
	 * Hidden until a zoom that matches no preset is applied; it then shows that size as the
	 * selected item.
	 */
	private GridSizeMenuItem customZoomItem;
	/**
	 * Shown together with the custom item so it is set off from the fixed entries.
	 */
	private final JPopupMenu.Separator separator;

	//=======================================================================================
	//Methods
	//=======================================================================================

	public ZoomScrollPane(PlantPanel plant)
	{
		super(plant);
		// With both bars always shown, the viewport size that applyZoom divides into cells does
		// not change when the panel grows past the viewport and bars would otherwise appear.
		this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// One arrow click scrolls 20 pixels.
		this.getVerticalScrollBar().setUnitIncrement(20);
		this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Resizing changes the pixels per cell, so the listener recomputes the panel size at the
		// same zoom.
		addComponentListener(new ResizeListener2(this));
		this.plant = plant;
		// Initial size until the first applyZoom replaces it.
		plant.setPreferredSize(new Dimension(200, 200));
		zoomMenu = new HeavyweightPopupMenu(Localization.translate("Zoom"));
		zoomMenu.setIcon(new ImageIcon(ComponentUtils.resolveResourcePath("Resources/blank20.png")));
		zoomItems = new GridSizeMenuItem[ZOOM_SIZES.length];
		// Putting all zoom items, including the custom one added below, in one group means
		// selecting one deselects the others.
		ButtonGroup group = new ButtonGroup();
		for(int i = 0; i < zoomItems.length; i++)
		{
			zoomItems[i] = new GridSizeMenuItem(this, ZOOM_SIZES[i]);
			group.add(zoomItems[i]);
			zoomMenu.add(zoomItems[i]);
		}
		zoomMenu.addSeparator();

		JMenuItem selectedAreaItem = new JMenuItem(Localization.translate("to Selected Area"));
		selectedAreaItem.addActionListener(new SelectedAreaListener(this));
		zoomMenu.add(selectedAreaItem);

		JMenuItem entirePlantItem = new JMenuItem(Localization.translate("to Entire Plant"));
		entirePlantItem.addActionListener(new ZoomToPlantAction(this));
		zoomMenu.add(entirePlantItem);

		JMenuItem outItem = new JMenuItem(Localization.translate("Out"));
		outItem.addActionListener(new ZoomOutAction(this));
		zoomMenu.add(outItem);
		zoomMenu.addSeparator();

		JMenuItem customItem = new JMenuItem(Localization.translate("Custom"));
		customItem.addActionListener(new CustomZoomAction(this));
		zoomMenu.add(customItem);
		separator = new JPopupMenu.Separator();
		separator.setVisible(false);
		zoomMenu.add(separator);
		customZoomItem = new GridSizeMenuItem(this);
		customZoomItem.setVisible(false);
		group.add(customZoomItem);
		zoomMenu.add(customZoomItem);
		zoomMenu.addMenuListener(new MenuEnablingListener(this, selectedAreaItem,
																										  plant, entirePlantItem));
	}

	public final PlantPanel getPlant() {return plant;}
	public final HeavyweightPopupMenu getZoomMenu() {return zoomMenu;}

	/*****************************************************************************************************
	Opens a print dialog.
	/*****************************************************************************************************/
	public final void print()
	{
		ImagePrinter printer = new ImagePrinter(viewport);
		printer.enableBorder(true);
		printer.printWithDialog(App.frame);
	}

	/*****************************************************************************************************
	Copies a picture of the plant panel to the system clipboard.
	/*****************************************************************************************************/
	public final void copyToClipboard()
	{
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable transfer = new ComponentImageTransferable(viewport);
		// A null owner means no callback when another program later replaces the clipboard
		// contents.
		clipboard.setContents(transfer, null);
	}

	/*****************************************************************************************************
	Zoom to the selection area.
	/*****************************************************************************************************/
	protected final void zoomToSelection()
	{
		Point start = plant.getSelectionStart();
		Point end = plant.getSelectionEnd();
		if((start != null) && (end != null))
		{
			// Both corners are inclusive: start (2,3) and end (5,4) give a zoom of 4 by 2 cells
			// with origin (2,3).
			applyZoom(new IntSize(end.x - start.x + 1, end.y - start.y + 1), start);
		}
	}

	/*****************************************************************************************************
	Zoom to the complete area occupied by the process section.
	/*****************************************************************************************************/
	protected final void zoomToEntirePlant()
	{
		Rectangle bounds = plant.getProcessBounds();
		// When there are no process bounds to show, the zoom is left unchanged.
		if(bounds != null) applyZoom(new IntSize(bounds.width, bounds.height),
																 new Point(bounds.x, bounds.y));
	}

	/*****************************************************************************************************
	Zoom out to show an area slightly larger than the current one.
	/*****************************************************************************************************/
	protected final void zoomOut()
	{
		// Grows the visible area by one cell on each side, clamped to the plant. Visible
		// (5,5,10,8) on a 40 by 30 plant gives 12 by 10 cells at origin (4,4). At x = 0 the origin
		// stays 0 but the width still grows by 2, so the extra cells appear on the right.
		Rectangle bounds = getVisibleBounds();
		int width = Math.min(bounds.width + 2, plant.getColumns());
		int height = Math.min(bounds.height + 2, plant.getRows());
		IntSize size = new IntSize(width, height);
		int x = Math.max(bounds.x - 1, 0);
		int y = Math.max(bounds.y - 1, 0);
		applyZoom(size, new Point(x, y));
	}

	/*****************************************************************************************************
	Zoom to the specified view.
	/*****************************************************************************************************/
	protected final void zoomToView(SiteView view)
	{
		IntSize size = new IntSize(view.width, view.height);
		applyZoom(size, new Point(view.x, view.y));
	}

	/*****************************************************************************************************
	Gets the bounding rectangle of the area which is currently visible.
	/*****************************************************************************************************/
	public final Rectangle getVisibleBounds()
	{
		JViewport view = this.getViewport();
		Dimension size = view.getSize();
		Point topLeft = view.getViewPosition();
		// Both corners are sampled 2 pixels inside the viewport. The same offset is used by
		// getViewOrigin, applyZoom and writeXml, so a saved origin maps back to the same cell.
		topLeft.x += 2;
		topLeft.y += 2;
		Point start = plant.toGridPoint(topLeft);
		// getViewPosition returns a fresh Point, so the edits to topLeft above do not carry into
		// this corner.
		Point bottomRight = view.getViewPosition();
		bottomRight.x += size.width - 2;
		bottomRight.y += size.height - 2;
		Point end = plant.toGridPoint(bottomRight);
		// End cells are inclusive: columns 3 to 12 give a width of 10.
		return new Rectangle(start.x, start.y, end.x - start.x + 1, end.y - start.y + 1);
	}
	/*****************************************************************************************************
	Gets the current viewport origin.
	/*****************************************************************************************************/
	public final Point getViewOrigin()
	{
		JViewport view = this.getViewport();
		Point pixelOrigin = view.getViewPosition();
		pixelOrigin.x += 2;
		pixelOrigin.y += 2;
		Point gridOrigin = plant.toGridPoint(pixelOrigin);
		return gridOrigin;
	}

	/*****************************************************************************************************
	Keeps zoom level the same while setting zoom origin to specified point.
	/*****************************************************************************************************/
	public final void zoomAt(Point point)
	{
		// Reuses the stored zoom, so only the scroll position moves while the panel size is
		// recomputed.
		applyZoom(zoom, point);
	}

	/*****************************************************************************************************
	Sets the grid size of the viewport panel to the specified size.
	@param zoom New zoom size in grid cells
	@param origin Zoom origin, or null to use current viewport origin.
	/*****************************************************************************************************/
	final void applyZoom(IntSize zoom, Point origin)
	{
		// Stored before anything else, because the resize listener and zoomAt re-apply this value
		// later.
		this.zoom = zoom;
		boolean found = false;
		// A preset equal to the new zoom gets its item selected. Nothing here hides the custom
		// item again once it has been shown.
		for(int i = 0; i < ZOOM_SIZES.length; i++)
		{
			if(this.zoom.equals(ZOOM_SIZES[i]))
			{
				zoomItems[i].setSelected(true);
				found = true;
			}
		}
		if(!found)
		{
			customZoomItem.setGridSize(this.zoom);
			customZoomItem.setVisible(true);
			customZoomItem.setSelected(true);
			separator.setVisible(true);
		}
		JViewport viewport = this.getViewport();
		Dimension size = viewport.getSize();
		// A null origin keeps the cell currently at the viewport's top-left, found with the same
		// 2-pixel offset as getVisibleBounds.
		if(origin == null)
		{
			Point topLeft = viewport.getViewPosition();
			topLeft.x += 2;
			topLeft.y += 2;
			origin = plant.toGridPoint(topLeft);
		}
		// Panel pixels equal the viewport size times total cells divided by the cells to show. A
		// 600 by 400 viewport, a 60 by 40 plant and a 15 by 10 zoom give 2400 by 1600, or 40
		// pixels per cell. Multiplying first keeps integer division from losing precision, and a
		// zero zoom dimension throws ArithmeticException.
		size.width = size.width * plant.getColumns() / this.zoom.width;
		size.height = size.height * plant.getRows() / this.zoom.height;
		plant.setPreferredSize(size);
		// The size is set directly as well as preferred, so the panel already has its new size
		// when the origin is converted to pixels below.
		plant.setSize(size);
		Point pixelOrigin = plant.toPixelPoint(origin);
		viewport.setViewPosition(pixelOrigin);
		// Revalidation lets the scroll pane lay out again with the new preferred size.
		viewport.revalidate();
	}

	/*****************************************************************************************************
	Commits the data about this panel to XML.
	@param document The Document object
	@param element The parent element for this data
	/*****************************************************************************************************/
	public final void writeXml(Document document, Element element)
	{
		JViewport viewport = this.getViewport();
		Dimension size = viewport.getSize();
		Point topLeft = viewport.getViewPosition();
		// The origin cell is found the same way as in getViewOrigin, so readXml can restore it.
		topLeft.x += 2;
		topLeft.y += 2;
		Point start = plant.toGridPoint(topLeft);
		element.setAttribute("x", Integer.toString(start.x));
		element.setAttribute("y", Integer.toString(start.y));
		// Written as "width,height", for example "15,10"; readXml splits this on the comma.
		element.setAttribute("zoom", Integer.toString(zoom.width) + "," + Integer.toString(zoom.height));
		for(int i = 0; i < siteViews.size(); i++)
		{
			SiteView view = (SiteView)siteViews.get(i);
			Element child = document.createElement("SiteView");
			child.setAttribute("title", view.getLabel());
			child.setAttribute("x", Integer.toString(view.x));
			child.setAttribute("y", Integer.toString(view.y));
			child.setAttribute("width", Integer.toString(view.width));
			child.setAttribute("height", Integer.toString(view.height));
			element.appendChild(child);
		}
		// Plant cell data goes in its own Grid child, which readXml looks up by tag name.
		Element grid = document.createElement("Grid");
		plant.writeXml(document, grid);
		element.appendChild(grid);
	}

	/*****************************************************************************************************
	Loads data from the provided XML element.
	@param element The parent element for this data.
	@param version The layout file version, passed on to the plant
	@param log The log to store all error messages in.
	@throws WatproException
	/*****************************************************************************************************/
	public final void readXml(Element element, float version, LinkedList log)
	throws WatproException
	{
		// getElementsByTagName searches all descendants, and the first Grid found holds the plant
		// data.
		Element grid = (Element)element.getElementsByTagName("Grid").item(0);
		plant.loadFromXml(grid, version, log);
		// A fixed viewport size and a tiny panel give applyZoom a nonzero viewport to scale from,
		// even before the pane has been laid out.
		this.getViewport().setSize(800, 800);
		plant.setSize(10, 10);
		// These are parsed outside the try, so a missing or non-numeric x or y throws
		// NumberFormatException out of readXml.
		int x = Integer.parseInt(element.getAttribute("x"));
		int y = Integer.parseInt(element.getAttribute("y"));
		String zoomStr = element.getAttribute("zoom");
		// Any failure while parsing or applying the zoom is swallowed, and the previous zoom stays
		// in force.
		try
		{
			int zoomX = Integer.parseInt(zoomStr.substring(0, zoomStr.indexOf(',')));
			int zoomY = Integer.parseInt(zoomStr.substring(zoomStr.indexOf(',') + 1));
			applyZoom(new IntSize(zoomX, zoomY), null);
		}
		catch(Exception exception) {}
		// Set after the zoom, because applyZoom with a null origin scrolled to the old top-left;
		// this moves the view to the saved cell at the new scale.
		Point gridPoint = new Point(x, y);
		Point pixelPoint = plant.toPixelPoint(gridPoint);
		this.getViewport().setViewPosition(pixelPoint);
		// Views are appended to any already in the list without the label replacement done by
		// addSiteView, and the frame's view menu is not refreshed here.
		NodeList viewElements = element.getElementsByTagName("SiteView");
		for(int i = 0; i < viewElements.getLength(); i++)
		{
			Element child = (Element)viewElements.item(i);
			String title = child.getAttribute("title");
			int viewX = Integer.parseInt(child.getAttribute("x"));
			int viewY = Integer.parseInt(child.getAttribute("y"));
			int width = Integer.parseInt(child.getAttribute("width"));
			int height = Integer.parseInt(child.getAttribute("height"));
			SiteView view = new SiteView(title, new Rectangle(viewX, viewY, width, height));
			siteViews.add(view);
		}	
	}

	/*****************************************************************************************************
	Whether or not there is a site view of this name.
	@param name The name of the site view
	@return Whether or not there is a site view of this name
	/*****************************************************************************************************/
	final boolean hasSiteView(String name)
	{
		// Linear scan with a case-sensitive label comparison.
		for(int i = 0; i < siteViews.size(); i++)
		{
			SiteView view = (SiteView)siteViews.get(i);
			if(view.getLabel().equals(name)) return true;
		}
		return false;
	}

	/*****************************************************************************************************
	Adds the specified site view, in place of a view with the same label.
	@param view The site view to add
	/*****************************************************************************************************/
	final void addSiteView(SiteView view)
	{
		// Iterates backwards so that removing an entry does not shift the indices still to be
		// checked.
		for(int i = siteViews.size() - 1; i >= 0; i--)
			if(((SiteView)siteViews.get(i)).getLabel().equals(view.getLabel())) siteViews.remove(i);
		siteViews.add(view);
		// The frame's view list is rebuilt to show the new view.
		App.frame.refreshViewManagerMenu();
	}

	/*****************************************************************************************************
	Gets all the site views.
	/*****************************************************************************************************/
	final SiteView[] getSiteViews() {return (SiteView[])siteViews.toArray(new SiteView[0]);}

	/*****************************************************************************************************
	Removes the specified site view.
	/*****************************************************************************************************/
	final void removeSiteView(SiteView view)
	{
		// Removes the first entry equal to view, then rebuilds the frame's view list.
		siteViews.remove(view);
		App.frame.refreshViewManagerMenu();
	}
}
