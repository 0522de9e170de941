/*
 * Modal dialog that lets the user run unsubscribe processing against the configured POP3 mailbox.
 * display loads the unsubscribe address and last-run stamp from AppConfig, builds the prompt and
 * two option checkboxes, then blocks in setVisible until a listener disposes the dialog. Process,
 * by button or Enter, reaches unsubscribeAll through ProcessActionListener; it reads the POP3
 * settings, fetches senders, removes each from the sent records and optionally the address book,
 * stores a new stamp and commits. display must run before unsubscribeAll, because the checkboxes
 * it reads are created there, and callers read isConfirmed and getProcessedCount once display
 * returns.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.Pop3Reader;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.data.SentRecord;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

/**
*
* A dialog box displayed to confirm unsubscribe processing.
*/
@SuppressWarnings("serial")
public class UnsubscribeDialog extends JDialog {
		/**
		* The desktop GUI frame.
		*/
		private JFrame frame;
		
		/**
		* Set true when the user confirms the action.
		*/
		boolean confirmed;
		
		/**
		* The number of senders that have been processed.
		*/
		private long processedCount;
		
		/**
		* Select this checkbox to remove the address from the address book.
		*/
		private JCheckBox removeAddressBookBox;
		
		/**
		* Select this checkbox to delete the fetched messages from the POP3 server.
		*/
		private JCheckBox deleteEmailBox;
		
		/**
		* Resources for multiple languages.
		*/
		private Messages database;
		
		/**
		 * Created once in the constructor and shared by the buttons and by the Enter and Escape
		 * bindings made in display, so every path reaches the same handler instances.
		 */
		private ActionListener processListener, cancelListener;
		
		/**
		* Construct the dialog box.
		* @param frame The main form.
		* @param database Resources for multiple languages.
		*/
		public UnsubscribeDialog(JFrame frame, Messages database) {
				// Modal dialog with an empty title; display sets the localized title later.
				super(frame, "", true);
				JRootPane rootPane = this.getRootPane();
				// Escape on the root pane runs CancelDialogAction, which clears confirmed and
				// disposes, the same result as the Cancel button.
				rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(
				        KeyEvent.VK_ESCAPE, 0), "escape");
				rootPane.getActionMap().put("escape",
				        new CancelDialogAction(this));
				        
				processListener = new ProcessActionListener(this);
				cancelListener = new UnsubscribeCancelListener(this);
				
