package com.garsazo.robomail.app;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.DesCrypto;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

/**
 * The Class MainPasswordDialog.
 * 
 * 
 */
public class MainPasswordDialog extends JDialog {
	
	/** The owner. */
	private JFrame owner;
	
	/** The message resources. */
	Messages database;
	
	/** The password field. */
	private JPasswordField passwordField;

	/** The accepted. */
	boolean accepted;
	
	/** The stored password in default encryption. */
	private String password;
	
	/** The stored password in hex encryption. */
	private String secret;
	
	/** The ok listener. */
	ActionListener okListener;
	
	/** The cancel listener. */
	ActionListener cancelListener;

	/**
	 * Instantiates a new main password dialog.
	 * 
	 * @param owner the owner
	 * @param database the message resources
	 * @param password the stored password in default encryption
	 * @param secret the stored password in hex encryption
	 */
	public MainPasswordDialog(final JFrame owner, final Messages database, final String password,
			final String secret) {
		super(owner, "", true);
		this.accepted = false;
		this.okListener = new OkListener(this);
		this.cancelListener = new DialogCancelListener(this);
		this.owner = owner;
		this.database = database;
		this.password = password;
		this.secret = secret;
	}

	/**
	 * Show dialog.
	 */
	public void showDialog() {
		this.setTitle(this.database.getString2("mainPasswordPromptFrame.title"));
		final JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		if (this.confirmMode) {
			contentPanel.add(new JLabel(this.database.getString2("mainPasswordPromptFrame.confirm1")));
			contentPanel.add(new JLabel(this.database.getString2("mainPasswordPromptFrame.confirm2")));
		} else {
			contentPanel.add(new JLabel(this.database.getString2("mainPasswordPromptFrame.mesg")));
			contentPanel.add(new JLabel(this.database.getString2("mainPasswordPromptFrame.text")));
		}
		final JPanel passwordPanel = new JPanel();
		passwordPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		this.passwordField = new JPasswordField(30);
		this.passwordField.addActionListener(new SubmitListener(this));
		passwordPanel.add(this.passwordField);
		contentPanel.add(passwordPanel);
		// the forgot-password link is offered only when recovery data is stored
		boolean hasRecoveryData = false;
		Connection dbConn = null;
		try {
			dbConn = DatabaseConnector
					.openDefaultConnection();
			final AppConfig setting = new AppConfig();
			setting.setKeyName("SID3");
			setting.load(dbConn);
			if (setting.getKeyValue().length() > 0) {
				hasRecoveryData = true;
			}
		} catch (DatabaseException e2) {
			e2.printStackTrace();
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e3) {
					e3.printStackTrace();
				}
			}
		}
		if (!this.forgotLinkDisabled && hasRecoveryData) {
			final JLabel l = new JLabel("<html><span color='#0000FF'>"
					+ this.database.getString2("mainPasswordPromptFrame.forgetPassword")
					+ "</span></html>");
			l.addMouseListener(new ForgotLinkListener(this));
			contentPanel.add(l);
			contentPanel.add(Box.createVerticalStrut(10));
		}
		this.getContentPane().add(contentPanel, "Center");
		this.getContentPane().add(this.buildButtonPanel(), "South");
		this.pack();
		this.setResizable(true);
		this.setLocation(this.owner.getToolkit().getScreenSize().width / 2
				- this.owner.getWidth() / 2, this.owner.getToolkit()
				.getScreenSize().height / 2 - this.owner.getHeight() / 2);
		this.setLocationRelativeTo(this.owner);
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
		final JButton okButton = new JButton(this.database.getString2("button.ok"));
		okButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
		okButton.addActionListener(this.okListener);
		buttonPanel.add(okButton);
		final JButton cancelButton = new JButton(this.database.getString2("button.cancel"));
		cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
		cancelButton.addActionListener(this.cancelListener);
		buttonPanel.add(cancelButton);
		bottomPanel.add(buttonPanel);
		return bottomPanel;
	}

	/**
	 * Checks if is accepted.
	 * 
	 * @return true, if is accepted
	 */
	public boolean isAccepted() {
		return this.accepted;
	}

	/**
	 * Verify password.
	 */
	final void verifyPassword() {
		this.accepted = false;
		String hash2 = "";
		String hash3 = "";
		try {
			hash2 = DesCrypto.encryptDefault(new String(this.passwordField
					.getPassword()));
			hash3 = DesCrypto.encryptDesHex(new String(
					this.passwordField.getPassword()));
		} catch (DatabaseException e) {
			e.printStackTrace();
		}
		if (!hash2.equals(this.password) && !hash3.equals(this.secret)) {
			final String[] arrMessage = { this.database
					.getString2("documentFrame.incorrectPwd") };
			final MessageDialog dialog = new MessageDialog(
					MainPasswordDialog.this.owner, this.database,
					this.database.getString2("documentFrame.password"), this.database
							.getString2("documentFrame.password"),
					arrMessage, null, IconLoader.loadIcon("images/info32.png"));
			dialog.setVisible(true);
			this.accepted = false;
		} else {
			this.accepted = true;
			this.dispose();
		}
	}

	/** Option to change the message of dialog */
	private boolean confirmMode = false;
	
	/** Option to disable the hyperlink to another dialog */
	private boolean forgotLinkDisabled = false;

	/**
	 * Sets the confirm mode.
	 * 
	 * @param confirmMode the new confirm mode
	 */
	public void setConfirmMode(final boolean confirmMode) {
		this.confirmMode = confirmMode;
		forgotLinkDisabled = true;
	}
}
