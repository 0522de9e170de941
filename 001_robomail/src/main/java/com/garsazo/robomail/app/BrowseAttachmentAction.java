/*
 * Browse button handler for the single-path dialog: it shows a native file dialog on macOS and a
 * Swing file chooser elsewhere, and puts the picked file's absolute path into the dialog's text
 * field. The chooser opens in MainFrame.lastOpenFolder when that folder is readable, otherwise in
 * the user's home folder. An ArrayIndexOutOfBoundsException raised during browsing makes it store
 * USE_CROSSED_THEME as "true" and show the theme conflict message; any other exception is dropped
 * without notice.
 */
package com.garsazo.robomail.app;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.IconLoader;

class BrowseAttachmentAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (AppUtils.isMac()) {
                FileDialog fileDialog = new FileDialog(dialog.owner, dialog.messages.getString2("attachmentFrame.attachment"), FileDialog.LOAD);
                // Preselection is based on dialog.path, not on what is in the text field.
                if (dialog.path != null && dialog.path != null && dialog.path.length() > 0) {
                    fileDialog.setFile(new File(dialog.path).getAbsolutePath());
                }
                fileDialog.setVisible(true);
                // getFile is null when the user cancels, which leaves the field as it was.
                if (fileDialog.getFile() != null) {
                    File file = new File(fileDialog.getDirectory(), fileDialog.getFile());
                    this.dialog.pathField.setText(file.getAbsolutePath());
                }
            } else {
                JFileChooser fc = new JFileChooser();
                final ExecutorService executor = Executors.newSingleThreadExecutor();
                // lastOpenFolder is also overwritten with a chosen file's parent folder by the backup
                // browser.
                final File safeToUseDir = new File(MainFrame.lastOpenFolder);
                // checked on a worker thread so an unreachable directory cannot block the UI
                final Future<Boolean> future = executor.submit(() -> safeToUseDir.exists() && safeToUseDir.canRead());
                try  {
                    // Waits at most 2 seconds for the check; a timeout, a failure or a false
                    // result all fall back to the user's home folder.
                    Boolean useMainFrameText = future.get(2, TimeUnit.SECONDS);
                    fc.setCurrentDirectory(useMainFrameText ? safeToUseDir : new File(System.getProperty("user.home")));
                } catch (Exception ex) {
                    fc.setCurrentDirectory(new File(System.getProperty("user.home")));
                } finally {
                    // shutdown accepts no new task but does not stop a running one, so after a
                    // timeout the check may still finish in the background.
                    executor.shutdown();
                }
                if (dialog.path != null && dialog.path != null && dialog.path.length() > 0) {
                    fc.setSelectedFile(new File(dialog.path));
                }
                fc.setDialogTitle(dialog.messages.getString2("attachmentFrame.attachment"));
                fc.setApproveButtonText(dialog.messages.getString2("button.attach"));
                // Shown over the dialog's parent; only APPROVE_OPTION changes the field, while
                // cancel or an error leaves it untouched.
                int returnValue = fc.showOpenDialog(dialog.parentDialog);
                if (returnValue == JFileChooser.APPROVE_OPTION) {
                    this.dialog.pathField.setText(fc.getSelectedFile().getAbsolutePath());
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            // The connection is closed in the finally block even when store fails, and if opening
            // or storing throws, the exception is only printed and no message appears.
            try {
                Connection conn = DatabaseConnector.openDefaultConnection();
                try {
                    AppConfig addr = new AppConfig();
                    addr.setKeyName("USE_CROSSED_THEME");
                    addr.setKeyValue("true");
                    addr.store(conn);
                } finally {
                    conn.close();
                }
                String[] msg = {dialog.messages.getString2("themeFrame.conflict")};
                MessageDialog mDialog = new MessageDialog(dialog.parentDialog, dialog.messages, dialog.messages.getString2("themeFrame.error"), dialog.messages.getString2("themeFrame.error"), msg, null, IconLoader.loadIcon("images/info32.png"));
                mDialog.setVisible(true);
            } catch (SQLException sqe) {
                sqe.printStackTrace();
            } catch (DatabaseException dbe) {
                dbe.printStackTrace();
            }
        } catch (Exception ignored) {
        }
    }

    BrowseAttachmentAction(AttachmentDialog2 dialog) {
        this.dialog = dialog;
    }
    final AttachmentDialog2 dialog;
}
