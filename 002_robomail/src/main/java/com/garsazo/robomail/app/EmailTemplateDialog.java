/*
 * Shows a modal Swing dialog that creates or edits one Campaign across three tabs: a details form,
 * an HTML body editor and a recipient list. Callers construct it, then call initUi, which builds
 * every panel, shows the dialog and returns only after it closes; isConfirmed then says whether
 * Save succeeded. The body is stored as an XSL file named after the template id in the "cxsl"
 * config directory. ${key} placeholders become xsl:value-of elements on save and are turned back
 * into placeholders on load. The recipient buttons write to the database at once, while the
 * details fields are copied into the template only by saveTemplate.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.html.StyleSheet;

import org.apache.commons.validator.EmailValidator;

import com.garsazo.robomail.data.AddressGroup;
import com.garsazo.robomail.data.Campaign;
import com.garsazo.robomail.data.ConfigStore;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.htmleditor.AppException;
import com.garsazo.robomail.htmleditor.CssRuleParser;
import com.garsazo.robomail.htmleditor.Database;
import com.garsazo.robomail.htmleditor.FileChooser;
import com.garsazo.robomail.htmleditor.FileUtil;
import com.garsazo.robomail.htmleditor.FormLayout;
import com.garsazo.robomail.htmleditor.HtmlEditorPanel;
import com.garsazo.robomail.htmleditor.ImageLoader;
import com.garsazo.robomail.htmleditor.MessageBundle;
import com.garsazo.robomail.htmleditor.Platform;

/**
 * 
 * The dialog used to add or edit email template.
 * 
 *
 */
public class EmailTemplateDialog extends JDialog {

	/**
	 * Delimiters of the placeholders the editor shows, such as ${firstname}. The title combo
	 * inserts them, and saveTemplate swaps each known one for an xsl:value-of element.
	 */
	public static final String VAR_START = "${";
	public static final String VAR_END = "}";
	
	/**
	 * Numeric priority choices in display order. saveTemplate parses the chosen label, so index 0
	 * stores 5 and index 4 stores 1. initUi selects the label equal to the stored priority; if
	 * none matches, the combo stays on its first item, "5".
	 */
	private static final String priorityLabels[] = {"5", "4", "3", "2", "1"};
	
	/** The owner frame. */
	private JFrame owner;
	
	/** The i18n message bundle. */
	protected MessageBundle messages;
	
	/** The email template where this data dialog is displaying it data. */
	private Campaign template;
		
	/** A control to detect if the outside control press OK for this dialog box. **/
	private boolean confirmed; 
	
	public static final int MODE_NONE = 0;
	public static final int MODE_FIRST = 1;
	public static final int MODE_SECOND = 2;
	
	/** The HTML editor panel. */
	private HtmlEditorPanel htmlEditor;
	
	/** Tabbed pane. */
	private JTabbedPane tabs;
	
	/** The email template details data fields. */
	private JTextField titleField, senderEmailField, replyToField, senderNameField, ccField, bccField;
	/**
	 * Tracking, allow-repeat and active flags. initUi fills them from the template's strings, and
	 * saveTemplate writes them back as "true"/"false" or as the Campaign status constants.
	 */
	private JCheckBox allowRepeatCheck, trackCheck, activeCheck;
	/**
	 * Holds the numeric priority from priorityLabels. It is separate from the local
	 * HIGH/NORMAL/LOW message priority combo, which writes into the template as soon as its
	 * selection changes.
	 */
	private JComboBox priorityCombo;
	/**
	 * Read-confirmation flag, filled from template.isReadConfirmation() and copied back by
	 * saveTemplate.
	 */
	private JCheckBox readConfirmCheck;
	
	/** The email list. */
	private ArrayList<String> recipients;
	
	/** The email data on the email list panel. */
	private JList recipientList;
	
	/** The <code>DefaultListModel</code> used to populate the <code>recipientList</code>, that is
	 *  the email list of the template. */
	private DefaultListModel recipientModel;
	
	/** The <code>JButton</code> for deleting this email list data. */
	private JButton deleteButton;
	
	/** The addresses removed from the list that are still to be deleted from the DB. */
	private ArrayList<String> removedAddresses;
	
	/** Set when the last call of saveTemplate did not complete. */
	private boolean saveFailed;
	
	/*
	 * The click 'Cancel' action listener.
	 */
	ActionListener cancelAction = new ActionListener() {
		// Cancel clears confirmed and closes without calling saveTemplate. Recipient changes and
		// any message priority change have already reached the template or the database by then.
		public void actionPerformed(ActionEvent actionEvent) {
			confirmed = false;
			dispose();
		}
	};
	
