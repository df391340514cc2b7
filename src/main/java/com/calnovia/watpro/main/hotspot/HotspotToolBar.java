/*
 * Shows a combo box of summary process values next to a four-step colour legend, followed by a
 * settings button and a close button. Choosing a value makes HotspotSelectListener call
 * showHotspot with the current layout's scales and repaint the layout. The settings button opens
 * the hotspot settings through App.frame. The close button sends its command to App.frame.
 * showHotspot and findHotspot both pick the first scale whose belongsTo accepts the combo's
 * selected value. The toolbar starts out disabled.
 */
package com.calnovia.watpro.main.hotspot;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.model.ProcessValue;
import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.utils.ColorPanel;
import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.IconButton;
import com.calnovia.watpro.utils.Localization;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

/**
 * Hotspot toolbar.
 *
 */
public final class HotspotToolBar extends JToolBar {

  /**
   * The select value combobox.
   */
  private final JComboBox hotspotCombo;

  /**
   * The high group color.
   */
  private final ColorPanel firstValue;

  /**
   * The high group label.
   */
  private final JLabel firstLabel;

  /**
   * The medium group color.
   */
  private final ColorPanel secondValue;

  /**
   * The medium group label.
   */
  private final JLabel secondLabel;

  /**
   * The low group color.
   */
  private final ColorPanel thirdValue;

  /**
   * The low group label.
   */
  private final JLabel thirdLabel;

  /**
   * The below low group color.
   */
  private final ColorPanel fourthValue;

  /**
   * The below low group label.
   */
  private final JLabel fourthLabel;

  /**
   * Constructor.
   */
  public HotspotToolBar() {
    JPanel legend;
    JPanel south;
    IconButton configButton;
    HotspotSettingsListener settings;
    JButton closeButton;

    // The legend takes the centre of the BorderLayout and the close button sits at the east edge,
    // so the close button stays at the right end however wide the toolbar gets.
    setFloatable(false);
    setLayout(new BorderLayout());
    setVisible(true);
    setBorder(new EtchedBorder());

    legend = new JPanel();
    legend.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));
    this.add(legend, BorderLayout.CENTER);

    legend.add(new JLabel(Localization.translate("Hotspots") + " : "));

    // showHotspot and findHotspot cast the selected item to ProcessValue, so every entry here must
    // be a ProcessValue. The listener is added after the combo is filled, so the initial selection
    // fires no event while the frame may still be under construction.
    this.hotspotCombo = new JComboBox(ProcessValues.getSummaryValues());
    legend.add(this.hotspotCombo);
    this.hotspotCombo.addItemListener(new HotspotSelectListener(this));

    // The four colour and label pairs go high, medium, low and below low, left to right. The
    // labels stay empty until showHotspot fills them.
    this.firstValue = new ColorPanel();
    legend.add(this.firstValue);
    this.firstLabel = new JLabel("");
    legend.add(this.firstLabel);
    this.secondValue = new ColorPanel();
    legend.add(this.secondValue);
    this.secondLabel = new JLabel("");
    legend.add(this.secondLabel);
    this.thirdValue = new ColorPanel();
    legend.add(this.thirdValue);
    this.thirdLabel = new JLabel("");
    legend.add(this.thirdLabel);
    this.fourthValue = new ColorPanel();
    legend.add(this.fourthValue);
    this.fourthLabel = new JLabel("");
    legend.add(this.fourthLabel);

    settings = new HotspotSettingsListener(this);
    configButton = new IconButton("Resources/Settings.png",
        Localization.translate("Hotspot Settings"), "", settings);
    configButton.setBorder(null);
    legend.add(configButton);

    south = new JPanel();
    south.setLayout(new FlowLayout());
    this.add(south, BorderLayout.EAST);

    // The close button gets App.frame as its listener, and the frame acts on the TOGGLE_HOTSPOT
    // command.
    closeButton = new JButton(
        new ImageIcon(ComponentUtils.resolveResourcePath("Resources/close.gif")));
    closeButton.setActionCommand("TOGGLE_HOTSPOT");
    closeButton.addActionListener(App.frame);
    closeButton.setFocusable(false);
    closeButton.setDefaultCapable(false);
    // At 14 by 14 pixels the button is about the size of its small icon and adds no padding around
    // it.
    closeButton.setPreferredSize(new Dimension(14, 14));
    south.add(closeButton);

    this.setEnabled(false);
  }

  /**
   * Only the combo box and the four labels change state here. The colour panels, both buttons and
   * the toolbar's own enabled flag stay as they are, because super.setEnabled is never called.
   */
  @Override
  public void setEnabled(final boolean enabled) {
    this.hotspotCombo.setEnabled(enabled);
    this.firstLabel.setEnabled(enabled);
    this.secondLabel.setEnabled(enabled);
    this.thirdLabel.setEnabled(enabled);
    this.fourthLabel.setEnabled(enabled);
  }

  /**
   * Load a hotspot scale into the hotspot panel.
   * 
   * @param hotspots the scales
   */
  public void showHotspot(final HotspotVariable[] hotspots) {
    ProcessValue value;

    // The first matching scale fills all four colour and label pairs. If no scale matches, the
    // legend keeps whatever it showed before.
    value = (ProcessValue) this.hotspotCombo.getSelectedItem();
    for (final HotspotVariable spot : hotspots) {
      if (spot.belongsTo(value)) {
        this.firstValue.setColor(spot.highColor());
        this.firstLabel.setText(spot.highDescription());
        this.secondValue.setColor(spot.mediumColor());
        this.secondLabel.setText(spot.mediumDescription());
        this.thirdValue.setColor(spot.lowColor());
        this.thirdLabel.setText(spot.lowDescription());
        this.fourthValue.setColor(spot.belowLowColor());
        this.fourthLabel.setText(spot.lowBoundDescription());
        break;
      }
    }
    // The label texts can change width, so the legend is laid out again to fit them.
    this.doLayout();
  }

  /**
   * Finds the scale belonging to the selected value.
   * 
   * @param hotspots the scales
   * @return the matching scale, or null if none matches
   */
  public HotspotVariable findHotspot(final HotspotVariable[] hotspots) {
    // This uses the same first-match rule as showHotspot. It returns null when no scale matches,
    // including when the array is empty.
    ProcessValue value;
    value = (ProcessValue) this.hotspotCombo.getSelectedItem();
    for (final HotspotVariable item : hotspots) {
      if (item.belongsTo(value)) {
        return (item);
      }
    }
    return (null);
  }
}
