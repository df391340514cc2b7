/*
 * A JLabel that also carries a fixed key string, readable within the package through getKey.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import javax.swing.JLabel;

public final class NamedLabel extends JLabel {
    
    private final String key;
    
    public NamedLabel (String lab, String k) { super(lab); key = k; }
    
    final String getKey () { return key; }

}
