package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.Messages;

/**
 * Modal child dialog to show a text log file.
 */
public class LogViewerDialog extends JDialog
{
	/**
	 * (Render) scroll speed: "unit increment", number of pixels jump when
	 * moving mouse wheel.
	 */
	private final static int scrollIncrement = 22;
	/**
	 * (Render) scroll speed: "block increment", number of pixels jump when
	 * moving PgUp or PgDn or pane scroll bar.
	 */
	private final static int blockIncrement = 32;

	/**
	 * Copy of reference to parent UI MainFrame, to use as parent for some
	 * dialogs.
	 */
	JFrame parentFrame;
	/**
	 * The localization class.
	 */
	Messages messages;

	/**
	 * Read-only text area showing the content of the log file.
	 */
	JTextArea logArea;

	/**
	 * The log file shown in this dialog.
	 */
	File logFile;

	private boolean showClearButton;
	private int savedWidth = 0;
	private int savedHeight = 0;
	long recordId;

	/**
	 * Modal child dialog to show text log, without the clear log button.
	 */
	public LogViewerDialog(JFrame parentFrame, Messages messages, File logFile)
	{
		// -1 stands in for the record id, which is used only by the clear button that this
		// constructor leaves out.
		this(parentFrame, messages, logFile, false, -1);
	}

	/**
	 * Modal child dialog to show text log; isClearable adds the clear log
	 * button.
	 */
	public LogViewerDialog(JFrame parentFrame, Messages messages, File logFile,
			boolean isClearable, long recordId)
	{
		super(parentFrame, "", true);

		// set Escape-Key to close frame
		JRootPane rootPane = this.getRootPane();
		rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		rootPane.getActionMap().put("escape", new EscapeCloseAction3(this));

		// Created here and added in loadAndShow, so closing the window also saves the size.
		windowListener = new WindowCloseListener(this);
		this.parentFrame = parentFrame;
		this.messages = messages;
		this.logFile = logFile;

		// This preferred size of 20 rows by 80 columns sets the pack() size when no size has been
		// saved.
		int rows = 20;
		int cols = 80;
		logArea = new JTextArea(rows, cols);
		logArea.setFont(new Font("MonoSpaced", Font.PLAIN, AppUtils
			.scaleForDisplay(12)));

		logArea.setEditable(false);

		this.showClearButton = isClearable;
		this.recordId = recordId;

		// fetch stored window size
		try
		{
			// Every dialog of this class shares the "TEXT" size key. If the database fails, both
			// sizes stay 0 and pack() decides.
			Connection connection = DatabaseConnector.openDefaultConnection();
			try
			{
				savedWidth = AppUtils.loadWindowWidth(connection, "TEXT",
					savedWidth);
				savedHeight = AppUtils.loadWindowHeight(connection, "TEXT",
					savedHeight);
			}
			finally
			{
				connection.close();
			}
		}
		catch (SQLException e)
		{}
	}

	/**
	 * Initialize UI components of the dialog. Fill out log file content
	 * text area and show the dialog.
	 */
	public void loadAndShow()
	{
		setTitle(logFile.getName());
		addWindowListener(windowListener);

		FileReader fileReader = null;

		try
		{
			// FileReader decodes with the platform default charset.
			fileReader = new FileReader(logFile);
			final char[] buffer = new char[4096];
			int charactersRead;

			// Cleared first so text from a previous load is not duplicated.
			logArea.setText("");

			// Reads in 4096-character chunks. If an IOException occurs, the area keeps whatever
			// was read before it.
			while ((charactersRead = fileReader.read(buffer)) != -1)
			{
				String str = new String(buffer, 0, charactersRead);
				logArea.append(str);
			}

			// Moves the view to the top of the log instead of the end of the appended text.
			logArea.setCaretPosition(0);
		}
		catch (IOException ioe)
		{}
		finally
		{
			try
			{
				if (fileReader != null)
				{
					fileReader.close();
				}
			}
			catch (IOException ignore)
			{}
		}

		FastScrollPane sp = new FastScrollPane(logArea, scrollIncrement,
			blockIncrement);
		logArea.setEditable(false);

		getContentPane().add(buildToolbar(), BorderLayout.NORTH);
		getContentPane().add(sp, BorderLayout.CENTER);

		pack();

		// A saved size is applied only when both width and height are positive. Otherwise the
		// packed size stays.
		if (savedWidth > 0 && savedHeight > 0)
		{
			setSize(savedWidth, savedHeight);
		}

		setResizable(true);

		int x = parentFrame.getToolkit().getScreenSize().width / 2
			- parentFrame.getWidth() / 2;
		int y = parentFrame.getToolkit().getScreenSize().height / 2
			- parentFrame.getHeight() / 2;

		setLocation(x, y);
		setLocationRelativeTo(parentFrame);
		setVisible(true);
	}

	/**
	 * Store JDialog window size if it changed. Call from window close
	 * event handlers.
	 */
	final void saveSize()
	{
		try
		{
			// Compares against the size loaded at construction and writes only when it differs.
			if (savedWidth != getWidth() || savedHeight != getHeight())
			{
				Connection connection = DatabaseConnector.openDefaultConnection();
				try
				{
					AppUtils.saveWindowWidth(connection, "TEXT", getWidth());
					AppUtils.saveWindowHeight(connection, "TEXT", getHeight());
				}
				finally
				{
					connection.close();
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Build toolbar of buttons for dialog.
	 */
	public JPanel buildToolbar()
	{
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEADING));
		JButton selAllButton = new JButton(
			messages.getString2("button.selectAll"));
		JButton copyButton = new JButton(
			messages.getString2("button.copyClipboard"));
		JButton clearLogButton = new JButton(
			messages.getString2("button.clearLog"));
		selAllButton.addActionListener(new SelectAllListener(this));
		copyButton.addActionListener(new CopyLogListener(this));
		clearLogButton.addActionListener(new ClearLogListener(this));
		// Non-focusable buttons leave focus, and thus the visible selection, in the text area.
		selAllButton.setFocusable(false);
		copyButton.setFocusable(false);
		clearLogButton.setFocusable(false);

		p.add(selAllButton);
		p.add(copyButton);

		// The clear button is shown only for the constructor taking isClearable. That is the one
		// that receives a record id.
		if (this.showClearButton)
		{
			p.add(clearLogButton);
		}

		return p;
	}

	/**
	 * Listener for this dialog to save window dimensions when this dialog is
	 * closed from the window.
	 */
	protected WindowListener windowListener;
}
