/*
 * Lets the user pick the folder for regular backups and writes the choice into the owning
 * RegularBackupDialog. On macOS it uses an AWT FileDialog switched to folder mode through a system
 * property. Elsewhere it uses a folders-only JFileChooser whose start folder is checked on a
 * worker thread with a two-second limit. Both paths reject folders under MainLauncher.dataPath
 * (and on Windows under APP_PATH) with a warning. Otherwise they store the absolute path in
 * folderField and remember its parent in MainFrame.lastOpenFolder.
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

/**
 * Listens to event triggered by click 'browse' button.
 */
class BrowseActionListener implements ActionListener {
	/**
	 * Owning dialog; its messages, parentFrame and folderField are read, and folderField is
	 * written on a valid pick.
	 */
	final RegularBackupDialog regularBackupDialog;

	/**
	 * Constructor.
	 * @param regularBackupDlg the dialog for performing regular backup.
	 */
	BrowseActionListener(RegularBackupDialog regularBackupDlg) {
		this.regularBackupDialog = regularBackupDlg;
	}

	/**
	 * Directs the user to browse the backup folder.
	 * @param evt the event to be processed.
	 */
	public void actionPerformed(ActionEvent evt) {
		try {
			if (AppUtils.isMac()) {
				// Must be set before the dialog is shown so the native dialog offers folders
				// instead of files; it is reset once the modal dialog returns.
				System.setProperty("apple.awt.fileDialogForDirectories", "true");

				FileDialog fbackup;

				fbackup = new FileDialog(regularBackupDialog, regularBackupDialog.messages.getString2("ccFrame.backupTo"), FileDialog.LOAD);
				// Starts in the last browsed location, kept in MainFrame.lastOpenFolder.
				fbackup.setDirectory(new File(MainFrame.lastOpenFolder).getAbsolutePath());

				if (regularBackupDialog.folderField.getText().length() > 0) {
					// Preselects the folder already in the field, so reopening the dialog starts
					// on the current choice.
					fbackup.setFile(new File(regularBackupDialog.folderField.getText()).getAbsolutePath());
				}

				fbackup.setVisible(true);
				System.setProperty("apple.awt.fileDialogForDirectories", "false");

				// getFile is null when the user cancels, which leaves the field unchanged.
				if (fbackup.getFile() != null) {
					// In folder mode getDirectory holds the parent and getFile the chosen folder's
					// name, so joining them gives the folder itself.
					File newFile = new File(fbackup.getDirectory(), fbackup.getFile());

					// Plain string prefix test on absolute paths: with data path /x/data, a pick
					// of /x/data/backup is refused and the field is left unchanged.
					if (newFile.getAbsolutePath().startsWith(new File(MainLauncher.dataPath).getAbsolutePath())
							|| (AppUtils.isWindows() && newFile.getAbsolutePath()
									.startsWith(new File(AppConfig.getPath("APP_PATH")).getAbsolutePath()))
							) {
						String[] details = { regularBackupDialog.messages.getString2("backupFrame.locationWarn") };

						MessageDialog ad = new MessageDialog(regularBackupDialog.parentFrame, regularBackupDialog.messages, regularBackupDialog.messages.getString2("ccFrame.backup"),
								regularBackupDialog.messages.getString2("ccFrame.backup"), details, null, IconLoader.loadIcon("images/info32.png"));
						ad.setVisible(true); // open a new message dialog.

						return;
					}

					regularBackupDialog.folderField.setText(newFile.getAbsolutePath());
					// Keeps the parent rather than the folder, so the next browse opens beside the
					// last choice.
					MainFrame.lastOpenFolder = newFile.getParent();
				}
			} else {
				final JFileChooser fc = new JFileChooser();
				// check that the current directory is readable, with a time-out,
				// before passing it to the file chooser
				ExecutorService executor = Executors.newSingleThreadExecutor();
				File currDir = new File(MainFrame.lastOpenFolder);

				// The exists/canRead probe runs off the event thread so a slow file system cannot
				// freeze the UI for more than the wait below.
				Future<Boolean> dirExists = executor.submit(() -> {
					return currDir.exists() && currDir.canRead();
				});

				try {
					// Waits at most two seconds; a false result falls back to the user's home
					// folder.
					fc.setCurrentDirectory(dirExists.get(2, TimeUnit.SECONDS) ? currDir : new File(System.getProperty("user.home")));
				} catch (Exception e) {
					// Covers the timeout as well as a failed probe, again using the home folder.
					fc.setCurrentDirectory(new File(System.getProperty("user.home")));
				} finally {
					// Lets the worker thread end once its task is done; a probe still running is
					// not interrupted.
					executor.shutdown();
				}

				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

				if (regularBackupDialog.folderField.getText().length() > 0) {
					fc.setSelectedFile(new File(regularBackupDialog.folderField.getText()));
				}

				fc.setDialogTitle(regularBackupDialog.messages.getString2("ccFrame.backupTo"));
				fc.setApproveButtonText(regularBackupDialog.messages.getString2("button.backup"));

				// Blocks until the chooser closes; anything other than approve ends the handler
				// with no change.
				int returnVal = fc.showOpenDialog(regularBackupDialog.parentFrame);

				if (returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				} else {
					File newFile = new File(fc.getSelectedFile().getAbsolutePath());

					if (newFile.getAbsolutePath().startsWith(new File(MainLauncher.dataPath).getAbsolutePath())
							|| (AppUtils.isWindows() && newFile.getAbsolutePath()
									.startsWith(new File(AppConfig.getPath("APP_PATH")).getAbsolutePath()))
							) {
						String[] details = { regularBackupDialog.messages.getString2("backupFrame.locationWarn") };

						MessageDialog ad = new MessageDialog(regularBackupDialog.parentFrame, regularBackupDialog.messages, regularBackupDialog.messages.getString2("ccFrame.backup"),
								regularBackupDialog.messages.getString2("ccFrame.backup"), details, null, IconLoader.loadIcon("images/info32.png"));
						ad.setVisible(true); // open a new message dialog.

						return;
					}

					regularBackupDialog.folderField.setText(fc.getSelectedFile().getAbsolutePath());
					// Stores the parent of the chosen folder, matching the macOS branch.
					MainFrame.lastOpenFolder = fc.getSelectedFile().getParent();
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// An ArrayIndexOutOfBoundsException from either dialog is handled as a look-and-feel
			// conflict: USE_CROSSED_THEME is stored as "true" and the user is told.
			try {
				// enable crossed theme
				Connection co = DatabaseConnector.openDefaultConnection();
				AppConfig config = new AppConfig();

				config.setKeyName("USE_CROSSED_THEME");
				config.setKeyValue("true");
				try {
					config.store(co);
				} finally {
					// Closed in finally so the connection is released even when store throws.
					co.close();
				}

				String[] details = { regularBackupDialog.messages.getString2("themeFrame.conflict") };

				MessageDialog ad = new MessageDialog(regularBackupDialog.parentFrame, regularBackupDialog.messages, regularBackupDialog.messages.getString2("themeFrame.error"),
						regularBackupDialog.messages.getString2("themeFrame.error"), details, null, IconLoader.loadIcon("images/info32.png"));
				ad.setVisible(true); // open a new message dialog.
			} catch (SQLException e1) {
				e1.printStackTrace();
			} catch (DatabaseException e2) {
				e2.printStackTrace();
			}

		} catch (Exception e) {
		}
	}
}
