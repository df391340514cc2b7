/*
 * Undecorated splash window sized to its image, with a white message label laid over the image. It
 * is centred horizontally and placed a quarter of the way down the screen, then shown later on the
 * event thread.
 */
package com.calnovia.watpro.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public final class SplashWindow extends JWindow
{
    private final JLabel messageLabel;

    public SplashWindow(String imagePath)
    {
    	// Window layout.
        getContentPane().setLayout(null);
    	
        // Build the splash screen.
        messageLabel = new JLabel("");
        messageLabel.setForeground(Color.white);
		messageLabel.setSize(100, 30);
    	messageLabel.setLocation(50, 50);
        getContentPane().add(messageLabel);

        JLabel imageLabel = new JLabel(new ImageIcon(imagePath));
		imageLabel.setLocation(0, 0);
		imageLabel.setSize(imageLabel.getPreferredSize());
        // The label was added before the image, and with a null layout the earlier child paints on
        // top, so the text stays visible over the image.
        getContentPane().add(imageLabel);
    	
        setSize(imageLabel.getPreferredSize());
        // The label is placed only once the window height is known: 220 pixels in from the left
        // and 80 above the bottom edge.
        messageLabel.setLocation(220, getHeight()-80);
    	
        // Center the splash screen.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int x = (screenSize.width-getSize().width)/2;
		// Dividing the spare height by 4 puts the window above centre. For example, a 1080 screen
		// and a 400 window give y = 170.
		int y = (screenSize.height-getSize().height)/4;

        setLocation(x, y);
        
        // Show it
        SwingUtilities.invokeLater(new SplashWindowShower(this));
    }

    public final void setMessage(String message)
    {
		messageLabel.setText(message);
    }
    
}
