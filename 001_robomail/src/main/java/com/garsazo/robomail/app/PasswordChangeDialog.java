/*
 * Modal dialog for changing, setting or clearing the application password kept in the settings
 * store. The constructor reads the stored value under key SID1, decrypts it with DesCrypto and
 * keeps the plain text for comparison; showDialog then builds the three password fields and the
 * Save and Cancel buttons and blocks until the dialog is closed. Save runs savePassword through
 * SaveListener, which checks the old password, the new length and the confirmation, then writes
 * the new value under SID1 and SID2 in two encryptions. Cancel and Escape clear the saved flag
 * that callers read through isSaved.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.HtmlLabelPanels;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.DesCrypto;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.WrapLayout;

/**
 * The Class PasswordChangeDialog.
 * 
 * 
 */
public class PasswordChangeDialog extends JDialog {
	
	/** The owner. */
	private JFrame owner;
	
	/** The message resources. */
	private Messages database;
	
	/** The old password field. */
	private JPasswordField oldPasswordField;
	
	/** The new password field. */
	public JPasswordField newPasswordField;
	
	/** The confirm password field. */
	private JPasswordField confirmPasswordField;
	
	/** The saved. */
	boolean saved;
	
	/** The password. */
	private String password;
	
	/** The save listener. */
	ActionListener saveListener;
	
	/** The cancel listener. */
	ActionListener cancelListener;

