/*
 * Fills the backup dialog's read-only path field from a save dialog: macOS gets a native
 * FileDialog filtered by ZipFilenameFilter, other systems a JFileChooser with a zip extension
 * filter. Both branches start in MainFrame.lastOpenFolder and reject a pick under
 * MainLauncher.dataPath with a warning, leaving the field unchanged. An accepted pick gets .zip
 * appended when missing, and its parent folder is stored back into lastOpenFolder for the next
 * browse.
 */
package com.garsazo.robomail.app;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.ExtensionFileFilter;
import com.garsazo.robomail.util.IconLoader;

/**
 * Lets the user pick a backup target. It forces a .zip extension, refuses locations inside the
 * application's folders, and remembers the chosen folder in MainFrame.lastOpenFolder. Failures other
 * than the one handled below are swallowed.
 */
class BrowseBackupAction implements ActionListener {
    BrowseBackupAction(BackupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (AppUtils.isMac()) {
                FileDialog fileDialog = new FileDialog(dialog, dialog.messages.getString2("ccFrame.backupTo"), FileDialog.SAVE);
                // The filter only narrows what is listed; a typed name without .zip can still come
                // back, and the suffix is added below.
                fileDialog.setFilenameFilter(new ZipFilenameFilter(this));
                // Opens in the folder last stored in lastOpenFolder.
                fileDialog.setDirectory(new File(MainFrame.lastOpenFolder).getAbsolutePath());
                // The current path is preselected, so a second browse starts at the last pick.
                if (dialog.pathField.getText().length() > 0) {
                    fileDialog.setFile(new File(dialog.pathField.getText()).getAbsolutePath());
                }
                fileDialog.setVisible(true);
                // null means the user cancelled; nothing changes then, not even lastOpenFolder.
                if (fileDialog.getFile() != null) {
                    File file = new File(fileDialog.getDirectory(), fileDialog.getFile());
                    // Prefix test on absolute paths: with dataPath at /x/data, /x/data/b.zip is
                    // refused while /x/b.zip passes.
                    if (file.getAbsolutePath().startsWith(new File(MainLauncher.dataPath).getAbsolutePath())) {
                        String[] msg = {dialog.messages.getString2("backupFrame.locationWarn")};
                        MessageDialog mDialog = new MessageDialog(dialog.ownerFrame, dialog.messages, dialog.messages.getString2("ccFrame.backup"), dialog.messages.getString2("ccFrame.backup"), msg, null, IconLoader.loadIcon("images/info32.png"));
                        mDialog.setVisible(true);
                        // Returning here leaves both the field and lastOpenFolder as they were.
                        return;
                    }
                    // The suffix check ignores case: "Backup.ZIP" is kept as is, while "backup"
                    // becomes "backup.zip".
                    if (file.getAbsolutePath().toLowerCase().endsWith(".zip")) {
                        dialog.pathField.setText(file.getAbsolutePath());
                    } else {
                        dialog.pathField.setText(file.getAbsolutePath() + ".zip");
                    }
                    // Only a path that passed the location check is remembered.
                    MainFrame.lastOpenFolder = file.getParent();
                }
            } else {
                JFileChooser fc = new JFileChooser();
                final ExecutorService executor = Executors.newSingleThreadExecutor();
                final File safeToUseDir = new File(MainFrame.lastOpenFolder);
                // checked on a worker thread so an unreachable directory cannot block the UI
                final Future<Boolean> future = executor.submit(() -> safeToUseDir.exists() && safeToUseDir.canRead());
                try  {
                    // A wait of more than 2 seconds, a failure or an unreadable folder all fall
                    // back to the home folder.
                    Boolean useMainFrameText = future.get(2, TimeUnit.SECONDS);
                    fc.setCurrentDirectory(useMainFrameText ? safeToUseDir : new File(System.getProperty("user.home")));
                } catch (Exception ex) {
                    fc.setCurrentDirectory(new File(System.getProperty("user.home")));
                } finally {
                    // The worker is not interrupted; shutdown only stops the executor from taking
                    // more work.
                    executor.shutdown();
                }
                ArrayList<String> exts = new ArrayList<>();
                exts.add("zip");
                // The filter is for display only; the returned file is checked for the suffix
                // separately.
                fc.setFileFilter(new ExtensionFileFilter(exts, dialog.messages.getString2("fileFrame.fileExtension")));
                if (dialog.pathField.getText().length() > 0) {
                    fc.setSelectedFile(new File(dialog.pathField.getText()));
                }
                fc.setDialogTitle(dialog.messages.getString2("ccFrame.backupTo"));
                fc.setApproveButtonText(dialog.messages.getString2("button.backup"));
                // showSaveDialog blocks until the chooser closes; anything but APPROVE_OPTION
                // leaves the backup dialog untouched.
                int returnValue = fc.showSaveDialog(dialog.ownerFrame);
                if (returnValue == JFileChooser.APPROVE_OPTION) {
                    File file = new File(fc.getSelectedFile().getAbsolutePath());
                    // Besides the data folder, this branch also refuses anything under the
                    // APP_PATH value from AppConfig.
                    if (file.getAbsolutePath().startsWith(new File(MainLauncher.dataPath).getAbsolutePath())
                            || file.getAbsolutePath().startsWith(new File(AppConfig.getPath("APP_PATH")).getAbsolutePath())) {
                        String[] msg = {dialog.messages.getString2("backupFrame.locationWarn")};
                        MessageDialog mDialog = new MessageDialog(dialog.ownerFrame, dialog.messages, dialog.messages.getString2("ccFrame.backup"), dialog.messages.getString2("ccFrame.backup"), msg, null, IconLoader.loadIcon("images/info32.png"));
                        mDialog.setVisible(true);
                        return;
                    }
                    if (fc.getSelectedFile().getAbsolutePath().toLowerCase().endsWith(".zip")) {
                        dialog.pathField.setText(fc.getSelectedFile().getAbsolutePath());
                    } else {
                        dialog.pathField.setText(fc.getSelectedFile().getAbsolutePath() + ".zip");
                    }
                    // Stores the parent of the selected file: a pick of /b/x stores /b here, while
                    // the field shows /b/x.zip.
                    MainFrame.lastOpenFolder = fc.getSelectedFile().getParent();
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            // try-with-resources closes the connection; if opening or storing throws one of the
            // caught types, it is printed and no message is shown.
            try (Connection conn = DatabaseConnector.openDefaultConnection()) {
                AppConfig addr = new AppConfig();
                addr.setKeyName("USE_CROSSED_THEME");
                addr.setKeyValue("true");
                addr.store(conn);
                conn.close();
                String[] msg = {dialog.messages.getString2("themeFrame.conflict")};
                MessageDialog mDialog = new MessageDialog(dialog.ownerFrame, dialog.messages, dialog.messages.getString2("themeFrame.error"), dialog.messages.getString2("themeFrame.error"), msg, null, IconLoader.loadIcon("images/info32.png"));
                mDialog.setVisible(true);
            } catch (SQLException sqe) {
                sqe.printStackTrace();
            } catch (DatabaseException dbe) {
                dbe.printStackTrace();
            }
        } catch (Exception ignored) {
        }

    }
    final BackupDialog dialog;
}
