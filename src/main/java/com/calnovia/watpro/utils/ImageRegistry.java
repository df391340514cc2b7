package com.calnovia.watpro.utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import javax.imageio.ImageIO;

/**
 * This class helps us keep track of any images we imported
 * into our model. 
 */
public final class ImageRegistry
{
    /**
     * A single list shared by all callers, kept in insertion order; getAll() returns a new array
     * in that order.
     */
    private static LinkedList images = new LinkedList();

    /** Get all images we know about. */
    public static ImageRegistry[] getAll()
    {
        return (ImageRegistry[]) images.toArray(new ImageRegistry[images.size()]);
    }

    /** Add an image to our image registry */
    public static void register(ImageRegistry registry) {
            // Null and already-listed instances are ignored. equals is not overridden, so two
            // different instances with the same name are both kept.
            if ( registry == null || images.contains(registry) ) return;
            images.add( registry );
    }

    /** Get an image with the name we used to save it */
    public static ImageRegistry findByName(String name) {
        for (int i = 0; i < images.size(); i++)
        {
            ImageRegistry register = (ImageRegistry) images.get(i);
            // The first match in insertion order wins and the comparison is case-sensitive; null
            // is returned when nothing matches.
            if (register.name.equals(name)) return register;
        }
        return null;
    }

    /** Replace the whole list of registered images. */
    public static void setImages( LinkedList newImages ) { images = newImages; }

    /** We like to clear out all images on a new model */
    public static void clear() { images.clear(); }

    private final String name;
    private final BufferedImage image;
    
    /** Import an image from a file, we store it with a new name. */
    public ImageRegistry(String n, File source) throws IOException {
            name = n;
            image = ImageIO.read( source );
            // ImageIO.read returns null when no reader recognises the data. That becomes an
            // IOException, so image is never null.
            if (image == null) throw new IOException();
    }

    ImageRegistry(String n, InputStream source) throws IOException {
            name = n;
            image = ImageIO.read( source );
            if (image == null) throw new IOException();
            // The stream is closed only after a successful read; when reading fails, the caller
            // still holds it open.
            source.close();
    }

    /** Get the image's registered name */
    public final String getName() { return name; }
    /** Get the actual Java image */
    public final BufferedImage getImage() { return image; }

    /** For identification purposes, we use the name */
    @Override
    public final String toString() { return name; }
}
