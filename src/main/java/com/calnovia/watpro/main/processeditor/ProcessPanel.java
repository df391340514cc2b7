package com.calnovia.watpro.main.processeditor;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.ProcessConnection;
import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.shapes.Connector;
import com.calnovia.watpro.shapes.VectorPanel;
import com.calnovia.watpro.utils.ImageRegistry;
import com.calnovia.watpro.utils.Localization;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The main panel of the process dialog. Includes a panel
 * of feed, product, input and output stream panels, with
 * a panel showing the unit process inbetween them.
 */
final class ProcessPanel extends JPanel {
	/** Text field in which the label of the process is entered. */
	private JTextField labelField = new JTextField(15);

	/** Combo box used to select the image to be used for this process. */
	ProcessImageCombo imageChooser;

	/** Panel used to house feed streams. */
	private JPanel feedPanel = new JPanel();

	/** The <code>StreamPanel</code>, if any, to house the feed stream. */
	private StreamPanel feedStream = null;

	/** Panel used to house unit output streams. */
	private JPanel outputPanel = new JPanel();

	/** The <code>StreamPanel</code>s, if any, to house the unit output streams. */
	private StreamPanel[] outputStreams = null;

	/** Panel used to house product streams. */
	private JPanel productPanel = new JPanel();

	/** The <code>StreamPanel</code>, if any, to house the product stream. */
	private StreamPanel productStream = null;

	/** Panel used to house unit input streams. */
	private JPanel inputPanel = new JPanel();

	/** The <code>StreamPanel</code>s, if any, to house the unit input streams. */
	private StreamPanel[] inputStreams = null;

	/** Panel to house the unit process. */
	VectorPanel processImage = null;

