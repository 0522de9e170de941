/*
 * Accepts names ending in .zip in any letter case, so Backup.ZIP passes. The directory argument is
 * not consulted.
 */
package com.garsazo.robomail.app;

import java.io.File;
import java.io.FilenameFilter;

class ZipFilenameFilter2
    implements FilenameFilter
{
    final BrowseAction owner;

    ZipFilenameFilter2(BrowseAction action)
    {
        owner = action;
    }

    public boolean accept(File dir, String name)
    {
        String lcName = name.toLowerCase();
        return lcName.endsWith(".zip");
    }
}