	/*
	 * The click 'Save' action listener.
	 */
	ActionListener saveAction = new ActionListener() {
		// Checks run in a fixed order, and the first failure shows its message and leaves the
		// dialog open. Only when every check passes is saveTemplate called, and the dialog closes
		// only if that save did not fail.
		public void actionPerformed(ActionEvent actionEvent) {
			// A blank or whitespace-only title is rejected before any other field is looked at.
			if (titleField.getText().trim().length() == 0) {
				String str[] = { messages.getString("detailsFrame.detailsProvideTitle") };
				new MessageDialog(EmailTemplateDialog.this, messages,
						messages.getString("detailsFrame.properties"), 
						messages.getString("detailsFrame.properties"), str, null,
				ImageLoader.loadIcon("images/info32.png")).setVisible(true);
			}
			else {
				// A non-empty file name from the editor counts as an attachment, which lets the
				// body be empty.
				boolean hasAttachment = false;
				if (htmlEditor.getFileName().length() > 0) {
					hasAttachment = true;
				}
				
				// Keeps only the text inside the body element, for the emptiness check below. The
				// code skips the five characters of "<body", then everything up to the next ">" so
				// that attributes are dropped, then cuts at "</body>". For example, "<body
				// bgcolor=x><p>Hi</p></body>" leaves "<p>Hi</p>".
				String html = htmlEditor.getHtml();
				int startIdx = html.indexOf("<body");
				html = html.substring(startIdx + 5);
				html = html.substring(html.indexOf(">") + 1);
				html = html.substring(0, html.indexOf("</body>"));
				
				// One validator instance is shared by every address check in this handler.
				EmailValidator emailValidator = EmailValidator.getInstance();
				boolean validCc = true;
				boolean validBcc = true;
				
				if (ccField.getText().trim().length() != 0) {
					String temp = ccField.getText().trim().replace(';', ',');
					if (temp.indexOf(",") >= 0) {
						String[] emails = temp.split(",");
						for (int i = 0; i < emails.length; i++) {
							validCc = Platform.isValidEmail(emailValidator, emails[i].trim());
							if (!validCc) {
								break;
							}
						}
					}
					else {
						validCc = Platform.isValidEmail(emailValidator, ccField.getText().trim());
					}
				}
				// Bcc is checked the same way as cc; validBcc ends false as soon as one listed
				// address fails.
				if (bccField.getText().trim().length() != 0) {
					String str = bccField.getText().trim().replace(';', ',');
					if (str.indexOf(",") >= 0) {
						String[] temp = str.split(",");
						for (int i = 0; i < temp.length; i++) {
							validBcc = Platform.isValidEmail(emailValidator, temp[i].trim());
							if (!validBcc) {
								break;
							}
						}
					}
					else {
						validBcc = Platform.isValidEmail(emailValidator, bccField.getText().trim());
					}
				}
				
				// A template needs either body text or an attachment; whitespace-only body text
				// counts as empty.
				if ((!hasAttachment) && (html.trim().length() == 0)) {
					String str[] = { messages.getString("detailsFrame.detailsProvideTemplate") };
					new MessageDialog(EmailTemplateDialog.this, messages,
							messages.getString("detailsFrame.properties"), 
							messages.getString("detailsFrame.properties"), str, null,
							ImageLoader.loadIcon("images/info32.png")).setVisible(true);
				}
				else if ((AppPaths.defaultSenderEmail.length() == 0) && 
						 (senderEmailField.getText().trim().length() == 0)) {
					// A sender address is required only when no application-wide default sender is
					// configured in AppPaths.defaultSenderEmail.
					String str[] = { messages.getString("detailsFrame.detailsProvideSenderEmail") };
					new MessageDialog(EmailTemplateDialog.this, messages,
							messages.getString("detailsFrame.properties"), 
							messages.getString("detailsFrame.properties"), str, null,
							ImageLoader.loadIcon("images/info32.png")).setVisible(true);
				}
				else if ((senderEmailField.getText().trim().length() != 0) && 
				(!Platform.isValidEmail(emailValidator, senderEmailField.getText().trim()))) {
					// The sender field may be empty (the default then applies), but any text typed
					// there must pass validation.
					String str[] = { messages.getString("detailsFrame.validSender") };
					new MessageDialog(EmailTemplateDialog.this, messages,
							messages.getString("detailsFrame.properties"), 
							messages.getString("detailsFrame.properties"), str, null,
							ImageLoader.loadIcon("images/info32.png")).setVisible(true);
				}
				else if ((replyToField.getText().trim().length() != 0) && 
				(!Platform.isValidEmail(emailValidator, replyToField.getText().trim()))) {
					// Reply-to is optional, but when present it must be a single valid address; it
					// is not split on commas.
					String str[] = { messages.getString("detailsFrame.validReplyto") };
					new MessageDialog(EmailTemplateDialog.this, messages,
							messages.getString("detailsFrame.properties"), 
							messages.getString("detailsFrame.properties"), str, null,
							ImageLoader.loadIcon("images/info32.png")).setVisible(true);
				}
				else if ((ccField.getText().trim().length() != 0) && (!validCc)) {
					// The cc result was computed above; this branch only reports it when the field
					// is non-empty.
					String str[] = { messages.getString("detailsFrame.validCC") };
					new MessageDialog(EmailTemplateDialog.this, messages,
							messages.getString("detailsFrame.properties"), 
							messages.getString("detailsFrame.properties"), str, null,
							ImageLoader.loadIcon("images/info32.png")).setVisible(true);
				}
				else if ((bccField.getText().trim().length() != 0) && (!validBcc)) {
					String str[] = { messages.getString("detailsFrame.validBCC") };
					new MessageDialog(EmailTemplateDialog.this, messages,
							messages.getString("detailsFrame.properties"), 
							messages.getString("detailsFrame.properties"), str, null,
							ImageLoader.loadIcon("images/info32.png")).setVisible(true);
				}
				else {
					// saveTemplate reports its own errors and sets saveFailed. Keeping the dialog
					// open on failure lets the user retry without losing their input.
					saveTemplate();
					if (!saveFailed) {
						confirmed = true;
						dispose();
					}
				}
			}
		}
	};
	
