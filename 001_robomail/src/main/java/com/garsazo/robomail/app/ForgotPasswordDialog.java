/*
 * A modal dialog that lets the user see the stored password after correctly answering the stored
 * recovery question. The constructor reads the config keys SID1 (password), SID3 (question) and
 * SID4 (answer), decrypting each non-empty value. showDialog then builds the form and blocks until
 * the dialog is disposed. OK reaches checkAnswer through CheckAnswerListener, and Cancel goes
 * through CancelPasswordListener. The object must be constructed before showDialog is called, and
 * checkAnswer relies on answerField, which only showDialog creates.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.DesCrypto;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

public class ForgotPasswordDialog extends JDialog {
    private JDialog parentDialog;
    private Messages messages;
    
    private JTextField answerField;
    
    /**
     * Package-visible so the listeners can set it; checkAnswer and the cancel listener both set it
     * to false.
     */
    boolean confirmed = false;
    
    /**
     * These stay null if loading fails before they are set; a null answer makes equalsIgnoreCase
     * false, so every typed answer is then rejected.
     */
    private String password;
    private String question;
    private String answer;
    
    /**
     * Built while fields are initialised, after super() and before the constructor body, passing
     * this dialog to each listener.
     */
    ActionListener okListener = new CheckAnswerListener(this);
    ActionListener cancelListener = new CancelPasswordListener(this);
    
    public ForgotPasswordDialog(JDialog parent, Messages messages) {
        // A modal dialog, so setVisible(true) in showDialog does not return until the dialog is
        // disposed.
        super(parent, "", true);
        
        this.parentDialog = parent;
        this.messages = messages;
        
        Connection con = null;
        try {
			con = DatabaseConnector.openDefaultConnection();
			
			// One AppConfig is reused: each setKey followed by load replaces the value read by
			// getValue.
			AppConfig config = new AppConfig();
			config.setKey("SID1");
			config.load(con);
			password = config.getValue();
			// Empty values are kept as they are and are not decrypted.
			if (password.length() > 0) {
				password = DesCrypto.decryptDefault(password);
			}
			
			config.setKey("SID3");
			config.load(con);
			question = config.getValue();
			if (question.length() > 0) {
				question = DesCrypto.decryptDefault(question);
			}
			
			config.setKey("SID4");
			config.load(con);
			answer = config.getValue();
			if (answer.length() > 0) {
				answer = DesCrypto.decryptDefault(answer);
			}
			
			// Closed here and again in finally; under JDBC, closing an already closed connection
			// has no effect.
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (DatabaseException e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
    }
    
    public void showDialog() {
		this.setTitle(messages.getString2("mainPasswordPromptFrame.forgetPassword"));
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		mainPanel.add(new JLabel(messages.getString2("mainPasswordPromptFrame.answerQuestion")));
		mainPanel.add(Box.createVerticalStrut(10));
		mainPanel.add(new JLabel(question));
		
		JPanel inputPanel = new JPanel();
		inputPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		answerField = new JTextField(30);
		inputPanel.add(answerField);
		mainPanel.add(inputPanel);
		
		mainPanel.add(Box.createVerticalStrut(10));

		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		this.getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

		pack();
		setResizable(true);
		
	    // The setLocationRelativeTo call that follows replaces this position by centring the
	    // dialog over the parent.
	    this.setLocation(parentDialog.getToolkit().getScreenSize().width / 2 - parentDialog.getWidth() / 2, parentDialog.getToolkit().getScreenSize().height / 2 - parentDialog.getHeight() / 2);
	    this.setLocationRelativeTo(parentDialog);
	    this.setVisible(true);
	}
	
	private JPanel createButtonPanel(){
		JPanel	panel = new JPanel();
		JPanel	panel1 = new JPanel(new GridLayout(1,2,5,5));
		
		JButton btn = new JButton(messages.getString2("button.ok"));
		btn.setIcon(IconLoader.loadIcon("images/ok16.png"));
		btn.addActionListener(okListener);
		panel1.add(btn);
		
		btn = new JButton(messages.getString2("button.cancel"));
		btn.setIcon(IconLoader.loadIcon("images/cancel16.png"));
		btn.addActionListener(cancelListener);
		panel1.add(btn);
		
		panel.add(panel1);
		return panel;
	}
	
	 /**
	  * The match ignores case but not spaces: with a stored "Paris", typing "paris" passes and "
	  * Paris" fails. A wrong answer leaves this dialog open behind the message. A right answer
	  * closes it and shows the decrypted password in a message dialog.
	  */
	 final void checkAnswer(){
		confirmed = false;
		if (!answerField.getText().equalsIgnoreCase(answer)) {
			String[] messagearr = {messages.getString2("mainPasswordPromptFrame.answerNotCorrect")};
			
			JDialog authenticationDialog = new MessageDialog(parentDialog,
														     messages,
														     messages.getString2("recoveryFrame.recover"),
														     messages.getString2("recoveryFrame.recover"),
														     messagearr,
														     null,IconLoader.loadIcon("images/info32.png"));
			authenticationDialog.setVisible(true);
		} else {
			// Disposed before the message opens, so only the message dialog remains on screen.
			this.dispose();
			
			String[] messagearr = {messages.getString2("mainPasswordPromptFrame.passwordIs") + password};
			JDialog authenticationDialog = new MessageDialog(parentDialog,
														     messages,
														     messages.getString2("recoveryFrame.recover"),
														     messages.getString2("recoveryFrame.recover"),
														     messagearr,
														     null,IconLoader.loadIcon("images/info32.png"));
			authenticationDialog.setVisible(true);
		}
	 }
}
