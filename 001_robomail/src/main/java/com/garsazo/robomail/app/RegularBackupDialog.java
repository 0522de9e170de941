/*
 * Modal dialog that edits the regular backup settings kept as config keys in the database. The
 * constructor reads RBACKUP_COPY, RBACKUP, RBACKUP_FOLDER and the last backup file and time. It
 * then rescans the backup folder for newer archive names and writes the result back. display
 * builds the controls, wires the listener classes that change the package-private fields, and
 * blocks until the dialog is disposed. saveSettings, run by SaveActionListener, checks the folder,
 * writes the three settings and sets confirmed, which callers read through isConfirmed after
 * display returns.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.HtmlLabelPanels;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.FileUtil;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.WrapLayout;

/**
 * RegularBackupDialog is used to set details of regular backup function.
 */
@SuppressWarnings("serial")
public class RegularBackupDialog extends JDialog {

	/**
	 * Owner for the message dialogs and the reference for centring; assigned only at the end of
	 * the constructor.
	 */
	JFrame parentFrame;
	/**
	 * Becomes true only when saveSettings gets past its check; the cancel and escape handlers set
	 * it false.
	 */
	boolean confirmed;
	/**
	 * -1 means keep every copy; any other value is the number of latest copies to keep.
	 */
	int copyCount = -1;
	/**
	 * Mirrors the enable checkbox; EnableBackupListener updates it and saveSettings stores it.
	 */
	boolean enabled = false;
	private String backupFolder;
	/**
	 * Both stay empty unless loaded; display shows the last-backup row only when both are
	 * non-empty.
	 */
	private String lastBackupFile = "";
	private String lastBackupTime = "";

	JTextField folderField;
	JCheckBox enableBox;
	JRadioButton keepAllButton;
	JRadioButton keepLimitButton;
	JSpinner keepSpinner;
	JButton browseButton;
	private JButton saveButton;
	private JButton cancelButton;
	Messages messages;