	/**
	 * Constructs the dialog box.
	 * 
	 * @param frameOwner  The parent of the dialog.
	 * @param messages  The i18n message bundle.
	 * @param template  The email template. If it is a new one, pass a <code>null</code>.
	 */
	public EmailTemplateDialog(JFrame frameOwner, MessageBundle messages, Campaign template) {
		// The third argument makes the dialog modal, so setVisible(true) in initUi blocks until
		// dispose. The title is set later, in initUi.
		super(frameOwner, "", true);
		
		JRootPane rootPane = this.getRootPane();
		  // Escape is bound on the root pane for whenever any descendant has focus, so it cancels
		  // from every tab.
		  rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		  .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		  
		  // Has the same effect as the Cancel button: confirmed becomes false and the dialog
		  // closes.
		  rootPane.getActionMap().put("escape", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				confirmed = false;
	            dispose();
			}
		  });
		  
		// Created once so that addresses queued by delete clicks carry over from one click to the
		// next.
		removedAddresses = new ArrayList<String>();
		this.messages = messages;
		this.owner = frameOwner;
		// A null argument yields a fresh Campaign. initUi treats an id of 0 as having no stored
		// body and builds a default body instead.
		if (template == null) {
			this.template = new Campaign();
		} 
		else {
			this.template = template;
		}
	}
	
	/** Initializes the user interface. */
	@SuppressWarnings("unchecked")
	public void initUi() {
		// Must be called once after construction. It opens a connection, builds all three tabs and
		// shows the dialog, then closes the connection after the modal dialog is dismissed, so the
		// connection stays open while the dialog is on screen.
		Connection dbConn = null;
		try {
			this.setTitle(messages.getString("detailsFrame.properties"));
			dbConn = Database.getConnection();
			recipients = new ArrayList<String>();
			// Splits the stored comma-separated address string and skips blank entries, but keeps
			// each entry untrimmed. "a@x, ,b@y" yields "a@x" and " b@y". This list is handed to
			// the HTML editor and is not the list shown on the recipient tab.
			String[] emails = template.getAddresses().split(",");
			for (int i = 0; i < emails.length; i++) {
				if (emails[i].trim().length() > 0) {
					recipients.add(emails[i]);
				}
			}
			JPanel dialogPanel = new JPanel(new BorderLayout());
			dialogPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			
			JPanel topPanel = new JPanel();
			topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.PAGE_AXIS));
			
			JPanel titlePanel = new JPanel();
			titlePanel.setLayout(new FlowLayout(FlowLayout.LEADING));
			titlePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			
			titlePanel.add(new JLabel(messages.getString("detailsFrame.detailsTitle")));
			titleField = new JTextField(template.getTitle(), 50);
			titlePanel.add(Box.createHorizontalStrut(10));
			titlePanel.add(titleField);
			
			// The first entry is only a prompt; it matches no branch below, so choosing it changes
			// nothing.
			String[] variables = new String[] { " Add Varible ... ", "Full Name",
					"Salutation", "Firstname", "Middlename", "Lastname", "Job Title", 
					"Organization", "Phone", "Fax", "Email", "Website", "Full Address",
					"Line 1", "Line 2", "City", "Province", "Country", "Extra 1", "Extra 2", 
					"Extra 3", "Extra 4", "Extra 5", "Extra 6", "Extra 7", "Extra 8", "Extra 9",
					"Extra 10" };
			
			final JComboBox varCombo = new JComboBox(variables);
			// Each recognised choice appends its ${key} to the title field, not to the body;
			// "Hello " plus Firstname gives "Hello ${firstname}". The keys must match those
			// converted in saveTemplate and restored in initUi, or a placeholder stays literal.
			varCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (((String) varCombo.getSelectedItem()).equals("Full Name")) {
						titleField.setText(titleField.getText() + VAR_START + "name" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Salutation")) {
						titleField.setText(titleField.getText() + VAR_START + "salutation" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Firstname")) {
						titleField.setText(titleField.getText() + VAR_START + "firstname" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Middlename")) {
						titleField.setText(titleField.getText() + VAR_START + "middlename" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Lastname")) {
						titleField.setText(titleField.getText() + VAR_START + "lastname" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Job Title")) {
						titleField.setText(titleField.getText() + VAR_START + "jobtitle" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Organization")) {
						titleField.setText(titleField.getText() + VAR_START + "organization" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Phone")) {
						titleField.setText(titleField.getText() + VAR_START + "phone" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Fax")) {
						titleField.setText(titleField.getText() + VAR_START + "fax" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Email")) {
						titleField.setText(titleField.getText() + VAR_START + "email" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Website")) {
						titleField.setText(titleField.getText() + VAR_START + "website" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Full Address")) {
						titleField.setText(titleField.getText() + VAR_START + "address" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Line 1")) {
						titleField.setText(titleField.getText() + VAR_START + "addrline1" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Line 2")) {
						titleField.setText(titleField.getText() + VAR_START + "addrline2" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("City")) {
						titleField.setText(titleField.getText() + VAR_START + "city" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Province")) {
						titleField.setText(titleField.getText() + VAR_START + "province" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Country")) {
						titleField.setText(titleField.getText() + VAR_START + "country" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Extra 1")) {
						titleField.setText(titleField.getText() + VAR_START + "extra1" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Extra 2")) {
						titleField.setText(titleField.getText() + VAR_START + "extra2" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Extra 3")) {
						titleField.setText(titleField.getText() + VAR_START + "extra3" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Extra 4")) {
						titleField.setText(titleField.getText() + VAR_START + "extra4" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Extra 5")) {
						titleField.setText(titleField.getText() + VAR_START + "extra5" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Extra 6")) {
						titleField.setText(titleField.getText() + VAR_START + "extra6" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Extra 7")) {
						titleField.setText(titleField.getText() + VAR_START + "extra7" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Extra 8")) {
						titleField.setText(titleField.getText() + VAR_START + "extra8" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Extra 9")) {
						titleField.setText(titleField.getText() + VAR_START + "extra9" + VAR_END);
					}
					else if (((String) varCombo.getSelectedItem()).equals("Extra 10")) {
						titleField.setText(titleField.getText() + VAR_START + "extra10" + VAR_END);
					}
				}
			});
			
			titlePanel.add(varCombo);
			
			topPanel.add(titlePanel);
			
			JPanel priorityLabelPanel = new JPanel();
			priorityLabelPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
			priorityLabelPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
						
			priorityLabelPanel.add(new JLabel(messages.getString("detailsFrame.msgPriority")));
			
			// Display order fixes the mapping below: index 0 is HIGH, 1 is NORMAL and 2 is LOW.
			Vector priorities = new Vector();
			priorities.add(messages.getString("detailsFrame.msgPriorityHigh"));
			priorities.add(messages.getString("detailsFrame.msgPriorityNormal"));
			priorities.add(messages.getString("detailsFrame.msgPriorityLow"));
			
			final JComboBox priorityBox = new JComboBox(priorities);
			// An unrecognised stored value leaves the combo on its default first item. The
			// template keeps its old value until the user changes the selection.
			if (template.getMessagePriority().equals("HIGH")) {
				priorityBox.setSelectedIndex(0);
			}
			else if (template.getMessagePriority().equals("NORMAL")) {
				priorityBox.setSelectedIndex(1);
			}
			else if (template.getMessagePriority().equals("LOW")) {
				priorityBox.setSelectedIndex(2);
			}
			// Unlike the other fields, this writes into the template object as soon as the
			// selection changes, so the value is already set even if the dialog is later
			// cancelled.
			priorityBox.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					if (priorityBox.getSelectedIndex() == 0) {
						template.setMessagePriority("HIGH");
					}
					else if (priorityBox.getSelectedIndex() == 1) {
						template.setMessagePriority("NORMAL");
					}
					else if (priorityBox.getSelectedIndex() == 2) {
						template.setMessagePriority("LOW");
					}
				}
				
			});
			priorityLabelPanel.add(Box.createHorizontalStrut(10));
			priorityLabelPanel.add(priorityBox);
			
			topPanel.add(priorityLabelPanel);
			
		      JPanel entityPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		      // Starts unchecked unless the template asks for read confirmation.
		      readConfirmCheck = new JCheckBox(messages.getString("detailsFrame.msgReadingConfirmation"));
		      if (template.isReadConfirmation()) {
		    	  readConfirmCheck.setSelected(true);
		      }
		      entityPanel.add(readConfirmCheck);
		      topPanel.add(entityPanel);
			
			// Each field is prefilled from the template. saveAction validates the address fields,
			// and saveTemplate copies all of them back.
			JPanel emailPanel = new JPanel(new FormLayout());
			emailPanel.setBorder(BorderFactory.createCompoundBorder(
					new TitledBorder(new EtchedBorder(),
							messages.getString("detailsFrame.detailsEmail")),
							BorderFactory.createEmptyBorder(5, 5, 5, 5)
					));
			emailPanel.add(new JLabel(messages.getString("detailsFrame.detailsSenderName")));
			senderNameField = new JTextField(template.getSenderName(),20);
			emailPanel.add(senderNameField);
			emailPanel.add(new JLabel(messages.getString("detailsFrame.detailsSenderEmail")));
			senderEmailField = new JTextField(template.getSenderEmail(),20);
			emailPanel.add(senderEmailField);
			emailPanel.add(new JLabel(messages.getString("detailsFrame.detailsReplytoEmail")));
			replyToField = new JTextField(template.getReplyTo(),20);
			emailPanel.add(replyToField);
			emailPanel.add(new JLabel(messages.getString("detailsFrame.detailsCcEmail")));
			ccField = new JTextField(template.getCc(),20);
			emailPanel.add(ccField);
			emailPanel.add(new JLabel(messages.getString("detailsFrame.detailsBccEmail")));
			bccField = new JTextField(template.getBcc(),20);
			emailPanel.add(bccField);
			topPanel.add(emailPanel);

			JPanel optionPanel = new JPanel();
			optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.PAGE_AXIS));
			optionPanel.setBorder(
					BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(),
					messages.getString("detailsFrame.detailsOption")),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			
			JPanel trackPanel = new JPanel();
			trackPanel.setLayout(new BoxLayout(trackPanel, BoxLayout.LINE_AXIS));
			trackCheck = new JCheckBox(messages.getString("detailsFrame.emailTrack"));
			trackCheck.setMnemonic(KeyEvent.VK_T);
			// The stored flag is a string compared without regard to case, so "TRUE" and "true"
			// both check the box.
			if (template.getTrack().equalsIgnoreCase("TRUE")) {
				trackCheck.setSelected(true);
			}
			else {
				trackCheck.setSelected(false);
			}
			// Only warns when tracking is switched on while no tracking URL is configured; the box
			// stays checked either way.
			trackCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (trackCheck.isSelected() && (AppPaths.trackingUrl.trim().length() == 0)) {
						String str[] = { messages.getString("emailTrackFrame.notSet") };
						new MessageDialog(owner, messages, 
								messages.getString("emailTrackFrame.emailTrack"),
								messages.getString("emailTrackFrame.emailTrack"), str, null,
				        		ImageLoader.loadIcon("images/info32.png")).setVisible(true);
					}
				}
			});
			trackPanel.add(trackCheck);
			trackPanel.add(Box.createHorizontalGlue());
			optionPanel.add(trackPanel);
			
			JPanel repeatPanel = new JPanel();
			repeatPanel.setLayout(new BoxLayout(repeatPanel, BoxLayout.LINE_AXIS));
			allowRepeatCheck = new JCheckBox(messages.getString("detailsFrame.detailsAllowRepeat"));
			allowRepeatCheck.setMnemonic(KeyEvent.VK_A);
			// Stored as a string and compared case-insensitively, like the track flag.
			if (template.getAllowRepeat().equalsIgnoreCase("TRUE")) {
				allowRepeatCheck.setSelected(true);
			}
			else {
				allowRepeatCheck.setSelected(false);
			}
			repeatPanel.add(allowRepeatCheck);
			repeatPanel.add(Box.createHorizontalGlue());
			optionPanel.add(repeatPanel);
			
			JPanel activePanel = new JPanel();
			activePanel.setLayout(new BoxLayout(activePanel, BoxLayout.LINE_AXIS));
			activeCheck = new JCheckBox(messages.getString("detailsFrame.detailsActive"));
			activeCheck.setMnemonic(KeyEvent.VK_S);
			// Checked only when the status string equals "OK" ignoring case; saveTemplate writes
			// Campaign.STATUS_ACTIVE or STATUS_INACTIVE according to the box.
			if (template.getStatus().equalsIgnoreCase("OK")) {
				activeCheck.setSelected(true);
			}
			else {
				activeCheck.setSelected(false);
			}
			activePanel.add(activeCheck);
			activePanel.add(Box.createHorizontalGlue());
			optionPanel.add(activePanel);
			
			JPanel priorityPanel = new JPanel();
			priorityPanel.add(new JLabel(messages.getString("detailsFrame.detailsPriority")));
			priorityPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			priorityCombo = new JComboBox(priorityLabels);
			// Compares each label with the priority as text, so a stored priority of 3 matches "3"
			// at index 2; the loop stops at the first match.
			for (int i = 0; i < priorityLabels.length; i++) {
				if (priorityLabels[i].equalsIgnoreCase(template.getPriority() + "")) {
					priorityCombo.setSelectedIndex(i);
					break;
				}
			}
			priorityPanel.add(priorityCombo);
			priorityPanel.add(Box.createHorizontalGlue());
				
			optionPanel.add(priorityPanel);
			topPanel.add(optionPanel);
			// The fixed vertical strut below the option panel adds empty space at the bottom of
			// the details tab.
			topPanel.add(Box.createVerticalStrut(100));
			
			dialogPanel.add(topPanel, BorderLayout.CENTER);
			
			JPanel editorPane = new JPanel(new BorderLayout());
			editorPane.setBorder(new EmptyBorder(5, 5, 5, 5));
			editorPane.setPreferredSize(new Dimension(600, 200));
			
			// The editor receives the recipient list built above and the template's attachment
			// string.
			htmlEditor = new HtmlEditorPanel(this, messages, recipients, 
					template.getAttachments());
			
			try {
				// For a stored template, the code reads <id>.xsl and removes the exact wrapper
				// prefix and suffix written by saveTemplate. It turns every xsl:value-of back into
				// its ${key} and lets CssRuleParser separate the style rules from the body. If the
				// file is missing, the editor keeps its initial content.
				if (template.getId() != 0) {
					String configDir = ConfigStore.getDirectory("cxsl");
					String xslFile = configDir + File.separator + template.getId() + ".xsl";
					File fileObj = new File(xslFile);
					if (fileObj.exists()) {
						StringBuffer buff = new StringBuffer(FileUtil.readFile(fileObj));
						String rule = buff.toString();
						// This prefix must match the one built in saveTemplate character for
						// character; if only one of them changes, the wrapper stays in the editor
						// text.
						rule = Platform.replaceText(rule, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\"><xsl:apply-templates select=\"message\"/></xsl:template><xsl:template match=\"message\"><html><head><title><xsl:value-of select=\"title\"/></title></head><body><xsl:apply-templates select=\"body\"/></body></html></xsl:template><xsl:template match=\"body\"><!--_START_-->", "");
						rule = Platform.replaceText(rule, "<!--_END_--></xsl:template></xsl:stylesheet>", "");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"name\"/>", "${name}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"salutation\"/>", "${salutation}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"firstname\"/>", "${firstname}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"middlename\"/>", "${middlename}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"lastname\"/>", "${lastname}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"jobtitle\"/>", "${jobtitle}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"organization\"/>", "${organization}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"phone\"/>", "${phone}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"fax\"/>", "${fax}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"email\"/>", "${email}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"website\"/>", "${website}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"address\"/>", "${address}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"addrline1\"/>", "${addrline1}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"addrline2\"/>", "${addrline2}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"city\"/>", "${city}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"province\"/>", "${province}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"country\"/>", "${country}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"extra1\"/>", "${extra1}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"extra2\"/>", "${extra2}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"extra3\"/>", "${extra3}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"extra4\"/>", "${extra4}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"extra5\"/>", "${extra5}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"extra6\"/>", "${extra6}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"extra7\"/>", "${extra7}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"extra8\"/>", "${extra8}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"extra9\"/>", "${extra9}");
						rule = Platform.replaceAll(rule, "<xsl:value-of select=\"extra10\"/>", "${extra10}");
						
						// The parser's rules are added to the editor's existing stylesheet, and
						// its body becomes the editor's HTML.
						CssRuleParser parser = new CssRuleParser(rule);
										
						parser.parse();
						StyleSheet styleSheet = htmlEditor.getEditorKit().getStyleSheet();
						for (String temp : parser.getRules()) {
							styleSheet.addRule(temp);
						}

						htmlEditor.setHtml(parser.getBody());
					}
				}
				else {
					// A new template starts with an unsubscribe sentence built from stored config
					// values. If the values are missing or empty, the paragraph holds just a
					// space.
					String message = " ";
					try
					{
				        // One ConfigStore is reused: each setKey and load pair replaces the
				        // previous value, so each value is read right after its own load.
				        ConfigStore store = new ConfigStore();
			            store.setKey("UNSUBSCRIBE_MATCH_TITLE");
			            store.load(dbConn);
			            boolean flag = false;
			            if (store.getValue().equalsIgnoreCase("true")) {
			            	flag = true;
			            }
			            store.setKey("CFG_UNSUBSCRIBE_TITLE");
			            store.load(dbConn);
			            String subject = store.getValue();
			            store.setKey("CFG_UNSUBSCRIBE_EMAIL");
			            store.load(dbConn);
			            String unsubEmailAddress = store.getValue();
			            store.setKey("CFG_UNSUBSCRIBE_POP3");
			            store.load(dbConn);
			            String popServer = store.getValue();
			            store.setKey("CFG_UNSUBSCRIBE_PASSWORD");
			            store.load(dbConn);
			            String popPwd = store.getValue();

			            // With the match-title flag on, all four values must be non-null and
			            // non-empty, and the sentence names the required subject. With it off, the
			            // subject is not needed and is left out. Either way the address appears as
			            // a mailto link.
			            if (flag) {
				            if ((subject != null) && (unsubEmailAddress != null) && 
				            	(popServer != null) && (popPwd != null)) {
				            	if ((subject.length() > 0) && (unsubEmailAddress.length() > 0) && 
				            		(popServer.length() > 0) && (popPwd.length() > 0)) {
				            		message = ("If you prefer not to receive email from us, please email to <a href=\"mailto:" + unsubEmailAddress + "\">" + unsubEmailAddress + "</a> with subject \"" + subject + "\". Thank you.");
				            	}
				            }
			            }
			            else {
				            if ((unsubEmailAddress != null) && (popServer != null) && (popPwd != null)) {
				            	if ((unsubEmailAddress.length() > 0) && (popServer.length() > 0) && 
				            		(popPwd.length() > 0)) {
				            		message = ("If you prefer not to receive email from us, please email to <a href=\"mailto:" + unsubEmailAddress + "\">" + unsubEmailAddress + "</a> . Thank you.");
				            	}
				            }
			            }			            
					}
					catch (Exception e) {
						e.printStackTrace();
					}

					htmlEditor.setHtml("<html><body><p>" + message + "</p></body></html>");
				}
			}
			catch (Exception e) {
				// Failures while loading the stored body are only printed; the dialog still opens
				// with whatever the editor holds.
				e.printStackTrace();
			}
			
			// Only the first selected file is used, and only .htm or .html extensions (any case)
			// are loaded; other files are ignored. Loading replaces the body but adds rules to the
			// current stylesheet, so rules from earlier files remain.
			new FileChooser(htmlEditor, new FileChooser.FileSelectionCallback() {

				@Override
				public void filesSelected(File[] files) {
					openFile(files[0]);
				}
				
				private void openFile(File file) {
					if (Platform.getExtension(file).equalsIgnoreCase("htm") 
							|| Platform.getExtension(file).equalsIgnoreCase("html")) {
						try {
							String rule = FileUtil.readFile(file);
							CssRuleParser parser = new CssRuleParser(rule);
											
							parser.parse();
							StyleSheet styleSheet = htmlEditor.getEditorKit().getStyleSheet();
							for (String temp : parser.getRules()) {
								styleSheet.addRule(temp);
							}

							htmlEditor.setHtml(parser.getBody());
						}
						catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			});
			
			editorPane.add(htmlEditor, BorderLayout.CENTER);
						
			// The recipient tab lists addresses linked to this template id in the database, read
			// through the connection opened at the start.
			ArrayList<String> addresses = AddressGroup.getAddresses(dbConn, template.getId());

			JPanel listPanel = new JPanel(new BorderLayout());
			listPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			
			recipientModel = new DefaultListModel();
			recipientList = new JList(recipientModel);
			JScrollPane listScroller = new JScrollPane(recipientList);
			
			// The gray placeholder text is cleared on first focus. focusLost does nothing, so the
			// placeholder never comes back.
			final JTextField searchField = new JTextField(50);
			searchField.setText("email address ...");
			searchField.setForeground(Color.GRAY);
			searchField.addFocusListener(new FocusListener() {

				public void focusGained(FocusEvent e) {
					if (searchField.getText().equals("email address ...")) {
						searchField.setText("");
						searchField.setForeground(Color.BLACK);
					}
				}

				public void focusLost(FocusEvent e) {
					
				}
				
			});
			final JButton searchBtn = new JButton(messages.getString("button.search"));
			searchBtn.setIcon(ImageLoader.loadIcon("images/search16.png"));
			// Compares the trimmed search text exactly, with case, against each row in display
			// order. The first equal row is selected and scrolled into view; with no match the
			// selection is left unchanged.
			searchBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					if (searchField.getText().trim().length() > 0) {
						int i = -1;
						boolean found = false;
						// search the list as currently shown, so the index matches the displayed row
						for (Enumeration en = recipientModel.elements(); en.hasMoreElements(); ) {
							i++;
							String str = (String) en.nextElement();
							if (str.equals(searchField.getText().trim())) {
								found = true;
								break;
							}
						}
						if (found) {
							recipientList.setSelectedIndex(i);
							recipientList.ensureIndexIsVisible(i);
						}
					}
				}
			});
			
			JPanel leftPanel = new JPanel(new BorderLayout());
			leftPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			// Fills the visible list model from the database addresses.
			for (Iterator ir = addresses.iterator(); ir.hasNext(); ) {
				recipientModel.addElement((String) ir.next());
			}
			// Multiple selection lets one delete click remove several addresses.
			recipientList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			recipientList.setSelectedIndex(0);
			recipientList.setVisibleRowCount(5);
			
			JButton addGroupButton = new JButton(messages.getString("button.addAddressGroup"));
			addGroupButton.setIcon(ImageLoader.loadIcon("images/addGroup24.png"));
			// The template is saved and reloaded before AddGroupDialog runs, so groups can be
			// linked to a stored id. The save writes the values currently in the template object,
			// not the unsaved dialog fields. On confirm, the list is rebuilt from the database.
			addGroupButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Connection dbConn = null;
					try {
						dbConn = Database.getConnection();
						template.save(dbConn);
						template.load(dbConn);

						AddGroupDialog addGroup = new AddGroupDialog(
								EmailTemplateDialog.this, messages, template);
						addGroup.initUi();
						if (addGroup.isConfirmed()) {
							recipientModel.removeAllElements();
							ArrayList<String> addresses = AddressGroup.getAddresses(dbConn, template.getId());
							for (Iterator ir = addresses.iterator(); ir.hasNext(); ) {
								recipientModel.addElement((String) ir.next());
							}
							// Adding can turn an empty list into a non-empty one, so delete is
							// re-enabled here.
							if (recipientModel.size() > 0) {
								deleteButton.setEnabled(true);
							}
						}
						dbConn.close();
					} catch (Exception e) {
						// Any failure, including the preliminary save, shows the save-template
						// message; the list is left as it was.
						e.printStackTrace();
						String str[] = { messages.getString("detailsFrame.saveTemplate") };
						new MessageDialog(owner, messages,
								messages.getString("detailsFrame.emailTemplate"),
								messages.getString("detailsFrame.emailTemplate"), str, null,
								ImageLoader.loadIcon("images/info32.png")).setVisible(true);
					} finally {
						closeConnection(dbConn);
					}
				}
			});

			JButton addAddressButton = new JButton(messages.getString("button.addEmailAddress"));
			addAddressButton.setIcon(ImageLoader.loadIcon("images/addAddress24.png"));
			// Works like the group button but opens AddAddressDialog for single addresses, again
			// saving the template first and rebuilding the list on confirm.
			addAddressButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Connection dbConn = null;
					try {
						dbConn = Database.getConnection();
						template.save(dbConn);
						template.load(dbConn);

						AddAddressDialog addAddress = new AddAddressDialog(
								EmailTemplateDialog.this, messages, template);
						addAddress.initUi();
						if (addAddress.isConfirmed()) {
							recipientModel.removeAllElements();
							ArrayList<String> addresses = AddressGroup.getAddresses(dbConn, template.getId());
							for (Iterator ir = addresses.iterator(); ir.hasNext(); ) {
								recipientModel.addElement((String) ir.next());
							}
							if (recipientModel.size() > 0) {
								deleteButton.setEnabled(true);
							}
						}
						dbConn.close();
					} catch (Exception e) {
						e.printStackTrace();
						String str[] = { messages.getString("detailsFrame.saveTemplate") };
						new MessageDialog(owner, messages,
								messages.getString("detailsFrame.emailTemplate"),
								messages.getString("detailsFrame.emailTemplate"), str, null,
								ImageLoader.loadIcon("images/info32.png")).setVisible(true);
					} finally {
						closeConnection(dbConn);
					}
				}
			});
			
 			deleteButton = new JButton(messages.getString("button.delete"));
 			deleteButton.setIcon(ImageLoader.loadIcon("images/delete16.png"));
 			deleteButton.addActionListener(new ActionListener() {			
 				public void actionPerformed(ActionEvent e) {
 					Connection dbConn = null;
 					try {
 						// The wait cursor is restored in the finally block even if a database call
 						// throws.
 						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
 						int selectedIndices[] = recipientList.getSelectedIndices();
 						// Walks the selected indices from last to first so the earlier indices
 						// stay valid. With [1, 3] selected, row 3 goes first; removing row 1 first
 						// would shift the old row 3 to index 2.
 						for (int i = selectedIndices.length - 1; i >= 0; i--) {
							String address = 
								(String) recipientModel.get(selectedIndices[i]);
							// Each removed address is queued, and the database pass below works
							// through that queue.
							removedAddresses.add(address);
 							recipientModel.remove(selectedIndices[i]);
 						}
 						dbConn = Database.getConnection();
						// Deletes every link of this template whose address is queued and dequeues
						// one occurrence per deleted link. The linked recipient is loaded and also
						// deleted when its group count is 1. Queued addresses with no matching
						// link stay queued for later clicks.
						ArrayList<AddressGroup> groups = 
							AddressGroup.findByTemplate(dbConn, template.getId());
 						for (Iterator ir = groups.iterator(); ir.hasNext(); ) {
 							AddressGroup addressGroup = (AddressGroup) ir.next();
 							if (removedAddresses.contains(addressGroup.getAddress())) {
 								addressGroup.delete(dbConn);
							 	removedAddresses.remove(addressGroup.getAddress());
 								Recipient recipient = new Recipient();
 								recipient.setId(addressGroup.getRecipientId());
 								recipient.load(dbConn);
 								if (recipient.getGroupCount() == 1) {
 									recipient.delete(dbConn);
 								}
 							}
 						}
 						dbConn.close();
 						// An empty list disables delete; otherwise the first row is selected again
 						// so a later click has a target.
 						if (recipientModel.getSize() == 0) {
 							deleteButton.setEnabled(false);
 						}
 						else {
 							recipientList.setSelectedIndex(0);
 							recipientList.ensureIndexIsVisible(0);
 						}
 					} catch (AppException ex) {
 						ex.printStackTrace();
 					} catch (SQLException e1) {
 						e1.printStackTrace();
 					} finally {
 						closeConnection(dbConn);
 						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
 					}
 				}
 			});
 			// Initial delete state follows whether the database returned any addresses.
 			if (addresses.size() > 0) {
 				deleteButton.setEnabled(true);
 			}
 			else {
 				deleteButton.setEnabled(false);
 			}
			
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
			buttonPanel.add(addGroupButton);
			buttonPanel.add(Box.createVerticalStrut(10));
			buttonPanel.add(addAddressButton);
			buttonPanel.add(Box.createVerticalStrut(10));
			buttonPanel.add(deleteButton);
			buttonPanel.add(Box.createVerticalStrut(40));
			// Capping the maximum size at the preferred size stops BoxLayout from stretching the
			// search field vertically.
			searchField.setMaximumSize(searchField.getPreferredSize());
			buttonPanel.add(searchField);
			buttonPanel.add(searchBtn);
			buttonPanel.add(Box.createVerticalStrut(270));
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			leftPanel.add(listScroller, BorderLayout.CENTER);
			leftPanel.add(buttonPanel, BorderLayout.EAST);
			
			listPanel.add(leftPanel, BorderLayout.CENTER);
			
			// The tab order is details, body editor, then recipient list.
			tabs = new JTabbedPane();
			tabs.addTab(messages.getString("detailsFrame.details"), dialogPanel);
			tabs.addTab(messages.getString("detailsFrame.emailTemplate"), editorPane);
			tabs.addTab(messages.getString("detailsFrame.emailList"), listPanel);

			JPanel mainPanel = new JPanel();
			mainPanel.add(tabs);

		    final KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		    mainPanel.registerKeyboardAction(cancelAction, escapeStroke,
		      JComponent.WHEN_IN_FOCUSED_WINDOW);
			
			JPanel paneContainer = new JPanel(new BorderLayout());
			paneContainer.add(new JScrollPane(tabs), BorderLayout.CENTER);
			paneContainer.add(createButtonPanel(), BorderLayout.SOUTH);
			getContentPane().add(paneContainer);
			// Sizing example: if pack gives 900 wide, 950 is wanted; on a 960-pixel screen the cap
			// is 940, so 940 is used. Height keeps its packed value unless it exceeds the screen
			// height minus 30.
			pack();
			int width = this.getWidth() + 50;
			int height = this.getHeight();
			if (width > (Toolkit.getDefaultToolkit().getScreenSize().width - 20))
				width = Toolkit.getDefaultToolkit().getScreenSize().width - 20;
			if (height > (Toolkit.getDefaultToolkit().getScreenSize().height - 30))
				height = Toolkit.getDefaultToolkit().getScreenSize().height - 30;
			this.setBounds(0, 0, width, height); 
			this.setResizable(true); 
			setLocation(owner.getToolkit().getScreenSize().width / 2 - owner.getWidth() / 2, owner.getToolkit().getScreenSize().height / 2 - owner.getHeight() / 2); 
			// The final position comes from setLocationRelativeTo, which centers the dialog over
			// the owner frame.
			setLocationRelativeTo(owner);
			// Blocks here because the dialog is modal; the code after it runs only once Save or
			// Cancel has disposed the dialog.
			setVisible(true);
			dbConn.close();
			
		} catch (AppException ex) {
			// Failures getting the connection or reading the addresses are only printed, and the
			// dialog may never be shown, leaving confirmed false.
			ex.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeConnection(dbConn);
		}
	}
	
	/** @return <code>True</code> if the dialog is confirmed by user. */
	public boolean isConfirmed() {
		// Meaningful only after initUi returns. It is true only when Save passed validation and
		// saveTemplate did not fail.
		return confirmed;
	}
	
	/**
	 * Creates the button panel.
	 *
	 * @return  A button panel.
	 */
	private JPanel createButtonPanel() {
		JPanel ucfPanel = new JPanel();
		// A one-row grid gives Save and Cancel equal widths with a 5-pixel gap.
		GridLayout gridlayout = new GridLayout(1, 2, 5, 5);
		JPanel panel1 = new JPanel(gridlayout);
		JButton okButton = new JButton(messages.getString("button.save"));
		okButton.setIcon(ImageLoader.loadIcon("images/ok16.png"));		
		// Save goes through saveAction's validation chain rather than calling saveTemplate
		// directly.
		okButton.addActionListener(saveAction);
		panel1.add(okButton);
		JButton cancelButton = new JButton(messages.getString("button.cancel"));
		cancelButton.setIcon(ImageLoader.loadIcon("images/cancel16.png"));
		cancelButton.addActionListener(cancelAction);
		panel1.add(cancelButton);
		ucfPanel.add(panel1);
		return ucfPanel;
	}
	
	/** Saves the email template. */
	private void saveTemplate() {
		// Copies every dialog field into the template, saves and commits it, then writes the body
		// to <id>.xsl. The file name is built from the id read after the save. Any exception at
		// any step marks the save as failed.
		Connection dbConn = null;
		// Reset on each call so a failure from an earlier attempt does not block a later
		// successful save.
		saveFailed = false;
		try {
			dbConn = Database.getConnection();
			template.setTitle(titleField.getText());
			template.setSenderName(senderNameField.getText());
			template.setSenderEmail(senderEmailField.getText());
			template.setReplyTo(replyToField.getText());
			// Cc and bcc are stored with semicolons turned into commas, untrimmed, matching how
			// saveAction validated them.
			template.setCc(ccField.getText().replace(";", ","));
			template.setBcc(bccField.getText().replace(";", ","));
			if (trackCheck.isSelected()) {
				template.setTrack("true");
			}
			else {
				template.setTrack("false");
			}
			if (allowRepeatCheck.isSelected()) {
				template.setAllowRepeat("true");
			}
			else {
				template.setAllowRepeat("false");
			}
			if (activeCheck.isSelected()) {
				template.setStatus(Campaign.STATUS_ACTIVE);
			}
			else {
				template.setStatus(Campaign.STATUS_INACTIVE);
			}
			// Maps the combo index back through priorityLabels; index 1 gives "4", stored as 4.
			template.setPriority(Integer.parseInt(priorityLabels[priorityCombo.getSelectedIndex()]));
			if (readConfirmCheck.isSelected()) {
				template.setReadConfirmation(true);				
			}
			else {
				template.setReadConfirmation(false);
			}
			// The note and the comma-separated address string are reset to empty on every save;
			// the recipient list shown in the dialog comes from the address-group records instead.
			template.setNote("");
			template.setAddresses("");
			StringBuffer sb = new StringBuffer();
			// Joins the non-empty attachment names with commas, so ["a.pdf", "", "b.png"] becomes
			// "a.pdf,b.png".
			for (String temp : (ArrayList<String>) (ArrayList) htmlEditor.getAttachments()) {
				if (temp.length() > 0) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(temp);
				}
			}
			template.setAttachments(sb.toString());

			template.save(dbConn);
			// The commit is made explicitly before closing. Because the file is written
			// afterwards, a failed file write leaves the committed record in place.
			dbConn.commit();
			dbConn.close();
			
			String configDir = ConfigStore.getDirectory("cxsl");
			String xslFile;
			xslFile = configDir + File.separator + template.getId() + ".xsl";
			// Records the file path on the in-memory template only; it is set after template.save
			// has already run.
			template.setXslPath(xslFile);
			
			// Creates the whole directory path if it is missing, so the file write below does not
			// fail for that reason.
			if (!(new File(configDir)).exists()) {
				(new File(configDir)).mkdirs();
			}
			
			String html = htmlEditor.getHtml();
			// Each known ${key} becomes <xsl:value-of select="key"/>, for example ${city}. An
			// unknown key such as ${foo} stays literal. Longer keys like extra10 do not clash with
			// extra1 because the closing brace is part of each search string.
			if (html.indexOf(VAR_START) >= 0) {
				html = Platform.replaceAll(html, VAR_START + "name" + VAR_END, "<xsl:value-of select=\"name\"/>");
				html = Platform.replaceAll(html, VAR_START + "salutation" + VAR_END, "<xsl:value-of select=\"salutation\"/>");
				html = Platform.replaceAll(html, VAR_START + "firstname" + VAR_END, "<xsl:value-of select=\"firstname\"/>");
				html = Platform.replaceAll(html, VAR_START + "middlename" + VAR_END, "<xsl:value-of select=\"middlename\"/>");
				html = Platform.replaceAll(html, VAR_START + "lastname" + VAR_END, "<xsl:value-of select=\"lastname\"/>");
				html = Platform.replaceAll(html, VAR_START + "jobtitle" + VAR_END, "<xsl:value-of select=\"jobtitle\"/>");
				html = Platform.replaceAll(html, VAR_START + "organization" + VAR_END, "<xsl:value-of select=\"organization\"/>");
				html = Platform.replaceAll(html, VAR_START + "phone" + VAR_END, "<xsl:value-of select=\"phone\"/>");
				html = Platform.replaceAll(html, VAR_START + "fax" + VAR_END, "<xsl:value-of select=\"fax\"/>");
				html = Platform.replaceAll(html, VAR_START + "email" + VAR_END, "<xsl:value-of select=\"email\"/>");
				html = Platform.replaceAll(html, VAR_START + "website" + VAR_END, "<xsl:value-of select=\"website\"/>");
				html = Platform.replaceAll(html, VAR_START + "address" + VAR_END, "<xsl:value-of select=\"address\"/>");
				html = Platform.replaceAll(html, VAR_START + "addrline1" + VAR_END, "<xsl:value-of select=\"addrline1\"/>");
				html = Platform.replaceAll(html, VAR_START + "addrline2" + VAR_END, "<xsl:value-of select=\"addrline2\"/>");
				html = Platform.replaceAll(html, VAR_START + "city" + VAR_END, "<xsl:value-of select=\"city\"/>");
				html = Platform.replaceAll(html, VAR_START + "province" + VAR_END, "<xsl:value-of select=\"province\"/>");
				html = Platform.replaceAll(html, VAR_START + "country" + VAR_END, "<xsl:value-of select=\"country\"/>");
				html = Platform.replaceAll(html, VAR_START + "extra1" + VAR_END, "<xsl:value-of select=\"extra1\"/>");
				html = Platform.replaceAll(html, VAR_START + "extra2" + VAR_END, "<xsl:value-of select=\"extra2\"/>");
				html = Platform.replaceAll(html, VAR_START + "extra3" + VAR_END, "<xsl:value-of select=\"extra3\"/>");
				html = Platform.replaceAll(html, VAR_START + "extra4" + VAR_END, "<xsl:value-of select=\"extra4\"/>");
				html = Platform.replaceAll(html, VAR_START + "extra5" + VAR_END, "<xsl:value-of select=\"extra5\"/>");
				html = Platform.replaceAll(html, VAR_START + "extra6" + VAR_END, "<xsl:value-of select=\"extra6\"/>");
				html = Platform.replaceAll(html, VAR_START + "extra7" + VAR_END, "<xsl:value-of select=\"extra7\"/>");
				html = Platform.replaceAll(html, VAR_START + "extra8" + VAR_END, "<xsl:value-of select=\"extra8\"/>");
				html = Platform.replaceAll(html, VAR_START + "extra9" + VAR_END, "<xsl:value-of select=\"extra9\"/>");
				html = Platform.replaceAll(html, VAR_START + "extra10" + VAR_END, "<xsl:value-of select=\"extra10\"/>");
			}
			// Wraps the body between the _START_ and _END_ comment markers inside a fixed
			// stylesheet; initUi strips exactly this prefix and suffix when loading.
			String saveHtml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\"><xsl:apply-templates select=\"message\"/></xsl:template><xsl:template match=\"message\"><html><head><title><xsl:value-of select=\"title\"/></title></head><body><xsl:apply-templates select=\"body\"/></body></html></xsl:template><xsl:template match=\"body\"><!--_START_-->" + html + "<!--_END_--></xsl:template></xsl:stylesheet>";
			
			String fileName = configDir + File.separator + template.getId() + ".xsl";
			FileUtil.writeFile(new File(fileName), saveHtml);			
		} catch (Exception e) {
			// Sets saveFailed so saveAction keeps the dialog open, then tells the user the save
			// did not complete.
			e.printStackTrace();
			saveFailed = true;
			String str[] = { messages.getString("detailsFrame.saveTemplate") };
			new MessageDialog(this, messages,
					messages.getString("detailsFrame.emailTemplate"),
					messages.getString("detailsFrame.emailTemplate"), str, null,
					ImageLoader.loadIcon("images/info32.png")).setVisible(true);
		} finally {
			closeConnection(dbConn);
		}
	}

	/** Closes the given connection if it is open, printing any error. */
	private void closeConnection(Connection dbConn) {
		// Safe to call with null. Under JDBC, closing an already closed connection has no effect,
		// so the finally blocks can call it after an explicit close; errors are only printed.
		if (dbConn != null) {
			try {
				dbConn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the recipients
	 */
	public ArrayList<String> getRecipients() {
		// Null until initUi builds the list from the template's address string.
		return recipients;
	}

	/**
	 * @param recipients the recipients to set
	 */
	public void setRecipients(ArrayList<String> recipients) {
		// Replaces the field only; no panel in this dialog is refreshed by this call.
		this.recipients = recipients;
	}

}
