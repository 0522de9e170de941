/*
 * Fills the owning image dialog's file field with "file:" followed by an absolute path that the
 * user picks. When AppUtils.isMac() is true it opens an AWT FileDialog filtered through
 * ImageFileFilter. Otherwise it opens a JFileChooser, and a worker thread first checks the
 * chooser's start folder with a two-second limit. An ArrayIndexOutOfBoundsException from either
 * chooser stores the USE_CROSSED_THEME setting and shows a message. Any other exception is
 * swallowed, and the field keeps its text.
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
import com.garsazo.robomail.util.ExtensionFileFilter;
import com.garsazo.robomail.util.IconLoader;

class BrowseListener implements ActionListener
{
    /**
     * The dialog whose extensions, messages and fileField this listener reads and writes;
     * ImageFileFilter also reaches the extensions through this field.
     */
    final ImageInputDialog owner;

    BrowseListener(ImageInputDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (AppUtils.isMac())
            {
                String path = "";
                // The start folder is MainFrame.lastOpenFolder, used here without the timed check
                // that the other branch makes.
                FileDialog theDialog = new FileDialog(owner, owner.messages.getString2("imageFrame.image"),
                        FileDialog.LOAD);
                theDialog.setFilenameFilter(new ImageFileFilter(this));
                theDialog.setDirectory(new File(MainFrame.lastOpenFolder).getAbsolutePath());
                theDialog.setVisible(true);
                // getFile() returns null when the user cancels, so the field keeps its current
                // text.
                if (theDialog.getFile() != null)
                {
                    path = (new File(theDialog.getDirectory(), theDialog.getFile())).getAbsolutePath();
                    owner.fileField.setText("file:" + path);
                }
            }
            else
            {
                JFileChooser fileChooser = new JFileChooser();

                // Check the start directory with a time limit, as it may be slow to reach
                ExecutorService executor = Executors.newSingleThreadExecutor();
                File currentDirectory = new File(MainFrame.lastOpenFolder);
                // Running exists() and canRead() on a worker thread is what lets get() give up
                // after two seconds; a timeout, interruption or failure goes to the catch below,
                // and the chooser starts at user.home.
                Future<Boolean> future = executor.submit(() ->
                {
                    return currentDirectory.exists() && currentDirectory.canRead();
                });
                try
                {
                    boolean isCurrentDirectoryValid = future.get(2, TimeUnit.SECONDS);
                    fileChooser.setCurrentDirectory(isCurrentDirectoryValid ? currentDirectory :
                            new File(System.getProperty("user.home")));
                }
                catch (Exception e1)
                {
                    fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
                }
                finally
                {
                    // shutdown() does not interrupt a check still running after a timeout; it only
                    // stops the executor taking new work, so its thread can end once the check
                    // returns.
                    executor.shutdown();
                }
                fileChooser.setFileFilter(new ExtensionFileFilter(owner.extensions,
                        owner.messages.getString2("imageFrame.fileExtension") + owner.filterPattern));
                fileChooser.setDialogTitle(owner.messages.getString2("imageFrame.image"));
                fileChooser.setApproveButtonText(owner.messages.getString2("button.add"));
                if (fileChooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION)
                {
                    String path = fileChooser.getSelectedFile().getAbsolutePath();
                    owner.fileField.setText("file:" + path);
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException aioobe)
        {
            try
            {
                // A fresh default connection is opened just for this one setting, and the finally
                // block closes it even when store throws.
                Connection conn = DatabaseConnector.openDefaultConnection();
                try
                {
                    AppConfig appConfig = new AppConfig();
                    appConfig.setKeyName("USE_CROSSED_THEME");
                    appConfig.setKeyValue("true");
                    appConfig.store(conn);
                }
                finally
                {
                    conn.close();
                }
                // The chooser failed on a theme conflict: remember it and tell the user.
                String[] contents = new String[]{owner.messages.getString2("themeFrame.conflict")};
                // The message is parented to the dialog that opened the image dialog, not to the
                // image dialog itself.
                MessageDialog helpDialog = new MessageDialog(owner.parentDialog, owner.messages, 
                        owner.messages.getString2("themeFrame.error"),
                        owner.messages.getString2("themeFrame.error"), contents, null, 
                        IconLoader.loadIcon("images/info32.png"));
                helpDialog.setVisible(true);
            }
            catch (SQLException sqle)
            {
                // If opening the connection or storing the setting fails, the trace is printed and
                // no message is shown, because the message dialog is created only after the store.
                sqle.printStackTrace();
            }
            catch (DatabaseException de)
            {
                de.printStackTrace();
            }
        }
        catch (Exception ignore)
        {
        }
    }
}
