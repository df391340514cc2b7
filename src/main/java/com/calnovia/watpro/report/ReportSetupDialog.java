/*
 * Builds and shows a modal dialog where the user picks which plant layouts to include, which
 * report sections to write and the output file format. It also supplies helpers that write one
 * unit process's image, input parameter table and output data tables to a ReportWriter. The three
 * small listeners in this package call back into the dialog to keep the Accept button and the
 * dependent check boxes consistent, reading its package-visible check box fields directly. The
 * constructor does not return until the dialog is closed, because it ends by making the modal
 * dialog visible.
 */
package com.calnovia.watpro.report;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.ProcessConnection;
import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.Settings;
import com.calnovia.watpro.main.WatproFileLoader;
import com.calnovia.watpro.main.model.Measurement;
import com.calnovia.watpro.main.model.NamedItem;
import com.calnovia.watpro.main.model.Note;
import com.calnovia.watpro.main.processes.ProcessParameter;
import com.calnovia.watpro.main.processes.StateVector;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.model.items.StreamStatesView;
import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.ProgressDialog;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public final class ReportSetupDialog extends JDialog {
  /**
   * The 25-pixel left inset indents the three process sub-options under the Process box, while
   * spacingInsets gives every other row the same 5-pixel side padding.
   */
  private static final Insets indentInsets = new Insets(0, 25, 0, 5);
  private static final Insets spacingInsets = new Insets(0, 5, 0, 5);
  
  static {
    // The returned strings are discarded, and these three labels are not used anywhere else in
    // this class.
    Localization.translate("Parameters");
    Localization.translate("Value");
    Localization.translate("Units");
  }
  
  /**
   * Package-visible so that ProcessBoxListener and the other listeners can read and change them;
   * all are created in the constructor.
   */
  final JRadioButton excelButton, rtfButton;
  private final JRadioButton plainTextButton;
  final JCheckBox inputParamsBox, outputDataBox,
                  layoutImageBox, processDetailsBox, effluentSummaryBox,
                  processBox, imageBox, viewAfterBox;
  /**
   * Holds one check box per plant layout, in the order of the first count entries of units; the
   * constructor replaces it, so it is never null afterwards.
   */
  JCheckBox layoutBoxes[] = null;
  private final JButton acceptButton;
  
  /**
   * The array passed to the constructor, kept as given; only its first count entries get check
   * boxes.
   */
  PlantPanel units[] = null;
  
  /**
   * count must not exceed units.length, and those entries must be non-null, or building the check
   * boxes fails. Every option starts selected except view-after, which follows the saved property.
   */
  public ReportSetupDialog(PlantPanel units[], int count, Point location) {
    super(App.frame, Localization.translate("Report Setup"), true);
    this.units = units;
    getContentPane().setLayout(new BorderLayout(20, 5));
    ReportDialogListener wpdl;
    JScrollPane jsp;
    JPanel optionsPanel, jp;
    
    // ************** unit selection ***************************
    JPanel lbGroupPanel = new JPanel();
    TitledBorder layoutBoxBorder =
            new TitledBorder(Localization.translate("Layout Selection"));
    layoutBoxBorder.setBorder(new EtchedBorder());
    layoutBoxBorder.setTitleColor(App.getTitleColor());
    lbGroupPanel.setBorder(layoutBoxBorder);
    lbGroupPanel.setLayout(new BorderLayout());
    GridBagLayout gbl = new GridBagLayout();
    // gridy starts at 0 but is incremented before each add, so the first layout check box sits in
    // row 1 and row 0 stays empty.
    GridBagConstraints gbc = new GridBagConstraints(
            0,0,1,1,1,0,GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,spacingInsets,0,0);
    JPanel panel = new JPanel();
    panel.setLayout(gbl);
    JScrollPane lbJSP = new JScrollPane(panel);
    lbJSP.setBorder(null);
    lbGroupPanel.add(lbJSP, BorderLayout.CENTER);
    
    ActionListener ual = new LayoutBoxListener(this);
    
    layoutBoxes = new JCheckBox[count];
    for(int i=0; i<count; i++) {
      layoutBoxes[i] = new JCheckBox(units[i].getLayoutName(), true);
      layoutBoxes[i].setActionCommand("LAYOUT_CHECK");
      // Every click makes LayoutBoxListener recompute whether Accept may be enabled.
      layoutBoxes[i].addActionListener(ual);
      gbc.gridy++;
      gbl.setConstraints(layoutBoxes[i], gbc);
      panel.add(layoutBoxes[i]);
    }
    // A filler with weighty 1 in the last row takes all spare height, so the check boxes stay
    // packed at the top of the scroll pane.
    JPanel gboxFiller = new JPanel();
    gbc.gridy++;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weighty = 1;
    gbl.setConstraints(gboxFiller, gbc);
    panel.add(gboxFiller);
    // ************* end unit selection ****************************
    
    
    // ************* options ****************************************
    optionsPanel = new JPanel();
    // Fresh layout and constraints, so the option rows restart independently of the layout list.
    gbl = new GridBagLayout();
    gbc = new GridBagConstraints(
            0,0,1,1,1,0,GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,spacingInsets,0,0);
    optionsPanel.setLayout(gbl);
    JPanel optionsGroupPanel = new JPanel();
    TitledBorder optionsBorder =
            new TitledBorder(Localization.translate("Options"));
    optionsBorder.setBorder(new EtchedBorder());
    optionsBorder.setTitleColor(App.getTitleColor());
    optionsGroupPanel.setBorder(optionsBorder);
    optionsGroupPanel.setLayout(new BorderLayout());
    jsp = new JScrollPane(optionsPanel);
    jsp.setBorder(null);
    optionsGroupPanel.add(jsp, BorderLayout.CENTER);
    
    layoutImageBox = new JCheckBox(Localization.translate("Layout Image"), true);
    gbc.gridy++;
    gbl.setConstraints(layoutImageBox, gbc);
    optionsPanel.add(layoutImageBox);
    
    processDetailsBox =
            new JCheckBox(new StreamStatesView().toString(), true);
    gbc.gridy++;
    gbl.setConstraints(processDetailsBox, gbc);
    optionsPanel.add(processDetailsBox);
    
    effluentSummaryBox = new JCheckBox(Localization.translate("Effluent Summary"), true);
    gbc.gridy++;
    gbl.setConstraints(effluentSummaryBox, gbc);
    optionsPanel.add(effluentSummaryBox);
    
    processBox = new JCheckBox(Localization.translate("Process"), true);
    // Toggling Process enables and checks, or disables and unchecks, the three indented boxes
    // below it together.
    processBox.addItemListener(new ProcessBoxListener(this));
    gbc.gridy++;
    gbl.setConstraints(processBox, gbc);
    optionsPanel.add(processBox);
    
    imageBox = new JCheckBox(Localization.translate("Image"), true);
    gbc.gridy++;
    // indentInsets stays on the constraints for the next two boxes as well, so Image, Input
    // Parameters and Output Data are all indented.
    gbc.insets = indentInsets;
    gbl.setConstraints(imageBox, gbc);
    optionsPanel.add(imageBox);
    
    inputParamsBox = new JCheckBox(Localization.translate("Input Parameters"), true);
    gbc.gridy++;
    gbl.setConstraints(inputParamsBox, gbc);
    optionsPanel.add(inputParamsBox);
    
    outputDataBox = new JCheckBox(Localization.translate("Output Data"), true);
    gbc.gridy++;
    gbl.setConstraints(outputDataBox, gbc);
    optionsPanel.add(outputDataBox);
    
    JPanel ogRightPadding = new JPanel();
    gbc.gridy++;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weighty = 1.0;
    // Restored before the filler so the indent does not carry over to it.
    gbc.insets = spacingInsets;
    gbl.setConstraints(ogRightPadding, gbc);
    optionsPanel.add(ogRightPadding);
    // ************* end options ****************************************
    
    JPanel gb = new JPanel();
    gb.setLayout(new BorderLayout());
    lbGroupPanel.setPreferredSize(new Dimension(200, 350));
    optionsGroupPanel.setPreferredSize(new Dimension(300, 350));
    // With a single layout the selection panel is left out and the options panel widened; its lone
    // check box stays selected, so Accept remains enabled. With zero layouts the panel is also
    // hidden and Accept ends up disabled.
    if(count > 1) {
      gb.add(lbGroupPanel, BorderLayout.CENTER);
      gb.add(optionsGroupPanel, BorderLayout.EAST);
    } else {
      optionsGroupPanel.setPreferredSize(new Dimension(450, 350));
      gb.add(optionsGroupPanel, BorderLayout.CENTER);
    }
    getContentPane().add(gb, BorderLayout.CENTER);
    
    // ******* file format ********************************************
    JPanel ffGroupPanel = new JPanel();
    TitledBorder ffBox =
            new TitledBorder(Localization.translate("File Format"));
    ffBox.setBorder(new EtchedBorder());
    ffBox.setTitleColor(App.getTitleColor());
    ffGroupPanel.setBorder(ffBox);
    // Four rows: the three format buttons and the view-after check box.
    ffGroupPanel.setLayout(new GridLayout(4, 1));
    ActionListener al = new FormatButtonListener(this);
    excelButton = new JRadioButton(Localization.translate("'Excel' file (.xls)"), true);
    excelButton.addActionListener(al);
    rtfButton = new JRadioButton(Localization.translate("'Rich Text Format' file (.rtf)"));
    rtfButton.addActionListener(al);
    plainTextButton = new JRadioButton(Localization.translate("'Plain Text' file (.txt)"));
    plainTextButton.addActionListener(al);
    // The group allows only one format at a time; Excel starts selected, so exactly one stays
    // chosen.
    ButtonGroup formatGroup = new ButtonGroup();
    formatGroup.add(excelButton);
    formatGroup.add(rtfButton);
    formatGroup.add(plainTextButton);
    ffGroupPanel.add(excelButton);
    ffGroupPanel.add(rtfButton);
    ffGroupPanel.add(plainTextButton);
    
    viewAfterBox = new JCheckBox(Localization.translate("view report upon completion"));
    viewAfterBox.setHorizontalAlignment(SwingConstants.RIGHT );
    // The initial state comes from the saved ViewReportAfter property, with true passed as its
    // default.
    viewAfterBox.setSelected(App.properties.getBoolean("ViewReportAfter", true));
    ffGroupPanel.add(viewAfterBox);
    
    gb.add(ffGroupPanel, BorderLayout.SOUTH);
    // ******* end file format ****************************************
    
    // ********* OK or Cancel *****************************************
    jp = new JPanel();
    jp.setLayout(new FlowLayout(FlowLayout.RIGHT));
    wpdl = new ReportDialogListener(this);
    // Accept and Cancel share one ReportDialogListener; the field keeps Accept so
    // updateAcceptButton can toggle it.
    acceptButton = ComponentUtils.createButton(Localization.translate("Accept"), "OK", wpdl);
    jp.add(acceptButton);
    jp.add(ComponentUtils.createButton(Localization.translate("Cancel"), "Cancel", wpdl));
    getContentPane().add(jp, BorderLayout.SOUTH);
    //******** end OK or Cancel *******************************************
    
    pack();
    setLocation(location);
    // The initial enable states must be set here, before setVisible, because showing a modal
    // dialog blocks until it closes. acceptButton and the format buttons must already exist for
    // these calls.
    updateAcceptButton();
    updateLayoutImageBox();
    setVisible(true);
  }
  
  /**
   * Enables Accept only while at least one layout box is checked; an empty layoutBoxes array
   * leaves it disabled. The loop visits every box instead of stopping at the first checked one.
   */
  final void updateAcceptButton() {
    boolean oneChecked = false;
    for(int i=0; i<layoutBoxes.length; i++)
      if(layoutBoxes[i].isSelected()) oneChecked = true;
    acceptButton.setEnabled(oneChecked);
  }
  
  /**
   * Titles for the four stream table sections, in the order buildStreamTable adds them; index 0
   * goes with inputStates and index 3 with haaStates.
   */
  private final String[] sectionTitles = {
    Localization.translate("Properties"),
    Localization.translate("Ionic Species"),
    Localization.translate("TTHM, Chlorite/Chlorate"),
    Localization.translate("HAA"),
  };
  
  /**
   * Returns null when no streams are linked, and callers then skip the table. Otherwise column 0
   * holds row labels and column i+1 holds stream i, with the headers in row 0. The four property
   * sections are stacked from row 1 down, each call returning the next free row.
   */
  final ReportGrid buildStreamTable(String unitName, LinkedList inOutStreams) {
    
    if(! inOutStreams.isEmpty()) {
      
      int y = 1;
      
      // One label column plus one column per stream.
      ReportGrid table = new ReportGrid(1 + inOutStreams.size());
      
      // unit name in top corner cell
      table.setHeaderCell(0, 0, unitName, true);
      
      // headers for all connected streams
      for(int i=0; i<inOutStreams.size(); i++) {
        table.setHeaderCell(i + 1, 0, ((ProcessConnection)inOutStreams.get(i)).getName(), true);
      }
      
      // Example: if inputStates returned 5 parameters, its title would sit in row 1 and its values
      // in rows 2 to 6, and the hardness section would start at row 7.
      y = addProcessSection(table, StateVector.inputStates(), inOutStreams, sectionTitles[0], y);
      y = addProcessSection(table, StateVector.hardnessStates(), inOutStreams, sectionTitles[1], y);
      y = addProcessSection(table, StateVector.byproductStates(), inOutStreams, sectionTitles[2], y);
      y = addProcessSection(table, StateVector.haaStates(), inOutStreams, sectionTitles[3], y);
      
      return table;
    }
    return null;
  }
  
  /**
   * Writes a title row at y, then one row per parameter. Labels go in column 0, and each stream's
   * values, taken from its slot-0 state vector, go in the columns after. Returns y advanced by
   * p.length + 1, or y unchanged when there are no streams.
   */
  private static int addProcessSection(ReportGrid table, ProcessParameter[] p, LinkedList inOutStreams, String sectionTitle, int y) {
    
    if(! inOutStreams.isEmpty()) {
      String out;
      StateVector sv;
      table.setHeaderCell(0, y, sectionTitle, true);
      for(int j=0; j<p.length; j++) {
        table.setCell(0, y + j + 1, p[j].toString());
      }
      for(int i=0; i<inOutStreams.size(); i++) {
        sv = ((ProcessConnection)inOutStreams.get(i)).getSlot(0);
        for(int j=0; j<p.length; j++) {
          // A value that cannot be read prints its stack trace and shows Error, so one bad value
          // does not stop the table.
          try { out = sv.getDisplayValue(p[j].getCode()); } catch(Exception e) { e.printStackTrace(); out = "Error"; }
          table.setCell(i + 1, y + j + 1, out);
        }
      }
      y += p.length + 1;
    }
    return y;
  }
  
  /**
   * For plain text the layout image option is cleared and disabled. Choosing Excel or RTF again
   * re-enables it but leaves it unchecked.
   */
  final void updateLayoutImageBox() {
    if(excelButton.isSelected()) {
      layoutImageBox.setEnabled(true);
    }
    else if(rtfButton.isSelected()) {
      layoutImageBox.setEnabled(true);
    }
    else {
      layoutImageBox.setSelected(false);
      layoutImageBox.setEnabled(false);
    }
  }
  
  // renders the process into a framed 150x150 image and writes it to the report
  final void writeProcessImage(ProgressDialog status, ReportWriter writer, UnitProcess process) {
    String name = process.getName();
    status.setMessage(Localization.translate("Creating image for") + " " + name + "....");
    BufferedImage image = new BufferedImage(150, 150, BufferedImage.TYPE_3BYTE_BGR);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 150, 150);
    // draw the process inside a 10 pixel margin
    g.translate(10, 10);
    // A 130-pixel symbol plus a 10-pixel margin on each side fills the 150-pixel image exactly.
    process.paintSymbol(g, 130, 130);
    // The translation is undone so the frame is drawn from the image's own origin.
    g.translate(-10, -10);
    g.setColor(Color.black);
    g.setStroke(new BasicStroke(1.0F));
    // A rectangle of width 149 covers pixels 0 to 149, the last row and column of the 150-pixel
    // image.
    g.drawRect(0, 0, 149, 149);
    g.dispose();
    // A failed image write is only printed, so the rest of the report still gets written.
    try {
      status.setMessage(Localization.translate("Writing image for") + " " + name + "....");
      writer.writeImage(image);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Writes nothing, not even the subheading, when the process builds no table; an IOException from
   * the writer goes to the caller.
   */
  final void writeInputParameters(ReportWriter writer, UnitProcess process) throws IOException {
    ReportGrid table = process.buildTable();
    if(table != null) {
      writer.writeSubheading(Localization.translate("Input Parameters"));
      writer.writeDocument(table);
    }
  }
  
  /**
   * The subheading is always written first. Then come the incoming and outgoing stream tables,
   * each skipped when there are no links, and last the process values table.
   */
  final void writeOutputData(ReportWriter writer, UnitProcess process) throws IOException {
    writer.writeSubheading(Localization.translate("Output Data"));
    // Only the first list of this array is read below.
    LinkedList[] outputValues = process.getStreamLists();
    
    LinkedList incoming = process.getInputLinks();
    ReportGrid incomingTable = buildStreamTable(Localization.translate("Incoming Stream"), incoming);
    if(incomingTable != null) {
      writer.writeDocument(incomingTable);
    }
    
    LinkedList outgoing = process.getOutputLinks();
    ReportGrid outgoingTable = buildStreamTable(Localization.translate("Outgoing Stream"), outgoing);
    if(outgoingTable != null) {
      writer.writeDocument(outgoingTable);
    }
    
    // No values table is written when the first list is empty.
    if(outputValues[0].size() > 0) {
      // label, value and units columns
      ReportGrid valuesTable = new ReportGrid(3);
      valuesTable.setHeaderCell(0, 0, Localization.translate("Process Values"), true);
      // Item i goes in row i + 1, below the header row.
      for(int i=0; i<outputValues[0].size(); i++) {
        NamedItem item = (NamedItem)outputValues[0].get(i);
        // Measurements fill all three columns, with the value formatted to Settings.sigDigits
        // significant digits. Notes fill name and text, and any other item gets only its name.
        if(item instanceof Measurement) {
          Measurement numeric = (Measurement)item;
          valuesTable.setCell(0, i + 1, numeric.getName());
          valuesTable.setCell(1, i + 1, WatproFileLoader.formatSignificant(numeric.getValue(), Settings.sigDigits));
          valuesTable.setCell(2, i + 1, numeric.getUnitName());
        }
        else if(item instanceof Note) {
          Note text = (Note)item;
          valuesTable.setCell(0, i + 1, text.getName());
          valuesTable.setCell(1, i + 1, text.getText());
        }
        else {
          valuesTable.setCell(0, i + 1, item.getName());
        }
      }
      writer.writeDocument(valuesTable);
    }
  }
  
}
