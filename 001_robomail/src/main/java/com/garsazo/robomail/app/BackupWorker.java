package com.garsazo.robomail.app;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

import com.garsazo.robomail.util.ZipBackup;

/**
 * Background worker that creates a ZIP backup of the application data directory.
 * The ZIP file is first written to the temporary directory and then moved to the
 * target backup folder. The dialog is closed once the operation completes.
 */
class BackupWorker extends SwingWorker {

    /**
     * Folder that receives the finished archive.
     */
    private final String directory;
    private final JDialog dialog;

    BackupWorker(final MainFrame mainFrame, final String s, final JDialog dialogWindow) {
        this.owner = mainFrame;
        this.directory = s;
        this.dialog = dialogWindow;
    }

    /**
     * Names are stamped to the second, as RoboMail-yyyyMMdd-HHmmss.zip, so two backups in the same
     * second share a name. Building in the temp directory means the backup folder only receives a
     * complete archive.
     */
    protected Void createZipBackup() {
        // Build a timestamped filename for the backup archive.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
        final Calendar calendar = Calendar.getInstance();
        final String zipName = "RoboMail-" + dateFormatter.format(calendar.getTime()) + ".zip";

        // Write the ZIP to the temporary directory first, then move it to the
        // backup directory.
        final File tempFile = new File(MainLauncher.tempDir.toFile(), zipName);
        final File destinationFile = new File(this.directory, zipName);

        ZipBackup.zipDirectory(new File(MainLauncher.dataPath), tempFile, false, this);

        try {
            Files.move(tempFile.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return null;
    }

    /**
     * done() runs on the event thread after doInBackground ends, normally or by exception, so the
     * dialog is always closed.
     */
    @Override
    protected void done() {
        this.dialog.dispose();
    }

    @Override
    protected Object doInBackground() {
        return createZipBackup();
    }

    final MainFrame owner;
}
