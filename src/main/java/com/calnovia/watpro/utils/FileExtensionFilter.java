/*
 * File chooser filter that accepts directories and files whose extension is in a case-insensitive
 * set. It also builds a display description listing those extensions. The description is cached,
 * and adding an extension or changing the description clears the cache so the next getDescription
 * rebuilds it.
 */
package com.calnovia.watpro.utils;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public final class FileExtensionFilter extends FileFilter
{
    /**
     * Used as a set: keys are lower-case extensions without the dot, and each value is the filter
     * itself.
     */
    private Hashtable extensions;
    private String description;
    /**
     * Null means the description must be rebuilt.
     */
    private String cachedDescription;
    private boolean showExtensions;
    
    public FileExtensionFilter() {
        this.extensions = null;
        this.description = null;
        this.cachedDescription = null;
        this.showExtensions = true;
        this.extensions = new Hashtable();
    }
    
    public FileExtensionFilter(final String extension, final String description) {
        this();
        this.addExtension(extension);
        if (description != null) {
            this.setDescription(description);
        }
    }
    
    public FileExtensionFilter(final String[] array) {
        this(array, null);
    }
    
    private FileExtensionFilter(final String[] array, final String s) {
        this();
        for (int i = 0; i < array.length; ++i) {
            this.addExtension(array[i]);
        }
    }
    
    @Override
    public final boolean accept(final File file) {
        if (file != null) {
            // Directories always pass so the user can move through folders.
            if (file.isDirectory()) {
                return true;
            }
            String extension;
            if ((extension = getExtension(file)) != null && this.extensions.get(extension) != null) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Needs a dot that is neither first nor last. "x.WAT" gives "wat", while ".profile" and "a."
     * give null and are rejected.
     */
    private static String getExtension(final File file) {
        if (file != null) {
            final String name = file.getName();
            final int lastIndex = name.lastIndexOf('.');
            if (lastIndex > 0 && lastIndex < name.length() - 1) {
                return name.substring(lastIndex + 1).toLowerCase();
            }
        }
        return null;
    }
    
    public final void addExtension(final String key) {
        if (this.extensions == null) {
            this.extensions = new Hashtable(5);
        }
        this.extensions.put(key.toLowerCase(), this);
        this.cachedDescription = null;
    }
    
    @Override
    public final String getDescription() {
        // Built lazily. With description "Data" and extensions wat and csv the result is like
        // "Data (*.wat, csv)". Only the first entry gets "*.", and the order follows the Hashtable
        // enumeration, not insertion.
        if (this.cachedDescription == null) {
            // With showExtensions false the plain description is returned without the list.
            if (this.description != null && !this.showExtensions) {
                this.cachedDescription = this.description;
                return this.cachedDescription;
            }
            this.cachedDescription = ((this.description == null) ? "(" : (this.description + " ("));
            final Enumeration keys;
            if ((keys = this.extensions.keys()) != null && keys.hasMoreElements()) {
                this.cachedDescription = this.cachedDescription + "*." + keys.nextElement();
                while (keys.hasMoreElements()) {
                    this.cachedDescription = this.cachedDescription + ", " + keys.nextElement();
                }
            }
            this.cachedDescription += ")";
        }
        return this.cachedDescription;
    }
    
    public final void setDescription(final String description) {
        this.description = description;
        this.cachedDescription = null;
    }
}
