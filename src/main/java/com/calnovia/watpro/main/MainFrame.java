/*
 * The application's main window: it builds the menus, toolbars, unit process sidebar, hotspot,
 * table and quick adjust panels and a tabbed set of plant layouts, then reacts to user commands.
 * Menu items and buttons send string commands; actionPerformed upper-cases each one and runs the
 * matching branch, and some items use separate listener objects instead. Each tab holds a
 * ZoomScrollPane that wraps a PlantPanel, and nearly every method reaches the layouts through
 * those tabs. Layouts are read from and written to XML files or project archives, and the recent
 * file list and display preferences are kept in App.properties. buildUi must run first, because
 * the other methods use the fields it fills.
 */
package com.calnovia.watpro.main;

import com.calnovia.watpro.main.hotspot.HotspotToolBar;
import com.calnovia.watpro.main.hotspot.HotspotVariable;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.quickadjust.QuickAdjustPanel;
import com.calnovia.watpro.main.processes.quickadjust.VariableListPanel;
import com.calnovia.watpro.main.model.items.ResultsDialog;
import com.calnovia.watpro.main.tables.SummaryPanel;
import com.calnovia.watpro.main.solver.SolverThread;
import com.calnovia.watpro.report.ReportSetupDialog;
import com.calnovia.watpro.utils.AboutDialog;
import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.DraggableButton;
import com.calnovia.watpro.utils.EmailSupportMenuItem;
import com.calnovia.watpro.utils.FileExtensionFilter;
import com.calnovia.watpro.utils.FileOpenMenuItem;
import com.calnovia.watpro.utils.HeavyweightPopupMenu;
import com.calnovia.watpro.utils.IconButton;
import com.calnovia.watpro.utils.IconedFrame;
import com.calnovia.watpro.utils.ImageRegistry;
import com.calnovia.watpro.utils.InfoMenuItem;
import com.calnovia.watpro.utils.LicenseChecker;
import com.calnovia.watpro.utils.MenuButton;
import com.calnovia.watpro.utils.ProjectArchive;
import com.calnovia.watpro.utils.RememberingFileChooser;
import com.calnovia.watpro.utils.SpinnerPanel;
import com.calnovia.watpro.utils.StringTransferable;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.WatproException;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The main frame of WatPro.
 */