	/**
	 * Built in the constructor and attached to the buttons in createButtonPanel.
	 */
	ActionListener saveListener;
	ActionListener cancelListener;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            the parent JFrame.
	 * @param m
	 *            an instance of Messages class.
	 */
	public RegularBackupDialog(JFrame parent, Messages m) {
		// Modal, so setVisible in display blocks the caller until the dialog is disposed.
		super(parent, "", true);

		// escape key
		JRootPane rootPane = this.getRootPane();
		// Bound on the root pane for ancestor-of-focus, so Escape works whichever child has focus.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		rootPane.getActionMap().put("escape", new EscapeKeyAction2(this));

		saveListener = new SaveActionListener(this);
		cancelListener = new CancelActionListener2(this);

		Connection co = null;
		try {
			co = DatabaseConnector.openDefaultConnection();

			AppConfig config = new AppConfig();
			config.setKeyName("RBACKUP_COPY");
			config.load(co);

			// An empty stored value means keep all copies.
			if (config.getKeyValue().length() > 0) {
				copyCount = Integer.parseInt(config.getKeyValue());
			} else {
				copyCount = -1;
			}

			config.setKeyName("RBACKUP");
			config.load(co);

			// Any value other than "true", ignoring case, leaves backup disabled.
			if (config.getKeyValue().equalsIgnoreCase("true")) {
				enabled = true;
			}

			config.setKeyName("RBACKUP_FOLDER");
			config.load(co);
			backupFolder = config.getKeyValue();

			// get last backup time, file to display to the user
			config.setKeyName("REGULAR_BACKUP_FILE");
			config.load(co);
			if (config.getKeyValue().length() > 0) {
				lastBackupFile = config.getKeyValue();
			}
			config.setKeyName("REGULAR_BACKUP_TIME");
			config.load(co);
			if (config.getKeyValue().length() > 0) {
				lastBackupTime = config.getKeyValue();
			}

			// recheck latest backup time by backup files in folder
			if (backupFolder.length() > 0) {
				ArrayList<File> backupZipList = new ArrayList<File>();
				// FileUtil.listFiles fills backupZipList from the backup folder.
				FileUtil.listFiles(new File(backupFolder), backupZipList);

				ArrayList<String> aList2 = new ArrayList<String>();
				for (File zipFile : backupZipList) {
					String zName = zipFile.getName();
					// Keeps only names of the form "RoboMail-", eight digits, "-", six digits,
					// ".zip"; other files are ignored.
					if (zName.matches("RoboMail-\\d{8}-\\d{6}.zip")) {
						aList2.add(zName);
					}
				}

				Timestamp dateBackup;

				// first, get last saved backup time if it exists
				String lastBackupFile2 = lastBackupFile;
				String lastBackupTime2 = lastBackupTime;
				// Starts at the epoch when no time is stored, so any parsed archive time wins.
				dateBackup = new Timestamp(0);
				if (lastBackupTime.length() > 0) {
					// The stored time is read with Timestamp.valueOf, so it must be in the
					// yyyy-mm-dd hh:mm:ss form.
					dateBackup = Timestamp.valueOf(lastBackupTime);
				}

				if (aList2.size() >= 1) {
					Collections.sort(aList2.subList(1, aList2.size()));
					// Keeps the latest time seen, so the result does not depend on list order; an
					// archive replaces the stored backup only if strictly later.
					for (int i = 0; i < aList2.size(); i++) {
						String zipFileName = aList2.get(i);

						SimpleDateFormat dFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
						try {
							// Cutting the nine-character prefix leaves "yyyyMMdd-HHmmss.zip";
							// parse(String) stops after the seconds and ignores the trailing
							// ".zip".
							Timestamp dFile = new Timestamp(dFormat.parse(zipFileName.substring("RoboMail-".length())).getTime());

							if (dFile.after(dateBackup)) {
								dateBackup = dFile;
								lastBackupFile2 = new File(backupFolder, zipFileName).getAbsolutePath();
								lastBackupTime2 = AppUtils.formatTimestamp(dFile, "Y-M-D h:m:s");
							}
						} catch (ParseException pe) {
							pe.printStackTrace();
						}
					}
				}

				// update last backup file & time to display
				config.setKeyName("REGULAR_BACKUP_FILE");
				config.setKeyValue(lastBackupFile2);
				config.store(co);

				config.setKeyName("REGULAR_BACKUP_TIME");
				config.setKeyValue(lastBackupTime2);
				config.store(co);

				this.lastBackupFile = lastBackupFile2;
				this.lastBackupTime = lastBackupTime2;
			}

			co.close();
		} catch (DatabaseException dbe) {
		} catch (SQLException e) {
		} finally {
			// Runs on every path out of the try, so the connection is released after a failure
			// too.
			if (co != null) {
				try {
					co.close();
				} catch (SQLException e) {
				}
			}
		}

		// Assigned after the database work; display and saveSettings both need them.
		parentFrame = parent;
		messages = m;
	}