				this.frame = frame;
				this.database = database;
		}
		
		/**
		* Display the dialog box.
		*/
		public void display() {
				int width, height;
				// One AppConfig is reused for both keys: after the second load it holds the
				// last-run stamp, which the check further down still reads.
				AppConfig appConfig = new AppConfig();
				String unsubscribeEmail = "";
				// A database failure here is only printed; the dialog is still built and shown,
				// with an empty address in the prompt.
				try {
						// This local Connection shadows the Messages field of the same name only
						// inside the try block; from the title line on, database means the
						// resource strings again.
						Connection database = DatabaseConnector
						        .openDefaultConnection();
						appConfig.setKeyName("CFG_UNSUBSCRIBE_EMAIL");
						appConfig.load(database);
						unsubscribeEmail = appConfig.getKeyValue();
						appConfig.setKeyName("CFG_UNSUBSCRIBE_TIMESTAMP");
						appConfig.load(database);
						database.close();
				} catch (com.garsazo.robomail.util.DatabaseException dbException) {
						dbException.printStackTrace();
				} catch (SQLException e) {
						e.printStackTrace();
				}
				
				this.setTitle(database.getString("cancelEmailFrame.cancelEmail"));
				JPanel mainPanel = new JPanel(new BorderLayout());
				JPanel contentPanel = new JPanel();
				contentPanel
				        .setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
				contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
				
				// The unsubscribe address is passed as the single format argument of the prompt
				// text.
				JLabel label = new JLabel(database.format(
				        "cancelEmailFrame.processText",
				        new String[] { unsubscribeEmail }));
				JPanel paragraphPanel = new JPanel(new FlowLayout(
				        FlowLayout.LEADING));
				paragraphPanel.add(label);
				contentPanel.add(paragraphPanel);
				
				deleteEmailBox = new JCheckBox(
				        database.getString("cancelEmailFrame.deleteEmail"));
				JPanel paragraphPanel2 = new JPanel(new FlowLayout(
				        FlowLayout.LEADING));
				paragraphPanel2.add(deleteEmailBox);
				contentPanel.add(paragraphPanel2);
				
				removeAddressBookBox = new JCheckBox(
				        database.getString("cancelEmailFrame.removeAddressBook"));
				JPanel paragraphPanel3 = new JPanel(new FlowLayout(
				        FlowLayout.LEADING));
				paragraphPanel3.add(removeAddressBookBox);
				contentPanel.add(paragraphPanel3);
				
				// The config still holds the last processing timestamp
				if (appConfig.getKeyValue().length() > 0) {
						// The stamp is either the literal POP3 Error text or a decimal millisecond
						// count like the one unsubscribeAll writes; Long.parseLong turns the count
						// into a Timestamp, and any other text makes it throw
						// NumberFormatException out of display.
						if (appConfig.getKeyValue().equals("POP3 Error")) {
								contentPanel.add(new JLabel("("
								        + database
								                .getString("cancelEmailFrame.lastProcessed")
								        + database
								                .getString("cancelEmailFrame.lastProcessedError")
								        + ")"));
						} else {
								Timestamp stamp = new Timestamp(Long
								        .parseLong(appConfig.getKeyValue()));
								contentPanel.add(new JLabel("("
								        + database
								                .getString("cancelEmailFrame.lastProcessed")
								        + AppUtils.formatTimestamp(stamp,
								                "Y-M-D h:m:s") + ")"));
						}
				}
				
				JPanel jPanel1 = new JPanel();
				jPanel1.setAlignmentX((float) 0.0);
				jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.PAGE_AXIS));
				
				KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
				// Both keys are bound on the content panel for the whole focused window, so Enter
				// starts processing and Escape cancels whichever control has focus.
				contentPanel.registerKeyboardAction(cancelListener, stroke,
				        JComponent.WHEN_IN_FOCUSED_WINDOW);
				
				stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
				contentPanel.registerKeyboardAction(processListener, stroke,
				        JComponent.WHEN_IN_FOCUSED_WINDOW);
				
				contentPanel.add(jPanel1);
				
				mainPanel.add(contentPanel, BorderLayout.CENTER);
				mainPanel.add(this.buildButtonPanel(), BorderLayout.SOUTH);
				
				this.getContentPane().add(mainPanel, BorderLayout.CENTER);
				this.pack();
				// The packed width gets 20 extra pixels, then each side is capped to the screen
				// less a margin: a 500 px pack becomes 520, while on a 1280 px screen a 1250 px
				// pack becomes 1270 and is cut to 1260.
				width = this.getWidth() + 20;
				height = this.getHeight();
				if (width > Toolkit.getDefaultToolkit().getScreenSize().width - 20)
						width = Toolkit.getDefaultToolkit().getScreenSize().width - 20;
				if (height > Toolkit.getDefaultToolkit().getScreenSize().height - 30)
						height = Toolkit.getDefaultToolkit().getScreenSize().height - 30;
				this.setBounds(0, 0, width, height);
				this.setResizable(true);
				// This position is replaced by setLocationRelativeTo on the next line, which
				// centers the dialog over the frame.
				this.setLocation(frame.getToolkit().getScreenSize().width / 2
				        - frame.getWidth() / 2, frame.getToolkit()
				        .getScreenSize().height
				        / 2 - frame.getHeight() / 2);
				this.setLocationRelativeTo(frame);
				// Because the dialog is modal, this call returns only after a listener disposes
				// it, so isConfirmed and getProcessedCount are settled by then.
				this.setVisible(true);
		}
		
		/**
		* Whether the user confirmed the processing.
		*/
		public boolean isConfirmed() {
				// Set true only at the end of a successful unsubscribeAll; Cancel and Escape set
				// it false, and ProcessActionListener never clears it.
				return confirmed;
		}
		
		/**
		* Action buttons are placed at the foot of the dialog box.
		*/
		private JPanel buildButtonPanel() {
				JPanel panel = new JPanel();
				// One row, two columns with 5 px gaps, so the Process and Cancel buttons get equal
				// widths.
				JPanel innerPanel = new JPanel(new GridLayout(1, 2, 5, 5));
				JButton button = new JButton(database.getString("button.process"));
				button.setIcon(com.garsazo.robomail.util.IconLoader
				        .loadIcon("images/ok16.png"));
				// Same listener as the Enter binding, so clicking and pressing Enter behave alike.
				button.addActionListener(processListener);
				innerPanel.add(button);
				
				button = new JButton(database.getString("button.cancel"));
				button.setIcon(com.garsazo.robomail.util.IconLoader
				        .loadIcon("images/cancel16.png"));
				button.addActionListener(cancelListener);
				innerPanel.add(button);
				
				panel.add(innerPanel);
				return panel;
		}
		
		/**
		* Fetch the unsubscribe requests from the configured POP3 mailbox
		* and process each sender.
		*/
		final void unsubscribeAll() {
				// Declared outside the try so the catch block can close it; null there means
				// opening failed.
				Connection connection = null;
				try {
						connection = DatabaseConnector
						        .openDefaultConnection();
						AppConfig appConfig = new AppConfig();
						boolean partialTitleMatch = false;
						appConfig.setKeyName("UNSUBSCRIBE_MATCH_TITLE");
						appConfig.load(connection);
						// Partial title matching is on only for the text true in any letter case;
						// anything else, including an empty value, leaves it off.
						if (appConfig.getKeyValue().equalsIgnoreCase("true"))
								partialTitleMatch = true;
						
						appConfig.setKeyName("CFG_UNSUBSCRIBE_TITLE");
						appConfig.load(connection);
						String subjectKey = appConfig.getKeyValue();
						appConfig.setKeyName("CFG_UNSUBSCRIBE_POP3");
						appConfig.load(connection);
						String pop3Server = appConfig.getKeyValue();
						
						appConfig.setKeyName("CFG_UNSUBSCRIBE_EMAIL");
						appConfig.load(connection);
						String unsubscribeEmail = appConfig.getKeyValue();
						appConfig.setKeyName("CFG_UNSUBSCRIBE_PORT");
						appConfig.load(connection);
						String pop3Port = appConfig.getKeyValue();
						appConfig.setKeyName("CFG_UNSUBSCRIBE_SSL");
						appConfig.load(connection);
						String sslOption = appConfig.getKeyValue();
						appConfig.setKeyName("CFG_UNSUBSCRIBE_USERNAME");
						appConfig.load(connection);
						String pop3UserName = appConfig.getKeyValue();
						appConfig.setKeyName("CFG_UNSUBSCRIBE_PASSWORD");
						appConfig.load(connection);
						String pop3Password = appConfig.getKeyValue();
						
						// Server, user name, password and unsubscribe address are required, while
						// port and SSL option are not checked; if any required value is empty the
						// user is told and the method returns before contacting the mailbox,
						// leaving confirmed false.
						if (pop3Server.length() == 0 || pop3UserName.length() == 0
						        || pop3Password.length() == 0
						        || unsubscribeEmail.length() == 0) {
								String[] messages = { database
								        .getString("cancelEmailFrame.pop3NotSet") };
								MessageDialog dialog = new MessageDialog(frame,
								        database, database
								                .getString("ccFrame.cancelEmail"), database
								                .getString("ccFrame.cancelEmail"), messages, null,
								        IconLoader.loadIcon("images/info32.png"));
								dialog.setVisible(true);
								connection.close();
								return;
						}
						
						// The state of the delete checkbox is handed to the reader at fetch time,
						// before any record is touched.
						ArrayList<String> senders = Pop3Reader.fetchSenders(
						        pop3Server, pop3UserName, pop3Password,
						        subjectKey, pop3Port, sslOption,
						        deleteEmailBox.isSelected(), partialTitleMatch);
						for (String sender : senders) {
								// Each sender is trimmed before every use so surrounding
								// whitespace doesn't keep it from matching stored addresses.
								SentRecord.removeEmail(sender.trim());
								
								// A record with id 0 and the trimmed address is created just to
								// call delete on it.
								SentRecord rec = new SentRecord(0L, sender.trim());
								rec.delete();
								
								// Of the per-sender calls, only this one is given the open
								// connection, and it runs only when the address-book box is
								// ticked.
								if (removeAddressBookBox.isSelected())
										Recipient.deleteByEmail(connection,
										        sender.trim());
								
								// Counts senders reached, duplicates included; if the third of
								// three senders fails, the count stays at 2 and the catch block
								// runs.
								processedCount++;
						}
						
						// The stamp is written as decimal milliseconds, the form display parses
						// back, and it is stored only after every sender went through.
						appConfig.setKeyName("CFG_UNSUBSCRIBE_TIMESTAMP");
						appConfig.setKeyValue(System.currentTimeMillis() + "");
						appConfig.store(connection);
						// The commit covers the stamp and the address-book deletions made on this
						// connection; confirmed is set only after commit and close both return.
						connection.commit();
						connection.close();
						confirmed = true;
				} catch (Exception e) {
						e.printStackTrace();
						// Closing without a commit rolls back the address-book deletions.
						try {
								if (connection != null)
										connection.close();
						} catch (SQLException closeErr) {
								closeErr.printStackTrace();
						}
						// The failure message is shown before control returns to
						// ProcessActionListener, which then disposes this dialog.
						String[] messages = { database.getString("unsubFrame.failure") };
						new MessageDialog(frame, database,
						        database.getString("ccFrame.cancelEmail"),
						        database.getString("ccFrame.cancelEmail"), messages, null,
						        IconLoader.loadIcon("images/info32.png")).setVisible(true);
				}
		}
		
		/**
		* Retrieve the number of processed senders.
		*/
		public long getProcessedCount() {
				// Never reset, so it accumulates across repeated runs on the same instance.
				return processedCount;
		}
}