public final class MainFrame extends IconedFrame
								implements ActionListener, MouseListener, ChangeListener {
	
	/** Current file name corresponding to the currently open layout. */
	String filePath = null;
	
	/** Returns the name of the currently open layout. */
	public final String getLayoutName() {
		// Returns the current file name without its last extension, so "plans/plant.v2.wat" gives
		// "plant.v2". A name such as ".hidden" keeps its dot, because the extension is cut only
		// when i > 0. When no file backs the document (a new layout, the demo, or an opened .arc
		// archive), filePath is null and so is the result.
		if (filePath != null) {
			File f = new File(filePath);
			String layoutName = f.getName();
			int i = layoutName.lastIndexOf('.');
			if (i > 0) {
				layoutName = layoutName.substring(0, i);
			}
			return layoutName;
		}
		return null;
	}
	
	/** The toolbar showing the hotspots of the current layout. */
	private HotspotToolBar hotspotPanel;
	
	/** Toggles the visibility of the hotspot toolbar. */
	public final void toggleHotspotPanel() {
		// Reads the panel's own visibility, not the check item, so the toggle still works if the
		// two disagree, then sets the check item to match. validate() lays the frame out again so
		// the panels next to it grow into or give up the space. The table and quick adjust toggles
		// below work the same way.
		boolean hotspotVisible = hotspotPanel.isVisible();
		hotspotPanel.setVisible(!hotspotVisible);
		hotspotToolbarItem.setSelected(!hotspotVisible);
		validate();
	}
	
	/** Returns true if the hotspot toolbar is currently visible. */
	public final boolean isHotspotPanelVisible() {
		return hotspotPanel.isVisible();
	}
	
	/** Whether the process toolbar is currently open or not. */
	private boolean sidebarOpen = false;
	
	/** The panel containing the unit process toolbar elements. */
	private JPanel sidebarPanel = null;
	
	/**
	 * Holds the main toolbar at its NORTH and the hotspot toolbar at its SOUTH, and sits in the
	 * frame's NORTH region. buildUi creates it only when it is still null.
	 */
	private JPanel northPanel = null;
	
	/** The toolbar containing the unit process buttons. */
	private JToolBar unitToolBar = null;
	
	/**
	 * Scrolls the vertical list of process buttons in the middle of the sidebar. showGroupItems
	 * resets it to the top each time a group opens.
	 */
	private JScrollPane unitScrollPane = null;
	
	/** The toolbar containing the unit group buttons. */
	private JToolBar groupToolBar = null;
	
	/** The toolbar containing hidden elements. */
	private JToolBar hiddenToolBar = null;
	
	/**
	 * One draggable button per entry of processNames, in the same order. They are built once in
	 * buildSidebar and added back to unitToolBar whenever their group is expanded.
	 */
	private DraggableButton[] toolbarItems;	
	JMenuBar menuBar;
	private HeavyweightPopupMenu fileMenu;
	HeavyweightPopupMenu viewMenu;
	HeavyweightPopupMenu spareMenu = null;
	private ViewManagerMenu layoutList;
	/**
	 * Recent file paths, most recent first. The first four are shown as numbered File menu entries
	 * and saved as File1 to File4 on exit. The list itself is never trimmed.
	 */
	LinkedList recentFiles;
	private JMenuItem copyItem, cutItem, pasteItem, reflectItem, rotateItem, unselectItem;
	private JMenuItem checkItem, calculateItem, viewResultsItem, sensitivityItem, reportItem;
	private JMenuItem deleteItem, layoutDeleteItem;
	
	private IconButton cutButton, copyButton, pasteButton, deleteButton, reflectButton, rotateButton,
					   zoomSelectedButton, zoomEntireButton, zoomOutButton, viewResultsButton,
					   checkButton, calculateButton, reportButton;
	
	JCheckBoxMenuItem processToolbarItem, hotspotToolbarItem, tableToolbarItem;
	
	JCheckBoxMenuItem quickAdjustToolbarItem;
	
	JCheckBoxMenuItem displayGridItem, processLabelsItem, streamLabelsItem, connectionPointsItem;
	
	/** Currently selected unit group button in the left panel. */
	private MenuButton selectedGroupButton;
	
	/** Currently selected unit process button. */
	private DraggableButton selectedItem;
	
	/**
	 * Raw entries of the PROCESSES section. The short code and the bracket content of each entry
	 * build the process buttons, and the same short codes are compared again when a process button
	 * fires.
	 */
	private String[] processNames;
		
	/** Toggles the visibility of the unit process sidebar. */
	public final void toggleSidebar() {
		// Same pattern as the hotspot toggle: flip the sidebar, keep the Unit Process check item
		// in step, then lay out again.
		boolean toolbarVisible = sidebarPanel.isVisible();
		sidebarPanel.setVisible(!toolbarVisible);
		processToolbarItem.setSelected(!toolbarVisible);
		validate();
	}
	
	/** Returns true if the unit process sidebar is currently visible. */
	public final boolean isSidebarVisible() {
		return sidebarPanel.isVisible();
	}
	
	private QuickAdjustPanel quickAdjustPanel;
	
	/** Toggles the visibility of the quick adjust panel. */
	public final void toggleQuickAdjustPanel() {
		boolean quickVisible = quickAdjustPanel.isVisible();
		quickAdjustPanel.setVisible(!quickVisible);
		quickAdjustToolbarItem.setSelected(!quickVisible);
		validate();
	}
	
	/** Returns true if the quick adjust panel is currently visible. */
	public final boolean isQuickAdjustPanelVisible() {
		return quickAdjustPanel.isVisible();
	}
	
	/** Panel that shows a table of inputs and results corresponding to the selected/most recent unit. */
	private SummaryPanel tablePanel;
	
	/** Toggles the visibility of the table panel. */
	public final void toggleTablePanel() {
		boolean tableVisible = tablePanel.isVisible();
		tablePanel.setVisible(!tableVisible);
		tableToolbarItem.setSelected(!tableVisible);
		validate();
	}
	
	/** Returns true if the table panel is currently visible. */
	public final boolean isTablePanelVisible() {
		return tablePanel.isVisible();
	}
	
	/**
	 * Shows the summary table corresponding to the given unit process.
	 * @param process An instance of {@link com.calnovia.watpro.main.processes.UnitProcess UnitProcess}.
	 */
	public final void showProcessTable(UnitProcess process) {
		tablePanel.selectProcess(process);
	}
	
	/**
	 * Every tab component is a ZoomScrollPane around a PlantPanel. getCurrentLayout, layoutAt,
	 * getLayouts, saving and loading all cast on that rule, so any other kind of tab component
	 * would make those casts fail.
	 */
	JTabbedPane layoutTabs;
	
	/**
	 * Builds the menus, toolbars and panels, loads the user preferences and shows the frame.
	 */
	public final void buildUi() {
		
		// The frame's regions are filled below: toolbars NORTH, sidebar WEST, quick adjust EAST,
		// table SOUTH and layout tabs CENTER, with 3 px gaps between them.
		this.getContentPane().setLayout(new BorderLayout(3, 3));
		
		recentFiles = new LinkedList();
		
		App.splashScreen.setMessage(Localization.translate("Loading"));
		// read user preferences
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Stored geometry falls back to three quarters of the screen, centred. On a 1920×1080
		// screen that is 1440×810 at (240, 135).
		int width = App.properties.getInt("FrameWidth", (int) (screenSize.width * 0.75));
		int height = App.properties.getInt("FrameHeight", (int) (screenSize.height * 0.75));
		int x = App.properties.getInt("FrameX", (screenSize.width - width) / 2);
		int y = App.properties.getInt("FrameY", (screenSize.height - height) / 2);
		
		// The static display flags are read before the View menu is built, because its check items
		// take their starting state from these same getters.
		PlantPanel.setShowGrid(App.properties.getBoolean("GridDisplayed", PlantPanel.getShowGrid()));
		PlantPanel.setShowProcessLabels(App.properties.getBoolean("ProcessLabels", PlantPanel.getShowProcessLabels()));
		PlantPanel.setShowStreamLabels(App.properties.getBoolean("StreamLabels", PlantPanel.getShowStreamLabels()));
		PlantPanel.setShowConnections(App.properties.getBoolean("GridShowConnectionPoints", PlantPanel.getShowConnections()));
		Settings.loadSettings();
		
		// Loads up to four recent paths from File1 to File4. A missing key is skipped, so the list
		// simply holds fewer entries.
		for (int i = 0; i < 4; i++) {
			String s;
			if ((s = App.properties.getProperty("File" + (i + 1), null)) != null) {
				recentFiles.add(s);
			}
		}
		
		// A width of zero or less is what exitApplication stores (-2) for a maximised frame. The
		// frame then gets the default size to use when it is restored, and it is maximised after
		// setVisible.
		boolean max = false;
		if (width <= 0) {
			max = true;
			width = (int) (screenSize.width * 0.75);
			height = (int) (screenSize.height * 0.75);
			x = (screenSize.width - width) / 2;
			y = (screenSize.height - height) / 2;
		}
		setSize(width, height);
		setLocation(x, y);
		setTitle("WatPro");
		
		App.splashScreen.setMessage(Localization.translate("Loading") + " .");
		// This must be read before buildSidebar, which sizes toolbarItems and names its buttons
		// from processNames.
		processNames = App.readSection("PROCESSES");
				
		// tooltips stay visible for ten seconds
		ToolTipManager tooltip = ToolTipManager.sharedInstance();
		// The delay is in milliseconds, so 10000 keeps a tooltip up for ten seconds.
		tooltip.setDismissDelay(10000);
				
		App.splashScreen.setMessage(Localization.translate("Loading") + " ..");
		
		menuBar = new JMenuBar();
		
		getRootPane().setJMenuBar(menuBar);
		
		JMenuBar bar = menuBar;
		
		JMenuItem item;
		fileMenu = new HeavyweightPopupMenu(Localization.translate("File"));
		fileMenu.setMnemonic('f');
		bar.add(fileMenu);
			// The command strings given here are the keys that actionPerformed compares after
			// upper-casing them. Items built with another listener never reach actionPerformed.
			fileMenu.add(createMenuItem(Localization.translate("New"), 'N', this, ComponentUtils.resolveResourcePath("Resources/New-small.png"), "NEW", true));
			fileMenu.add(createMenuItem(Localization.translate("Open"), 'O', this, ComponentUtils.resolveResourcePath("Resources/Open-small.png"), "OPEN", true));
			item = createMenuItem(Localization.translate("Save"), 'S', this, ComponentUtils.resolveResourcePath("Resources/Save-small.png"), "SAVE", true);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
						ActionEvent.CTRL_MASK));
			fileMenu.add(item);
			fileMenu.add(createMenuItem(Localization.translate("Save as..."), 'A', this, null, "SAVE AS", true));
			fileMenu.add(buildSampleMenu());
			fileMenu.addSeparator();
			// Exit goes through MainWindowCloseAction instead of this frame's command dispatch.
			MainWindowCloseAction exitAction = new MainWindowCloseAction(this);
			fileMenu.add(createMenuItem(Localization.translate("Exit"), 'x', exitAction, null, "EXIT", true));
			fileMenu.addSeparator();
			// Called with null, it only builds the numbered recent entries from the list loaded
			// above. They land after the separator, at the end of the File menu.
			updateRecentFiles(null);
		
		HeavyweightPopupMenu editMenu = new HeavyweightPopupMenu(Localization.translate("Edit"));
		editMenu.setMnemonic('e');
		bar.add(editMenu);
			// Cut, copy, paste, delete, reflect, rotate and unselect start disabled.
			// updateMenuItems switches them according to the current layout's selection.
			cutItem = createMenuItem(Localization.translate("Cut"), 't', this, ComponentUtils.resolveResourcePath("Resources/Cut-small.png"), "CUT", false);
			editMenu.add(cutItem);
			cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
			copyItem = createMenuItem(Localization.translate("Copy"), 'c', this, ComponentUtils.resolveResourcePath("Resources/Copy-small.png"), "COPY", false);
			editMenu.add(copyItem);
			copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
						ActionEvent.CTRL_MASK));
			pasteItem = createMenuItem(Localization.translate("Paste"), 'p', this, ComponentUtils.resolveResourcePath("Resources/Paste-small.png"), "PASTE", false);
			editMenu.add(pasteItem);
			pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
			deleteItem = createMenuItem(Localization.translate("Delete"), 'd', this, null, "DELETE", false);
			editMenu.add(deleteItem);
			deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
			editMenu.addSeparator();
			reflectItem = createMenuItem(Localization.translate("Reflect"), 'r', this, ComponentUtils.resolveResourcePath("Resources/Reflect-small.png"), "REFLECT", false);
			editMenu.add(reflectItem);
			rotateItem = createMenuItem(Localization.translate("Rotate"), 'o', this, ComponentUtils.resolveResourcePath("Resources/Rotate-small.png"), "ROTATE", false);
			editMenu.add(rotateItem);
			editMenu.addSeparator();
			editMenu.add(createMenuItem(Localization.translate("Select All"), 'S', this, null, "SELECT ALL", true));
			unselectItem = createMenuItem(Localization.translate("Unselect"), 'C', this, null, "CLEAR SELECTION", false);
			editMenu.add(unselectItem);
		
		viewMenu = new HeavyweightPopupMenu(Localization.translate("View"));
		viewMenu.setMnemonic('v');
		bar.add(viewMenu);
			viewMenu.add(createMenuItem(Localization.translate("Preferences"), ' ', this, null, "SETUPOPTIONS", true));
			viewMenu.addSeparator();
			HeavyweightPopupMenu toolbarMenu = new HeavyweightPopupMenu(Localization.translate("Toolbars"));
			toolbarMenu.setIcon(new ImageIcon(ComponentUtils.resolveResourcePath("Resources/blank20.png")));
			viewMenu.add(toolbarMenu);
				// The toolbar check items take their state from stored preferences. buildUi later
				// reads isSelected on them to decide whether each panel starts visible, so they
				// must exist before the panels.
				processToolbarItem = createCheckItem(Localization.translate("Unit Process"), "PROCESS TOOL BAR", ' ', this, null, App.properties.getBoolean("ProcessToolbar", true));
				toolbarMenu.add(processToolbarItem);
				hotspotToolbarItem = createCheckItem(Localization.translate("Hotspot"), "TOGGLE_HOTSPOT", ' ', this, null, App.properties.getBoolean("HotspotToolbar", false));
				toolbarMenu.add(hotspotToolbarItem);
				tableToolbarItem = createCheckItem(Localization.translate("Table"), "TOGGLE_TABLE", ' ', new MainRefreshAction(this), null, App.properties.getBoolean("TableToolbar", true));
				toolbarMenu.add(tableToolbarItem);
				quickAdjustToolbarItem = createCheckItem(Localization.translate("Quick Adjust"), "TOGGLE_QUICKADJUST", ' ', new QuickAdjustToggleListener(this), null, App.properties.getBoolean("QuickAdjustToolbar", false));
				toolbarMenu.add(quickAdjustToolbarItem);
			viewMenu.addSeparator();
			displayGridItem = createCheckItem(Localization.translate("Display Grid"), "DISPLAY GRID", 'G', this, null, PlantPanel.getShowGrid());
			viewMenu.add(displayGridItem);
			processLabelsItem = createCheckItem(Localization.translate("Display Process Labels"), "DISPLAY PROCESS LABELS", 'L', this, null, PlantPanel.getShowProcessLabels());
			viewMenu.add(processLabelsItem);
			streamLabelsItem = createCheckItem(Localization.translate("Display Stream Labels"), "DISPLAY STREAM LABELS", 'L', this, null, PlantPanel.getShowStreamLabels());
			viewMenu.add(streamLabelsItem);
			connectionPointsItem = createCheckItem(Localization.translate("Display Connection Points"), "DISPLAY CONNECTION POINTS", 'P', this, null, PlantPanel.getShowConnections());
			viewMenu.add(connectionPointsItem);
			viewMenu.addSeparator();
			viewMenu.addMenuListener(new MenuStateListener(this));
		
		HeavyweightPopupMenu layoutMenu = new HeavyweightPopupMenu(Localization.translate("Layout"));
		layoutMenu.setMnemonic('l');
		bar.add(layoutMenu);
			layoutMenu.add(createMenuItem(Localization.translate("Insert"), 'I', this, null, "LAYOUTINSERT", true));
			layoutDeleteItem = createMenuItem(Localization.translate("Delete"), 'D', this, null, "LAYOUTDELETE", true);
			layoutMenu.add(layoutDeleteItem);
			layoutMenu.add(createMenuItem(Localization.translate("Rename"), 'R', this, null, "LAYOUTRENAME", true));
			layoutMenu.add(createMenuItem(Localization.translate("Duplicate"), 'U', this, null, "LAYOUTDUPLICATE", true));
			layoutMenu.addSeparator();
			layoutMenu.add(createMenuItem(Localization.translate("Print Layout"), 'P', new PrintTabListener(this), null, "", true));
			layoutMenu.add(createMenuItem(Localization.translate("Copy Layout Image to Clipboard"), 'P', new CopyTabListener(this), null, "", true));
			layoutMenu.addSeparator();
			// refreshViewManagerMenu fills this submenu with the views of the selected tab.
			layoutList = new ViewManagerMenu();
			layoutList.setIcon(new ImageIcon(ComponentUtils.resolveResourcePath("Resources/blank20.png")));
			layoutMenu.add(layoutList);
			layoutMenu.add(createMenuItem(Localization.translate("Hotspots"), 'H', new RefreshListener(this), null, "HOTSPOT_SETTINGS", true));
			layoutMenu.addSeparator();
			layoutMenu.add(createMenuItem(Localization.translate("Reset Inputs to Default Unit"), 'R', new AccessActionListener(this), null, "", true));
			layoutMenu.add(createMenuItem(Localization.translate("Resize Grid"), 'R', new ComponentPositionListener(this), null, "", true));
		
		HeavyweightPopupMenu modelMenu = new HeavyweightPopupMenu(Localization.translate("Model"));
		modelMenu.setMnemonic('M');
		bar.add(modelMenu);
			modelMenu.add(createMenuItem(Localization.translate("Effluent Limits"), 'E', new RunListener(this), null, "SITE_PROPERTIES", true));
			HeavyweightPopupMenu calibrationMenu = new HeavyweightPopupMenu(Localization.translate("Calibration"));
			calibrationMenu.setIcon(new ImageIcon(ComponentUtils.resolveResourcePath("Resources/blank20.png")));
			calibrationMenu.add(createMenuItem(Localization.translate("DBP Formation"), 'D', new StopListener(this), null, "DBP_FORMATION", true));
			calibrationMenu.add(createMenuItem(Localization.translate("Chlorine Decay"), 'C', new PauseListener(this), null, "CHLORINE_DECAY", true));
			calibrationMenu.add(createMenuItem(Localization.translate("ClO2 Consumption"), 'G', new ResetListener(this), null, "CLO2_CONSUMPTION", true));
			modelMenu.add(calibrationMenu);
			modelMenu.addSeparator();
			checkItem = createMenuItem(Localization.translate("Check Connections"), 'C', this, ComponentUtils.resolveResourcePath("Resources/CheckConnections-small.png"), "CHECK", true);
			modelMenu.add(checkItem);
			calculateItem = createMenuItem(Localization.translate("Calculate"), 'A', this, ComponentUtils.resolveResourcePath("Resources/Calculator-small.png"), "CALCULATE", true);
			modelMenu.add(calculateItem);
			viewResultsItem = createMenuItem(Localization.translate("View Results"), 'R', this, ComponentUtils.resolveResourcePath("Resources/Table-small.png"), "VIEW_RESULTS", true);
			modelMenu.add(viewResultsItem);
			modelMenu.addSeparator();
			reportItem = createMenuItem(Localization.translate("Generate Report..."), 'G', this, ComponentUtils.resolveResourcePath("Resources/Report-small.png"), "REPORT", true);
			modelMenu.add(reportItem);
		
		HeavyweightPopupMenu analysisMenu = new HeavyweightPopupMenu(Localization.translate("Analysis"));
		analysisMenu.setMnemonic('A');
		bar.add(analysisMenu);
			sensitivityItem = createMenuItem(Localization.translate("Sensitivity Analysis"), 'S', new ReportExportListener(this), null, "SENS_ANALYSIS", true);
			analysisMenu.add(sensitivityItem);
		
		HeavyweightPopupMenu help = new HeavyweightPopupMenu(Localization.translate("Help"));
		help.setMnemonic('h');
			help.add(new FileOpenMenuItem(Localization.translate("Users Guide"), "doc/Users_Guide.pdf"));
			help.add(new FileOpenMenuItem(Localization.translate("Technical Manual"), "doc/Technical_Manual.pdf"));
			LocationRefreshListener licenseListener = new LocationRefreshListener(this);
			// The License Information entry is added only when a key file is found in the
			// application directory.
			if (LicenseDialog.keyFileExists(App.appDirectory)) {
				help.add(createMenuItem(Localization.translate("License Information"), 'L', licenseListener, ComponentUtils.resolveResourcePath("Resources/key16.gif"), "KEYCODE", true));
			}
			OpenLicenseListener listener = new OpenLicenseListener(this);
			help.add(createMenuItem(Localization.translate("About"), 'f', listener, null, "", true));
			help.addSeparator();
			EmailSupportMenuItem email = new EmailSupportMenuItem();
			email.addActionListener(new EmailReportListener(this, email));
			help.add(email);
		bar.add(help);
		
		App.splashScreen.setMessage(Localization.translate("Verifying Version"));
		// A failed login turns on the App loading flag. From then on App.isLoading() gates the
		// demonstration rules: the demo layout is opened at start, and opening, reopening, saving
		// and reports are refused.
		boolean guest = !LicenseChecker.login();
		App.setLoading(guest);
				
		App.splashScreen.setMessage(Localization.translate("Loading") + " ...");
		
		// The north panel is created only once, so a second call would add to the same container.
		if (northPanel == null) {
			northPanel = new JPanel();
			northPanel.setLayout(new BorderLayout());
			getContentPane().add(northPanel, BorderLayout.NORTH);
		}
		
		JToolBar mainToolBar = new JToolBar();
		mainToolBar.setFloatable(false);
		mainToolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));
		mainToolBar.setVisible(true);
			mainToolBar.add(new IconButton("Resources/New.png", Localization.translate("New Layout"), "NEW", this));
			mainToolBar.add(new IconButton("Resources/Open.png", Localization.translate("Open Layout"), "OPEN", this));
			mainToolBar.add(new IconButton("Resources/Save.png", Localization.translate("Save Layout"), "SAVE", this));
			mainToolBar.addSeparator();
			cutButton = new IconButton("Resources/Cut.png", Localization.translate("Cut"), "CUT", this);
			mainToolBar.add(cutButton);
			copyButton = new IconButton("Resources/Copy.png", Localization.translate("Copy"), "COPY", this);
			mainToolBar.add(copyButton);
			pasteButton = new IconButton("Resources/Paste.png", Localization.translate("Paste"), "PASTE", this);
			mainToolBar.add(pasteButton);
			deleteButton = new IconButton("Resources/Erase.png", Localization.translate("Delete"), "DELETE", this);
			// This button's command is mixed case. actionPerformed upper-cases every command, so
			// it still matches "REFLECT".
			reflectButton = new IconButton("Resources/Reflect.png", Localization.translate("Reflect"), "Reflect", this);
			mainToolBar.add(reflectButton);
			rotateButton = new IconButton("Resources/Rotate.png", Localization.translate("Rotate"), "ROTATE", this);
			mainToolBar.add(rotateButton);		
			mainToolBar.addSeparator();
			// The three zoom buttons share the command "ZOOM", but each is handled by its own
			// listener, not by actionPerformed.
			zoomSelectedButton = new IconButton("Resources/Zoom-Selection.png", Localization.translate("Zoom to Selected Area"), "ZOOM", new ZoomToSelectionListener(this));
			mainToolBar.add(zoomSelectedButton);
			zoomEntireButton = new IconButton("Resources/Zoom.png", Localization.translate("Zoom to Entire Plant"), "ZOOM", new ZoomToPlantListener(this));
			mainToolBar.add(zoomEntireButton);
			zoomOutButton = new IconButton("Resources/Zoom-Out.png", Localization.translate("Zoom Out"), "ZOOM", new ZoomOutListener(this));
			mainToolBar.add(zoomOutButton);
			mainToolBar.addSeparator();
			checkButton = new IconButton("Resources/CheckConnections.png", Localization.translate("Check Connections"), "CHECK", this);
			mainToolBar.add(checkButton);
			calculateButton = new IconButton("Resources/Calculator.png", Localization.translate("Calculate"), "CALCULATE", this);
			mainToolBar.add(calculateButton);
			viewResultsButton = new IconButton("Resources/Table.png", Localization.translate("View Results"), "VIEW_RESULTS", this);
			mainToolBar.add(viewResultsButton);
			reportButton = new IconButton("Resources/Report.png", Localization.translate("Generate Report"), "REPORT", this);
			mainToolBar.add(reportButton);
			mainToolBar.addSeparator();
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			panel.add(mainToolBar, BorderLayout.CENTER);
			mainToolBar.setVisible(true);
		northPanel.add(panel, BorderLayout.NORTH);		
		
		hotspotPanel = new HotspotToolBar();
		northPanel.add(hotspotPanel, BorderLayout.SOUTH);
		// The hotspot toolbar starts visible only if its View check item, read from the
		// HotspotToolbar preference, is selected.
		hotspotPanel.setVisible(hotspotToolbarItem.isSelected());
		// buildSidebar also sets selectedGroupButton and sidebarOpen, which the first-group action
		// below depends on.
		buildSidebar();
		
		tablePanel = new SummaryPanel();
		getContentPane().add(tablePanel, BorderLayout.SOUTH);
		tablePanel.setVisible(tableToolbarItem.isSelected());
		
		quickAdjustPanel = new QuickAdjustPanel();
		JPanel eastWrapper = new JPanel(new BorderLayout());
		eastWrapper.add(quickAdjustPanel, BorderLayout.CENTER);
		
		SpinnerPanel spinnerPanel = new SpinnerPanel(new RefreshFrameListener(this));
		eastWrapper.add(spinnerPanel, BorderLayout.WEST);
		getContentPane().add(eastWrapper, BorderLayout.EAST);
		
		// Component events fire only when visibility actually changes. A new panel is already
		// visible, so setVisible(true) would send nothing. Calling the listener directly brings
		// the spinner panel in line with the starting state either way.
		ComponentAdapter quickAdjustListener = new PanelInverseListener(this, spinnerPanel);
		quickAdjustPanel.addComponentListener(quickAdjustListener);
		if (quickAdjustToolbarItem.isSelected()) {
			quickAdjustPanel.setVisible(true);
			quickAdjustListener.componentShown(null);
		} else {
			quickAdjustPanel.setVisible(false);
			quickAdjustListener.componentHidden(null);
		}
		
		App.splashScreen.setMessage(Localization.translate("Loading") + " ....");
		// Tabs sit at the bottom. This frame listens for mouse presses on them to show the
		// right-click layout menu.
		layoutTabs = new JTabbedPane(JTabbedPane.BOTTOM);
		layoutTabs.setBorder(new EtchedBorder());
		layoutTabs.addMouseListener(this);		
				
		App.splashScreen.setMessage(Localization.translate("Loading") + " ....");
		// The change listener is added after the first tab, so creating the starting layout does
		// not schedule a refresh.
		PlantPanel p = new PlantPanel("Layout 1");
		ZoomScrollPane pane = new ZoomScrollPane(p);		
		layoutTabs.addTab("Layout 1", App.gridIcon, pane);
		layoutTabs.addChangeListener(this);
		this.getContentPane().add(layoutTabs, BorderLayout.CENTER);
		
		// open the first unit process group
		actionPerformed(new ActionEvent(selectedGroupButton, 0, selectedGroupButton.getActionCommand()));
		
		App.splashScreen.dispose();
		setVisible(true);
		// Maximising comes after setVisible, and the restored size set above stays in place for
		// when the user un-maximises.
		if (max) {
			setExtendedState(MAXIMIZED_BOTH);
		}
		
		// In demo mode the bundled demo layout is loaded. filePath is cleared afterwards, so the
		// demo file is not taken as the user's document.
		if (App.isLoading()) {
			if (loadLayoutFile(ComponentUtils.resolveResourcePath(App.demoLayoutPath))) {
				setTitle("WatPro - " + Localization.translate("Demonstration Version"));
				filePath = null;
			}
		} else {
			// A start-up file is turned into an absolute path, loaded and placed first in the
			// recent list.
			if (App.initialFile != null && App.initialFile.trim().length() > 0) {
				File f = new File(App.initialFile);
				String watPath = f.getAbsolutePath();
				loadLayoutFile(watPath);
				updateRecentFiles(watPath);
			}
		}
		
		// With DO_NOTHING_ON_CLOSE the window is not closed automatically. The closing adapter
		// decides what happens.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new MainWindowClosingAdapter(this));
		UpdateThread t = new UpdateThread(this);
		t.start();
		
		// A pending license message is shown as an error, and only when there is none is the
		// current one shown as a warning.
		if (App.pendingFile != null) {
			JOptionPane.showMessageDialog(this, App.pendingFile, Localization.translate("License Warning"), JOptionPane.ERROR_MESSAGE);
		} else if (App.currentFile != null) {
			JOptionPane.showMessageDialog(this, App.currentFile, Localization.translate("License Warning"), JOptionPane.WARNING_MESSAGE);
		}
		
		if (App.isLoading()) {
			JOptionPane.showMessageDialog(this, Localization.translate("This is a demonstration version."), Localization.translate("Demonstration Version"), JOptionPane.INFORMATION_MESSAGE);		
		}
	}
	
	/**
	 * Resets the hotspots of the current layout and shows them in the hotspot toolbar.
	 */
	public final void resetHotspots() {
		// Resets the current layout's hotspots, then shows its new hotspot list in the toolbar.
		PlantPanel p = this.getCurrentLayout();
		p.resetHotspots();
		hotspotPanel.showHotspot(p.getHotspots());
	}
	
	/**
	 * Opens the hotspot settings of the current layout.
	 */
	public final void showHotspotSettings() {
		HotspotVariable.openSetupDialog(getCurrentLayout().getHotspots());
	}
	
	/**
	 * Shows the hotspot panel.
	 */
	public final void showHotspotPanel() {
		hotspotToolbarItem.setSelected(true);
		hotspotPanel.setVisible(true);
	}
	
	/**
	 * Shows the quick adjust panel.
	 */
	public final void showQuickAdjustPanel() {
		quickAdjustToolbarItem.setSelected(true);
		quickAdjustPanel.setVisible(true);
	}
	
	/**
	 * Clears the selected item in all layouts and refreshes the current one.
	 */
	public final void refreshAllLayouts() {
		// Calls clearSolution on every tab's plant, not only the visible one. refreshCurrentLayout
		// then updates the hotspot toolbar and table from the current layout's solved state.
		for (int i = 0; i < this.layoutTabs.getTabCount(); i++) {
			ZoomScrollPane s = (ZoomScrollPane) layoutTabs.getComponentAt(i);
			s.getPlant().clearSolution();
		}
		this.refreshCurrentLayout();
	}
	
	/**
	 * @return the layout of the selected tab
	 */
	public final PlantPanel getCurrentLayout() {
		// Casts the selected tab component, following the ZoomScrollPane rule of layoutTabs.
		return ((ZoomScrollPane) this.layoutTabs.getSelectedComponent()).getPlant();
	}
	
	private PlantPanel layoutAt(int i) {
	    // Returns null for an index at or past the tab count instead of letting the tab pane
	    // throw.
	    if (i < this.layoutTabs.getTabCount()) {
	        return ((ZoomScrollPane) this.layoutTabs.getComponentAt(i)).getPlant();
	    } else {
	        return null;
	    }
	}
	
	/**
	 * Returns the plants in tab order, so an array index equals a tab index. The match search and
	 * report setup rely on this.
	 */
	final PlantPanel[] getLayouts() {
		PlantPanel[] p = new PlantPanel[this.layoutTabs.getTabCount()];
		for (int i = 0; i < p.length; i++) {
			p[i] = ((ZoomScrollPane) layoutTabs.getComponentAt(i)).getPlant();
		}
		return p;
	}
	
	public final JTabbedPane getLayoutTabs() {
		return this.layoutTabs;
	}

	/**
	 * Builds the unit process sidebar with its group and process buttons.
	 */
	private void buildSidebar() {
		// The three toolbars are created on the first call. Later calls reuse them and empty them
		// below before refilling.
		if (unitToolBar == null) {
			unitToolBar = new JToolBar();
			groupToolBar = new JToolBar();
			hiddenToolBar = new JToolBar();
		}
		
		sidebarPanel = new JPanel();
		// The sidebar is fixed at 220×400 for preferred, minimum and maximum size, so the
		// BorderLayout does not stretch it sideways.
		final Dimension sidebarPanelSize = new Dimension(220, 400);
		sidebarPanel.setPreferredSize(sidebarPanelSize);
		sidebarPanel.setMinimumSize(sidebarPanelSize);
		sidebarPanel.setMaximumSize(sidebarPanelSize);
		sidebarPanel.setLayout(new BorderLayout());
		sidebarPanel.setBorder(new EtchedBorder());
		
		unitToolBar.removeAll();
		groupToolBar.removeAll();
		hiddenToolBar.removeAll();

		unitToolBar.setFloatable(false);
		groupToolBar.setFloatable(false);
		hiddenToolBar.setFloatable(false);

		// The array is sized to processNames, one slot per process entry.
		toolbarItems = new DraggableButton[this.processNames.length];
		unitToolBar.setLayout(new BoxLayout(unitToolBar, BoxLayout.Y_AXIS));
		groupToolBar.setLayout(new BoxLayout(groupToolBar, BoxLayout.Y_AXIS));		
		hiddenToolBar.setLayout(new BoxLayout(hiddenToolBar, BoxLayout.Y_AXIS));
		
		String s;
		MenuButton menuButton, firstButton = null;
		String[] groups = App.readSection("TOOLBARGROUPS");
		// Each TOOLBARGROUPS entry becomes a group button with its short code as identifier and
		// its translated name, brackets cut off, as label. The first one becomes the group opened
		// at start.
		for (int i = 0; i < groups.length; i++) {
			s = ComponentUtils.getShortCode(groups[i]);
			menuButton = new MenuButton(s, this, Localization.translate(ComponentUtils.truncateBeforeBrackets(groups[i])));
			groupToolBar.add(menuButton);
			if (i == 0) {
				firstButton = menuButton;
			}
		}
		
		// A process button's command is "TB" plus its short code. The process-button branch of
		// actionPerformed rebuilds that string to recognise it, and the bracket content is what
		// showGroupItems matches groups against.
		for (int i = 0; i < this.processNames.length; i++) {
			s = ComponentUtils.getShortCode(processNames[i].trim());
			DraggableButton b = new DraggableButton("TB"+s, this,
					Localization.translate("Fullname." + s), ComponentUtils.getBracketContent(processNames[i]));
			toolbarItems[i] = b;
		}
		
		unitScrollPane = new JScrollPane();
		// One scroll step, by arrow or by block, moves the process list 45 px.
		unitScrollPane.getVerticalScrollBar().setBlockIncrement(45);
		unitScrollPane.getVerticalScrollBar().setUnitIncrement(45);
		JViewport p = unitScrollPane.getViewport();
		p.add(unitToolBar);
		
		sidebarPanel.add(groupToolBar, BorderLayout.NORTH);
		sidebarPanel.add(unitScrollPane, BorderLayout.CENTER);
		sidebarPanel.add(hiddenToolBar, BorderLayout.SOUTH);
		
		sidebarPanel.setVisible(true);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(sidebarPanel, BorderLayout.CENTER);
		
		SpinnerPanel spinnerPanel = new SpinnerPanel(new DelegateListener(this));
		panel.add(spinnerPanel, BorderLayout.EAST);
		getContentPane().add(panel, BorderLayout.WEST);
		
		ComponentAdapter listener = new PanelShownListener(this, spinnerPanel);
		sidebarPanel.addComponentListener(listener);
		// The first group is stored as the one to open, and sidebarOpen is set to true so the
		// first group click expands it instead of collapsing it.
		selectedGroupButton = firstButton;
		sidebarOpen = true;
		
		// The sidebar is built visible and then hidden if the Unit Process check item is off.
		sidebarPanel.setVisible(processToolbarItem.isSelected());
	}
	
	/**
	 * Builds the menu listing the sample layouts found in the samples folder.
	 */
	private JMenu buildSampleMenu() {
		
		JMenu menu = new JMenu(Localization.translate("Sample Layouts"));
		menu.setIcon(new ImageIcon(ComponentUtils.resolveResourcePath("Resources/blank20.png")));
		
		// Scans the samples folder under the application directory for files accepted by
		// WatFileFilter.
		String folderPath = App.appDirectory + File.separator + "samples";
		File sampleFolder = new File(folderPath);
	    WatFileFilter fileFilter = new WatFileFilter(this);
	    File[] watFiles = sampleFolder.listFiles(fileFilter);

		// listFiles returns null when the folder is missing or cannot be read. The submenu then
		// stays empty instead of failing.
		if (watFiles != null) {
			InfoMenuItem submenu;
			for (File f : watFiles) {
				submenu = new InfoMenuItem(f);
				// A sample opens through RecentFileOpenAction with its File, so it does not go
				// through actionPerformed's REOPEN index lookup.
				submenu.addActionListener(new RecentFileOpenAction(this, f));
				menu.add(submenu);
			}
		}
	
	    return menu;
	}
	
	private static JMenuItem createMenuItem(String title, char k,
												ActionListener l_, String imageFile,
												String action, boolean b) {
		JMenuItem item = new JMenuItem(title);		
		// A space means no mnemonic. The recent file entries pass their digit here.
		if (k != ' ') {
			item.setMnemonic(k);
		}
		item.addActionListener(l_);
		item.setEnabled(b);
		item.setActionCommand(action);
		// Items without their own image get the blank20 resource, so every item has an icon.
		if (imageFile != null) {
			item.setIcon(new ImageIcon(imageFile));
		} else {
			item.setIcon(new ImageIcon(ComponentUtils.resolveResourcePath("Resources/blank20.png")));
		}
		return item;
	}
	
	private static JCheckBoxMenuItem createCheckItem(String title, String command,
													char ch, ActionListener l,
													Icon icon, boolean selected) {
		// The check item's selection comes from the caller, and its command is set for the
		// listener to test.
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(title, null, selected);
		if (ch != ' ') {
			item.setMnemonic(ch);
		}
		item.addActionListener(l);
		item.setActionCommand(command);
		return item;
	}
	
	@Override
	public final void stateChanged(ChangeEvent e_) {
		// Only selection changes of the layout tabs matter here. The refresh is deferred instead
		// of run inline.
		if (e_.getSource() == this.layoutTabs) {
			refreshLater();
		}
	}
	
	/**
	 * Schedules a refresh on the Swing event thread.
	 */
	final void refreshLater() {
		// invokeLater runs the TabSelectionUpdater after the current event, when the tab pane has
		// finished changing its selection.
		SwingUtilities.invokeLater(new TabSelectionUpdater(this));
	}
	
	/**
	 * Updates the view manager menu with the list of views for the currently open layout.
	 */
	public final void refreshViewManagerMenu() {
		// Hands the selected tab's site views to the Layout menu's view list.
		ZoomScrollPane s = (ZoomScrollPane) layoutTabs.getSelectedComponent();
		layoutList.setViews(s.getSiteViews());
	}
	
	/**
	 * Searches through all of the layouts for unconnected units which match the given process. 
	 * @param u An instance of {@link com.calnovia.watpro.main.processes.UnitProcess UnitProcess}.
	 * @return A linked list consisting of all the found matches.
	 */
	public final LinkedList findUnconnectedMatches(UnitProcess u) {
		// Visits every cell of every layout's unitProcesses grid. A cell counts when it holds a
		// unit other than u, with the same type name and no linked process. With two 10×8 layouts
		// that is 160 cells checked.
		PlantPanel[] grids = this.getLayouts();
		LinkedList matches = new LinkedList();
		for (int i = 0; i < grids.length; i++) {
			for (int x = 0; x < grids[i].getColumns(); x++) {
				for (int y = 0; y < grids[i].getRows(); y++) {
					UnitProcess other;
					if ((other = grids[i].unitProcesses[x][y]) != null &&
						other != u &&
						other.getTypeName().equals(u.getTypeName()) &&
						grids[i].unitProcesses[x][y].getLinkedProcess() == null) {
						// Each match records u, the candidate, the layout's tab index, its grid
						// column and row, and the layout name.
						ProcessLink match = new ProcessLink(u, other, i, x, y, grids[i].getLayoutName());
						matches.add(match);
						
					}
				}
			}
		}
		return matches;
	}
	
	/**
	 * Searches through all of the layouts for connected units which match the given process.
	 * @param u An instance of {@link com.calnovia.watpro.main.processes.UnitProcess UnitProcess}.
	 * @return A linked list consisting of all the found matches.
	 */
	public final LinkedList findConnectedMatches(UnitProcess u) {
		PlantPanel[] grids = this.getLayouts();
		LinkedList matches = new LinkedList();
		for (int i = 0; i < grids.length; i++) {
			for (int x = 0; x < grids[i].getColumns(); x++) {
				for (int y = 0; y < grids[i].getRows(); y++) {
					UnitProcess other;
					// Same scan as the unconnected search, but a cell counts only when its unit is
					// already linked to u itself.
					if ((other = grids[i].unitProcesses[x][y]) != null &&
						other != u &&
						other.getTypeName().equals(u.getTypeName()) &&
						grids[i].unitProcesses[x][y].getLinkedProcess() == u) {
						ProcessLink match = new ProcessLink(u, other, i, x, y, grids[i].getLayoutName());
						matches.add(match);
					}
				}
			}
		}
		return matches;
	}
	
	/**
	 * Creates a solver thread for the current layout and refreshes the display.
	 */
	private void runCalculation() {
		// Creates a SolverThread on the current layout. Nothing here starts or joins it, and the
		// display is refreshed right after it is constructed.
		new SolverThread(getCurrentLayout());
		refreshCurrentLayout();
	}
	
	/**
	 * Updates the hotspot panel and table with the current layout.
	 */
	public final void refreshCurrentLayout() {
		PlantPanel plant = getCurrentLayout();
		// The hotspot toolbar always shows the current layout's hotspots, but it is enabled, and
		// the table gets the plant as its source, only once the plant is solved. Otherwise the
		// table source is null.
		hotspotPanel.showHotspot(plant.getHotspots());
		
		if (plant.isSolved()) {
			hotspotPanel.setEnabled(true);
		} else {
			hotspotPanel.setEnabled(false);
		}
		
		if (plant.isSolved()) {
			tablePanel.setSource(plant);
		} else {
			tablePanel.setSource(null);
		}
		repaint();
	}
	
	public final void showCurrentQuickAdjust() {
		// Puts the current layout's own quick adjust list into the shared quick adjust panel. Each
		// PlantPanel keeps its own list.
		PlantPanel pane = getCurrentLayout();
		VariableListPanel panel = pane.getQuickAdjust();
		quickAdjustPanel.setContent(panel);
	}
	
	public final void refreshQuickAdjust() {
		// Refreshes the rows of the current layout's quick adjust list in place, without swapping
		// panel content.
		PlantPanel p = this.getCurrentLayout();
		VariableListPanel v = p.getQuickAdjust();
		v.refreshRows();
	}
	
	final void resetAllLayouts() {
		// The listener is removed while tabs are cleared and recreated, so the changes do not
		// trigger refreshes, and it is added back afterwards. filePath and the dirty flag stay as
		// they are; newLayout resets those.
		layoutTabs.removeChangeListener(this);
		layoutTabs.removeAll();
		PlantPanel p = new PlantPanel("Layout 1");
		ZoomScrollPane pane_ = new ZoomScrollPane(p);		
		layoutTabs.addTab("Layout 1", App.gridIcon, pane_);
		layoutTabs.addChangeListener(this);
		// The image registry is emptied together with the layouts.
		ImageRegistry.clear();
		repaint();
		refreshLater();	
		// The title follows the demo flag, because there is no file name to show yet.
		if (App.isLoading()) {
			setTitle("WatPro - " + Localization.translate("Demonstration Version"));
		} else {
			setTitle("WatPro");
		}
		ComponentUtils.requestGc();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		try {		   
			// Every branch below compares against this upper-cased string and returns when it is
			// done. The whole body sits in a try block, so an exception in any branch is printed
			// and the event is dropped.
			String command = event.getActionCommand().toUpperCase();
			
			// Any menu item event repaints the frame before the command runs.
			if (event.getSource() instanceof JMenuItem) {
				repaint();
			}
			
			if (command.equals("NEW")) {
				// Only when unsaved changes are saved, discarded, or not worth asking about is the
				// document replaced by one empty layout.
				if (confirmUnsavedChanges()) {
					newLayout();
				}
				return;
			}
			
			if (command.equals("OPEN")) {
				// The demo flag blocks opening files before the user is asked about unsaved
				// changes.
				if (App.isLoading()) {
					JOptionPane.showMessageDialog(this, Localization.translate("Loading layouts is disabled in the demonstration version."), Localization.translate("Demonstration Version"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				if (confirmUnsavedChanges()) {
					
					RememberingFileChooser fileChooser = new RememberingFileChooser();
					// Layout files are .wat and .ww, and the archive filter adds .arc.
					// loadLayoutFile tells them apart by extension.
					FileExtensionFilter filter = new FileExtensionFilter();
					filter.addExtension("wat");
					filter.addExtension("ww");
					filter.setDescription("WatPro " + Localization.translate("Layouts"));
					fileChooser.setFileFilter(filter);
					
					FileExtensionFilter archiveFilter = new FileExtensionFilter();
					archiveFilter.addExtension("arc");
					archiveFilter.setDescription("WatPro " + Localization.translate("Archive"));
					fileChooser.addChoosableFileFilter(archiveFilter);
					
					int returnVal;
					returnVal = fileChooser.showOpenDialog(this);
					
					// A cancelled or empty choice gives null, and then nothing is reset or loaded.
					String watPath = (returnVal == JFileChooser.APPROVE_OPTION) && (fileChooser.getSelectedFile() != null) ?
							fileChooser.getSelectedFile().getAbsolutePath() : null;
					
					if (watPath != null) {
						// The document is reset before loading. A failed load leaves one empty
						// layout, and filePath is cleared so Save asks for a path.
						resetAllLayouts();
						boolean valid = loadLayoutFile(watPath);
						if (valid) {
							// An archive is not kept as the save target. The title loses the path
							// and the file is not added to the recent list, so the next Save asks
							// for a .wat path.
							if (watPath.endsWith(".arc")) {
								setTitle("WatPro");
								this.filePath = null;
							} else {
								updateRecentFiles(watPath);
							}
							refreshLater();
						} else {
							this.filePath = null;
						}
					}
				}
				return;
			}
			
			// Recent entries send "REOPEN" followed by their number, so a command longer than six
			// characters may be one of them.
			if (command.length() > 6) {
				if (command.substring(0, 6).equals("REOPEN")) {
					
					if (App.isLoading()) {
						JOptionPane.showMessageDialog(this, Localization.translate("Loading layouts is disabled in the demonstration version."), Localization.translate("Demonstration Version"), JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					if (confirmUnsavedChanges()) {
						// The digit after REOPEN is one-based. "REOPEN2" reads recentFiles.get(1),
						// the second most recent path.
						int i = Integer.valueOf(command.substring(6)).intValue();
						String watPath = (String) recentFiles.get(i - 1);
						resetAllLayouts();
						boolean valid = loadLayoutFile(watPath);
						
						if (valid) {
							updateRecentFiles(watPath);
							refreshLater();
							// filePath was set by the successful load, so the file chooser will
							// start in that file's folder next time.
							RememberingFileChooser.setLastDirectory((new File(this.filePath)).getParentFile());
						} else {
							this.filePath = null;
						}
					}
					return;
				}
			}
			
			// Save As always shows the chooser. Save shows it only when there is no current path.
			// An exception is printed and reported in a dialog.
			if (command.equals("SAVE AS")) {
				try {
					saveLayout(true);
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(this, "An error occurred while saving the layout.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
				return;
			}
			
			if (command.equals("SAVE")) {
				try {
					saveLayout(false);
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(this, "An error occurred while saving the layout.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
				return;
			}
			
			if (command.equals("DISPLAY GRID")) {				
				// The display flags are static on PlantPanel, so one change affects every layout.
				// Repainting the tab pane shows it.
				PlantPanel.setShowGrid(displayGridItem.isSelected());
				layoutTabs.repaint();
				return;
			}
			
			if (command.equals("DISPLAY PROCESS LABELS")) {
				PlantPanel.setShowProcessLabels(processLabelsItem.isSelected());
				layoutTabs.repaint();
				return;
			}
			
			if (command.equals("DISPLAY STREAM LABELS")) {
				PlantPanel.setShowStreamLabels(streamLabelsItem.isSelected());
				layoutTabs.repaint();
				return;
			}
			
			if (command.equals("DISPLAY CONNECTION POINTS")) {
				PlantPanel.setShowConnections(connectionPointsItem.isSelected());
				layoutTabs.repaint();
				return;
			}
			
			if (command.equals("PROCESS TOOL BAR")) {
				toggleSidebar();
				return;
			}
			
			if (command.equals("TOGGLE_HOTSPOT")) {
				toggleHotspotPanel();
				return;
			}
			
			if (command.equals("CHECK")) {
				// Checks the connections of the current layout only, with true passed to
				// checkConnections.
				this.getCurrentLayout().checkConnections(true);
				return;
			}
			
			if (command.equals("CALCULATE")) {
				runCalculation();
				return;
			}
			
			if (command.equals("VIEW_RESULTS")) {
				// An unsolved layout is calculated first. The results dialog opens only if the
				// layout counts as solved after that, and it is centred on the screen.
				if (!this.getCurrentLayout().isSolved()) {
					runCalculation();
				}
				if (this.getCurrentLayout().isSolved()) {
					ResultsDialog d = new ResultsDialog(getCurrentLayout());
					d.pack();
					d.setLocationRelativeTo(null);
					d.setVisible(true);
				}
				return;
			}
			
			if (command.equals("SENS_ANALYSIS")) {
				return;
			}
			
			if (command.equals("BACK_SOLVER")) {
				this.getCurrentLayout();
				PlantPanel.doNothing();
				return;
			}
			
			if (command.equals("SETUPOPTIONS")) {
				Settings.applySettings();
				return;
			}
			
			if (command.equals("LAYOUTDELETE")) {
				// The name is read before removal for the confirmation text. After removal the tab
				// before it is selected, or index 0 when the first tab was deleted.
				int i = layoutTabs.getSelectedIndex();
				String layoutName = layoutTabs.getTitleAt(i);
				int result = JOptionPane.showConfirmDialog(this,
						Localization.translate("Delete") + " " + layoutName + "?",
						Localization.translate("Delete Layout"),
						JOptionPane.YES_NO_OPTION);
				
				if (result == JOptionPane.YES_OPTION) {
					layoutTabs.remove(i);
					layoutTabs.setSelectedIndex(Math.max(0, i - 1));
					refreshLater();
					ComponentUtils.requestGc();
					// Deleting a layout marks the document dirty, so closing or opening will ask
					// to save.
					App.setDirty(true);
				}
				
				return;
			}
			
			if (command.equals("LAYOUTINSERT")) {
				// Takes the first free "Layout N" title counting from 1. With tabs "Layout 1" and
				// "Layout 3" it tries 1, finds it taken, and picks "Layout 2".
				String layoutName = Localization.translate("Layout");
				boolean objExists = true;
				int i = 1;
				while (objExists) {
					layoutName = Localization.translate("Layout") + " " + Integer.toString(i);
					objExists = layoutNameExists(layoutName);
					i++;
				}
				
					PlantPanel p = new PlantPanel(layoutName);
					ZoomScrollPane pane_ = new ZoomScrollPane(p);
					layoutTabs.addTab(layoutName, App.gridIcon, pane_);
					// The new tab is appended and selected, and the document becomes dirty.
					layoutTabs.setSelectedIndex(layoutTabs.getTabCount() - 1);
					App.setDirty(true);
				return;
			}
			
			if (command.equals("LAYOUTRENAME")) {
				renameLayout();
				return;
			}
			
			if (command.equals("LAYOUTDUPLICATE")) {
				try {
					// The copy is added as the last tab and selected, so the rename prompt that
					// follows applies to the copy, not the source.
					int index = layoutTabs.getSelectedIndex();
					duplicateLayout(index);
					renameLayout();
					
				} catch (WatproException e) {
					e.printStackTrace();
				}
				return;
			}
			
			if (command.equals("REPORT")) {
				if (!App.isLoading()) {
					// The report dialog gets every layout, the tab count and a copy of the tab
					// pane's screen position. Demo mode shows a warning instead.
					ReportSetupDialog d = new ReportSetupDialog(this.getLayouts(), layoutTabs.getTabCount(), new Point(layoutTabs.getLocationOnScreen()));
					ComponentUtils.requestGc();
				} else {
					JOptionPane.showMessageDialog(this, Localization.translate("Report functionality is disabled in the demonstration version."), Localization.translate("Demonstration Version"), JOptionPane.WARNING_MESSAGE);
				}
				return;
			}
			
			if (command.equals("CUT") || command.equals("COPY") || command.equals("DELETE")) {
				// COPY only copies. CUT copies the selection as XML and then deletes it. DELETE
				// only deletes. The clipboard is written only when XML was produced.
				StringTransferable copied = null;
				if (command.equals("COPY")) {
					copied = this.getCurrentLayout().copySelectionAsXml();
				} else {
					if (command.equals("CUT")) {
						copied = this.getCurrentLayout().copySelectionAsXml();
					}
					this.getCurrentLayout().deleteSelection();
				}
				if (copied != null) {
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(copied, null);
				}
				this.updateMenuItems();
				return;
			}
			
			
			if (command.equals("PASTE")) {
				Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
				try {
					// Reads the clipboard as plain text and hands it to the current layout as XML.
					// A clipboard without text, or text the layout rejects, ends in the printed
					// exception.
					String text = (String) c.getData(DataFlavor.stringFlavor);
					this.getCurrentLayout().pasteFromXml(text);
					updateMenuItems();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			
			if (command.equals("REFLECT")) {
				this.getCurrentLayout().reflectSelection();
				return;
			}
			if (command.equals("ROTATE")) {
				this.getCurrentLayout().rotateSelection();
				return;
			}
			
			if (command.equals("CLEAR SELECTION")) {
				// Selection commands are forwarded to the current PlantPanel as "CLEAR" or "SELECT
				// ALL", then the menus and buttons are updated for the new selection.
				ActionEvent e2 = new ActionEvent(this, 0, "CLEAR");
				this.getCurrentLayout().actionPerformed(e2);
				updateMenuItems();
				return;
			}
			
			if (command.equals("SELECT ALL")) {
				ActionEvent e2 = new ActionEvent(this, 0, "SELECT ALL");
				this.getCurrentLayout().actionPerformed(e2);
				updateMenuItems();
				return;
			}
			
			if (command.equals("ABOUT")) {
				AboutDialog a = new AboutDialog(this);
				a.setVisible(true);
				return;
			}
			
			// Group buttons are recognised by a "PGB" prefix, and CLOSEBLINDS collapses the
			// expanded group. The previously selected group button is reset first.
			if (command.substring(0, 3).equals("PGB") || command.equals("CLOSEBLINDS")) {
				command.substring(4).toUpperCase();
				
				if (selectedGroupButton != null) {
					selectedGroupButton.reset();
				}
				
				// Since && binds tighter than ||, the sidebar collapses when the already expanded
				// group is clicked again, or on CLOSEBLINDS. Any other group click makes that
				// button the expanded one.
				if (selectedGroupButton == (MenuButton) event.getSource()
						&& !sidebarOpen
						|| command.equals("CLOSEBLINDS")) {
					sidebarOpen = true;
				} else {
					selectedGroupButton = (MenuButton) event.getSource();
					sidebarOpen = false;
				}
				
				if (sidebarOpen) {
					// Collapsing moves every hidden group button back to the end of groupToolBar,
					// always taking index 0, so their order is kept.
					int i, count = hiddenToolBar.getComponentCount();
					Component c;
					for (i = 0; i < count; i++) {
						c = hiddenToolBar.getComponent(0);
						hiddenToolBar.remove(c);
						groupToolBar.add(c, groupToolBar.getComponentCount());
					}
					sidebarPanel.repaint();
				} else {
					// Expanding a group that sits in groupToolBar moves every button after it into
					// hiddenToolBar. The process list then appears between the upper and lower
					// group rows. With groups A, B, C, D, clicking B leaves A, B above and C, D
					// below.
					if (groupToolBar.equals(selectedGroupButton.getParent())) {
						int i0, index = groupToolBar.getComponentIndex(selectedGroupButton);
						if (index >= 0) {
							//Put all buttons after this one into hidden toolbar
							i0 = 0;
							Component c;
							// The loop index stays put because each removal shifts the next button
							// into position i. The hidden toolbar fills from i0 upward, so the
							// order is kept.
							for (int i = index + 1; i < groupToolBar.getComponentCount(); ) {
								c = groupToolBar.getComponent(i);
								groupToolBar.remove(c);
								hiddenToolBar.add(c, i0++);
							}
						}
					} else {
						if (hiddenToolBar.equals(selectedGroupButton.getParent())) {
							// Clicking a hidden group moves that button and the ones before it
							// back up. With A, B above and C, D, E hidden, clicking D (hidden
							// index 1) moves C and D, leaving E hidden.
							int index = hiddenToolBar.getComponentIndex(selectedGroupButton);
							if (index >= 0) {
								//Put all buttons including and before this one into the unit group toolbar
								Component c;
								while (index >= 0) {
									c = hiddenToolBar.getComponent(0);
									hiddenToolBar.remove(c);
									groupToolBar.add(c, groupToolBar.getComponentCount());
									index--;
								}
							}
						}
					}
				}
				
				// The previously selected process button is cleared and the process list is
				// emptied. It is refilled only when a group is now expanded, with that group shown
				// in the selection colour and icon.
				if (selectedItem != null) {
					selectedItem.setSelected(false);
					selectedItem.repaint();
				}
				unitToolBar.removeAll();
				if (!sidebarOpen) {
					MenuButton button = selectedGroupButton;
					button.setForeground(App.getSelectionColor());
					button.setSelected(true);
					button.setIcon(App.processIcon);
					showGroupItems();
				}
				sidebarPanel.validate();
			} else {
				if (event.getSource() instanceof DraggableButton) {
					// The clicked process button becomes selectedItem, but the highlight moves
					// from the old button to it only when its command matches "TB" plus a known
					// process code.
					DraggableButton lastItem = selectedItem;
					selectedItem = (DraggableButton) event.getSource();
					String s;
					for (int i = 0; i < this.processNames.length; i++) {
						s = ComponentUtils.getShortCode(processNames[i].trim());
						if (command.equalsIgnoreCase("TB" + s)) {
							//We found the process among the known ones.
							if (lastItem != null) {
								lastItem.setSelected(false);
								lastItem.repaint();
							}
							selectedItem.setSelected(true);
							selectedItem.repaint();
							break;
						}
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public final void updateMenuItems() {
		// Does nothing when no tab is selected. Editing controls follow whether the current layout
		// has a selection start, and paste follows the same test.
		int i = layoutTabs.getSelectedIndex();
		if (i >= 0) {
			PlantPanel p = this.getCurrentLayout();
			boolean selectionMade = p.getSelectionStart() != null;
			
			cutButton.setEnabled(selectionMade);
			copyButton.setEnabled(selectionMade);
			pasteButton.setEnabled(selectionMade);
			deleteButton.setEnabled(selectionMade);
			reflectButton.setEnabled(selectionMade);
			rotateButton.setEnabled(selectionMade);	
			
			cutItem.setEnabled(selectionMade);
			deleteItem.setEnabled(selectionMade);
			copyItem.setEnabled(selectionMade);	
			reflectItem.setEnabled(selectionMade);
			rotateItem.setEnabled(selectionMade);
			unselectItem.setEnabled(selectionMade);
			pasteItem.setEnabled(selectionMade);
			
			zoomSelectedButton.setEnabled(selectionMade);
			
			// Report, check, calculate, results, sensitivity and zoom-to-plant need the current
			// layout to have some content.
			boolean contentsMade = !p.isEmpty();
			
			reportButton.setEnabled(contentsMade);
			reportItem.setEnabled(contentsMade);
			checkButton.setEnabled(contentsMade);
			checkItem.setEnabled(contentsMade);
			calculateButton.setEnabled(contentsMade);
			calculateItem.setEnabled(contentsMade);
			viewResultsButton.setEnabled(contentsMade);
			viewResultsItem.setEnabled(contentsMade);
			sensitivityItem.setEnabled(contentsMade);
			zoomEntireButton.setEnabled(contentsMade);	
			
			// Deleting a layout is offered only while more than one tab exists, so the last layout
			// cannot be removed from the menu.
			boolean severalTabs = layoutTabs.getTabCount() > 1;
			layoutDeleteItem.setEnabled(severalTabs);
		}
	}
	
	/**
	 * Replaces all layouts with a single empty one.
	 */
	private void newLayout() {
		// After the reset, the selection is cleared and the menus updated. The empty document is
		// not dirty and has no file path.
		resetAllLayouts();
		getCurrentLayout().setSelection(null, null);
		updateMenuItems();
		
		App.setDirty(false);
		filePath = null;
		
		ComponentUtils.requestGc();
	}
	
	/**
	 * 
	 * @return boolean true if it is ok to clear... either they want to save
	 * changes or the app is not in a state worth saving
	 */
	public final boolean confirmUnsavedChanges() {
		// Returns true without asking when nothing changed, when every layout is empty, or in demo
		// mode. Otherwise Yes returns whether the save worked, No returns true, and Cancel or
		// closing the dialog returns false, which callers take as "stop".
		if (App.isDirty()) {
			boolean blank = true;
			int i;
			for (i = 0; i < layoutTabs.getTabCount(); i++) {
				if (!(this.layoutAt(i).isEmpty())) {
					blank = false;
					break;
				}
			}		
			if (blank || App.isLoading()) {
				return true;
			}
			
			i = JOptionPane.showConfirmDialog(this,
					Localization.translate("Save current layout?"),
					Localization.translate("Save Layout"),
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (i == JOptionPane.YES_OPTION) {
				return saveLayout(false);
			} else {
				if (i == JOptionPane.NO_OPTION) {
					return true;
				} else {
					return false;
				}
			}			
		} else {
			return true;
		}
	}
	
	/**
	 * Creates a duplicate layout of the current layout and stores it as a new tab.
	 * @param index The current index in the {@link javax.swing.JTabbedPane} referring to the current layout.
	 * @throws WatproException
	 */
	private void duplicateLayout(int index) throws WatproException
	{
		// The tab count is taken before the copy is added, so it is also the index the copy will
		// get.
		int tabCount = this.layoutTabs.getTabCount();
		
		PlantPanel p = this.layoutAt(index);
		String name = " ";
		boolean nameExists = true;
		int d = 2;
		// Tries the source name with brackets cut off plus "(2)", then "(3)" and so on, and
		// rescans every layout name, ignoring case, after each clash. If "Tank(2)" exists,
		// "Tank(3)" is chosen.
		while (nameExists) {
			nameExists = false;
			String s = ComponentUtils.truncateBeforeBrackets(p.getLayoutName());
			name = s + "(" + String.valueOf(d) + ")";
			for (int i = 0; i < tabCount; i++) {
					if (this.layoutAt(i).getLayoutName().equalsIgnoreCase(name)) {
						nameExists = true;
						d++;
						break;
					}
			}
		}
		
		PlantPanel dup = p.duplicate(name);
		ZoomScrollPane pane = new ZoomScrollPane(dup);
		this.layoutTabs.addTab(name, App.gridIcon, pane);
		// Selecting index tabCount selects the copy that was just appended.
		this.layoutTabs.setSelectedIndex(tabCount);
		App.setDirty(true);
	}
	
	/**
	 * Prompts the user to enter a new name for the currently selected layout tab.
	 */
	private void renameLayout() {
		String msg = Localization.translate("Enter new name") + " : ";
		String title = Localization.translate("Rename Layout");
		int i = layoutTabs.getSelectedIndex();
		String newName;
		
		// The input dialog starts with the current name, and it returns null when cancelled, in
		// which case nothing changes.
		if ((newName = (String) JOptionPane.showInputDialog(this,
					msg,
					title + " - " + this.getCurrentLayout().getLayoutName(),
					JOptionPane.PLAIN_MESSAGE,
					null,
					null,
					this.getCurrentLayout().getLayoutName())) != null) {
			// Keeping the same name is allowed. Any other name must not match an existing tab
			// title. Both the plant's name and the tab title are updated.
			if (layoutTabs.getTitleAt(i).equals(newName) || !layoutNameExists(newName)) {
				this.getCurrentLayout().setLayoutName(newName);
				layoutTabs.setTitleAt(i, newName);
				App.setDirty(true);
			} else {
				JOptionPane.showMessageDialog(this,
						Localization.translate("Name already exists - Could not rename layout"),
						Localization.translate("Error"),
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
	
	private boolean layoutNameExists(String objName)
	{
		// Compares tab titles exactly, so case matters here, whereas duplicateLayout compares
		// plant names ignoring case.
		for (int i = 0; i < layoutTabs.getTabCount(); i++)
		{
			if (objName.equals(layoutTabs.getTitleAt(i)))
				return true;
		}
		return false;
	}
	
	/**
	 * Fills the unit process toolbar with the processes of the selected group.
	 */
	private void showGroupItems() {
		MenuButton group;
		
		int i = 0;
		String s;
		// Finds the first selected group button in groupToolBar and adds every process button that
		// matches its command. Then it stops searching.
		while (i < this.groupToolBar.getComponentCount()) {
			group = (MenuButton) groupToolBar.getComponentAtIndex(i);
			if (group.isSelected()) {
				s = group.getActionCommand();
				for (DraggableButton d : toolbarItems) {
					if (d.matches(s)) {
						d.setEnabled(true);
						this.unitToolBar.add(d);
					}
				}
				break;
			} else {
				i++;
			}
		}
		// Each newly opened group starts scrolled to the top.
		unitScrollPane.getVerticalScrollBar().setValue(0);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mousePressed(MouseEvent e_) {
		// Only presses on the layout tabs count. A right-click builds a new popup each time, and
		// its items send layout commands back to actionPerformed.
		if (e_.getSource() != this.layoutTabs) {
			return;
		}
		
		if ((e_.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			JPopupMenu m = new JPopupMenu();
			
			m.add(ComponentUtils.createMenuItem(Localization.translate("Insert"), null, "LAYOUTINSERT", true, this));
			
			JMenuItem item = ComponentUtils.createMenuItem(Localization.translate("Delete"), null, "LAYOUTDELETE", true, this);
			// Delete is disabled when only one tab remains, the same rule updateMenuItems applies
			// to the Layout menu.
			if (this.layoutTabs.getTabCount() <= 1) {
				item.setEnabled(false);
			}
			m.add(item);
			m.add(ComponentUtils.createMenuItem(Localization.translate("Rename"), null, "LAYOUTRENAME", true, this));
			m.add(ComponentUtils.createMenuItem(Localization.translate("Duplicate"), null, "LAYOUTDUPLICATE", true, this));
			
			// The click point is adjusted so the popup opens within the tab pane.
			Point p = ComponentUtils.clampPopupLocation(m, this.layoutTabs, e_.getPoint());
			m.show(this.layoutTabs, p.x, p.y);
		}
	}
	
	final boolean loadLayoutFile(String filePath) {
		// Shows the wait cursor and paints the frame at once, so the cursor and any closed dialog
		// are drawn before the load blocks the event thread. Every return path below puts the
		// default cursor back.
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
			Graphics g = getGraphics();
			paint(g);
			g.dispose();
		} catch (Exception e) {	
			e.printStackTrace();
		}
		File f = new File(filePath);
		// A missing file is reported and false is returned before anything is changed.
		if (!(f.exists())) {
			JOptionPane.showMessageDialog(this,
					Localization.translate("File not found.") + "\n" + filePath,
					Localization.translate("File Error"),
					JOptionPane.ERROR_MESSAGE);
			this.setCursor(Cursor.getDefaultCursor());
			return false;
		}
	
		LinkedList warnings = new LinkedList();
		
		// .ww and .ww! files go through WatproFileLoader into the first layout. Demo mode refuses
		// them.
		if (filePath.endsWith(".ww") || filePath.endsWith(".ww!")) {
			if (App.isLoading()) {
				JOptionPane.showMessageDialog(this,
						Localization.translate("Cannot load layouts from previous versions in demonstration mode."),
						Localization.translate("Demonstration Version"),
						JOptionPane.ERROR_MESSAGE);
				this.setCursor(Cursor.getDefaultCursor());
				return false;
			} else {
				try {
					WatproFileLoader.loadFile(filePath, this.layoutAt(0));
				} catch (Exception e) {
					String message;
					if ((message = e.getMessage()) == null || (message.equals(""))) {
						message = Localization.translate("An unknown error occurred while attempting to load the layout.");
					}
					JOptionPane.showMessageDialog(this, message, Localization.translate("Loading Error"), JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}
				// Even after a legacy load this path returns false and marks the document dirty.
				// The caller then clears filePath, so the next Save asks for a new .wat file
				// instead of writing over the legacy file.
				this.setCursor(Cursor.getDefaultCursor());
				layoutTabs.setSelectedIndex(0);
				this.refreshLater();
				App.setDirty(true);
				repaint();
				this.showLoadWarnings(warnings);
				return false;
			}
		}
		
		try {
			
			InputStream stream;
			
			// The file is first treated as a project archive, with images extracted and the layout
			// stream read. If either call throws, the file is read as plain XML.
			try {
				ProjectArchive.extractImages(filePath);
				stream = ProjectArchive.readLayout(filePath);
			} catch (Exception e2) {
				stream = new FileInputStream(filePath);
			}
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// layout files must not pull in external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			Document doc;
			Element e;
			
			doc = factory.newDocumentBuilder().parse(stream);
			e = doc.getDocumentElement(); 
			
			float v = 0;
			// The root must be a WatPro element. A version above the running one is refused, and
			// the document is reset to an empty layout.
			if (e.getTagName().equals("WatPro")) {
				try {
					// A missing or non-numeric version attribute ends in NumberFormatException,
					// which is printed. v then stays 0 and the load goes on, passing 0 to readXml.
					v = Float.parseFloat(e.getAttribute("version"));
					if (v > App.getVersionNumber()) {
						JOptionPane.showMessageDialog(this, Localization.translate("This layout file is for a newer version of WatPro."), Localization.translate("File Error"), JOptionPane.ERROR_MESSAGE);
						handleLoadError(null);
						return false;
					}
				} catch (NumberFormatException e2) {
					e2.printStackTrace();
				}
			} else {
				JOptionPane.showMessageDialog(this, Localization.translate("Invalid file."), Localization.translate("File Error"), JOptionPane.ERROR_MESSAGE);
				handleLoadError(null);
				return false;
			}
			
			// Existing tabs are dropped only after the root and version checks pass. The change
			// listener is off while tabs are rebuilt.
			layoutTabs.removeChangeListener(this);
			layoutTabs.removeAll();
			
			NodeList nodes;
			Element element;
			
			int index;
			// Layouts are placed by their "index" attribute, not by document order, so the indexes
			// must be 0 to n−1, each used once. A missing or out-of-range index, or an empty slot,
			// throws inside this try and ends in handleLoadError.
			ZoomScrollPane[] scrollPanes = new ZoomScrollPane[(nodes = e.getElementsByTagName("GridScrollPane")).getLength()];
			PlantPanel p;
			
			for (int i = 0; i < nodes.getLength(); i++) {
				element = (Element) nodes.item(i);
				index = Integer.parseInt(element.getAttribute("index"));
				p = new PlantPanel("temp" + index);
				scrollPanes[index] = new ZoomScrollPane(p);
				// readXml gets the file's version and the shared warnings list, which is shown
				// once after all layouts have loaded.
				scrollPanes[index].readXml(element, v, warnings);
			}
			
			for (ZoomScrollPane scrollPane : scrollPanes) {
				// Tab titles come from the names read from the file, which replace the temporary
				// "temp" names.
				layoutTabs.addTab(scrollPane.getPlant().getLayoutName(), App.gridIcon, scrollPane);
			}
			
			layoutTabs.addChangeListener(this);
			
		} catch (WatproException e_1) {
			// A WatproException from reading is shown with its own message under the Demonstration
			// Version title. The other failures go to handleLoadError with the exception.
			JOptionPane.showMessageDialog(this, e_1.getMessage(), Localization.translate("Demonstration Version"), JOptionPane.ERROR_MESSAGE);
			handleLoadError(null);
			return false;
		} catch (SAXException se) {
			handleLoadError(se);
			return false;
		}
		catch (ParserConfigurationException pce) {
			handleLoadError(pce);
			return false;
		}
		catch (IOException ioe) {
			handleLoadError(ioe);
			return false;
		}
		catch (Exception e) {
			handleLoadError(e);
			return false;
		}
		
		// On success, warnings are shown, the first tab is selected, and the file becomes the
		// title, the save target and a clean document.
		showLoadWarnings(warnings);
		setCursor(Cursor.getDefaultCursor());
		
		layoutTabs.setSelectedIndex(0);
		refreshLater();
		setTitle("WatPro - " + filePath);
		this.filePath = filePath;
		App.setDirty(false);
		repaint();
		return true;
	}
	
	private void showLoadWarnings(LinkedList warnings) {
		// All warnings go in one scrollable, read-only 350×200 text area, separated by blank lines
		// and scrolled to the start. Nothing is shown when the list is empty.
		if (warnings.size() > 0) {
			JTextArea taOutput = new JTextArea();
			taOutput.setLineWrap(true);
			taOutput.setWrapStyleWord(true);
			taOutput.setEditable(false);
			taOutput.setOpaque(false);
			
			for (int i = 0; i < warnings.size(); i++) {
				taOutput.append((String) warnings.get(i) + "\n\n");
			}
			
			taOutput.setCaretPosition(0);
			
			JScrollPane scrollPane = new JScrollPane(taOutput);
			scrollPane.setPreferredSize(new Dimension(350, 200));
			JOptionPane.showMessageDialog(this,
					scrollPane,
					Localization.translate("Loading Warning"),
					JOptionPane.WARNING_MESSAGE);
		}
	}
	
	private void handleLoadError(Exception e) {
		// Any failed load ends with one empty, clean layout through newLayout, whatever tabs were
		// there before.
		setCursor(Cursor.getDefaultCursor());
		if (e != null) {
			e.printStackTrace();
		}
		newLayout();
	}
	
	public final boolean saveErrorReport(Exception e) {
		// Saves the current layouts together with the exception's stack trace into a .wat_error
		// file. The result is false on cancel or declined overwrite, and otherwise whatever
		// writeLayoutFile returns.
		RememberingFileChooser chooser = new RememberingFileChooser();
		chooser.setSelectedFile(new File("error.wat_error"));
		
		String watPath;
		int result = chooser.showSaveDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			if (chooser.getSelectedFile() != null) {
				File file;
				watPath = chooser.getSelectedFile().getAbsolutePath();
				// The chosen path is passed through ensureSuffix with ".wat_error" before the
				// existence check, so the overwrite prompt refers to the path that will actually
				// be written.
				watPath = ComponentUtils.ensureSuffix(watPath, ".wat_error");
				file = new File(watPath);
				// Only Yes goes on. No or closing the dialog gives another value and nothing is
				// written.
				if ((file.exists())) {
					int i = JOptionPane.showConfirmDialog(this,
							Localization.translate("File already exists.") + "\n" + Localization.translate("Overwrite") + " " + watPath + "?",
							Localization.translate("File Warning"),
							JOptionPane.YES_NO_OPTION);
					if (i != JOptionPane.YES_OPTION)
						return false;
				}
				return this.writeLayoutFile(watPath, e);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	private boolean saveLayout(boolean saveAs) {
		// Demo mode refuses at once. Otherwise the current path is used unless there is none or
		// Save As was chosen.
		String watPath = this.filePath;
		if (App.isLoading()) {
			JOptionPane.showMessageDialog(this,
					Localization.translate("Saving is disabled in the demonstration version."),
					Localization.translate("Demonstration Version"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (watPath == null || saveAs) {
			RememberingFileChooser chooser = new RememberingFileChooser();
			FileExtensionFilter filter = new FileExtensionFilter();
			filter.addExtension("wat");
			filter.setDescription("WatPro " + Localization.translate("Layouts"));
			chooser.setFileFilter(filter);
			// The chooser starts at the current file, if there is one, so Save As suggests the
			// same name.
			if (watPath != null) {
				File f = new File(watPath);
				chooser.setSelectedFile(f);
			}
			int result = chooser.showSaveDialog(this);
			
			if (result == JFileChooser.APPROVE_OPTION) {
				if (chooser.getSelectedFile() != null) {
					File file;
					watPath = chooser.getSelectedFile().getAbsolutePath();
					// The path is passed through ensureSuffix with ".wat", and an existing file is
					// overwritten only after an explicit Yes.
					watPath = ComponentUtils.ensureSuffix(watPath, ".wat");
					file = new File(watPath);
					if ((file.exists())) {
						int i = JOptionPane.showConfirmDialog(this,
								Localization.translate("File already exists.") + "\n" + Localization.translate("Overwrite") + " " + watPath + "?",
								Localization.translate("File Warning"),
								JOptionPane.YES_NO_OPTION);
						if (i != JOptionPane.YES_OPTION) {
							return false;
						}
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		// If writing fails, filePath, the title, the recent list and the dirty flag stay as they
		// were.
		if (!writeLayoutFile(watPath, null)) {
			return false;
		}
			
		// Path, title and recent list are updated only after a successful write.
		this.filePath = watPath;
		setTitle("WatPro - " + watPath);
		updateRecentFiles(this.filePath);
		
		App.setDirty(false);
		return true;
	}
	
	private boolean writeLayoutFile(String watPath, Exception solverError) {
		
		PrintWriter p;
		
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			DOMImplementation domImpl = builder.getDOMImplementation();
			// The root is a WatPro element carrying the running version and patch as attributes.
			// loadLayoutFile compares the version attribute on reading.
			Document doc = domImpl.createDocument(null, "WatPro", null);
			
			Element e = doc.getDocumentElement();
			e.setAttribute("version", App.version);
			e.setAttribute("patch", App.versionSuffix);
			Element element;
			
			for (int i = 0; i < this.layoutTabs.getTabCount(); i++) {
				ZoomScrollPane pane = (ZoomScrollPane) this.layoutTabs.getComponentAt(i);
				element = doc.createElement("GridScrollPane");
				pane.writeXml(doc, element);
				// The index attribute is set after writeXml, so it holds the tab position that
				// loadLayoutFile uses to restore the tab order.
				element.setAttribute("index", Integer.toString(i));
				e.appendChild(element);
			}
			
			// Only error reports pass an exception. Its full stack trace becomes the text of a
			// SolverError element.
			if (solverError != null) {
				Element errorElement = doc.createElement("SolverError");
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				solverError.printStackTrace(pw);
				pw.flush();
				pw.close();
				errorElement.setTextContent(sw.getBuffer().toString());
				e.appendChild(errorElement);
			}
			
			ImageRegistry[] images = this.collectImages();
			try {
				// With images in any layout, the document and images go into a project archive.
				// Without them a plain XML file is written, indented, with lines up to 250
				// characters, as UTF-8.
				if (images.length > 0) {
					ProjectArchive.saveLayout(watPath, doc, images);
				} else {
					OutputFormat format = new OutputFormat(doc);
					format.setIndenting(true);
					format.setLineWidth(250);
						
					p = new PrintWriter(new FileWriter(watPath));
					FileOutputStream out = new FileOutputStream(watPath);
					OutputStreamWriter streamWriter = new OutputStreamWriter(out, "UTF-8");
					XMLSerializer serial = new XMLSerializer(streamWriter, format);
					
					serial.serialize(doc.getDocumentElement());
					p.close();
				}
			}
			catch (IOException i) {
				// An I/O failure is reported with the path and returns false.
				JOptionPane.showMessageDialog(this, Localization.translate("File Error") + " : " + i.getMessage() + ".\n" + Localization.translate("Save failed") + " " + watPath, Localization.translate("I/O Error"), JOptionPane.ERROR_MESSAGE);
				i.printStackTrace();
				return false;
			}
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		}
		return true;
	}
	
	private ImageRegistry[] collectImages() {
		LinkedList images = new LinkedList();
		// Every layout adds its images to one list, and the registry is given that list before it
		// is returned as an array. An empty array selects plain XML output.
		for (int i = 0; i < this.layoutTabs.getTabCount(); i++) {
			ZoomScrollPane pane = (ZoomScrollPane) this.layoutTabs.getComponentAt(i);
			pane.getPlant().collectImages(images);
		}
		ImageRegistry.setImages(images);
		return (ImageRegistry[]) images.toArray(new ImageRegistry[images.size()]);
	}
	
	
	 private void updateRecentFiles(String fileName) {
		// A path already among the first four entries is taken out and put back at the front. A
		// path not found there is added at the front anyway.
		if (fileName != null) {
			for (int i = 0; i < Math.min(4, recentFiles.size()); i++) {
				if (((String) recentFiles.get(i)).equals(fileName)) {
					//remove existing item 'fileName' so we can add 'fileName' the first place
					recentFiles.remove(i);
					break;
				}
			}
			
			recentFiles.addFirst(fileName);
		}
		
		boolean done = false;
		
		// Removes the old numbered entries, then starts the scan again after each removal because
		// the item indexes shift. The instanceof test skips entries that are not menu items.
		while (!done) {
			done = true;
			
			for (int i = 0; i < this.fileMenu.getItemCount(); i++) {
				if (this.fileMenu.getItem(i) instanceof JMenuItem) {
					JMenuItem item = this.fileMenu.getItem(i);
					// The chars 49 to 52 are '1' to '4', the first character of every "N: path"
					// recent entry. Any other item whose text starts with those digits would be
					// removed too.
					int item_char = item.getText().toCharArray()[0];
					if ((item_char >= 49 &&
							item_char <= 52)) {
						this.fileMenu.remove(item);
						done = false;
						break;
					}
				}
			}
		}
		
		for (int i = 0; i < Math.min(4, recentFiles.size()); i++) {
			String fullPath = (String) recentFiles.get(i);
			String displayPath;
			
			// Long paths keep the drive part and the last segment around an ellipsis.
			// "C:\work\models\treatment\plant_a\design.wat" has 43 characters and becomes
			// "C:\...\design.wat". Paths without two backslashes, or still over 40 characters, are
			// cut to 37 characters plus "...".
			if (fullPath.length() > 40) {
				displayPath = fullPath;
				int start = fullPath.indexOf('\\');
				int end = fullPath.lastIndexOf('\\');
				if (start < end) {
					displayPath = fullPath.substring(0, start + 1) + "..." + fullPath.substring(end);
				}
				if (displayPath.length() > 40) {
					fullPath = displayPath;
					displayPath = fullPath.substring(0, 37) + "...";
				}
			} else {
				displayPath = fullPath;
			}
			
			// Each entry's mnemonic is its digit, and its command "REOPEN1" to "REOPEN4" is what
			// actionPerformed turns back into a list index.
			this.fileMenu.add(createMenuItem(String.valueOf(i + 1) + ": " + displayPath,
											 String.valueOf(i + 1).charAt(0),
											 this,
											 ComponentUtils.resolveResourcePath("Resources/Open-Small.png"),
											 "REOPEN" + (i + 1),
											 true));
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mouseReleased(MouseEvent e_) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mouseEntered(MouseEvent e_) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mouseExited(MouseEvent e_) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mouseClicked(MouseEvent e_) {
	}
	
	/**
	 * Looks through the hotspot toolbar for a hotspot matching one of the given variables.
	 */
	final HotspotVariable filterHotspots(HotspotVariable[] variables) {
		// Passes the variables to the hotspot toolbar, which returns the matching hotspot.
		return this.hotspotPanel.findHotspot(variables);
	}
	
	/**
	 * Saves the window geometry, display options and recent files, then exits
	 * if the user agreed to discard or save unsaved changes.
	 */
	final void exitApplication() {
		try {
			// If the user cancels the unsaved-changes prompt, the method returns and the
			// application keeps running.
			if (!confirmUnsavedChanges()) {
				return;
			}
			try {
				int width;
				int height;
				int x;
				int y;
				// A maximised frame is stored with width and height -2 and position 0,0. buildUi
				// takes the non-positive width as a request to start maximised.
				if (getExtendedState() == MAXIMIZED_BOTH) {
					// a negative width makes the next start maximized
					width = -2;
					height = -2;
					x = 0;
					y = 0;
				} else {
					Dimension size = getSize();
					width = size.width;
					height = size.height;
					Point location = getLocation();
					x = location.x;
					y = location.y;
				}
				App.properties.setInt("FrameWidth", width);
				App.properties.setInt("FrameHeight", height);
				App.properties.setInt("FrameX", x);
				App.properties.setInt("FrameY", y);
				App.properties.setBoolean("ProcessLabels", PlantPanel.getShowProcessLabels());
				App.properties.setBoolean("StreamLabels", PlantPanel.getShowStreamLabels());
				App.properties.setBoolean("GridShowConnectionPoints", PlantPanel.getShowConnections());
				App.properties.setBoolean("GridDisplayed", PlantPanel.getShowGrid());
				App.properties.setBoolean("ProcessToolbar", processToolbarItem.isSelected());
				App.properties.setBoolean("HotspotToolbar", hotspotToolbarItem.isSelected());
				App.properties.setBoolean("TableToolbar", tableToolbarItem.isSelected());
				App.properties.setBoolean("QuickAdjustToolbar", quickAdjustToolbarItem.isSelected());
				Settings.saveSettings();
				// Only the first four recent paths are stored, as File1 to File4, matching what
				// buildUi reads back.
				for (int i = 0; i < Math.min(4, recentFiles.size()); i++) {
					App.properties.setProperty("File" + (i + 1), (String) recentFiles.get(i));
				}
				// A failure to write the properties file is only printed, and the exit still goes
				// ahead.
				App.properties.store(new FileOutputStream(App.propertiesPath), "Settings");
			} catch (IOException e) {
				System.err.println("Error saving properties " + e.getMessage());
			}
			// releaseSecondary is called on the license checker just before the process ends with
			// status 0.
			LicenseChecker.releaseSecondary();
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks for confirmation and resets the units of all layouts to their defaults.
	 */
	final void resetUnitsToDefault() {
		int result = JOptionPane.showConfirmDialog(this,
				Localization.translate("Are you sure that you want to change all units back to their default?"),
				Localization.translate("Reset Units"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		// Only on Yes does every layout reset its units and refresh its quick adjust rows so they
		// show the new units.
		if (result == JOptionPane.YES_OPTION) {
			for (PlantPanel p : getLayouts()) {
				p.resetUnits();
				p.getQuickAdjust().refreshRows();
			}
		}
		App.setDirty(true);
	}
	 
}
