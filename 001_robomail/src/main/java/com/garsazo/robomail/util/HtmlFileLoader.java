/*
 * Runs the load-from-HTML-file flow for an HTML editor panel, which it reaches through the
 * LoadSourceAction it holds. It asks the user for a file, reads its text, and passes it through
 * HtmlCleaner to inline styles and collect CSS rules. It adds those rules to the editor kit's
 * stylesheet before setting the cleaned HTML. The shared static MainFrame.lastOpenFolder sets the
 * starting folder and is updated after each successful load. Failures are caught here and not
 * thrown to the caller.
 */
package com.garsazo.robomail.util;

import com.garsazo.robomail.app.MessageDialog;
import com.garsazo.robomail.data.AppConfig;

import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.text.html.StyleSheet;

/**
 * Loads an HTML file into the editor.
 */
class HtmlFileLoader implements Runnable {
	/**
	 * The editor panel's dialog, messages and editor kit are all reached through action.editor.
	 */
	final LoadSourceAction action;

	HtmlFileLoader(LoadSourceAction action) {
		this.action = action;
	}

	/**
	 * macOS gets a native FileDialog and other systems a JFileChooser. A chosen file is read, its
	 * styles inlined, its CSS rules added to the editor stylesheet, and its HTML set. The folder
	 * is remembered in MainFrame.lastOpenFolder for the next load.
	 */
	public void run() {			
		try {
			// Only the macOS branch uses HtmlFilenameFilter. The other branch filters through
			// ExtensionFileFilter with the same html and htm extensions.
			if (AppUtils.isMac()) {
				FileDialog chooser = new FileDialog(this.action.editor.dialog, 
						this.action.editor.messages.getString2("sourceFrame.loadFromHtmlFile"), FileDialog.LOAD);
				
				chooser.setFilenameFilter(new HtmlFilenameFilter(this));
				// The native dialog is pointed at the remembered folder without the existence
				// check the other branch makes.
				chooser.setDirectory((new File(com.garsazo.robomail.app.MainFrame.lastOpenFolder)).getAbsolutePath());
				chooser.setVisible(true);
				
				// getFile returns null when the user cancels, which leaves the editor and the
				// remembered folder unchanged.
				if (chooser.getFile() != null) {
					File file = new File(chooser.getDirectory(), chooser.getFile());
					String htmlText = FileUtil.readText(file);

					HtmlCleaner cleaner = new HtmlCleaner(htmlText);
					cleaner.inlineStyles();

					// Update the stylesheet
					StyleSheet styleSheet = this.action.editor.getEditorKit().getStyleSheet();

					for (String rule : cleaner.getCssRules()) {
						styleSheet.addRule(rule);
					}

					this.action.editor.setHtml(cleaner.getHtml());
					// Remembers the parent directory so that the next load, on either branch,
					// starts there.
					com.garsazo.robomail.app.MainFrame.lastOpenFolder = file.getParent();
				}
			}
			else {
				JFileChooser chooser = new JFileChooser();

				// Set to the previous directory or home directory as default
				ExecutorService es = Executors.newSingleThreadExecutor();
		        // run is posted with invokeLater, so this code is on the event dispatch thread.
		        // The folder check runs on a separate thread with a two-second limit, which caps
		        // how long a slow path can stall the UI. On timeout, a false result or any
		        // exception, the home directory is used instead.
		        final File fptr = new File(com.garsazo.robomail.app.MainFrame.lastOpenFolder);
		        
		        Future<Boolean> future = es.submit(() -> {
		        	return fptr.exists() && fptr.canRead();
		        });

		        try {
					chooser.setCurrentDirectory(future.get(2, TimeUnit.SECONDS) ? fptr : new File(System.getProperty("user.home")));
				} 
		        catch (Exception ex) {
					chooser.setCurrentDirectory(new File(System.getProperty("user.home")));
				}
		        finally {
		        	// shutdown accepts no new tasks but lets a check that is still running finish,
		        	// after which the executor's thread ends.
		        	es.shutdown();
		        }

				ArrayList<String> allowExt = new ArrayList<String>();
				allowExt.add("html");
				allowExt.add("htm");

				chooser.setFileFilter(new ExtensionFileFilter(allowExt, this.action.editor.messages.getString2("sourceFrame.extension")));
				chooser.setDialogTitle(this.action.editor.messages.getString2("sourceFrame.loadFromHtmlFile"));
				chooser.setApproveButtonText(this.action.editor.messages.getString2("button.load"));

				// Blocks until the modal chooser closes. Only APPROVE_OPTION goes on; cancel or
				// error leave everything as it is.
				int returnVal = chooser.showOpenDialog(this.action.editor.dialog);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					String htmlText = FileUtil.readText(new File(chooser.getSelectedFile().getAbsolutePath()));

					HtmlCleaner cleaner = new HtmlCleaner(htmlText);
					cleaner.inlineStyles();

					// Update the stylesheet
					StyleSheet styleSheet = this.action.editor.getEditorKit().getStyleSheet();

					for (String rule : cleaner.getCssRules()) {
						styleSheet.addRule(rule);
					}

					this.action.editor.setHtml(cleaner.getHtml());
					com.garsazo.robomail.app.MainFrame.lastOpenFolder = chooser.getSelectedFile().getParent();
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException ex) {
			// An ArrayIndexOutOfBoundsException from anywhere in the load is answered by storing
			// USE_CROSSED_THEME=true in the default database and showing the theme-conflict
			// message. The load stops at the point of the exception.
			try {
				Connection connection = DatabaseConnector.openDefaultConnection();
				try {
					AppConfig config = new AppConfig();
					config.setKeyName("USE_CROSSED_THEME");
					config.setKeyValue("true");
					config.store(connection);
				}
				finally {
					// Closing in finally releases the connection even when store fails.
					connection.close();
				}

				String[] contents = { this.action.editor.messages.getString2("themeFrame.conflict") };

				new MessageDialog(this.action.editor.dialog, this.action.editor.messages, this.action.editor.messages.getString2("themeFrame.error"), 
						this.action.editor.messages.getString2("themeFrame.error"), contents, null, IconLoader.loadIcon("images/info32.png")).setVisible(true);
			}
			catch (SQLException ex2) {
				// If opening the database, storing or closing fails, the error is only printed and
				// the message dialog above is skipped.
				ex2.printStackTrace();
			}
			catch (DatabaseException ex2) {
				ex2.printStackTrace();
			}
		}
		catch (IOException ex) {
			// A read error is only printed. No dialog tells the user, and the editor keeps its
			// previous content.
			ex.printStackTrace();
		}
	}
}
