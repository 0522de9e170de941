/*
 * Edits the tracking server address, kept at run time in MainFrame.signature and stored in the
 * CFG_TRACK_URL setting. display builds the modal form, filled from MainFrame.signature, and Save
 * runs save, which writes the setting, commits, updates MainFrame.signature and closes the dialog.
 * SendTimerTask reads MainFrame.signature to add an open-tracking image to the messages it sends,
 * so a saved address applies to later sends without a restart.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.sql.Connection;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

/**
 * The e-mail tracking account: the address of the tracking server (CFG_TRACK_URL), opened by
 * the "config" button of the settings' tracking tab.
 */
@SuppressWarnings("serial")
public class EmailTrackDialog extends JDialog {
	private JFrame frame;
	private Messages messages;
	JTextField urlField;
	/** True once Save has stored the address. */
	boolean saved;

	public EmailTrackDialog(JFrame frame, Messages messages) {
		super(frame, messages.getString2("emailTrackFrame.emailTrack"), true);
		this.frame = frame;
		this.messages = messages;
	}

	/**
	 * Display the dialog box; Save stores the address and makes it the one in use.
	 */
	public void display() {
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		labelPanel.add(new JLabel(messages.getString2("emailTrackFrame.stmt17")));
		contentPanel.add(labelPanel);
		urlField = new JTextField(MainFrame.signature.length() == 0 ? "http://" : MainFrame.signature, 50);
		contentPanel.add(urlField);

		JPanel buttonPanel = new JPanel();
		JPanel innerPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		JButton button = new JButton(messages.getString2("button.save"));
		button.setIcon(IconLoader.loadIcon("images/ok16.png"));
		button.addActionListener(e -> save());
		innerPanel.add(button);
		button = new JButton(messages.getString2("button.cancel"));
		button.setIcon(IconLoader.loadIcon("images/cancel16.png"));
		button.addActionListener(e -> dispose());
		innerPanel.add(button);
		buttonPanel.add(innerPanel);

		this.getContentPane().add(contentPanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		this.pack();
		this.setLocationRelativeTo(frame);
		// Because the dialog is modal, display returns only after Save or Cancel closes it.
		this.setVisible(true);
	}

	/**
	 * The text is trimmed before it is stored, and MainFrame.signature takes the new value only
	 * after the commit succeeds. On any exception the old address stays in use and saved stays
	 * false, but the dialog still closes.
	 */
	private void save() {
		try {
			Connection conn = DatabaseConnector.openDefaultConnection();
			AppConfig appConfig = new AppConfig();
			appConfig.setKeyName("CFG_TRACK_URL");
			appConfig.setKeyValue(urlField.getText().trim());
			appConfig.store(conn);
			conn.commit();
			conn.close();
			MainFrame.signature = appConfig.getKeyValue();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		dispose();
	}
}
