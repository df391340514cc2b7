/*
 * Clipboard content that carries one string, offered only in the plain string flavour. It takes no
 * action when clipboard ownership is lost.
 */
package com.calnovia.watpro.utils;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;
import java.util.List;

/**
 * Simple String selection class to support copy/paste operations.
 */
public final class StringTransferable implements ClipboardOwner, Transferable
{
    private static DataFlavor   stringFlavor    = DataFlavor.stringFlavor;
    /**
     * getTransferDataFlavors returns this static array as is, so a caller that modifies it changes
     * it for every instance.
     */
    private static DataFlavor[] flavors         = {stringFlavor};
    private static final List   flavorList      = Arrays.asList(flavors);
    
    private String data;
    
    /**
     * The string is kept as given, and getTransferData returns that same reference.
     */
    public StringTransferable(String tmp) {data = tmp;}
    
    public final synchronized DataFlavor[] getTransferDataFlavors()
    {
        return flavors;
    }
    
    public final boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return flavorList.contains(flavor);
    }
    
    /**
     * Any flavour other than the string flavour raises UnsupportedFlavorException rather than
     * returning a converted value.
     */
    public final synchronized Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException
    {
        if (stringFlavor.equals(flavor))
            return data;
        else
            throw new UnsupportedFlavorException(flavor);
    }
    
    public final void lostOwnership(Clipboard clipboard, Transferable contents){}
    
    @Override
    public final String toString() { return "StringTransferable"; }
}
