/*
 * Wraps plain text and, when an RTF report writer is given, its finished bytes into one clipboard
 * payload. The string flavor is always offered, and the text/rtf flavor only when RTF bytes were
 * captured; no clipboard state is kept, so losing ownership does nothing.
 */
package com.calnovia.watpro.utils;

import com.calnovia.watpro.report.RtfReportWriter;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to put text, and optionally RTF, on the clipboard.
 */
public class ClipboardTransferable implements ClipboardOwner, Transferable
{

  private static final DataFlavor[] flavors = 
  { 
    DataFlavor.stringFlavor, 
    new DataFlavor("text/rtf","Rich Formatted Text")
  };
  private String text = null;
  private byte[] rtf = null;
  
  public ClipboardTransferable(String text, RtfReportWriter rtf) 
  {
    this.text = text;
    if( rtf != null )
    {
      try
      {
        // The writer is finished first if still open so the bytes form a complete document; any
        // failure is logged and leaves rtf null, so only text is offered.
        if( rtf.isOpen() ) rtf.finish();
        this.rtf = rtf.toBytes();
      }
      catch( Exception ex )
      {
        Logger.getLogger(ClipboardTransferable.class.getName()).log(Level.SEVERE,null,ex);
      }
    }
  }
  
   @Override
   public DataFlavor[] getTransferDataFlavors() 
   {
     if( rtf == null ) return new DataFlavor[] { flavors[0] };
     return new DataFlavor[] { flavors[0], flavors[1] };
   }

   @Override
   public boolean isDataFlavorSupported(DataFlavor in) 
   {
     // Flavors are matched by MIME type alone, and a flavor whose data is null is refused.
     if (in.isMimeTypeEqual(flavors[0]) && text != null) {
        return true;
     }
     if(in.isMimeTypeEqual(flavors[1]) && rtf != null)
     {
       return true;
     }
     return false;
   }

   @Override
   public Object getTransferData(DataFlavor flavor )
       throws UnsupportedFlavorException
   {
     if (flavor.isMimeTypeEqual(flavors[0]) && text != null)
     {
       return text;
     }
     else if(flavor.isMimeTypeEqual(flavors[1]) && rtf != null)
     {
       // A fresh stream on each call lets every paste read the RTF from its start.
       return new ByteArrayInputStream(rtf);
     }
     throw new UnsupportedFlavorException(flavor);
   }

   @Override
   public void lostOwnership (Clipboard clip, Transferable trans) 
   {
   }
}
