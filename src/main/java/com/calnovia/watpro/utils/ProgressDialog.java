package com.calnovia.watpro.utils;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

/**
 * This class is an indeterminate progress dialog useful for
 * letting the user know we are working on something. The user
 * can cancel it by closing it; long-running work can poll
 * isCancelled() to notice that.
 */
public final class ProgressDialog extends JDialog
{
    private JProgressBar progressBar;

    public ProgressDialog(JFrame parent)
    {
            super(parent);
            initialize();
    }

    public ProgressDialog(JDialog parent)
    {
            super(parent);
            initialize();
    }

    private void initialize()
    {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Modal, so setVisible(true) blocks the showing thread until the dialog is hidden.
            setModal(true);
            // Closing the window does not hide it; ProgressDialogCloser only sets cancelled, and
            // the owner decides when to dispose.
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            addWindowListener(new ProgressDialogCloser(this));
            
            progressBar = new JProgressBar();
            progressBar.setIndeterminate(true);
            progressBar.setStringPainted(true);
            getContentPane().add(progressBar, BorderLayout.CENTER);
            
            // size and positions
            
            int width = 500;
            int height = 50;
            setSize(width,height);
            
            // null centres the dialog on the screen, not on the parent.
            setLocationRelativeTo(null);
    }

    public final void setMessage(String message) {
            progressBar.setString(message);
    }

    /**
     * Set only by ProgressDialogCloser and never cleared, so a cancelled dialog stays cancelled.
     */
    boolean cancelled = false;
    public final boolean isCancelled() { return cancelled; }
}
