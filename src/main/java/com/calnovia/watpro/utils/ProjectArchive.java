/*
 * Reads and writes project archives as zip files. Each archive holds the layout XML in an entry
 * named layout.wat and each registered image as a JPEG entry named after it. saveLayout writes
 * image entries as the name plus .jpg, and extractImages strips that suffix when registering, so
 * image names survive a round trip. readLayout returns an open stream over the layout entry.
 */
package com.calnovia.watpro.utils;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.w3c.dom.Document;

public class ProjectArchive
{
  public static void extractImages( String pathname ) 
    throws IOException
  {
    ZipFile archive = new ZipFile(pathname);
    Enumeration e = archive.entries();
    while( e.hasMoreElements() )
    {
      ZipEntry entry = (ZipEntry)e.nextElement();
      String path = entry.getName();
      // Only .jpg entries count as images; for example pump.jpg registers as pump, while an entry
      // named just .jpg has its dot at 0 and keeps its full name.
      if( !path.endsWith(".jpg") ) continue;
      int dot = path.lastIndexOf('.');
      if( dot > 0 ) path = path.substring(0,dot);
      try
      {
        ImageRegistry reference = new ImageRegistry(path,archive.getInputStream(entry));
        ImageRegistry.register(reference);
      }
      catch( IOException ex )
      {
        // An image that cannot be decoded is logged and skipped so the rest of the archive still
        // loads.
        Logger.getLogger(ProjectArchive.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    archive.close();
  }
  
  public static InputStream readLayout( String pathname ) throws IOException
  {
    ZipFile archive = new ZipFile(pathname);
    ZipEntry entry = archive.getEntry("layout.wat");
    InputStream input = archive.getInputStream(entry);
    return input;
  }
  
  public static void saveLayout( String pathname, Document dm, ImageRegistry[] images )
    throws IOException
  {
    try
    {
      // Failures are logged and rethrown, so the caller reports the failed save.
      ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pathname));
      ZipEntry entry = new ZipEntry("layout.wat");
      out.putNextEntry(entry);

      // to save format
      OutputFormat format = new OutputFormat(dm); 
      format.setIndenting(true);
      format.setLineWidth(250);

      // to put output in the archive entry

      OutputStreamWriter writer = new OutputStreamWriter(out,"UTF-8");
      XMLSerializer serial = new XMLSerializer(writer,format);

      // As a DOM Serializer
      serial.serialize( dm.getDocumentElement() ); 
      // The layout entry is closed before any image entry is opened, since a zip stream writes one
      // entry at a time.
      out.closeEntry();
      
      for( ImageRegistry image : images )
      {
        entry = new ZipEntry(image.getName()+".jpg");
        out.putNextEntry(entry);
        // The JPEG writer takes no alpha channel, so the image is drawn onto an RGB copy first.
        // ImageIO.write does not close the stream, so the following entries can still be written.
        BufferedImage rgb = new BufferedImage( image.getImage().getWidth(), image.getImage().getHeight(), BufferedImage.TYPE_INT_RGB );
        rgb.getGraphics().drawImage( image.getImage(), 0, 0, null );
        ImageIO.write( rgb, "JPG", out );
        out.closeEntry();
      }
      out.close();
    }
    catch (IOException ex)
    {
      Logger.getLogger(ProjectArchive.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }  
  }
}
