/*
 * Lets the user pick an import file and writes its absolute path into the parent dialog's
 * fileField, where the import action later reads it. On Mac it uses the native AWT FileDialog with
 * SpreadsheetFileFilter. Elsewhere it uses a Swing JFileChooser filtered by the dialog's
 * allowedExtensions, starting in MainFrame.lastOpenFolder or else the user's home directory. An
 * ArrayIndexOutOfBoundsException while choosing stores USE_CROSSED_THEME=true in the default
 * database and shows a theme conflict message; any other exception ends the action with no
 * message.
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

/**
 * Browse for import file action listener.
 * 
 * @see ImportDialog2
 */
class BrowseFileListener2 implements ActionListener {
	/**
	 * Reference to the outer class.
	 */
	final ImportDialog2 frame;

	/**
	 * Constructor.
	 * 
	 * @param frame
	 *        Parent dialog.
	 */
	BrowseFileListener2(ImportDialog2 frame) {
		this.frame = frame;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		File file = null;
		JFileChooser chooser = null;
		boolean exists = false;

		try {
			// The native dialog is modal, so setVisible returns only after the user closes it.
			if (AppUtils.isMac()) {
				FileDialog fileDialog = new FileDialog(this.frame,
						this.frame.database.getString("emailImporter.importEmails"), FileDialog.LOAD);
				fileDialog.setFilenameFilter(new SpreadsheetFileFilter(this));
				// The start directory is MainFrame.lastOpenFolder taken as a path.
				fileDialog.setDirectory(new File(MainFrame.lastOpenFolder).getAbsolutePath());
				fileDialog.setVisible(true);
				// getFile is null when the user cancels, which leaves the field's previous text
				// unchanged.
				if (fileDialog.getFile() != null) {
					// Directory and name come back separately and are joined, e.g. directory
					// /Users/a/ and file list.xls give /Users/a/list.xls.
					String filePath = new File(fileDialog.getDirectory(), fileDialog.getFile())
							.getAbsolutePath();
					frame.fileField.setText(filePath);
				}
			} else {

				chooser = new JFileChooser();

				// The directory check runs with a timeout so an unreachable location cannot block the UI
				ExecutorService executor = Executors.newSingleThreadExecutor();
				final File directory = new File(MainFrame.lastOpenFolder);

				Future<Boolean> future = executor
						.submit(() -> directory.exists() && directory.canRead());

				try {
					// A timeout, interruption or error in the check lands in the catch below and
					// falls back to the home directory, as a missing or unreadable folder does.
					exists = future.get(2, TimeUnit.SECONDS);
					if (exists) {
						chooser.setCurrentDirectory(directory);
					} else {
						chooser.setCurrentDirectory(new File(System.getProperty("user.home")));
					}
				} catch (Exception ex) {
					chooser.setCurrentDirectory(new File(System.getProperty("user.home")));
				} finally {
					executor.shutdown();
				}

				chooser.setFileFilter(new ExtensionFileFilter(frame.allowedExtensions,
						frame.database.getString("emailImporter.fileExtension")));
				chooser.setDialogTitle(frame.database.getString("emailImporter.importEmails"));
				chooser.setApproveButtonText(frame.database.getString("button.import"));

				// Only the approve button sets the field; cancelling or closing the chooser keeps
				// the previous path.
				if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
					file = chooser.getSelectedFile();
					String filePath = file.getAbsolutePath();
					frame.fileField.setText(filePath);
				}
			}
		} catch (ArrayIndexOutOfBoundsException aeo) {
			try (Connection connection = DatabaseConnector.openDefaultConnection()) {
				AppConfig config = new AppConfig();
				config.setKeyName("USE_CROSSED_THEME");
				config.setKeyValue("true");
				config.store(connection);
				connection.close();

				String mesg[] = { frame.database.getString("themeFrame.conflict") };
				MessageDialog message = new MessageDialog(frame.owner, frame.database,
						frame.database.getString("themeFrame.error"), frame.database.getString("themeFrame.error"),
						mesg, null, IconLoader.loadIcon("images/info32.png"));
				message.setVisible(true);
			} catch (SQLException se) {
				se.printStackTrace();
			} catch (DatabaseException ie) {
				ie.printStackTrace();
			}
		} catch (Exception ee) {

		}
	}

}
