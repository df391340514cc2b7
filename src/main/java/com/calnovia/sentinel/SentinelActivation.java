package com.calnovia.sentinel;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The central class for the Sentinel activation framework. This class's entry point, the main method,
 * opens the GUI frame selected by the command line arguments.
 *
 * @see MainFrame
 *
 */
public class SentinelActivation {

	/**
	 * Launches the Sentinel activation process, presenting the application frame.
	 *
	 * @param args Command line arguments. If provided, the first argument (args[0]) may be the
	 * base directory path for Sentinel; otherwise the working directory is used. A final argument
	 * "admin", "transfer" or "manage" selects a modified operation on the activator workflow.
	 */
	public static void main(final String[] args) {
		String directive, resourcePath, licensePath;

		boolean admin = false, transfer = false, management = false;

		// The mode keyword counts only as the last argument, with at most one path argument before
		// it. With one argument, it is either a keyword or the base directory.
		if (args.length == 1 && args[0].equals("admin")) {
			admin = true;
			directive = System.getProperty("user.dir");
		} else if (args.length == 2 && args[1].equals("admin")) {
			admin = true;
			directive = args[0];
		} else if (args.length == 1 && args[0].equals("transfer")) {
			transfer = true;
			directive = System.getProperty("user.dir");
		} else if (args.length == 2 && args[1].equals("transfer")) {
			transfer = true;
			directive = args[0];
		} else if (args.length == 1 && args[0].equals("manage")) {
			management = true;
			directive = System.getProperty("user.dir");
		} else if (args.length == 2 && args[1].equals("manage")) {
			management = true;
			directive = args[0];
		} else if (args.length == 1) {
			directive = args[0];
		} else {
			// No arguments, or two or more that do not end in a keyword, fall back to the working
			// directory.
			directive = System.getProperty("user.dir");
		}
		// The look and feel is set before any frame is built so the frame's components use it. On
		// failure, only the message is printed and the default look stays.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (InstantiationException | ClassNotFoundException | IllegalAccessException | UnsupportedLookAndFeelException e) {
			System.err.println(e.getMessage());
		}
		// For example, base "/opt/s" gives "/opt/s/license/Resources/".
		resourcePath = directive + "/license/Resources/";
		licensePath = directive + "/license/";
		if (admin) {
			AdminFrame adminFrame = new AdminFrame(resourcePath);
			// The frame is packed before it is centred so its final size is known.
			adminFrame.pack();
			adminFrame.setLocationRelativeTo(null);
			adminFrame.setVisible(true);
		} else if (transfer) {
			TransferFrame transferFrame = new TransferFrame(resourcePath);
			transferFrame.pack();
			transferFrame.setLocationRelativeTo(null);
			transferFrame.setVisible(true);
		} else if (management) {
			ManageFrame manageFrame = new ManageFrame(directive, resourcePath, licensePath);
			manageFrame.pack();
			manageFrame.setLocationRelativeTo(null);
			manageFrame.setVisible(true);
		} else {
			MainFrame mainFrame = new MainFrame(resourcePath, licensePath);
			mainFrame.pack();
			mainFrame.setLocationRelativeTo(null);
			mainFrame.setVisible(true);
		}
	}

}
