/*
 * A modal dialog for viewing and changing the recovery question and answer. The constructor binds
 * Escape to EscapeCloseAction2, creates both text fields and loads the current values from config
 * keys SID3 and SID4, decrypting each non-empty one. showDialog fills the fields and blocks until
 * the dialog is disposed. Save reaches saveRecovery through SaveRecoveryListener: it rejects empty
 * input, encrypts and saves both values on one connection, commits, and only then sets confirmed
 * and disposes. Cancel and Escape set confirmed to false, and isConfirmed reports the result.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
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

public class RecoveryQuestionDialog extends JDialog {
	private JFrame parentFrame;
	private Messages messages;
	
	private JTextField questionField;
	public JTextField answerField;
	
	/**
	 * Set by saveRecovery and by the save, cancel and Escape handlers; read through isConfirmed.
	 */
	boolean confirmed;
	
	private String question;
	private String answer;
	
	ActionListener saveListener = new SaveRecoveryListener(this);
	ActionListener cancelListener = new CancelRecoveryListener(this);
	
	public RecoveryQuestionDialog(JFrame parent, Messages messages) {
		super(parent, "", true);
		
		JRootPane rootPane = this.getRootPane();

		// This input map makes Escape work while any component inside the dialog has focus.
		InputMap inputMap = rootPane.getInputMap(JRootPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		inputMap.put(stroke, "escape");
		AbstractAction action = new EscapeCloseAction2(this);
		rootPane.getActionMap().put("escape", action);
		
		// The fields are created here rather than in showDialog, so saveRecovery always has fields
		// to read.
		questionField = new JTextField(20);
		answerField = new JTextField(20);

		confirmed = false;
		
		// If loading fails, values not yet read keep these empty defaults, and the fields open
		// blank.
		question = "";
		answer = "";
		
		this.parentFrame = parent;
		this.messages = messages;
		
		// try-with-resources closes the connection; errors are only printed.
		try (Connection con = DatabaseConnector.openDefaultConnection()) {
			
			AppConfig config = new AppConfig();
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
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (DatabaseException e) {
			e.printStackTrace();
		}
	}
	
	public void showDialog() {
		this.setTitle(messages.getString2("recoveryFrame.recover"));

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));

		mainPanel.add(HtmlLabelPanels.createHtmlPanel("textMesg.recover"));
		
		
		JPanel panel1 = new JPanel(new WrapLayout());
		panel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		panel1.add(new JLabel(messages.getString2("recoveryFrame.question") + " : "));
		
		// The fields open with the current decrypted values, so saving without edits writes the
		// same pair again.
		questionField.setText(question);
		panel1.add(questionField);
		
		panel1.add(new JLabel(messages.getString2("recoveryFrame.answer") + " : "));
		
		answerField.setText(answer);
		panel1.add(answerField);
		
		mainPanel.add(panel1);

		JPanel container = new JPanel(new BorderLayout());
		container.add(mainPanel, BorderLayout.NORTH);
		
		this.getContentPane().add(new FastScrollPane(container), BorderLayout.CENTER);
		this.getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

		pack();
		setResizable(true);
		
	    // The setLocationRelativeTo call that follows replaces this position with one centred on
	    // the parent frame.
	    this.setLocation(parentFrame.getToolkit().getScreenSize().width / 2 - parentFrame.getWidth() / 2, parentFrame.getToolkit().getScreenSize().height / 2 - parentFrame.getHeight() / 2);
	    this.setLocationRelativeTo(parentFrame);
	    this.setVisible(true);
	}
	
	private JPanel createButtonPanel(){
		JPanel	panel1 = new JPanel();
		
		JPanel	 panel2 = new JPanel(new GridLayout(1,2,5,5));
	
		 JButton btn = new JButton(messages.getString2("button.save"));
		 btn.setIcon(IconLoader.loadIcon("images/ok16.png"));
		 btn.addActionListener(saveListener);
		 panel2.add(btn);
		 
		 btn = new JButton(messages.getString2("button.cancel"));
		 btn.setIcon(IconLoader.loadIcon("images/cancel16.png"));
		 btn.addActionListener(cancelListener);
		 panel2.add(btn);
	
		 panel1.add(panel2);
		 
		 return panel1;
	}
	
	 public boolean isConfirmed() {return confirmed;}
	
	 final void saveRecovery() {
		 // Only a zero length is rejected: a single space has length 1 and passes. On rejection
		 // the dialog stays open with confirmed set to false.
		 if (questionField.getText().length() == 0 || answerField.getText().length() == 0) {
			 String[] messagearr = {messages.getString2("recoveryFrame.cannotEmpty")};
		 	JDialog authenticationDialog = new MessageDialog(parentFrame,
										 							messages,
										 	                        messages.getString2("recoveryFrame.recover"),
										 							messages.getString2("recoveryFrame.recover"),
										 							messagearr,
										 							null,IconLoader.loadIcon("images/info32.png"));
			 authenticationDialog.setVisible(true);
			 confirmed = false;
			 return;
		 }
		 
		 try {
			 // Both values are saved on one connection with a single commit at the end; a database
			 // error returns early, leaving the dialog open and confirmed unchanged.
			 try (Connection con = DatabaseConnector.openDefaultConnection()) {
		     	
		     	AppConfig config = new AppConfig();
		     	config.setKey("SID3");
		     	config.setValue(DesCrypto.encryptDefault(questionField.getText()));
		     	config.save(con);

		     	config.setKey("SID4");
		     	config.setValue(DesCrypto.encryptDefault(answerField.getText()));
		     	config.save(con);
		     	
		     	con.commit();
		     } catch (SQLException e) {
		     	e.printStackTrace();
		     	return;
		     } catch (DatabaseException e) {
		     	e.printStackTrace();
		     	return;
		     }
			 // Reached only after the commit has succeeded.
			 confirmed = true;
		     this.dispose();
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}
}
