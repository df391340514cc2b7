package com.calnovia.watpro.utils;

import com.calnovia.watpro.main.App;

import java.io.IOException;

/**
 * This class connects to a server with a given address and port number, and tries
 * to obtain network licenses. Depending on the server's reply, the network succeeds
 * or fails.
 */
public final class LicenseClient 
{
  private LicenseConnection connection = null;
  private long hostId = 0L;
  
  /**
   * After we have connected, we can optionally identify
   * ourself with our host ID.
  */
  public final long getHostId() { return hostId; }
  
  /**
   * Connect to a server indicated by the ipNumber and the host
   * port.
   */
  public final boolean connect(String ipNumber, int port,long expectedHostId)
  {
    // An empty address fails before any socket is opened. Every false return leaves its message in
    // App.pendingFile.
    if( ipNumber.length() == 0 )
    {
      App.pendingFile = Localization.translate("Error.cannotConnect");
      return false;
    }
    
    try
    {
      connection = new LicenseConnection(this,ipNumber,port);
      // This is copied even when the reply did not parse, which leaves hostId at 0.
      hostId = connection.hostId;
      if( !connection.connected )
      {
        App.pendingFile = Localization.translate("There are no more network licenses available.");
        return false;
      }
      // Only a matching host ID keeps the license. On a mismatch, disconnect() hands it back.
      if( expectedHostId == hostId ) return true;
      else
      {
        App.pendingFile = Localization.translate("Key code is for a different Host ID.");
        disconnect();
        return false;
      }
    }
    catch( IOException ex )
    {
      App.pendingFile = Localization.translate("Error.cannotConnect");
      return false;
    }
  }
  
  /** 
   * After the connection was established, we return it to the pool 
   * if we think we don't need it anymore.
   */
  public final void disconnect()
  {
    // A second call does nothing because connection is null by then.
    if( connection != null && connection.connected )
    {
      connection.close();
      connection = null;
    }
  }
  
  public final boolean isConnected()
  {
    if( connection != null && connection.connected ) return true;
    return false;
  }
}
