/*
 * Swing file chooser filter that shows directories, plus files whose extension, as
 * AppUtils.getFileExtension returns it, is in the given list.
 */
package com.garsazo.robomail.util;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
    private ArrayList extensions;
    private String description;

    public ExtensionFileFilter (ArrayList extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    public boolean accept (File f) {
        // Directories always pass so the user can browse into them. A file with no extension is
        // rejected.
        if (f.isDirectory()) return true;

        String fileExtension = AppUtils.getFileExtension (f);

        if (fileExtension != null && extensions.contains (fileExtension))
            return true;

        return false;
    }

    public java.lang.String getDescription() {
        return description;
    }
}
