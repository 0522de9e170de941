/*
 * Accepts names ending in .zip regardless of case, so "Backup.ZIP" passes and "backup.tar" does
 * not; the folder argument is not looked at.
 */
package com.garsazo.robomail.app;

import java.io.File;
import java.io.FilenameFilter;

class ZipFilenameFilter implements FilenameFilter {

    @Override
    public boolean accept(File file, String fileName) {
        String lowerCase = fileName.toLowerCase();
        if (lowerCase.endsWith(".zip")) {
            return true;
        }
        return false;
    }
    ZipFilenameFilter(BrowseBackupAction action) {
        this.browseAction = action;
    }
    final BrowseBackupAction browseAction;
}
