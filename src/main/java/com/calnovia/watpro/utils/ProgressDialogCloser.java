package com.calnovia.watpro.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * When the progress window is closed, mark it as cancelled.
 */
final class ProgressDialogCloser extends WindowAdapter
{
      private ProgressDialog dialog;

      ProgressDialogCloser(ProgressDialog dm)
      {
              dialog = dm;
      }

      /**
       * Only sets the flag; because of DO_NOTHING_ON_CLOSE the dialog stays up until its owner
       * hides it.
       */
      @Override
      public void windowClosing(WindowEvent evt)
      {
              // when they close the dialog we want our flag to break us out of
              // any looping tasks we might be on
              dialog.cancelled = true;
      }
  }
