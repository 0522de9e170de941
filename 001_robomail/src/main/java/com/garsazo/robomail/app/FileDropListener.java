/*
 * Adds a batch of files passed in through FilesCallback to the owner's attachments, expanding each
 * folder into the files FileUtil collects beneath it.
 */
package com.garsazo.robomail.app;

import java.io.File;
import java.util.ArrayList;

import com.garsazo.robomail.util.FileUtil;
import com.garsazo.robomail.util.FilesCallback;

class FileDropListener implements FilesCallback {
    @Override
    public void onFilesSelected(File[] files) {
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                ArrayList<File> dirFiles = new ArrayList<>();
                FileUtil.listFilesRecursively(files[i], dirFiles);
                for (File file : dirFiles) {
                    addFile(file);
                }
            } else {
                addFile(files[i]);
            }
        }
        // The table is redrawn once per batch, even for an empty array.
        owner.refreshTable();
    }

    private void addFile(File file) {
        // Duplicates are skipped by absolute path, so the same file given twice, or given both
        // through a folder and directly, is stored once.
        if (!owner.attachments.contains(file.getAbsolutePath())) {
            owner.attachments.add(file.getAbsolutePath());
        }
    }

    FileDropListener(AttachmentDialog dialog) {
        this.owner = dialog;
    }
    final AttachmentDialog owner;
}
