/*
 * Loads classes from .class files found under the working directory, mapping each dotted class
 * name to a relative file path. Standard parent-first delegation applies, so findClass is only
 * reached when the parent loader cannot supply the class.
 */
package com.calnovia.watpro.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
* This loader reads class files from paths relative to the working directory.
*
*/

public final class FileClassLoader extends ClassLoader {
@Override
 public final Class findClass(final String name)
        throws ClassNotFoundException {
    byte[] b = readClassBytes(name);
    if (b == null) {
        // A null from readClassBytes means the file could not be opened, which is reported as an
        // ordinary missing class.
        throw new ClassNotFoundException();
    }
    return this.defineClass(name, b, 0, b.length);
}

private static byte[] readClassBytes(final String name) {
    // For example "a.b.C" becomes "a/b/C.class" on Unix, resolved against the working directory.
    final String path = name.replace('.', File.separatorChar);
    final String file = path + ".class";
    final File f = new File(file);
    FileInputStream fs;
    try {
        fs = new FileInputStream(f);
    }
    catch (final FileNotFoundException fe) {
        return null;
    }
    // The buffer is sized from the file length, and that whole buffer is what defineClass
    // receives.
    final byte[] buffer = new byte[(int) f.length()];

    try {
        fs.read(buffer);
    }
    catch (final IOException e) {
        e.printStackTrace();
        //TODO:  This error does not get caught by the calling routine.
    }
    return buffer;
}

@Override
public final synchronized Class loadClass(final String name,
        final boolean resolve)
        throws ClassNotFoundException {
    return super.loadClass(name, resolve);
}
}
