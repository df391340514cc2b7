package com.calnovia.watpro.utils;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.LicenseDialog;

import java.awt.Color;
import java.awt.Container;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * This class is the about dialog that tells the user what program this is and who 
 * developed it. It also shows who the program was registered to.
 */
public final class AboutDialog extends JDialog 
{
  /**
   * Null until setExtraInfo is called, in which case its label shows no text.
   */
  private static String extraInfo;
  
  /** 
   * Extra descriptive text shown in the about dialog.
   */
  public static void setExtraInfo( String info ) {
    extraInfo = info;
  }
  
  /** Helper function, gets the Company from the registry */
  public static String getCompany() {
    ToRegistry regChecker = new ToRegistry();
    String keyPath = "SOFTWARE\\Calnovia\\WatPro\\" + App.version + "\\Registration";
    // The key path includes App.version, so each version reads its own registration values.
    return regChecker.getRegistryValue(-2147483646 /* HKEY_LOCAL_MACHINE */,keyPath,"Company");
  }
  
  /** Helper function, gets the UserName from the registry */
  public static String getUserName() {
    ToRegistry regChecker = new ToRegistry();
    String keyPath = "SOFTWARE\\Calnovia\\WatPro\\" + App.version + "\\Registration";
    return regChecker.getRegistryValue(-2147483646 /* HKEY_LOCAL_MACHINE */,keyPath,"UserName");
  }

  /** 
   * Construct me with a pointer to my main frame for placement purposes, and put
   * up the information with this pretty dialog.
   */
  public AboutDialog(JFrame m_parent)   
  {
    // Modal, titled with the translated "About" followed by WatPro.
    super(m_parent,Localization.translate("About")+" WatPro",true);
   
      // Look into the windows registry to see who this program 
      // is registered for
      String company  = getCompany();
      String username = getUserName();
      
      // Center everything vertically
      Container pane = getContentPane();
      pane.setLayout(new BoxLayout(pane,BoxLayout.Y_AXIS));
      
      // add in splash image
      ImageIcon icon = new ImageIcon("Resources/splash.png");
      // The splash path is relative to the working directory; a missing file gives an empty icon,
      // not an exception.
      JLabel addImage = new JLabel(icon);
      addImage.setAlignmentX(JComponent.CENTER_ALIGNMENT);
      pane.add(addImage);
      
      addLine("WatPro "+App.version+App.versionSuffix+" "+App.buildDate, pane);
      addLine(" ", pane);
      addLine(Localization.translate("Licensed to")+" :", pane);
      addLine(company, pane);
      addLine(username, pane);
      // A non-empty keycode takes precedence; the expiry date is shown only when there is no
      // keycode.
      if( LicenseDialog.getKeyCode() != null && !LicenseDialog.getKeyCode().equals("") )
      {
        addLine(Localization.translate("Keycode")+" : "+LicenseDialog.getKeyCode(),pane);
      }
      else if( LicenseChecker.getExpiryDate() != null )
      {
        // Display expiry date
        Date expiryDate = LicenseChecker.getExpiryDate();
        // The month is abbreviated in the default locale.
        SimpleDateFormat myFormat = new SimpleDateFormat("MMM dd, yyyy");
        String expiryDateString = myFormat.format(expiryDate);
        addLine(Localization.translate("Expiry Date")+" : "+expiryDateString, pane);
      }
      
      
      // This line always takes a row, even when extraInfo was never set.
      addLine(extraInfo,pane);
      addLine(" ",pane);
      addLine(Localization.translate("Developed by")+" : Sample Vendor Software Inc.", pane);
      addLine("http://www.vendor.example", pane);
      addLine(Localization.translate("Tech Support")+" : support@vendor.example", pane);
      addLine(" ", pane);
      
      JButton button = new JButton(Localization.translate("OK"));
      button.addActionListener( new DisposeListener( this ) );
      button.setAlignmentX(JComponent.CENTER_ALIGNMENT);
      pane.add(button);
      
      
      // pack() sizes the dialog to its rows before it is centred on the parent, and the size stays
      // fixed afterwards.
      pack();
      setLocationRelativeTo(m_parent);
      setResizable(false);

   } 
   
   /** Simply add in a JLabel centered in the dialog for the nice display of text */
   private static void addLine(String text, Container pane)
   {
     // Each line is its own centred label in the vertical BoxLayout; a single space makes a blank
     // spacer row.
     JLabel label = new JLabel(text);
     label.setForeground(Color.black);
     label.setAlignmentX(JComponent.CENTER_ALIGNMENT);
     pane.add(label); 
   }

}