	/**
	 * Shows the dialog.
	 */
	public void display() {
		setTitle(messages.getString2("backupFrame.regularBackup"));

		JPanel fPanel0 = new JPanel();
		// setup the main panel
		fPanel0.setLayout(new BoxLayout(fPanel0, BoxLayout.PAGE_AXIS));
		fPanel0.add(HtmlLabelPanels.createHtmlPanel("textMesg.regularBackup"));

		// setup the settings panel
		JPanel fPanel1 = new JPanel(new WrapLayout());
		fPanel1.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

		enableBox = new JCheckBox(messages.getString2("backupFrame.enable"));
		// set spinner default values
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(1, 1, 999, 1);
		if (copyCount != -1) {
			// A stored limit of 5 starts the spinner at 5; a stored 0 is raised to 1, the model's
			// minimum.
			spinnerModel = new SpinnerNumberModel(Math.max(copyCount, 1), 1, 999, 1);
		}
		keepSpinner = new JSpinner(spinnerModel);
		keepAllButton = new JRadioButton(messages.getString2("backupFrame.keepRegularBackup0")); // keep
		keepLimitButton = new JRadioButton(messages.getString2("backupFrame.keepRegularBackup1")); // keep

		// set listener for checkbox
		enableBox.addItemListener(new EnableBackupListener(this));

		fPanel1.add(enableBox);
		// Fills the second cell of the checkbox row; the panel is laid out as pairs of label and
		// value.
		fPanel1.add(new JLabel("<html><span style=\"color:#E9E9E9\">.</span></html>"));

		fPanel1.add(new JLabel(messages.getString2("backupFrame.when") + " : "));
		fPanel1.add(new JLabel(messages.getString2("backupFrame.softwareClose")));
		fPanel1.add(new JLabel(messages.getString2("backupFrame.store") + " : "));
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 5));

		folderField = new JTextField(20);
		folderField.setText(backupFolder);
		// Read-only; only the browse handler sets it and EnableBackupListener clears it.
		folderField.setEditable(false);

		panel1.add(folderField);

		// browse directory button
		browseButton = new JButton(IconLoader.loadIcon("images/folder16.png"));
		browseButton.setToolTipText(messages.getString2("tip.clickToOpen"));
		browseButton.setText(messages.getString2("button.browse"));
		browseButton.setSize(20, 20);
		browseButton.setMargin(new Insets(0, 5, 0, 5));
		browseButton.setBorderPainted(true);
		browseButton.addActionListener(new BrowseActionListener(this));
		panel1.add(browseButton);

		if (enabled == true) {
			// Fires EnableBackupListener, which enables the controls and selects a radio button
			// from copyCount.
			enableBox.setSelected(true);

			browseButton.setEnabled(true);
			keepAllButton.setEnabled(true);
			keepLimitButton.setEnabled(true);
			if (keepLimitButton.isSelected()) {
				keepSpinner.setEnabled(true);
			}
		} else {
			browseButton.setEnabled(false);
			keepAllButton.setEnabled(false);
			keepLimitButton.setEnabled(false);
			keepSpinner.setEnabled(false);
		}

		fPanel1.add(panel1);

		// group the radio buttons.
		ButtonGroup group = new ButtonGroup();
		// Grouping makes the two radio buttons mutually exclusive.
		group.add(keepAllButton);
		group.add(keepLimitButton);

		// The selection is set before the radio listeners are attached below, so the spinner's
		// state is set here directly.
		if (enabled == true) {
			if (copyCount == -1) {
				keepAllButton.setSelected(true);
				keepSpinner.setEnabled(false);
			} else {
				keepLimitButton.setSelected(true);
				keepSpinner.setEnabled(true);
			}
		}

		keepAllButton.addItemListener(new KeepAllListener(this));
		keepLimitButton.addItemListener(new KeepLimitListener(this));

		fPanel1.add(new JLabel(messages.getString2("backupFrame.keepRegularBackup") + " : "));

		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 5));
		panel2.add(keepAllButton);
		panel2.add(keepLimitButton);
		panel2.add(keepSpinner);
		panel2.add(new JLabel(messages.getString2("backupFrame.keepRegularBackup2")));

		fPanel1.add(panel2);

		// The last-backup row is shown only when both file and time are known.
		if (lastBackupFile.length() > 0 && lastBackupTime.length() > 0) {
			File bFile = null;

			fPanel1.add(new JLabel(messages.getString2("backupFrame.lastbackup") + " : "));
			bFile = new File(lastBackupFile);
			JLabel lastFileLabel = new JLabel(lastBackupFile);

			// if file not exists, just show file name in black, no link
			if (!bFile.exists()) {
				// A missing archive is shown as plain text with a not-found note and no click
				// handler.
				lastFileLabel = new JLabel(lastBackupFile + " - " + messages.getString2("backupFrame.fileNotExists"));
			} else {
				lastFileLabel.setForeground(Color.BLUE);
				// A click opens the archive's parent folder through FolderLinkListener.
				lastFileLabel.addMouseListener(new FolderLinkListener(this, bFile));
			}
			fPanel1.add(lastFileLabel);
			fPanel1.add(new JLabel());
			fPanel1.add(new JLabel("(" + lastBackupTime + ")"));
		}

		fPanel0.add(fPanel1);
		// inserting component.
		JPanel jpSP = new JPanel(new BorderLayout());
		jpSP.add(fPanel0, BorderLayout.NORTH);
		// create a scroll pane and add the panel into it
		FastScrollPane fPaneSP = new FastScrollPane(jpSP);

		// dialog layout
		getContentPane().add(fPaneSP, BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

		pack();
		setResizable(true);
		setLocation(parentFrame.getToolkit().getScreenSize().width / 2 - parentFrame.getWidth() / 2, parentFrame.getToolkit().getScreenSize().height / 2 - parentFrame.getHeight() / 2);
		setLocationRelativeTo(parentFrame);
		// Blocks here until a button or Escape disposes the dialog.
		setVisible(true);
	}

	/**
	 * Returns true if the dialog is closed by 'save' button.
	 * 
	 * @return true if the dialog is closed by 'save' button; false if close by 'cancel' button.
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	/** Create the button panel. */
	private JPanel createButtonPanel() {
		JPanel jp = new JPanel();
		JPanel jpb = new JPanel(new GridLayout(1, 2, 5, 5));

		saveButton = new JButton(messages.getString2("button.save"));
		saveButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
		saveButton.addActionListener(saveListener);
		jpb.add(saveButton);
		cancelButton = new JButton(messages.getString2("button.cancel"));
		cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
		cancelButton.addActionListener(cancelListener);
		jpb.add(cancelButton);

		jp.add(jpb);

		return jp;
	}

	/**
	 * Called by SaveActionListener, which closes the dialog only when confirmed ends up true.
	 */
	final void saveSettings() {
		// check required fields
		if (enabled == true) {
			// With backup enabled, a blank or whitespace-only folder stops the save and leaves the
			// dialog open.
			if (folderField.getText().trim().length() == 0) {
				String[] details = { messages.getString2("fileFrame.fileRequired") };

				MessageDialog ad = new MessageDialog(parentFrame, messages, messages.getString2("fileFrame.file"), messages.getString2("fileFrame.file"), details, null, IconLoader.loadIcon("images/info32.png"));
				ad.setVisible(true); // open a new message dialog.
				confirmed = false;
				return;
			}
		}

		// save settings
		Connection co = null;
		try {
			co = DatabaseConnector.openDefaultConnection();
			AppConfig config = new AppConfig();

			// The model was built with int arguments, so its value is an Integer.
			int newKeepCopy = (Integer) keepSpinner.getValue();
			if (keepAllButton.isSelected()) {
				// Stores the same -1 sentinel the constructor reads back as keep all.
				newKeepCopy = -1;
			}

			config.setKeyName("RBACKUP_COPY");
			// A spinner value of 7 is stored as "7", and keep all as "-1".
			config.setKeyValue("" + newKeepCopy);
			config.store(co);

			config.setKeyName("RBACKUP");
			if (enabled == true) {
				config.setKeyValue("true");
			} else {
				config.setKeyValue("false");
			}
			config.store(co);

			config.setKeyName("RBACKUP_FOLDER");
			// Stored even when backup is off; unchecking the box clears the field, so an empty
			// folder is saved then.
			config.setKeyValue(folderField.getText());
			config.store(co);

			co.close();
		} catch (DatabaseException dbe) {
		} catch (SQLException e) {
		} finally {
			if (co != null) {
				try {
					co.close();
				} catch (SQLException e) {
				}
			}
		}

		// Reached after every save attempt that passed the folder check, so SaveActionListener
		// then disposes the dialog.
		confirmed = true;
	}
}