	/**
	 * Constructor
	 *
	 * @param targetProcess the <code>UnitProcess</code> to display and edit
	 */
	public ProcessPanel(UnitProcess targetProcess) {
		// The label row sits on top and the stream grid fills the center. The grid has outputs in
		// column 0, the image in cell (1,1), inputs in column 2, and feed and product in rows 0
		// and 2.
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(5, 5, 5, 5));
		JPanel labelPanel = new JPanel();
		labelPanel.setBorder(
			new TitledBorder(Localization.translate("Unit Process")));
		labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		labelPanel.add(new JLabel("Label:"));
		labelPanel.add(labelField);
		imageChooser = new ProcessImageCombo();
		imageChooser.addItemListener(new ProcessImageListener(this));
		labelPanel.add(new JLabel("Image:"));
		labelPanel.add(imageChooser);
		add(labelPanel, BorderLayout.NORTH);
		JPanel innards = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		// The constraint objects are reused by changing gridx and gridy between calls. This works
		// because GridBagLayout.setConstraints stores a copy.
		GridBagConstraints wide = new GridBagConstraints(
			0, 0, // x, y
			2, 1, // width, height
			1.0, 0.0, // weightx, weighty
			GridBagConstraints.WEST, //anchor
			GridBagConstraints.BOTH, //fill
			new Insets(0, 0, 0, 0), //insets
			0, 0); //ipadx, ipady
		// tall stretches only vertically and wide only horizontally, so largest gives all spare
		// space to the process image.
		GridBagConstraints tall = new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0);
		GridBagConstraints largest = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0);
		innards.setLayout(layout);
		innards.setBorder(
			new TitledBorder(Localization.translate("Stream Labels")));
		add(innards, BorderLayout.CENTER);
		// This uses a null layout because positionFeed places the stream absolutely at the
		// connector's x. A layout manager would move it.
		feedPanel.setLayout(null);
		wide.gridx = 1;
		// gridwidth 2 makes the feed row span the image column and the input column.
		wide.gridy = 0;
		layout.setConstraints(feedPanel, wide);
		innards.add(feedPanel);
		productPanel.setLayout(null);
		wide.gridx = 1;
		wide.gridy = 2;
		layout.setConstraints(productPanel, wide);
		innards.add(productPanel);
		outputPanel.setLayout(null);
		// This placeholder width keeps the left column visible when layoutOutputs finds no
		// connectors. Otherwise layoutOutputs replaces it.
		outputPanel.setPreferredSize(new Dimension(100, 10));
		tall.gridx = 0;
		tall.gridy = 1;
		layout.setConstraints(outputPanel, tall);
		innards.add(outputPanel);
		inputPanel.setLayout(null);
		tall.gridx = 2;
		tall.gridy = 1;
		layout.setConstraints(inputPanel, tall);
		innards.add(inputPanel);
		// processImage must exist before the layout methods below, because they read connector
		// positions from it.
		processImage = new VectorPanel(targetProcess.getTypeName());
		largest.gridx = 1;
		largest.gridy = 1;
		layout.setConstraints(processImage, largest);
		innards.add(processImage);
		labelField.setText(targetProcess.getShortName());
		// These must run before the width calculation below, which reads the preferred sizes they
		// set.
		layoutFeed(targetProcess, feedPanel);
		layoutProduct(targetProcess, productPanel);
		layoutOutputs(targetProcess, outputPanel);
		layoutInputs(targetProcess, inputPanel);
		// The right column must be at least 100 wide, at least as wide as the input panel, and
		// wide enough for any part of the feed or product row that extends past the image. For
		// example, feed 380 minus image 250 gives 130.
		int maxw = 100;
		maxw = Math.max(maxw, inputPanel.getPreferredSize().width);
		int wl = feedPanel.getPreferredSize().width
			- processImage.getPreferredSize().width;
		if (wl > maxw) {
			maxw = wl;
		}
		wl = productPanel.getPreferredSize().width
			- processImage.getPreferredSize().width;
		if (wl > maxw) {
			maxw = wl;
		}
		inputPanel.setPreferredSize(new Dimension(maxw,
			inputPanel.getPreferredSize().height));

		// Select already existing image
		ImageRegistry procImage = targetProcess.getImage();
		// Selecting the item fires ProcessImageListener, which loads the image into processImage.
		// With no image, the combo keeps its default selection.
		if (procImage != null) {
			imageChooser.setSelectedItem(procImage);
		}
	} // constructor

	/**
	 * Set up the product stream panel.
	 *
	 * @param targetProcess the unit process to get the product from
	 * @param panel the panel to add the product stream to
	 */
	private void layoutProduct(UnitProcess targetProcess, JPanel panel) {
		// Only the first connector with direction 3 is used.
		Connector productPort = null;
		Connector[] ports = targetProcess.getOutputs();

		// direction 3 marks the product connector
		for (int i = 0; i < ports.length; i++) {
			if (ports[i].getDirection() == 3) {
				productPort = ports[i];
				break;
			}
		}

		// Only bother if there IS a product.
		if (productPort != null) {
			LinkedList conns = targetProcess.getOutputLinks();
			LinkedList available = new LinkedList();

			// A link becomes a choice only when its destination index equals the product
			// connector's index.
			for (int i = 0; i < conns.size(); i++) {
				ProcessConnection link
					= (ProcessConnection) conns.get(i);

				if (link.getSourcePortIndex() == productPort.getIndex()) {
					available.add(new SecondaryItem(link));
				}
			}

			// With no matching link, the panel shows only the type name. isAbsent then returns
			// true, and validateAndApply skips it.
			if (available.size() > 0) {
				productStream = new StreamPanel(productPort, available);
			} else {
				productStream = new StreamPanel(productPort);
			}

			// The parent has no layout manager, so without setSize the stream has zero size and is
			// invisible. getWidth below also relies on this size.
			productStream.setSize(productStream.getPreferredSize());
			panel.add(productStream);
			// The width is the connector's preferred x plus the stream width, so the stream fits
			// once positionProduct moves it to the connector. For example, 120 + 200 = 320.
			int w = this.processImage.getPreferredConnectorX(
				productStream.getConnector()) + productStream.getWidth();
			int h = productStream.getHeight();
			panel.setPreferredSize(new Dimension(w, h));
		} // if there is a product
	} // layoutProduct

	/**
	 * Set up the feed stream panel.
	 *
	 * @param targetProcess the unit process to get the feed from
	 * @param panel the panel to add the feed stream to
	 */
	private void layoutFeed(UnitProcess targetProcess, JPanel panel) {
		Connector feed = null;
		Connector[] ports = targetProcess.getOutputs();

		// direction 1 marks the feed connector
		for (int i = 0; i < ports.length; i++) {
			if (ports[i].getDirection() == 1) {
				feed = ports[i];
				break;
			}
		}

		// Only bother if there IS a feed.
		if (feed != null) {
			LinkedList conns = targetProcess.getOutputLinks();
			LinkedList available = new LinkedList();

			for (int i = 0; i < conns.size(); i++) {
				ProcessConnection link = (ProcessConnection) conns.get(i);

				if (link.getSourcePortIndex() == feed.getIndex()) {
					available.add(new SecondaryItem(link));
				}
			} // for i

			if (available.size() > 0) {
				feedStream = new StreamPanel(feed, available);
			} else {
				feedStream = new StreamPanel(feed);
			}

			feedStream.setSize(feedStream.getPreferredSize());
			panel.add(feedStream);
			int w = this.processImage.getPreferredConnectorX(feedStream.getConnector())
				+ feedStream.getWidth();
			int h = feedStream.getHeight();
			panel.setPreferredSize(new Dimension(w, h));
			// The minimum size stops GridBagLayout from shrinking the row and clipping the feed
			// stream.
			panel.setMinimumSize(new Dimension(w, h));
		} // if there is a feed
	} // layoutFeed

	/**
	 * Set up the unit process input stream panels.
	 *
	 * @param targetProcess the unit process to get the inputs from
	 * @param panel the panel to place the inputs in
	 */
	private void layoutInputs(UnitProcess targetProcess, JPanel panel) {
		Connector[] ports = targetProcess.getOutputs();

		// The first pass counts and the second pass fills, so inputs keeps port order and
		// inputStreams[i] always belongs to inputs[i].
		int c = 0;

		// direction 0 marks an input connector
		for (int i = 0; i < ports.length; i++) {

			if (ports[i].getDirection() == 0) {
				c++;
			}
		}

		Connector[] inputs = new Connector[c];
		int j = 0;

		for (int i = 0; i < ports.length; i++) {

			if (ports[i].getDirection() == 0) {
				inputs[j] = ports[i];
				j++;
			}
		}

		if (inputs.length > 0) {
			LinkedList conns = targetProcess.getOutputLinks();
			LinkedList[] available = new LinkedList[inputs.length];

			for (int i = 0; i < available.length; i++) {
				available[i] = new LinkedList();
			}

			for (int i = 0; i < conns.size(); i++) {
				ProcessConnection link
					= (ProcessConnection) conns.get(i);

				// A link is added to every input whose index matches, not only to the first one.
				for (int j2 = 0; j2 < inputs.length; j2++) {
					if (link.getSourcePortIndex() == inputs[j2].getIndex()) {
						available[j2].add(new SecondaryItem(link));
					}
				}
			}

			inputStreams = new StreamPanel[inputs.length];
			int maxw = 0;

			for (int i = 0; i < available.length; i++) {

				if (available[i].size() > 0) {
					inputStreams[i]
						= new StreamPanel(inputs[i], available[i]);
					inputStreams[i].setSize(
						inputStreams[i].getPreferredSize());
					panel.add(inputStreams[i]);
				} else {
					inputStreams[i] = new StreamPanel(inputs[i]);
					inputStreams[i].setSize(
						inputStreams[i].getPreferredSize());
					panel.add(inputStreams[i]);
				}
				maxw = Math.max(maxw,
					inputStreams[i].getPreferredSize().width);
			}

			// The height of 10 is nominal because the tall cell stretches vertically. The width is
			// that of the widest stream panel.
			Dimension size = new Dimension(maxw, 10);
			panel.setPreferredSize(size);
			panel.setMinimumSize(size);
		}
	} // layoutInputs

	/**
	 * Set up the unit process output stream panels.
	 * 
	 * @param targetProcess the unit process to get the outputs from
	 * @param panel the panel to place the outputs in
	 */
	private void layoutOutputs(UnitProcess targetProcess, JPanel panel) {
		// Unlike the other layout methods, links here are matched on getDestPortIndex and wrapped as
		// PrimaryItem.
		Connector[] outputs = targetProcess.getInputs();

		// A null or empty array leaves outputStreams null and outputPanel at its placeholder
		// width.
		if (outputs != null && outputs.length > 0) {
			LinkedList conns = targetProcess.getInputLinks();
			LinkedList[] available = new LinkedList[outputs.length];

			for (int i = 0; i < available.length; i++) {
				available[i] = new LinkedList();
			}

			for (int i = 0; i < conns.size(); i++) {
				ProcessConnection link
					= (ProcessConnection) conns.get(i);

				for (int j2 = 0; j2 < outputs.length; j2++) {
					if (link.getDestPortIndex() == outputs[j2].getIndex()) {
						available[j2].add(new PrimaryItem(link));
					}
				}
			}

			outputStreams = new StreamPanel[outputs.length];
			int maxw = 0;

			for (int i = 0; i < available.length; i++) {

				if (available[i].size() > 0) {
					outputStreams[i]
						= new StreamPanel(outputs[i], available[i]);
					outputStreams[i].setSize(
						outputStreams[i].getPreferredSize());
					panel.add(outputStreams[i]);
				} else {
					outputStreams[i] = new StreamPanel(outputs[i]);
					outputStreams[i].setSize(
						outputStreams[i].getPreferredSize());
					panel.add(outputStreams[i]);
				}
				maxw = Math.max(maxw,
					outputStreams[i].getPreferredSize().width);
			}

			Dimension size = new Dimension(maxw, 10);
			panel.setPreferredSize(size);
			panel.setMinimumSize(size);
		}
	} // layoutOutputs

	/** Position the input streams using the connector locations. */
	protected final void positionInputs() {

		if (this.inputStreams != null) {

			for (int i = 0; i < this.inputStreams.length; i++) {

				if (this.inputStreams[i] != null) {
					int h = this.inputStreams[i].getHeight();
					int y = this.processImage.getConnectorY(
						this.inputStreams[i].getConnector());
					// This centers the panel on the connector. For example, y 200 and height 30
					// give a top of 185.
					int ypos = y - h / 2;
					this.inputStreams[i].setLocation(0, ypos);
				}
			}
		}
	}

	/** Position the output streams using the connector locations. */
	protected final void positionOutputs() {

		if (this.outputStreams != null) {

			for (int i = 0; i < this.outputStreams.length; i++) {

				if (this.outputStreams[i] != null) {
					int h = this.outputStreams[i].getHeight();
					int y = this.processImage.getConnectorY(
						this.outputStreams[i].getConnector());
					int ypos = y - h / 2;
					int xpos = 0;

					// Panels that show only a type name are right-aligned against the image. This
					// reads the current widths, so it only works after layout.
					if (this.outputStreams[i].isAbsent()) {
						xpos = this.outputPanel.getWidth()
							- this.outputStreams[i].getWidth();
					}
					this.outputStreams[i].setLocation(xpos, ypos);
				}
			}
		}
	}

	/** Position the feed stream using the connector location. */
	protected final void positionFeed() {

		if (feedStream != null) {
			int x = this.processImage.getConnectorX(feedStream.getConnector());
			// This uses the laid-out x of the connector, whereas layoutFeed used the preferred x.
			feedStream.setLocation(x, 0);
		}
	}

	/** Position the product stream using the connector location. */
	protected final void positionProduct() {

		if (productStream != null) {
			int x = this.processImage.getConnectorX(productStream.getConnector());
			productStream.setLocation(x, 0);
		}
	}

	/**
	 * Check that the process label is not blank and is unique on the grid,
	 * apply it, then check that the stream labels collected from the
	 * <code>StreamPanel</code>s are unique and apply them to their
	 * corresponding connections.
	 *
	 * @param targetGrid the grid this process appears on
	 * @param targetProcess the process to apply changes to
	 * @return <code>true</code> if all stream labels were applied
	 *
	 * @see PlantPanel#isLabelFree
	 */
	protected final boolean validateAndApply(PlantPanel targetGrid,
		UnitProcess targetProcess) {
		// The label is trimmed, and the trimmed text is what gets compared and stored.
		String pLabel = this.labelField.getText().trim();

		if (pLabel == null || pLabel.equals("")) {
			JOptionPane.showMessageDialog(this,
				Localization.translate("The process label cannot be blank."),
				Localization.translate("Label Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		boolean ok = true;
		// Every other process on the grid is compared by short name, case-sensitively. One match
		// rejects the label.
		for (int i = 0; i < targetGrid.unitProcesses.length; i++) {

			for (int j = 0; j < targetGrid.unitProcesses[0].length; j++) {

				if (targetGrid.unitProcesses[i][j] != null
					&& targetGrid.unitProcesses[i][j] != targetProcess) {

					if (targetGrid.unitProcesses[i][j].getShortName().equals(
						pLabel)) {
						ok = false;
						break;
					}
				}
			}

			if (!ok) {
				break;
			}
		}

		// The process label is applied before the stream labels are checked, so a later false
		// return still keeps the new process label.
		if (ok) {
			targetProcess.setShortName(pLabel);
		} else {
			JOptionPane.showMessageDialog(this,
				Localization.translate("The process label is not unique."),
				Localization.translate("Label Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// labels and connections are parallel lists: entry i of labels is the new name for
		// connection i. Panels without a combo add nothing.
		LinkedList labels = new LinkedList();
		LinkedList connections = new LinkedList();

		if (this.feedStream != null) {

			if (!this.feedStream.isAbsent()) {
				this.feedStream.collectLabels(labels, connections);
			}
		}

		if (this.productStream != null) {

			if (!this.productStream.isAbsent()) {
				this.productStream.collectLabels(labels, connections);
			}
		}

		if (this.outputStreams != null) {

			for (int i = 0; i < this.outputStreams.length; i++) {

				if (this.outputStreams[i] != null) {

					if (!this.outputStreams[i].isAbsent()) {
						this.outputStreams[i].collectLabels(labels, connections);
					}
				}
			}
		}

		if (this.inputStreams != null) {

			for (int i = 0; i < this.inputStreams.length; i++) {

				if (this.inputStreams[i] != null) {

					if (!this.inputStreams[i].isAbsent()) {
						this.inputStreams[i].collectLabels(labels, connections);
					}
				}
			}
		}

		// The first duplicate ends the method before any connection is renamed.
		for (int i = 0; i < labels.size(); i++) {

			for (int j = i + 1; j < labels.size(); j++) {
				if (((String)labels.get(i)).equals(labels.get(j))) {
					JOptionPane.showMessageDialog(this,
						Localization.translate(
							"There are duplicate stream labels within this process."),
						Localization.translate("Label Error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		// Each label is checked against the grid together with the full list of connections being
		// renamed. Any clash aborts before any renaming.
		for (int i = 0; i < labels.size(); i++) {

			if (!targetGrid.isLabelFree(connections, (String) labels.get(i))) {
				JOptionPane.showMessageDialog(this,
					Localization.translate("This stream label is not unique :")
						+ (String) labels.get(i),
					Localization.translate("Label Error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		// This is reached only when every check has passed, so stream renames are all-or-nothing.
		for (int i = 0; i < labels.size(); i++) {
			String l = (String) labels.get(i);
			ProcessConnection link = (ProcessConnection) connections.get(i);
			link.setName(l);
		}

		return true;
	} // validateAndApply

	/**
	 * Set the image from the image chooser combo to the
	 * <code>UnitProcess</code>.
	 *
	 * @param targetProcess the process to which the image will be saved
	 */
	protected final void saveImage(UnitProcess targetProcess) {
		// The image is registered and the document marked dirty only when setImage returns true.
		boolean b = targetProcess.setImage(imageChooser.getSelectedEntry());
		if (b) {
			ImageRegistry.register(imageChooser.getSelectedEntry());
			App.setDirty(b);
		}
	} // saveImage

} //class ProcessPanel
