/*
 * Name filter for the AWT file dialog that accepts a file only when AppUtils.getExtension(name)
 * equals one of the image dialog's extensions.
 */
package com.garsazo.robomail.app;

import java.io.File;
import java.io.FilenameFilter;

import com.garsazo.robomail.util.AppUtils;

class ImageFileFilter implements FilenameFilter
{
    final BrowseListener owner;

    ImageFileFilter(BrowseListener owner)
    {
        this.owner = owner;
    }

    public boolean accept(File dir, String name)
    {
        if (owner.owner.extensions.contains(AppUtils.getExtension(name)))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
