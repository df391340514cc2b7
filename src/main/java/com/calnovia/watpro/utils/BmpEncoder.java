package com.calnovia.watpro.utils;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
  * The BmpEncoder class creates a 24-bit Bitmap image from an Image source.
  */
public final class BmpEncoder {
    
  /**
   * The first two bytes of every BMP file.
   */
  private static final byte[] HEADER_MAGIC = {'B', 'M'};
  /**
    * Generates a byte array containing the bitmap format for a given Image.
    *
    * @param img  The Image that will be transformed into a BMP-encoded byte[].
    * @param width  The desired width of the final bitmap.
    * @param height  The desired height of the final bitmap.
    * @return  The bitmap byte[] representation of the scene.
    * @see java.awt.image.PixelGrabber#grabPixels()
    */
  public static byte[] encode(Image img, int width, int height) {
    byte[] data = null;
    ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
    try {
      //
      //  Grab the pixels from the image. This holds up until that happens.
      //
      int[] grabbedData = grabPixels(img, width, height);
      // If grabbing was interrupted, nothing is written and an empty array is returned.
      if (grabbedData != null) {
        //
        //  This setup is for the DIB bitmap format.
        //
        
        //
        //  Record image size; each row is padded to a multiple of 4 bytes.
        //
        int cBits = 24;
        // BMP rows are padded to a multiple of 4 bytes. Example: width 5 gives 15 bytes, pad 1, so
        // 16 bytes per row; width 4 gives a pad of 4, which is reset to 0.
        int pad = 4 - (width * (cBits / 8 )) % 4;
        if (pad == 4)
          pad = 0;
        int size = (width * (cBits / 8) + pad) * height;
          
        try {
          //
          //  File header section; mostly constants
          //
          bmpStream.write(HEADER_MAGIC); //Magic code.
          // The file size is the pixel data plus the 14-byte file header and the 40-byte info
          // header.
          bmpStream.write(toBytes32(size + 14 + 40)); //Size of the file.
          bmpStream.write(toBytes16(0));  //Reserved 1.
          bmpStream.write(toBytes16(0));  //Reserved 2.
          bmpStream.write(toBytes32(14 + 40));  //Offset to data.
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          //
          //  Information header section.
          //
          bmpStream.write(toBytes32(40));  //Size of this header.
          bmpStream.write(toBytes32(width));  //Width
          // A positive height means rows are stored bottom-up, the order writePixels writes them
          // in.
          bmpStream.write(toBytes32(height));  //Height
          bmpStream.write(toBytes16(1));  //Planes
          bmpStream.write(toBytes16(cBits));  //Bit Count.
          bmpStream.write(toBytes32(0));  //Compression (none).
          bmpStream.write(toBytes32(size));  //Image size.
          bmpStream.write(toBytes32(0));  //dm X
          bmpStream.write(toBytes32(0));  //dm Y
          bmpStream.write(toBytes32(0));  //Colors used.
          bmpStream.write(toBytes32(0));  //Important colors.
        } catch (Exception e) {
          e.printStackTrace();
        }
        //
        //  Write the pixel data.
        //
        writePixels(bmpStream, grabbedData, width, height);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Whatever was written before an exception is still returned.
    data = bmpStream.toByteArray();
    try {
      bmpStream.close();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return(data);
  }
  
  /**
    * A helper method to "grab" the Image's pixels and put them in an
    * int[] for later use in the BMP format.
    *
    * @param img  The Image to gather pixel data from.
    * @param width  The expected/desired Image width.
    * @param height  The expected/desired Image height.
    * @return  An array of pixel data, or null if grabbing was interrupted.
    * @see java.awt.image.PixelGrabber#grabPixels()
    */
  private static int[] grabPixels(Image img, int width, int height) {
    // One int per pixel, width * height in all, filled row by row with a scan length of width.
    int[] data = new int[width * height];
    PixelGrabber pGrabber = new PixelGrabber(img, 0, 0, width, height, data, 0, width);
    try {
      pGrabber.grabPixels();
    } catch (InterruptedException e) {
      e.printStackTrace();
      return null;
    }
    return data;
  }
  
  /**
    * A helper method that writes out the pixel data to the OutputStream,
    * starting from the bottom row.
    *
    * @param os  The ByteArrayOutputStream being written to.
    * @param data  The pixel data to be written.
    * @param width  The expected Image width.
    * @param height  The expected Image height.
    */
  private static void writePixels(ByteArrayOutputStream os, int[] data, int width, int height) {
    byte[] pixel = new byte[3];
    int j = width * height - 1;
    int pad = 4 - (width * 3) % 4;
    if (pad == 4)
      pad = 0;
    int i = 1;
    int rowStart = j - width;
    int k = rowStart + 1;
    try {
      while (j >= 0) {
        int value = data[k];
        // BMP stores blue, green, red; the low byte of the ARGB int is blue, and the alpha byte is
        // dropped.
        pixel[0] = (byte)value;
        pixel[1] = (byte)(value >> 8);
        pixel[2] = (byte)(value >> 16);
        os.write(pixel);
        // After width pixels, the row padding is written and k moves up to the start of the row
        // above.
        if (i == width) {
          for (int p = 1; p <= pad; p++) {
            os.write(0);
          }
          i = 1;
          rowStart = rowStart - width;
          k = rowStart;
        } else {
          i++;
        }
        j--;
        k++;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
    * Converts an integer into a two-byte little-endian array.
    *
    * @param i  The data to be written.
    */
  private static byte[] toBytes16(int i) {
    byte[] temp = new byte[2];
    // Little-endian: the low byte comes first.
    temp[0] = (byte)i;
    temp[1] = (byte)(i >> 8);
    return temp;
  }
  
  /**
    * Converts an integer into a four-byte little-endian array.
    *
    * @param i  The data to be written.
    */
  private static byte[] toBytes32(int i) {
    byte[] temp = new byte[4];
    temp[0] = (byte)i;
    temp[1] = (byte)(i >> 8);
    temp[2] = (byte)(i >> 16);
    // The unsigned shift gives the same byte as a signed one once it is cast to byte.
    temp[3] = (byte)(i >>> 24);
    return temp;
  }


}
