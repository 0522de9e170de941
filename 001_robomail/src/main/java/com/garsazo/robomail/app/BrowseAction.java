/*
 * Opens a zip picker for the restore dialog and writes the chosen absolute path into its read-only
 * file field. On a Mac it uses the native AWT FileDialog with ZipFilenameFilter2; elsewhere it
 * uses a JFileChooser with an extension filter. If the picker throws
 * ArrayIndexOutOfBoundsException, the code stores USE_CROSSED_THEME=true in the app config and
 * shows a theme conflict message.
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
 * Fills the restore dialog's path field from a file picker. It remembers the chosen folder in
 * MainFrame.lastOpenFolder for the next browse.
 */
class BrowseAction
    implements ActionListener
{
    final RestoreDialog owner;

    BrowseAction(RestoreDialog dialog)
    {
        owner = dialog;
    }

    /**
     * Cancelling either picker leaves both the field and lastOpenFolder unchanged.
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if(AppUtils.isMac())
            {
                FileDialog dialog = new FileDialog(owner, owner.messages.getString2("ccFrame.restoreFrom"), FileDialog.LOAD);
                dialog.setFilenameFilter(new ZipFilenameFilter2(this));
                dialog.setDirectory((new File(MainFrame.lastOpenFolder)).getAbsolutePath());
                // Preselects the file already in the field, so reopening the picker points at the
                // last choice.
                if(owner.fileField.getText().length() > 0)
                    dialog.setFile((new File(owner.fileField.getText())).getAbsolutePath());
                dialog.setVisible(true);
                // getFile() returns null when the user cancels the native dialog.
                if(dialog.getFile() != null)
                {
                    File fileObj = new File(dialog.getDirectory(), dialog.getFile());
                    owner.fileField.setText(fileObj.getAbsolutePath());
                    MainFrame.lastOpenFolder = fileObj.getParent();
                }
            } else
            {
                JFileChooser fc = new JFileChooser();
                // A single worker thread runs the check, so a slow folder lookup cannot hold the
                // event thread longer than the timeout.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                final File file = new File(MainFrame.lastOpenFolder);
                // Check the last directory in the background, giving up after two seconds
                Future<Boolean> future = executor.submit(() -> file.exists() && file.canRead());
                try
                {
                    // On timeout, interruption or a failed check, get() throws, and the catch
                    // falls back to the home folder. The same fallback applies when the folder is
                    // missing or unreadable.
                    Boolean result = future.get(2, TimeUnit.SECONDS);
                    if(result)
                        fc.setCurrentDirectory(file);
                    else
                        fc.setCurrentDirectory(new File(System.getProperty("user.home")));
                }
                catch(Exception exc)
                {
                    fc.setCurrentDirectory(new File(System.getProperty("user.home")));
                }
                finally
                {
                    // shutdown() does not wait for or interrupt a check that is still running; it
                    // only stops the executor from taking new work.
                    executor.shutdown();
                }
                ArrayList validExt = new ArrayList();
                validExt.add("zip");
                fc.setFileFilter(new ExtensionFileFilter(validExt, owner.messages.getString2("fileFrame.fileExtension")));
                if(owner.fileField.getText().length() > 0)
                    fc.setSelectedFile(new File(owner.fileField.getText()));
                fc.setDialogTitle(owner.messages.getString2("ccFrame.restoreFrom"));
                fc.setApproveButtonText(owner.messages.getString2("button.restore"));
                // showOpenDialog blocks until the chooser closes, and only APPROVE_OPTION updates
                // the field.
                if(fc.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION)
                {
                    owner.fileField.setText(fc.getSelectedFile().getAbsolutePath());
                    MainFrame.lastOpenFolder = fc.getSelectedFile().getParent();
                }
            }
        }
        catch(ArrayIndexOutOfBoundsException aoe)
        {
            // The file chooser failed under the current theme: store the theme setting and report the conflict
            try
            {
                // The setting is written through a new connection. If that write fails, the SQL or
                // database error is printed and no message appears.
                Connection conn = DatabaseConnector.openDefaultConnection();
                AppConfig config = new AppConfig();
                config.setKeyName("USE_CROSSED_THEME");
                config.setKeyValue("true");
                config.store(conn);
                conn.close();
                String msgArray[] = {
                    owner.messages.getString2("themeFrame.conflict")
                };
                // The message is parented to the restore dialog's frame, not to the dialog itself.
                MessageDialog msg = new MessageDialog(owner.frame, owner.messages, owner.messages.getString2("themeFrame.error"), owner.messages.getString2("themeFrame.error"), msgArray, null, IconLoader.loadIcon("images/info32.png"));
                msg.setVisible(true);
            }
            catch(SQLException sqe)
            {
                sqe.printStackTrace();
            }
            catch(DatabaseException de)
            {
                de.printStackTrace();
            }
        }
        catch(Exception exc)
        {
            // Any other exception is only printed.
            exc.printStackTrace();
        }
    }
}
