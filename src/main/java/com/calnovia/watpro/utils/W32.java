/*
 * Declares native methods bound to two libraries that the constructor loads from the install
 * path's bin folder. A W32 must be constructed before any native method is called, and each
 * construction overwrites the shared static install path.
 */
package com.calnovia.watpro.utils;

import java.io.File;

public class W32 
{
  private static String installPath;
  
  public native long getkh();
  public native boolean getke(boolean isNetKey);

  public native boolean checkc();
  
  public native void diski(String drive);
  public native long diskv();
  public native long diskt();
  public native long diskh();
  public native boolean diskl();
  public native long diskc();
  
  /**
   * Load the native libraries from the bin folder of the given path.
   */
  public W32(String path)
  {
    installPath = path;
    
    System.load(installPath + File.separator + "bin" + File.separator + "sx32w.dll");
    System.load(installPath + File.separator + "bin" + File.separator + "win32.dll");
  }
}
