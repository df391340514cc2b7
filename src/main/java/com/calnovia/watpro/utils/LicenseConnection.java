package com.calnovia.watpro.utils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.swing.SwingUtilities;

/**
 * One-byte commands: 32 requests the host ID, 33 is the keep-alive sent every 15 seconds, and 34
 * returns the license.
 */
final class LicenseConnection implements Runnable
{
  private boolean closed = false;
  boolean connected = false;
  private Socket socket = null;
  private OutputStream output = null;
  private InputStream input = null;
  
  long hostId = 0L;
  
  private byte[] command = new byte[1];
  
  /**
   * Connect to a server, and initialize an output pipe
   * and input pipe to communicate with.
   */
  public LicenseConnection(LicenseClient client, String ipNumber, int port) throws IOException
  {
    socket = new Socket(ipNumber,port);
    // Buffered so that each one-byte command goes out in one flush.
    output = new BufferedOutputStream(socket.getOutputStream(),127);
    input = socket.getInputStream();
    
    // request a host ID
    command[0] = 32;
    output.write(command);
    output.flush();
    
    byte[] reply = new byte[127];
    // One read is taken as the whole decimal host ID reply, at most 127 bytes.
    int bytesRead = input.read(reply);
    String myHostId = new String(reply,0,bytesRead);
    try
    {
      // A reply that is not a long leaves connected false and starts no keep-alive thread.
      hostId = Long.parseLong(myHostId);
      connected = true;
    }
    catch( NumberFormatException ex )
    {
      // the client will be able to query us and see that we are not connected
      return;
    }
    
    // put in a thread to send keep-alives
    
    Thread t = new Thread( this );
    t.start();
  }
  
  /**
   * The main task of the thread is to send out keep-alives... and
   * detect when the server goes away. If it does, tell the user.
   */
  @Override
  public final void run()
  {
    // An array so that ConnectionLostNotifier can set and clear the flag on the event thread while
    // this loop reads it.
    final boolean[] dialogShowing = { false };
    
    for(;;)
    {
      // The sleep comes first, so the first keep-alive goes out 15 seconds after connecting; an
      // interrupt only shortens the wait.
      try { Thread.sleep(15000L); } catch(InterruptedException ex) { }
      synchronized(this)
      {
        // Read under the same lock close() holds while setting it, so the loop ends on the first
        // wake-up after close().
        if( closed ) break;
      }
      // A failed write does not end the loop. It retries every 15 seconds and posts a notice
      // whenever none is showing.
      try
      {
        command[0] = 33;
        output.write(command);
        output.flush();
      }
      catch( IOException ex )
      {
        // we lost the server somehow
        if( !dialogShowing[0] )
        {
          // don't show the dialog again while it is still up
          SwingUtilities.invokeLater( new ConnectionLostNotifier(this,dialogShowing) );
        }
      }
    }
  }
  
  /**
   * When the client is done, tell the server to return the license to the pool
   * of licenses and then close the output channel.
   */
  public final synchronized void close()
  {
    try
    {
      // Set before the release command so the keep-alive loop stops even if the write fails.
      closed = true;
      command[0] = 34;
      output.write(command);
      output.flush();
      output.close();
    }
    catch( IOException ex )
    {
      // we tried nicely
    }
  }
}
