/*
 * Presents a modal dialog for editing one email template record, an OutgoingMessage, across three
 * tabs: message details, an HTML body editor and the list of addresses already recorded for the
 * template. The constructor only wires the escape key, the listeners and the stored window size;
 * buildContent must be called afterwards to build the tabs from the record and show the dialog.
 * saveDetails copies the widgets back into the record, saves it, and writes the body to an XSL
 * stylesheet file named after the record id. buildContent reverses that wrapping when it reopens
 * the template. Several record fields carry values other than their names suggest; the widget
 * setup in buildContent and saveDetails use the same mapping.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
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
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.html.StyleSheet;

import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.DocumentBinder;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.FileUtil;
import com.garsazo.robomail.util.HelpComponents;
import com.garsazo.robomail.util.HtmlCleaner;
import com.garsazo.robomail.util.HtmlEditorPanel;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.WrapLayout;
import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.data.SendRecord;

public class DetailsDialog extends JDialog 
{
	/**
	 * Choices for the numeric priority box, highest first; the selected index maps straight to the
	 * value stored through setRetryCount, so reordering this array changes what old records
	 * display.
	 */
	private static final String[] priorityValues=new String[]{"5","4","3","2","1"}; 
	JFrame parentFrame;
	protected Messages database;
    /**
     * Record being edited; never null after construction, because a null argument is replaced by a
     * fresh OutgoingMessage.
     */
    OutgoingMessage emailDetails;
    /**
     * Starts false and this class never assigns it; isSaved reports whatever code with package
     * access has set.
     */
    boolean saved;
    HtmlEditorPanel templateEditor;
    JTabbedPane tabbedPane;
	JTextField subjectField;
	JTextField senderEmailField;
	JTextField replyToField;
	private JTextField senderNameField;
	JTextField ccField;
	JTextField bccField;
	private JCheckBox allowRepeatBox;
	JCheckBox trackBox;
	private JCheckBox activeBox;
	private JComboBox priorityBox;
	private JCheckBox readConfirmationBox;
	/**
	 * Comma-split entries of the record's errorMessage, handed to the HtmlEditorPanel; saveDetails
	 * writes the editor's getAttachments list back into errorMessage in the same comma form.
	 */
	private ArrayList recipients;
    JList emailList;
    DefaultListModel emailListModel;
    JButton deleteButton;
    ArrayList tempList;
    ActionListener cancelAction;
    ActionListener saveAction;
    protected WindowListener closeListener;
    /**
     * Window size loaded under the key TEMPLATE; 0 means none was stored or the load failed, and
     * buildContent then sizes from the packed layout.
     */
    private int savedWidth=0;
    private int savedHeight=0;
	
	/**
	 * Does not build any widgets; the caller must invoke buildContent to fill and show the dialog.
	 * The dialog is modal over pframe.
	 */
	public DetailsDialog(JFrame pframe, Messages pdatabase, OutgoingMessage emailDetails)
	{
		super(pframe, "", true);
		
		// register the escape key
		JRootPane rootPane = this.getRootPane();
		String cancelName = "escape";
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelName);
		ActionMap actionMap = rootPane.getActionMap();
		actionMap.put(cancelName, new DetailsCancelAction(this));
		
		tempList=new ArrayList();
		
		cancelAction=new DetailsCancelListener(this);
		closeListener=new DetailsWindowCloseListener(this);
		saveAction=new DetailsOkListener(this);
		database=pdatabase;
		parentFrame=pframe;
		
		if(emailDetails==null)
		{
			this.emailDetails=new OutgoingMessage();
		}
		else
		{
			this.emailDetails=emailDetails;
		}
		
		// A SQLException while reading the stored size is ignored, so savedWidth and savedHeight
		// stay 0 and the default sizing in buildContent applies.
		Connection con=null;
		try
		{
			con=DatabaseConnector.openDefaultConnection();
			this.savedWidth=AppUtils.loadWindowWidth(con, "TEMPLATE", savedWidth);
			this.savedHeight=AppUtils.loadWindowHeight(con, "TEMPLATE", savedHeight);
			con.close();
		}
		catch(SQLException sqle)
		{
		}
		finally
		{
			closeQuietly(con);
		}
	}
	
	/**
	 * Builds all three tabs from emailDetails, sizes and positions the dialog, then shows it.
	 * Since the dialog is modal, setVisible blocks until it is hidden, so the connection opened
	 * here stays open for the whole editing session and is closed only afterwards.
	 */
	public void buildContent()
	{
		Connection con=null;
		try
		{
			this.setTitle(database.getString("detailsFrame.properties"));

			this.addWindowListener(closeListener);
			
			con=DatabaseConnector.openDefaultConnection();
			
			recipients=new ArrayList();
			
			// Blank entries are dropped but kept ones are not trimmed: "a,, b" gives "a" and " b".
			String[] as=this.emailDetails.getErrorMessage().split(",");
			for(int i=0; i<as.length; i++)
			{
				if(as[i].trim().length()>0)
				{
					recipients.add(as[i]);
				}
			}
			
			JPanel contentPanel=new JPanel(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			
			JPanel panel1=new JPanel();
			panel1.setLayout(new BoxLayout(panel1, BoxLayout.PAGE_AXIS));
			panel1.add(HelpComponents.createHelpPanel(database, null,

					"https://www.vendor-site.example/eng/robomail/how-to/robomail-email-template.php",	
					"https://www.vendor-site.example/chi/robomail/how-to/robomail-%E5%BB%BA%E7%AB%8B%E9%9B%BB%E9%83%B5%E6%A8%A1%E7%89%88.php",
					"https://www.vendor-site.example/s_chi/robomail/how-to/robomail-%E5%BB%BA%E7%AB%8B%E7%94%B5%E9%82%AE%E6%A8%A1%E7%89%88.php")); 
			
					
					
			JPanel topPanel=new JPanel();
			topPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
			topPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			topPanel.add(new JLabel(database.getString("detailsFrame.detailsTitle")));
			// The subject text is stored in the record's recipient field; saveDetails writes it
			// back with setRecipient.
			this.subjectField=new JTextField(this.emailDetails.getRecipient(), 50);
			topPanel.add(Box.createHorizontalStrut(10));
			topPanel.add(this.subjectField);
			JComboBox combobox2=new JComboBox(new String[] {" Add Varible ... ", "Full Name", "Salutation", "Firstname", 
					"Middlename", "Lastname", "Job Title", "Organization", "Phone", "Fax", 
					"Email", "Website", "Full Address", "Line 1", "Line 2", 
					"City", "Province", "Country", "Extra 1", "Extra 2", 
					"Extra 3", "Extra 4", "Extra 5", "Extra 6", "Extra 7", 
					"Extra 8", "Extra 9", "Extra 10"});
			combobox2.addActionListener(new InsertFieldListener(this, combobox2));
			topPanel.add(combobox2);
			panel1.add(topPanel);
			
			JPanel button3Panel=new JPanel();
			button3Panel.setLayout(new FlowLayout(FlowLayout.LEADING));
			button3Panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			button3Panel.add(new JLabel(database.getString("detailsFrame.msgPriority"))); 
		      Vector vector2=new Vector();
			vector2.add(database.getString("detailsFrame.msgPriorityHigh")); 
			vector2.add(database.getString("detailsFrame.msgPriorityNormal")); 
			vector2.add(database.getString("detailsFrame.msgPriorityLow")); 
		    JComboBox combobox3=new JComboBox(vector2);
		    // Maps the stored priority word to the combo index: HIGH 0, NORMAL 1, LOW 2. Any other
		    // value leaves the default first item, High, selected.
		    if(this.emailDetails.getPriority().equals("HIGH"))
			{
				combobox3.setSelectedIndex(0);
			}
			else
			if(this.emailDetails.getPriority().equals("NORMAL"))
			{
				combobox3.setSelectedIndex(1);
			}
			else
			if(this.emailDetails.getPriority().equals("LOW"))
			{
				combobox3.setSelectedIndex(2);
			}
			combobox3.addItemListener(new PriorityComboListener(this, combobox3));
			button3Panel.add(Box.createHorizontalStrut(10));
			button3Panel.add(combobox3);
			panel1.add(button3Panel);
			
			JPanel readConfirmationPanel=new JPanel(new FlowLayout(FlowLayout.LEADING));
			this.readConfirmationBox=new JCheckBox(database.getString("detailsFrame.msgReadingConfirmation"));
			
			// The record's selected flag holds the read-confirmation choice, written back in
			// saveDetails.
			if(this.emailDetails.isSelected())
			{
				readConfirmationBox.setSelected(true);
			}
			readConfirmationPanel.add(this.readConfirmationBox);
			panel1.add(readConfirmationPanel);
			
			JPanel panel2=new JPanel(new WrapLayout());
			panel2.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(), database.getString("detailsFrame.detailsEmail")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			panel2.add(new JLabel(database.getString("detailsFrame.detailsSenderName"))); 
			// BCC is held in attachmentPath.
			// saveDetails uses the same mapping.
			this.senderNameField=new JTextField(this.emailDetails.getFromName(), 20);
			panel2.add(this.senderNameField);
			panel2.add(new JLabel(database.getString("detailsFrame.detailsSenderEmail"))); 
			this.senderEmailField=new JTextField(this.emailDetails.getFromAddress(), 20);
			panel2.add(this.senderEmailField);
			panel2.add(new JLabel(database.getString("detailsFrame.detailsReplytoEmail"))); 
			this.replyToField=new JTextField(this.emailDetails.getReplyTo(), 20);
			panel2.add(this.replyToField);
			panel2.add(new JLabel(database.getString("detailsFrame.detailsCcEmail"))); 
			this.ccField=new JTextField(this.emailDetails.getCc(), 20);
			panel2.add(this.ccField);
			panel2.add(new JLabel(database.getString("detailsFrame.detailsBccEmail"))); 
			this.bccField=new JTextField(this.emailDetails.getAttachmentPath(), 20);
			panel2.add(this.bccField);
			panel1.add(panel2);
			JPanel panel5=new JPanel();
			panel5.setLayout(new BoxLayout(panel5, BoxLayout.PAGE_AXIS));
			panel5.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(), database.getString("detailsFrame.detailsOption")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			JPanel panel6=new JPanel();
			panel6.setLayout(new BoxLayout(panel6, BoxLayout.LINE_AXIS));
			this.trackBox=new JCheckBox(database.getString("detailsFrame.emailTrack"));
			this.trackBox.setMnemonic('T');
			// Tracking is stored as the string "true" or "false" in the confirmed field and
			// compared case-insensitively, so "TRUE" and "true" both tick the box.
			if(this.emailDetails.isConfirmed().equalsIgnoreCase("TRUE"))
			{
				this.trackBox.setSelected(true);
			}
			else
			{
				this.trackBox.setSelected(false);
			}
			trackBox.addActionListener(new EmailTrackListener(this));
			panel6.add(this.trackBox);
			panel6.add(Box.createHorizontalGlue());
			panel5.add(panel6);
			JPanel panel7=new JPanel();
			panel7.setLayout(new BoxLayout(panel7, BoxLayout.LINE_AXIS));
			this.allowRepeatBox=new JCheckBox(database.getString("detailsFrame.detailsAllowRepeat"));
			this.allowRepeatBox.setMnemonic('A');
			// Allow-repeat uses the flagged field in the same string form.
			if(this.emailDetails.isFlagged().equalsIgnoreCase("TRUE"))
			{
				this.allowRepeatBox.setSelected(true);
			}
			else
			{
				this.allowRepeatBox.setSelected(false);
			}
			panel7.add(this.allowRepeatBox);
			panel7.add(Box.createHorizontalGlue());
			panel5.add(panel7);
			JPanel panel8=new JPanel();
			panel8.setLayout(new BoxLayout(panel8, BoxLayout.LINE_AXIS));
			this.activeBox=new JCheckBox(database.getString("detailsFrame.detailsActive"));
			this.activeBox.setMnemonic('S');
			// The active box is ticked only when status is OK ignoring case; saveDetails writes
			// STATUS_OK or STATUS_DISABLE back.
			if(this.emailDetails.getStatus().equalsIgnoreCase("OK"))
			{
				this.activeBox.setSelected(true);
			}
			else
			{
				this.activeBox.setSelected(false);
			}
			panel8.add(this.activeBox);
			panel8.add(Box.createHorizontalGlue());
			panel5.add(panel8);
			JPanel ppanel=new JPanel();
			ppanel.add(new JLabel(database.getString("detailsFrame.detailsPriority"))); 
			ppanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			this.priorityBox=new JComboBox(priorityValues);
			// Selects the entry whose text equals the retry count: a count of 3 matches "3" at
			// index 2. A count outside 1 to 5 matches nothing and the first entry, 5, stays
			// selected.
			for(int i=0; i<priorityValues.length; i++)
			{
				if(priorityValues[i].equalsIgnoreCase(""+this.emailDetails.getRetryCount()))
				{
					priorityBox.setSelectedIndex(i);
				}
			}
			ppanel.add(this.priorityBox);
			ppanel.add(Box.createHorizontalGlue());
			panel5.add(ppanel);
			panel1.add(panel5);
			contentPanel.add(panel1, BorderLayout.NORTH);
			
			
			JPanel templatePanel=new JPanel(new BorderLayout());
			templatePanel.add(HelpComponents.createHelpPanel(database, null,
				
					"https://www.vendor-site.example/eng/robomail/how-to/robomail-email-template.php",	
					"https://www.vendor-site.example/chi/robomail/how-to/robomail-%E5%BB%BA%E7%AB%8B%E9%9B%BB%E9%83%B5%E6%A8%A1%E7%89%88.php",
					"https://www.vendor-site.example/s_chi/robomail/how-to/robomail-%E5%BB%BA%E7%AB%8B%E7%94%B5%E9%82%AE%E6%A8%A1%E7%89%88.php"), BorderLayout.NORTH);
			templatePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			templatePanel.setPreferredSize(new Dimension(600,200));
			
			// The editor receives the recipients list and the record's note as its starting text;
			// the note is overwritten below by either the saved file or the default body.
			templateEditor=new HtmlEditorPanel(this, database, recipients, emailDetails.getNote());
			
			try
			{
				// An id of 0 marks a record never saved, which gets the default body with an
				// unsubscribe footer; a saved record is loaded from its stylesheet file, if one
				// exists.
				if(emailDetails.getId()!=0)
				{
					String dirPath=AppConfig.getPath("cxsl");
					String filePath=dirPath+File.separator+emailDetails.getId()+".xsl";
					File file=new File(filePath);
					if(file.exists())
					{
						// Undoes the wrapping done in saveDetails. The header and footer strings
						// must match bodyHeader and bodyFooter there character for character;
						// otherwise they stay in the editor text. Each xsl:value-of tag is then
						// turned back into its ${field} placeholder, and the CDATA markers that the XML
						// syntax puts around style rules are dropped, as Swing's parser loses the rules at them.
						String s=AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(
						AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(
						AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(
						AppUtils.replaceFirst(AppUtils.replaceFirst((new StringBuffer(FileUtil.readText(file))).toString(), 
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?><xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\"><xsl:apply-templates select=\"message\"/></xsl:template>"+
						"<xsl:template match=\"message\"><html><head><title><xsl:value-of select=\"title\"/></title></head><body><xsl:apply-templates select=\"body\"/></body></html></xsl:template>"+
						"<xsl:template match=\"body\">"+
						"<!--_START_-->", 
						""), "<!--_END_--></xsl:template></xsl:stylesheet>", 
						""), "<xsl:value-of select=\"name\"/>", 
						"${name}"), "<xsl:value-of select=\"salutation\"/>", 
						"${salutation}"), "<xsl:value-of select=\"firstname\"/>", 
						"${firstname}"), "<xsl:value-of select=\"middlename\"/>", 
						"${middlename}"), "<xsl:value-of select=\"lastname\"/>", 
						"${lastname}"), "<xsl:value-of select=\"jobtitle\"/>", 
						"${jobtitle}"), "<xsl:value-of select=\"organization\"/>", 
						"${organization}"), "<xsl:value-of select=\"phone\"/>", 
						"${phone}"), "<xsl:value-of select=\"fax\"/>", 
						"${fax}"), "<xsl:value-of select=\"email\"/>", 
						"${email}"), "<xsl:value-of select=\"website\"/>", 
						"${website}"), "<xsl:value-of select=\"address\"/>", 
						"${address}"), "<xsl:value-of select=\"addrline1\"/>", 
						"${addrline1}"), "<xsl:value-of select=\"addrline2\"/>", 
						"${addrline2}"), "<xsl:value-of select=\"city\"/>", 
						"${city}"), "<xsl:value-of select=\"province\"/>", 
						"${province}"), "<xsl:value-of select=\"country\"/>", 
						"${country}"), "<xsl:value-of select=\"extra1\"/>", 
						"${extra1}"), "<xsl:value-of select=\"extra2\"/>", 
						"${extra2}"), "<xsl:value-of select=\"extra3\"/>", 
						"${extra3}"), "<xsl:value-of select=\"extra4\"/>", 
						"${extra4}"), "<xsl:value-of select=\"extra5\"/>", 
						"${extra5}"), "<xsl:value-of select=\"extra6\"/>", 
						"${extra6}"), "<xsl:value-of select=\"extra7\"/>", 
						"${extra7}"), "<xsl:value-of select=\"extra8\"/>", 
						"${extra8}"), "<xsl:value-of select=\"extra9\"/>", 
						"${extra9}"), "<xsl:value-of select=\"extra10\"/>", 
						"${extra10}"), "/*<![CDATA[*/", ""), "/*]]>*/", "");
						
						// The cleaner inlines styles and collects the CSS rules; those rules are
						// added to the editor kit's StyleSheet before the cleaned HTML is set.
						HtmlCleaner cleaner=new HtmlCleaner(s);
						cleaner.inlineStyles();
						StyleSheet stylesheet=this.templateEditor.getEditorKit().getStyleSheet();
						
						ArrayList al=cleaner.getCssRules();
						for(int i=0; i<al.size(); i++)
						{
							stylesheet.addRule((String)al.get(i));
						}
						this.templateEditor.setHtml(cleaner.getHtml());
					}
				}
				else
				{
					// A single space, so the default paragraph is not empty when no unsubscribe
					// settings are usable.
					String footerText=" ";
					try
					{
						AppConfig config=new AppConfig();
					
						config.setKey("UNSUBSCRIBE_MATCH_TITLE");
						config.load(con);
						
						boolean matchTitle=false;
						// When the setting is true, the footer asks readers to use a fixed
						// subject, so the subject setting is required too.
						if(config.getValue().equalsIgnoreCase("true"))
						{
							matchTitle=true;
						}
						
						config.setKey("CFG_UNSUBSCRIBE_TITLE");
						config.load(con);
						String unsubTitle=config.getValue();
						
						config.setKey("CFG_UNSUBSCRIBE_EMAIL");
						config.load(con);
						String unsubEmail=config.getValue();
						
						config.setKey("CFG_UNSUBSCRIBE_POP3");
						config.load(con);
						String unsubPop3=config.getValue();
						
						config.setKey("CFG_UNSUBSCRIBE_PASSWORD");
						config.load(con);
						String unsubPassword=config.getValue();
						
						// Either branch needs the address, POP3 and password settings all non-null
						// and non-empty; the title is checked only in the match-title branch. If
						// any is missing, footerText keeps its single space.
						if(matchTitle==true)
						{
							if(unsubTitle==null ||
							   unsubEmail==null ||
							   unsubPop3==null ||
							   unsubPassword==null ||
							   unsubTitle.length()<=0 ||
							   unsubEmail.length()<=0 ||
							   unsubPop3.length()<=0 ||
							   unsubPassword.length()<=0)
							{
								// UNSUBSCRIBE not active
							}
							else
							{
								footerText="If you prefer not to receive email from us, please email to <a href=\"mailto:"+unsubEmail+"\">"+unsubEmail+"</a> with subject \""+unsubTitle+"\". Thank you.";
							}
						}
						else
						{
							if(unsubEmail==null ||
							   unsubPop3==null ||
							   unsubPassword==null ||
							   unsubEmail.length()<=0 ||
							   unsubPop3.length()<=0 ||
							   unsubPassword.length()<=0)
							{
								// UNSUBSCRIBE not active
							}
							else
							{
								footerText="If you prefer not to receive email from us, please email to <a href=\"mailto:"+unsubEmail+"\">"+unsubEmail+"</a> . Thank you.";
							}
						}
					}
					catch(Exception me2)
					{
						me2.printStackTrace();
					}
					// The footer becomes the only paragraph of the new template's starting body.
					String bodyText="<html><body><p>"+footerText+"</p></body></html>";
					this.templateEditor.setHtml(bodyText);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Attaches HtmlDropHandler to the editor through DocumentBinder.
			new DocumentBinder(this.templateEditor, new HtmlDropHandler(this));
	    	
	    	
			templatePanel.add(this.templateEditor, BorderLayout.CENTER);
			
			// Addresses already recorded for this template id fill the list tab.
			ArrayList recipientList=SendRecord.findEmailsByTemplateId(con, this.emailDetails.getId());
			
			JPanel north2Panel=new JPanel(new BorderLayout());
			north2Panel.setBorder(new EmptyBorder(5, 0, 5, 0));
			
			
			this.emailListModel=new DefaultListModel();
			this.emailList=new JList(emailListModel);
		    
		    FastScrollPane scroller=new FastScrollPane(this.emailList);
		    
		    JButton searchButton=new JButton(database.getString("button.search"));
		    JTextField searchField=new JTextField(25);
			searchField.setText("email address ..."); 
			searchField.setForeground(Color.GRAY);
			searchField.addFocusListener(new EmailFieldFocusListener(this, searchField));
		    // Pressing Enter in the search field is relayed to the search button, which searches
		    // the same recipientList loaded above.
		    searchField.addActionListener(new ButtonClickRelay(this, searchButton));
		    searchButton.setIcon(IconLoader.loadIcon("images/search16.png"));
		    searchButton.addActionListener(new AddressSearchListener(this, searchField, recipientList));
		    
		    JPanel west2Panel=new JPanel(new BorderLayout());
		    west2Panel.setBorder(new EmptyBorder(10, 10, 10, 0));
		    
		    // Fills the list tab in the order returned by the lookup; for a record with id 0 the
		    // lookup uses 0.
		    Iterator iterator=recipientList.iterator();
		    while(iterator.hasNext())
		    {
		    	String recipient=(String)iterator.next();
		    	emailListModel.addElement(recipient);
		    }
		    
		    emailList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		    // JList ignores an index beyond the model size, so this does nothing when no addresses
		    // were found.
		    emailList.setSelectedIndex(0);
		    emailList.setVisibleRowCount(5);
		    
		    JButton button1=new JButton(database.getString("button.addAddressGroup")); 
			button1.setIcon(IconLoader.loadIcon("images/addGroup24.png"));
			button1.addActionListener(new SaveTemplateListener(this));
			JButton button2=new JButton(database.getString("button.addEmailAddress")); 
			button2.setIcon(IconLoader.loadIcon("images/addAddress24.png"));
			button2.addActionListener(new EditTemplateListener(this));
			this.deleteButton=new JButton(database.getString("button.delete"));
			deleteButton.setIcon(IconLoader.loadIcon("images/delete16.png"));
			deleteButton.addActionListener(new DeleteRecipientsListener(this));
			
			// Delete starts enabled only when at least one address was loaded.
			if(recipientList.size()>0)
			{
				deleteButton.setEnabled(true);
			}
			else
			{
				deleteButton.setEnabled(false);
			}
			
			JPanel buttonlPanel=new JPanel();
			buttonlPanel.setLayout(new BoxLayout(buttonlPanel, BoxLayout.PAGE_AXIS));
			buttonlPanel.add(HelpComponents.createHelpPanel(database, null,
				
					"https://www.vendor-site.example/eng/robomail/how-to/robomail-send-email.php",	
					"https://www.vendor-site.example/chi/robomail/how-to/robomail-%E7%99%BC%E9%80%81%E9%9B%BB%E9%83%B5.php",
					"https://www.vendor-site.example/s_chi/robomail/how-to/robomail-%E5%8F%91%E9%80%81%E7%94%B5%E9%82%AE.php")); 
			buttonlPanel.add(button1);
			buttonlPanel.add(Box.createVerticalStrut(10));
			buttonlPanel.add(button2);
			buttonlPanel.add(Box.createVerticalStrut(10));
			buttonlPanel.add(this.deleteButton);
			buttonlPanel.add(Box.createVerticalStrut(40));
			searchField.setMaximumSize(searchField.getPreferredSize());
			searchField.setAlignmentX(Component.LEFT_ALIGNMENT);
			buttonlPanel.add(searchField);
			buttonlPanel.add(searchButton);
			buttonlPanel.add(Box.createHorizontalGlue());
			buttonlPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			JPanel east=new JPanel(new BorderLayout());
			east.add(buttonlPanel, BorderLayout.NORTH);
			
			
			north2Panel.add(scroller, BorderLayout.CENTER);
			north2Panel.add(east, BorderLayout.EAST);
			
			// Tab order is details, template body, address list.
			this.tabbedPane=new JTabbedPane();
			this.tabbedPane.addTab(database.getString("detailsFrame.details"), contentPanel);
			this.tabbedPane.addTab(database.getString("detailsFrame.emailTemplate"), templatePanel);
			this.tabbedPane.addTab(database.getString("detailsFrame.emailList"), north2Panel);
			this.tabbedPane.setBorder(null);
			this.tabbedPane.addChangeListener(new TabChangeListener3(this));
		    
			JPanel frameInputPanel=new JPanel();
			frameInputPanel.add(this.tabbedPane);
			
			
			
			KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
			frameInputPanel.registerKeyboardAction(this.cancelAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	
			this.getContentPane().add(new FastScrollPane(this.tabbedPane), BorderLayout.CENTER);
			this.getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);
			
			this.pack();
			
			subjectField.requestFocusInWindow();
			
			// A stored size is used only when both parts are positive; otherwise the packed size
			// is widened by 50 pixels and clamped to the screen.
			if(this.savedWidth>0 && this.savedHeight>0)
			{
				this.setSize(this.savedWidth, this.savedHeight);
			}
			else
			{
				int w=this.getWidth()+50;
				int h=this.getHeight();
		
				// Example: on a 1366 by 768 screen, a packed 1400 by 800 becomes 1450 by 800, then
				// is clamped to 1346 by 738.
				if(w>Toolkit.getDefaultToolkit().getScreenSize().width-20)
				{
					w=Toolkit.getDefaultToolkit().getScreenSize().width-20;
				}
				
				if(h>Toolkit.getDefaultToolkit().getScreenSize().height-30)
				{
					h=Toolkit.getDefaultToolkit().getScreenSize().height-30;
				}
				
				this.setBounds(0,0,w,h);
			}
			
			this.setResizable(true);
			
			// setLocationRelativeTo runs after this and sets the final position relative to the
			// parent frame.
			this.setLocation(parentFrame.getToolkit().getScreenSize().width/2-parentFrame.getWidth()/2, 
			parentFrame.getToolkit().getScreenSize().height/2-parentFrame.getHeight()/2);
			this.setLocationRelativeTo(this.parentFrame);
				
			this.setVisible(true);
			con.close();
		}
		catch(DatabaseException dbe)
		{
			dbe.printStackTrace();
		}
		catch(SQLException sqle)
		{
			sqle.printStackTrace();
		}
		finally
		{
			// Runs after the explicit close above as well; closing again is harmless because
			// closeQuietly ignores SQLException and null.
			closeQuietly(con);
		}
	}
	
	public boolean isSaved()
	{
		return this.saved;
	}
	
	/**
	 * Closes a connection that may be null, swallowing SQLException, for use in finally blocks.
	 */
	private static void closeQuietly(Connection con)
	{
		if(con!=null)
		{
			try
			{
				con.close();
			}
			catch(SQLException sqle)
			{
			}
		}
	}
	
	/**
	 * Save runs saveAction and Cancel runs cancelAction, the same listener the escape key on the
	 * input panel uses.
	 */
	private JPanel buildButtonPanel()
	{
		JPanel buttonPanel=new JPanel();
		
		JPanel panel2=new JPanel(new GridLayout(1, 2, 5, 5));
		JButton okButton=new JButton(database.getString("button.save")); 
		okButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
		okButton.addActionListener(saveAction);
		panel2.add(okButton);
		JButton cancelButton=new JButton(database.getString("button.cancel")); 
		cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
		cancelButton.addActionListener(cancelAction);
		panel2.add(cancelButton);
		
		buttonPanel.add(panel2);
		return buttonPanel;
	}
	
	/**
	 * Copies every widget back into emailDetails, saves and commits the record, then writes the
	 * body as an XSL file under the cxsl directory. The commit happens before the file write, so a
	 * failure writing the file leaves the saved record in place. Any exception is only logged and
	 * the connection is closed in finally.
	 */
	final void saveDetails()
	{
		Connection con=null;
		try
		{
			con=DatabaseConnector.openDefaultConnection();
			String subjectText=this.subjectField.getText();
			
			emailDetails.setRecipient(subjectText);
			
			
			String senderName=this.senderNameField.getText();
			
			emailDetails.setFromName(senderName);
			
			String senderEmail=this.senderEmailField.getText();
			emailDetails.setFromAddress(senderEmail);
			String replyToEmail=this.replyToField.getText();
			emailDetails.setReplyTo(replyToEmail);
			// Semicolons are turned into commas before storing, so "x;y" is saved as "x,y"; BCC
			// gets the same treatment below.
			String ccEmail=this.ccField.getText().replace(";", ",");
			
			emailDetails.setCc(ccEmail);
			
			String bccEmail=this.bccField.getText().replace(";", ",");
			emailDetails.setAttachmentPath(bccEmail);
			
			if(this.trackBox.isSelected())
			{
				emailDetails.setConfirmed("true");
			}
			else
			{
				emailDetails.setConfirmed("false");
			}
			
			if(this.allowRepeatBox.isSelected())
			{
				emailDetails.setFlagged("true");
			}
			else
			{
				emailDetails.setFlagged("false");
			}
			
			if(this.activeBox.isSelected())
			{
				emailDetails.setStatus(OutgoingMessage.STATUS_OK);
			}
			else
			{
				emailDetails.setStatus(OutgoingMessage.STATUS_DISABLE);
			}	
			
			// Inverse of the lookup in buildContent: index 2 gives priorityValues[2], "3", stored
			// as 3.
			emailDetails.setRetryCount(Integer.parseInt(priorityValues[priorityBox.getSelectedIndex()]));
			
			if(this.readConfirmationBox.isSelected())
			{
				emailDetails.setSelected(true);
			}
			else
			{
				emailDetails.setSelected(false);
			}
			
			// The note is cleared because the body now lives in the stylesheet file, not in the
			// record.
			emailDetails.setTagList("");
			emailDetails.setNote("");
			
			// Joins the editor's non-empty attachment entries with commas, so ["a", "", "b"]
			// becomes "a,b"; an empty list stores "".
			StringBuffer sb=new StringBuffer();
			ArrayList al=templateEditor.getAttachments();
			Iterator iterator=al.iterator();
			while(iterator.hasNext())
			{
				String email=(String)iterator.next();
				if(email.length()>0)
				{
					if(sb.length()>0)
					{
						sb.append(",");
					}
					sb.append(email);
				}
			}
			emailDetails.setErrorMessage(sb.toString());
			
			emailDetails.save(con);
			con.commit();
			con.close();
			// The id is read after emailDetails.save, so the file name reflects the id as it
			// stands after saving.
			String dirPath=AppConfig.getPath("cxsl");
			String filePath=dirPath+File.separator+this.emailDetails.getId()+".xsl";
			this.emailDetails.setSourceFile(filePath);
			
			// Creates the cxsl directory and any missing parents on first use.
			File file2=new File(dirPath);
			if(file2.exists()==false)
			{
				file2.mkdirs();
			}
			
			String body=this.templateEditor.getHtml();
			// The stylesheet must be well-formed XML, so the HTML is written in XML syntax, e.g.
			// <br> as <br />.
			org.jsoup.nodes.Document document=org.jsoup.Jsoup.parse(body);
			document.outputSettings().syntax(org.jsoup.nodes.Document.OutputSettings.Syntax.xml);
			body=document.html();
			// Each ${field} placeholder becomes an xsl:value-of of the element with the same name,
			// filled in per recipient when the stylesheet is applied. The list must stay in step
			// with the placeholders reversed in buildContent.
			if(body.indexOf("${")>=0)
			{
				body=AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(
				AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(
				AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(AppUtils.replaceAll2(body, 
				"${name}", "<xsl:value-of select=\"name\"/>"), 
				"${salutation}", "<xsl:value-of select=\"salutation\"/>"), 
				"${firstname}", "<xsl:value-of select=\"firstname\"/>"), 
				"${middlename}", "<xsl:value-of select=\"middlename\"/>"), 
				"${lastname}", "<xsl:value-of select=\"lastname\"/>"), 
				"${jobtitle}", "<xsl:value-of select=\"jobtitle\"/>"), 
				"${organization}", "<xsl:value-of select=\"organization\"/>"), 
				"${phone}", "<xsl:value-of select=\"phone\"/>"), 
				"${fax}", "<xsl:value-of select=\"fax\"/>"), 
				"${email}", "<xsl:value-of select=\"email\"/>"), 
				"${website}", "<xsl:value-of select=\"website\"/>"), 
				"${address}", "<xsl:value-of select=\"address\"/>"), 
				"${addrline1}", "<xsl:value-of select=\"addrline1\"/>"), 
				"${addrline2}", "<xsl:value-of select=\"addrline2\"/>"), 
				"${city}", "<xsl:value-of select=\"city\"/>"), 
				"${province}", "<xsl:value-of select=\"province\"/>"), 
				"${country}", "<xsl:value-of select=\"country\"/>"), 
				"${extra1}", "<xsl:value-of select=\"extra1\"/>"), 
				"${extra2}", "<xsl:value-of select=\"extra2\"/>"), 
				"${extra3}", "<xsl:value-of select=\"extra3\"/>"), 
				"${extra4}", "<xsl:value-of select=\"extra4\"/>"), 
				"${extra5}", "<xsl:value-of select=\"extra5\"/>"), 
				"${extra6}", "<xsl:value-of select=\"extra6\"/>"), 
				"${extra7}", "<xsl:value-of select=\"extra7\"/>"), 
				"${extra8}", "<xsl:value-of select=\"extra8\"/>"), 
				"${extra9}", "<xsl:value-of select=\"extra9\"/>"), 
				"${extra10}", "<xsl:value-of select=\"extra10\"/>");   
			}
			// The header and footer must stay identical to the strings stripped in buildContent;
			// the comment markers frame the body so it can be cut back out.
			String bodyHeader="<?xml version=\"1.0\" encoding=\"UTF-8\"?><xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"+
					"<xsl:template match=\"/\"><xsl:apply-templates select=\"message\"/></xsl:template>"+
					"<xsl:template match=\"message\"><html><head><title><xsl:value-of select=\"title\"/></title></head><body><xsl:apply-templates select=\"body\"/></body></html></xsl:template>"+
					"<xsl:template match=\"body\">"+
					"<!--_START_-->";
			String bodyFooter="<!--_END_--></xsl:template></xsl:stylesheet>";
			// The result is one XSLT document: the root template applies the message template,
			// which builds html with the title, and the body template emits the edited HTML.
			String s1=bodyHeader+body+bodyFooter;
		
			File file=new File(filePath);
			FileUtil.writeText(file, s1);		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(con);
		}
	}
	
	/**
	 * Writes the current size under the key TEMPLATE only when it differs from the size loaded in
	 * the constructor, so reopening and closing without resizing causes no database write.
	 */
	final void saveWindowSize()
	{
		try
		{
			// savedWidth and savedHeight are not updated after writing, so the comparison is
			// always against the values loaded at construction.
			if(this.savedWidth==this.getWidth() && this.savedHeight==this.getHeight())
			{
				
			}
			else
			{
				Connection con=DatabaseConnector.openDefaultConnection();
				
				AppUtils.saveWindowWidth(con, "TEMPLATE", getWidth());
				AppUtils.saveWindowHeight(con, "TEMPLATE", getHeight());
					
				con.close();
			}
		}
		catch(SQLException sqle)
		{
			sqle.printStackTrace();
		}
	}
}