	/**
	 * Instantiates a new password change dialog.
	 * 
	 * @param owner the owner
	 * @param database the message resources
	 */
	public PasswordChangeDialog(final JFrame owner, final Messages database) {
		// Modal with an empty title; showDialog sets the real title from the message resources.
		super(owner, "", true);
		saved = false;
		saveListener = new SaveListener(this);
		cancelListener = new CancelListener(this);
		final JRootPane rootPane = this.getRootPane();
		// Binding Escape on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes it work
		// whichever password field has focus.
		rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		rootPane.getActionMap().put("escape", new EscapeAction2(this));
		this.oldPasswordField = new JPasswordField(20);
		this.newPasswordField = new JPasswordField(20);
		this.confirmPasswordField = new JPasswordField(20);
		// Starts empty, so if the settings cannot be read or SID1 holds nothing, the old password
		// field must be left empty to pass the check in savePassword.
		this.password = "";
		this.owner = owner;
		this.database = database;
		try {
			Connection dbConn = DatabaseConnector
					.openDefaultConnection();
			final AppConfig setting = new AppConfig();
			setting.setKeyName("SID1");
			setting.load(dbConn);
			this.password = setting.getKeyValue();
			// An empty stored value means no password is set, so decryption is skipped and the
			// empty string is kept.
			if (this.password.length() > 0) {
				this.password = DesCrypto
						.decryptDefault(this.password);
			}
			dbConn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (DatabaseException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Show dialog.
	 */
	public void showDialog() {
		this.setTitle(this.database.getString2("documentFrame.setPassword"));
		final JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
		final JPanel labelPanel = HtmlLabelPanels.createHtmlPanel("textMesg.password");
		contentPanel.add(labelPanel);
		final JPanel passwordPanel = new JPanel(new WrapLayout());
		passwordPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		passwordPanel.add(new JLabel(this.database.getString2("documentFrame.oldPwd") + " : "));
		passwordPanel.add(this.oldPasswordField);
		passwordPanel.add(new JLabel(this.database.getString2("documentFrame.newPwd") + " : "));
		passwordPanel.add(this.newPasswordField);
		passwordPanel.add(new JLabel(this.database.getString2("documentFrame.newPwd2") + " : "));
		passwordPanel.add(this.confirmPasswordField);
		contentPanel.add(passwordPanel);
		final JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(contentPanel, "North");
		// The fields sit in the north of a border-layout panel inside a scroll pane, so they keep
		// their preferred height when the dialog is resized.
		this.getContentPane().add(new FastScrollPane(contentPane),
				"Center");
		this.getContentPane().add(this.buildButtonPanel(), "South");
		this.pack();
		this.setResizable(true);
		this.setLocation(this.owner.getToolkit().getScreenSize().width / 2
				- this.owner.getWidth() / 2, this.owner.getToolkit()
				.getScreenSize().height / 2 - this.owner.getHeight() / 2);
		// The final position comes from setLocationRelativeTo, which centres the dialog on the
		// owner frame.
		this.setLocationRelativeTo(this.owner);
		// Because the dialog is modal, this call returns only after a listener disposes the
		// dialog.
		this.setVisible(true);
	}

	/**
	 * Builds the button panel.
	 * 
	 * @return the j panel
	 */
	private JPanel buildButtonPanel() {
		final JPanel bottomPanel = new JPanel();
		final JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		final JButton saveButton = new JButton(this.database.getString2("button.save"));
		saveButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
		saveButton.addActionListener(this.saveListener);
		buttonPanel.add(saveButton);
		final JButton cancelButton = new JButton(this.database.getString2("button.cancel"));
		cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
		cancelButton.addActionListener(this.cancelListener);
		buttonPanel.add(cancelButton);
		bottomPanel.add(buttonPanel);
		return bottomPanel;
	}

	/**
	 * Checks if is saved.
	 * 
	 * @return true, if is saved
	 */
	public boolean isSaved() {
		return this.saved;
	}

	/**
	 * Save password.
	 */
	final void savePassword() {
		// newValue holds the text of the old password field, which must equal the decrypted stored
		// password exactly; with no stored password it must be empty.
		final String newValue = new String(this.oldPasswordField
				.getPassword());
		if (!newValue.equals(this.password)) {
			final String[] arrMessage = { this.database
					.getString2("documentFrame.incorrectOldPwd") };
			final MessageDialog dialog = new MessageDialog(
					PasswordChangeDialog.this.owner, this.database,
					this.database.getString2("documentFrame.setPassword"), this.database
							.getString2("documentFrame.setPassword"),
					arrMessage, null, IconLoader.loadIcon("images/info32.png"));
			dialog.setVisible(true);
			this.saved = false;
		} else if (this.newPasswordField.getPassword().length > 0
				&& this.newPasswordField.getPassword().length < 6) {
			// Reached when the new password has 1 to 5 characters, such as "abc"; an empty new
			// password passes here because it clears the password, and 6 or more characters also
			// pass.
			final String[] arrMessage = { this.database
					.getString2("documentFrame.pwdLength") };
			final MessageDialog dialog = new MessageDialog(
					PasswordChangeDialog.this.owner, this.database,
					this.database.getString2("documentFrame.setPassword"), this.database
							.getString2("documentFrame.setPassword"),
					arrMessage, null, IconLoader.loadIcon("images/info32.png"));
			dialog.setVisible(true);
			this.saved = false;
		} else if (this.newPasswordField.getPassword().length != 0
				|| this.confirmPasswordField.getPassword().length != 0) {
			// Reached when either field has text; an empty new password with a filled confirmation
			// also fails this equality check.
			if (!new String(this.newPasswordField.getPassword())
					.equals(new String(this.confirmPasswordField
							.getPassword()))) {
				final String[] arrMessage = { this.database
						.getString2("documentFrame.pwdMisMatch") };
				final MessageDialog dialog = new MessageDialog(
						PasswordChangeDialog.this.owner, this.database,
						this.database.getString2("documentFrame.setPassword"), this.database
								.getString2("documentFrame.setPassword"),
						arrMessage, null, IconLoader.loadIcon("images/info32.png"));
				dialog.setVisible(true);
				this.saved = false;
			} else {
				try {
					Connection dbConn = null;
					try {
						// One AppConfig is reused: it is stored under SID1 with the encryptDefault
						// form, then renamed to SID2 and stored with the encryptDesHex form of the
						// same text.
						dbConn = DatabaseConnector
								.openDefaultConnection();
						final AppConfig setting = new AppConfig();
						setting.setKeyName("SID1");
						String txt = new String(this.newPasswordField
								.getPassword());
						if (txt.length() > 0) {
							txt = DesCrypto.encryptDefault(txt);
						}
						setting.setKeyValue(txt);
						setting.store(dbConn);
						setting.setKeyName("SID2");
						txt = new String(this.newPasswordField
								.getPassword());
						if (txt.length() > 0) {
							txt = DesCrypto.encryptDesHex(txt);
						}
						setting.setKeyValue(txt);
						setting.store(dbConn);
						// The commit comes after both stores, so the two keys are committed
						// together.
						dbConn.commit();
						dbConn.close();
					} catch (SQLException e) {
						e.printStackTrace();
						// On a storage error the method returns before saved is set, and the
						// dialog stays open.
						return;
					} catch (DatabaseException e2) {
						e2.printStackTrace();
						return;
					}
					// Only a completed store marks the change as saved and closes the dialog.
					this.saved = true;
					this.dispose();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			// Both fields are empty here, so the encryption steps are skipped and empty strings
			// are stored under SID1 and SID2, which the constructor later reads back as no
			// password set.
			try {
				final AppConfig setting = new AppConfig();
				Connection dbConn = null;
				try {
					dbConn = DatabaseConnector
							.openDefaultConnection();
					setting.setKeyName("SID1");
					String txt = new String(this.newPasswordField
							.getPassword());
					if (txt.length() > 0) {
						txt = DesCrypto.encryptDefault(txt);
					}
					setting.setKeyValue(txt);
					setting.store(dbConn);
					setting.setKeyName("SID2");
					txt = new String(this.newPasswordField.getPassword());
					if (txt.length() > 0) {
						txt = DesCrypto.encryptDesHex(txt);
					}
					setting.setKeyValue(txt);
					setting.store(dbConn);
					dbConn.commit();
					dbConn.close();
				} catch (SQLException e) {
					e.printStackTrace();
					// As in the branch above, a storage error leaves saved unchanged and the
					// dialog open.
					return;
				} catch (DatabaseException e2) {
					e2.printStackTrace();
					return;
				}
				this.saved = true;
				this.dispose();
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
	}
}
