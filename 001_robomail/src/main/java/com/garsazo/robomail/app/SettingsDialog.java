/*
 * Shows a modal dialog of mail-sending settings, loads them on construction and writes edits back
 * on save. The constructor copies the SMTP, sender and signature values from MainFrame's static
 * fields. It reads the unsubscribe, sending-rate and random-sending values from the AppConfig key
 * store into private fields. showDialog builds four tabs of widgets from those fields, sizes the
 * window to fit the screen, and blocks until the modal dialog closes. saveSettings validates the
 * two optional email fields, then writes every value through one AppConfig and one connection,
 * mirrors the SMTP, sender and track-URL values into MainFrame, and commits; saveValid carries the
 * outcome to isSaveSuccessful.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.validator.routines.EmailValidator;

import com.garsazo.robomail.data.AppConfig;

/**
 * Most settings live twice here: once as a plain field holding the loaded value, and once as a
 * widget made when its tab is built. saveSettings reads the widgets for most keys. It reads the
 * plain fields smtpChoice, smtpConnectionTypeName, smtp2ConnectionTypeName, randomSending and
 * matchTitle directly, so those fields must already hold the user's choice when a save runs.
 */
public class SettingsDialog extends JDialog {

    /**
     * Set this between construction and showDialog, because the constructor resets it to false.
     * When it is true, showDialog makes the window close button do nothing, skips the panel's ESC
     * binding, and buildButtonPanel leaves out the cancel button.
     */
    public boolean mandatory;

    JFrame parentFrame;
    /**
     * Outcome of the most recent saveSettings call. It is false until a save has run, since a
     * boolean field starts false.
     */
    boolean saveValid;

    JTabbedPane tabs;

    /**
     * The instance made in the constructor is replaced in buildGeneralTab before any panel adds
     * it. After showDialog, saveSettings validates the visible field. Before that, it sees the
     * empty constructor instance, which passes the "check only if present" test.
     */
    private JTextField senderEmailField;
  private JTextField replyToEmailField;
  JTextField senderNameField;
  com.garsazo.robomail.util.Messages messages;

    JTextField smtpHostField;
    JSpinner smtpPortSpinner;
    JComboBox smtpConnectionType;
    private JCheckBox smtpAuthCheck;
    JTextField smtpUsernameField;
    JPasswordField smtpPasswordField;
    private String smtpHost;
    private String smtpPort;
    private String smtpUser;
    private String smtpPass;
    /**
     * Encryption name copied from MainFrame.smtpEncryption. buildSmtpTab maps it to a combo index,
     * and saveSettings stores this string rather than the combo box's current selection.
     */
    String smtpConnectionTypeName;
    /**
     * Profile name matched case-insensitively against SMTP_1, SMTP_2, SMTP_RANDOM, SMTP_TURNS and
     * SMTP_BUILTIN in buildSmtpTab; saveSettings stores it unchanged under SMTP_SERVER.
     */
    String smtpChoice;

    JTextField smtp2HostField;
    JSpinner smtp2PortSpinner;
    JComboBox smtp2ConnectionType;
    private JCheckBox smtp2AuthCheck;
    JTextField smtp2UsernameField;
    JPasswordField smtp2PasswordField;
    private String smtp2Host;
    private String smtp2Port;
    private String smtp2User;
    private String smtp2Pass;
    String smtp2ConnectionTypeName;

    private String senderEmail;
    private String replyToEmail;
    private String senderName;


    JSpinner sendRateSpinner;
    JSpinner randomMinSpinner;
    JSpinner randomMaxSpinner;
    /**
     * These three rates become the starting values of spinners limited to 1..300, so a loaded
     * value outside that range makes SpinnerNumberModel throw IllegalArgumentException when the
     * general tab is built.
     */
    private int sendRate;
    private int randomMin;
    private int randomMax;


    JRadioButton matchTitleRadio;
    JRadioButton matchAllRadio;
    JTextField unsubscribeEmailField;
    JTextField unsubscribeTitleField;
    JTextField unsubscribePop3HostField;
    JSpinner unsubscribePortSpinner;
    JTextField unsubscribeUsernameField;
    JPasswordField unsubscribePasswordField;
    JCheckBox unsubscribeSslCheck;
    JCheckBox unsubscribeEnableCheck;
    JCheckBox deleteEmailCheck;
    JCheckBox removeAddressBookCheck;
    /**
     * True only when UNSUBSCRIBE_MATCH_TITLE held "true" in any letter case. saveSettings writes
     * it back as the exact strings "true" or "false".
     */
    boolean matchTitle;
    private String unsubscribeEmail;
    private String unsubscribeTitle;
    /**
     * Parsed with Integer.parseInt when the unsubscribe tab builds its port spinner, so it has to
     * stay a decimal integer string; the constructor substitutes "110" when the stored key is
     * empty.
     */
    private String unsubscribePort = "110";
    private String unsubscribePop3Host;
    private String unsubscribeEnabled = "false";
    private String deleteEmailEnabled = "false";
    private String removeAddressBookEnabled = "false";
    /**
     * Empty means nothing to report. Otherwise buildUnsubscribeTab expects either the text "POP3
     * Error" or a count of epoch milliseconds.
     */
    private String lastProcessed = "";

    private String unsubscribeUsername;
    private String unsubscribePassword;
    private String unsubscribeSsl = "false";

    JTextField trackUrlField;
    private String trackUrl;

    /**
     * Compared case-insensitively with "true". Any other text, including empty, puts the general
     * tab into single-rate mode, and saveSettings stores the field as it stands.
     */
    String randomSending = "false";



    /**
     * Built once in the constructor and shared, so the save button and the Enter key binding both
     * invoke the same listener object; the same holds for cancelListener with the cancel button
     * and ESC.
     */
    ActionListener saveListener;
    ActionListener cancelListener;

    /**
     * Loads every setting into fields but builds no widgets beyond placeholders. Widgets appear
     * only when showDialog runs, so the constructor must come first and showDialog second.
     */
    public SettingsDialog(JFrame parent, com.garsazo.robomail.util.Messages messages) {
        super(parent, "", true); // true makes it modal

        // Register the ESC handler at the root pane
        JRootPane rootPane = this.getRootPane();
        // The binding is placed in the root pane's ancestor-of-focused-component map, so ESC
        // reaches CancelAction2 from any focused child. It is registered here whatever mandatory
        // is later set to.
        InputMap im = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap am = rootPane.getActionMap();

        // Define ESC key stroke
        KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        im.put(escKey, "escape");

        am.put("escape", new CancelAction2(this));

        mandatory = false;

    // Placeholder widgets so that the email checks in saveSettings find non-null components even
    // before showDialog. The build methods replace these placeholders with the widgets that are
    // shown.
    this.senderEmailField = new JTextField();
    this.replyToEmailField = new JTextField();
    this.senderNameField = new JTextField();
    this.smtpUsernameField = new JTextField();
    this.smtpPasswordField = new JPasswordField();
    // Fallbacks kept when CFG_SEND_RATE, RANDOM_SEND_MIN or RANDOM_SEND_MAX is missing or empty.
    this.sendRate = 1;
    this.randomMin = 1;
    this.randomMax = 300;
    saveListener = new ApplyListener(this);
    cancelListener = new CloseListener(this);

    this.parentFrame = parent;
    this.messages = messages;

//Get the configuration data
        Connection conn = null;

        try {

            // One connection serves all the key reads below, and the finally block closes it
            // whether the reads succeed or fail.
            conn = com.garsazo.robomail.util.DatabaseConnector.openDefaultConnection();

            AppConfig appConfig = new AppConfig();

            // These values come from MainFrame's static fields of the same names, not from the
            // database. saveSettings writes each key back into the static field it was read from.
            smtpChoice = MainFrame.smtpProfile;

            smtpHost = MainFrame.smtpHost;

            smtpPort = MainFrame.smtpPort;
            
            smtpConnectionTypeName = MainFrame.smtpEncryption;

            smtpUser = MainFrame.smtpUser;

            smtpPass = MainFrame.smtpPassword;

            smtp2Host = MainFrame.smtp2Host;

            smtp2Port = MainFrame.smtp2Port;

            smtp2ConnectionTypeName = MainFrame.smtp2Encryption;

            smtp2User = MainFrame.smtp2User;

            smtp2Pass = MainFrame.smtp2Password;

            senderEmail = MainFrame.fromAddress;

            replyToEmail = MainFrame.replyTo;

            senderName = MainFrame.fromName;

            appConfig.setKeyName("UNSUBSCRIBE_MATCH_TITLE");
            appConfig.load(conn);
            // The key value is dereferenced without a null check, so a null here throws into the
            // catch, and every key after this one keeps its initial value.
            if (appConfig.getKeyValue().equalsIgnoreCase("true")) {
                matchTitle = true;
            } else {
                matchTitle = false;
            }

            appConfig.setKeyName("CFG_UNSUBSCRIBE_TITLE");
            appConfig.load(conn);
            unsubscribeTitle = appConfig.getKeyValue();

            appConfig.setKeyName("CFG_UNSUBSCRIBE_EMAIL");
            appConfig.load(conn);
            unsubscribeEmail = appConfig.getKeyValue();

            appConfig.setKeyName("CFG_UNSUBSCRIBE_PORT");
            appConfig.load(conn);
            // The stored text is taken as is, and only the empty string is replaced; for example,
            // "" becomes "110", while "995" stays "995".
            unsubscribePort = appConfig.getKeyValue();
            if ("".equals(unsubscribePort)) unsubscribePort="110"; /* default value */

            appConfig.setKeyName("CFG_UNSUBSCRIBE_POP3");
            appConfig.load(conn);
            unsubscribePop3Host = appConfig.getKeyValue();

            appConfig.setKeyName("CFG_UNSUBSCRIBE_USERNAME");
            appConfig.load(conn);
            unsubscribeUsername = appConfig.getKeyValue();

            appConfig.setKeyName("CFG_UNSUBSCRIBE_PASSWORD");
            appConfig.load(conn);
            unsubscribePassword = appConfig.getKeyValue();

            appConfig.setKeyName("CFG_UNSUBSCRIBE_SSL");
            appConfig.load(conn);
            unsubscribeSsl = appConfig.getKeyValue();
            
            appConfig.setKeyName("CFG_UNSUBSCRIBE_SSL");
            appConfig.load(conn);
            unsubscribeSsl = appConfig.getKeyValue();

            appConfig.setKeyName("CFG_UNSUBSCRIBE_START");
            appConfig.load(conn);
            unsubscribeEnabled = appConfig.getKeyValue();

            appConfig.setKeyName("CFG_UNSUBSCRIBE_DEL_POP");
            appConfig.load(conn);
            deleteEmailEnabled = appConfig.getKeyValue();

            appConfig.setKeyName("CFG_UNSUBSCRIBE_DEL_ADDR");
            appConfig.load(conn);
            removeAddressBookEnabled = appConfig.getKeyValue();

            appConfig.setKeyName("CFG_UNSUBSCRIBE_TIMESTAMP");
            appConfig.load(conn);
            lastProcessed = appConfig.getKeyValue();

            appConfig.setKeyName("RANDOM_SENDING");
            appConfig.load(conn);
            randomSending = appConfig.getKeyValue();
            
            appConfig.setKeyName("CFG_SEND_RATE");
            appConfig.load(conn);
            // Parsed only when present and non-empty. For example, "20" gives sendRate 20, while
            // "abc" throws NumberFormatException, which the catch absorbs, leaving this rate and
            // both random bounds at their defaults.
            if (appConfig.getKeyValue() != null && appConfig.getKeyValue().length() > 0)
                sendRate = Integer.parseInt(appConfig.getKeyValue());

            appConfig.setKeyName("RANDOM_SEND_MIN");
            appConfig.load(conn);
            if (appConfig.getKeyValue() != null && appConfig.getKeyValue().length() > 0)
                randomMin = Integer.parseInt(appConfig.getKeyValue());

            appConfig.setKeyName("RANDOM_SEND_MAX");
            appConfig.load(conn);
            if (appConfig.getKeyValue() != null  && appConfig.getKeyValue().length() > 0)
                randomMax = Integer.parseInt(appConfig.getKeyValue());
                
            trackUrl = MainFrame.signature;
            if (trackUrl.length()==0)
                trackUrl = "http://";
                


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The close runs in its own try so a failure while closing is printed without escaping
            // the constructor.
            try { if (conn != null) conn.close(); } catch (Exception ex2) { ex2.printStackTrace(); }
        }


    }

    /**
     * Builds the whole UI on each call, then blocks in setVisible(true) because the dialog is
     * modal. The caller should read isSaveSuccessful only after this returns.
     */
    public void showDialog() {
    this.setTitle(this.messages.getString2("settingsFrame.settings"));

    // With DO_NOTHING_ON_CLOSE the title-bar close button is ignored, so in mandatory mode the
    // only way out shown on screen is the save button.
    if (isMandatory())
      this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    JPanel rootPanel = new JPanel(new BorderLayout());
    rootPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

    // Allow closing with ESC ...      
    if (!this.isMandatory()) {
      KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      rootPanel.registerKeyboardAction(this.cancelListener, key, JPanel.WHEN_IN_FOCUSED_WINDOW);
    }

    KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    // Enter is bound in both modes and with WHEN_IN_FOCUSED_WINDOW, so pressing it anywhere in the
    // dialog fires saveListener.
    rootPanel.registerKeyboardAction(this.saveListener, key, JPanel.WHEN_IN_FOCUSED_WINDOW);
    
    // The tab order here sets the tab indices. TabChangeListener2 is added after the fourth tab,
    // so adding the tabs does not fire it.
    tabs = new JTabbedPane();
    tabs.addTab(this.messages.getString2("settingsFrame.general"), this.buildGeneralTab());
    tabs.addTab(this.messages.getString2("settingsFrame.sendingEmail"), this.buildSmtpTab());
    tabs.addTab(this.messages.getString2("settingsFrame.emailTrack"), this.buildEmailTrackTab());
    tabs.addTab(this.messages.getString2("settingsFrame.unsubscribe"), this.buildUnsubscribeTab());
    tabs.addChangeListener(new TabChangeListener2(this));
    
    rootPanel.add(new com.garsazo.robomail.util.FastScrollPane(tabs), BorderLayout.CENTER);
    rootPanel.add(this.buildButtonPanel(), BorderLayout.SOUTH);

    this.getContentPane().add(rootPanel, BorderLayout.CENTER);
    
    // pack gives the preferred size that the clamping below starts from. The tab builders above
    // must run before it, so the size includes every tab.
    this.pack();
    this.senderNameField.requestFocusInWindow();
    
    // Width gets 20 extra pixels, then both sides are clamped to the screen. For example, a packed
    // 800x900 on a 1366x768 screen gives w 820, which fits under 1346, and h 738 instead of 900.
    int w = this.getWidth() + 20;
    int h = this.getHeight();
    if (w > Toolkit.getDefaultToolkit().getScreenSize().width - 20)
        w = Toolkit.getDefaultToolkit().getScreenSize().width - 20;
    if (h > Toolkit.getDefaultToolkit().getScreenSize().height - 30)
        h = Toolkit.getDefaultToolkit().getScreenSize().height - 30;
    this.setBounds(0, 0, w, h);
    
    this.setResizable(true);
    // setLocationRelativeTo runs after this, so it decides the final position: centred on the
    // parent frame.
    this.setLocation((this.parentFrame.getToolkit().getScreenSize().width / 2) - (this.parentFrame.getWidth() / 2), (this.parentFrame.getToolkit().getScreenSize().height / 2) - (this.parentFrame.getHeight() / 2));
    this.setLocationRelativeTo(this.parentFrame);
    this.setVisible(true);
  }

  /**
   * Meaningful only after saveSettings has run; before that it reports false.
   */
  public boolean isSaveSuccessful() {
    return this.saveValid;
  }

  /**
   * GridLayout with rows fixed at 1 derives the column count from the number of buttons. Mandatory
   * mode therefore gets one full-width save button, and normal mode gets two buttons of equal
   * width.
   */
  private JPanel buildButtonPanel() {
    JPanel buttonPanel = new JPanel();

    JPanel innerButtonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
    
    JButton saveButton = new JButton(this.messages.getString2("button.save"));
    saveButton.setIcon(com.garsazo.robomail.util.IconLoader.loadIcon("images/ok16.png"));
    saveButton.addActionListener(this.saveListener);
    innerButtonPanel.add(saveButton);

    if (!this.isMandatory()) {
      JButton cancelButton = new JButton(this.messages.getString2("button.cancel"));
      cancelButton.setIcon(com.garsazo.robomail.util.IconLoader.loadIcon("images/cancel16.png"));
      cancelButton.addActionListener(this.cancelListener);
      innerButtonPanel.add(cancelButton);
    }

    buttonPanel.add(innerButtonPanel);

    return buttonPanel;
  }

  /**
   * Callers should have run showDialog first, since most of the widgets read here exist only after
   * the tabs are built. Otherwise the first null widget throws NullPointerException, the catch
   * sets saveValid false, and no commit happens.
   */
  final void saveSettings() {

     
    // saveValid starts as true, and each validation failure resets it and returns before any
    // database write; a failed write resets it too. isSaveSuccessful reports the result.
    this.saveValid = true;

    // One shared validator serves both address checks below.
    EmailValidator validator = EmailValidator.getInstance();

    // Check this just if present ...
    if ((this.senderEmailField.getText().trim().length() > 0) && (!com.garsazo.robomail.util.AppUtils.isValidEmail(validator, this.senderEmailField.getText().trim()))) {
      String[] message = new String[]{this.messages.getString2("settingsFrame.invalidEmail")};

      new MessageDialog(this.parentFrame, this.messages, this.messages.getString2("settingsFrame.settings"), this.messages.getString2("settingsFrame.settings"), message, null, com.garsazo.robomail.util.IconLoader.loadIcon("images/info32.png")).setVisible(true);

      this.saveValid = false;
      return;
    }

// Check this just if present ...
    if ((this.replyToEmailField.getText().trim().length() > 0) && (!com.garsazo.robomail.util.AppUtils.isValidEmail(validator, this.replyToEmailField.getText().trim()))) {
      String[] message = new String[]{this.messages.getString2("settingsFrame.invalidEmail")};

      new MessageDialog(this.parentFrame, this.messages, this.messages.getString2("settingsFrame.settings"), this.messages.getString2("settingsFrame.settings"), message, null, com.garsazo.robomail.util.IconLoader.loadIcon("images/info32.png")).setVisible(true);

      this.saveValid = false;
      return;
    }


        Connection conn = null;
        try {
        	// One connection and a single commit at the end cover every key written below.
        	conn = com.garsazo.robomail.util.DatabaseConnector.openDefaultConnection();

// Set the config data



        AppConfig appConfig = new AppConfig();
        
        
        // ==========================================================
        // Save SMTP Profile Selection
        // ==========================================================
        appConfig.setKeyName("SMTP_SERVER");
        // Each key follows the same order: set name, set value, copy the value into MainFrame,
        // then store. MainFrame's field therefore takes the new value even if a later store or the
        // commit fails.
        appConfig.setKeyValue(smtpChoice);
        MainFrame.smtpProfile = appConfig.getKeyValue();
        appConfig.store(conn);
        
        // ==========================================================
        // Save SMTP HOST Configuration
        // ==========================================================
        appConfig.setKeyName("CFG_HOST");
        appConfig.setKeyValue(smtpHostField.getText().trim());
        MainFrame.smtpHost = appConfig.getKeyValue();
        appConfig.store(conn);
        
        appConfig.setKeyName("SMTP_PORT");
        // Concatenation turns the spinner's Integer into text, for example 587 into "587", the
        // form Integer.parseInt reads back in buildSmtpTab.
        appConfig.setKeyValue(""+smtpPortSpinner.getValue());
        MainFrame.smtpPort = appConfig.getKeyValue();
        appConfig.store(conn);
        
        appConfig.setKeyName("CFG_SMTP_CONNECTION_TYPE");
        // The value comes from the field, not from smtpConnectionType.getSelectedItem, so the
        // saved encryption is whatever smtpConnectionTypeName holds when the save runs.
        appConfig.setKeyValue(smtpConnectionTypeName);
        MainFrame.smtpEncryption = smtpConnectionTypeName;
        appConfig.store(conn);

        // Save Username & Password only if selected
        if (smtpAuthCheck.isSelected()) {
            appConfig.setKeyName("CFG_USERNAME");
            appConfig.setKeyValue(smtpUsernameField.getText().trim());
            MainFrame.smtpUser = appConfig.getKeyValue();
            appConfig.store(conn);
            
        // getPassword returns a char array, which is turned into a String so AppConfig can store
        // it as a key value.
        char[] password = smtpPasswordField.getPassword();
            appConfig.setKeyName("CFG_PASSWORD");
            
            appConfig.setKeyValue(new String(password));
            MainFrame.smtpPassword = appConfig.getKeyValue();
            appConfig.store(conn);
        } else {
        	// delete uses only the key name that was just set; MainFrame's copy is cleared before
        	// the row is removed.
        	appConfig.setKeyName("CFG_USERNAME");
                MainFrame.smtpUser = "";
        	appConfig.delete(conn);

        	appConfig.setKeyName("CFG_PASSWORD");
        	MainFrame.smtpPassword = "";
        	appConfig.delete(conn);
        }


        // The second server follows the first one's pattern, and its host and port are stored even
        // when they are empty or unchanged.
        appConfig.setKeyName("CFG_HOST2");
        appConfig.setKeyValue(smtp2HostField.getText().trim());
        MainFrame.smtp2Host = appConfig.getKeyValue();
        appConfig.store(conn);


        appConfig.setKeyName("SMTP_PORT2");
        appConfig.setKeyValue(""+smtp2PortSpinner.getValue());
        MainFrame.smtp2Port = appConfig.getKeyValue();
        appConfig.store(conn);


        appConfig.setKeyName("CFG_SMTP_CONNECTION_TYPE2");
        appConfig.setKeyValue(smtp2ConnectionTypeName);
        MainFrame.smtp2Encryption = smtp2ConnectionTypeName;
        appConfig.store(conn);



        // Save Username & Password only if selected
        if (smtp2AuthCheck.isSelected()) {
            appConfig.setKeyName("CFG_USERNAME2");
            appConfig.setKeyValue(smtp2UsernameField.getText().trim());
            MainFrame.smtp2User = appConfig.getKeyValue();
            appConfig.store(conn);

            char[] password = smtp2PasswordField.getPassword();
            appConfig.setKeyName("CFG_PASSWORD2");
            
            appConfig.setKeyValue(new String(password));
            MainFrame.smtp2Password = appConfig.getKeyValue();
            appConfig.store(conn);
        } else {
        		// Without authentication, CFG_USERNAME2 and CFG_PASSWORD2 are removed so that
        		// buildSmtpTab later sees an empty smtp2User and leaves the box unticked.
        		appConfig.setKeyName("CFG_USERNAME2");
                        MainFrame.smtp2User = "";
        		appConfig.delete(conn);

        		appConfig.setKeyName("CFG_PASSWORD2");
        		MainFrame.smtp2Password = "";
        		appConfig.delete(conn);
        }

        
        appConfig.setKeyName("CFG_SENDER_NAME");
        appConfig.setKeyValue(senderNameField.getText().trim());
        MainFrame.fromName = appConfig.getKeyValue();
        appConfig.store(conn);

        
        appConfig.setKeyName("CFG_SENDER_EMAIL");
        appConfig.setKeyValue(senderEmailField.getText().trim());
        MainFrame.fromAddress = appConfig.getKeyValue();
        appConfig.store(conn);

        appConfig.setKeyName("CFG_REPLYTO_EMAIL");
        appConfig.setKeyValue(replyToEmailField.getText().trim());
        MainFrame.replyTo = appConfig.getKeyValue();
        appConfig.store(conn);

        // The rate keys are written only to the store, with no MainFrame copy. toString on the
        // spinner's Integer gives text like "10", which the constructor parses back.
        appConfig.setKeyName("CFG_SEND_RATE");
        appConfig.setKeyValue(sendRateSpinner.getValue().toString());
        appConfig.store(conn);

        appConfig.setKeyName("RANDOM_SEND_MIN");
        appConfig.setKeyValue(randomMinSpinner.getValue().toString());
        appConfig.store(conn);

        appConfig.setKeyName("RANDOM_SEND_MAX");
        appConfig.setKeyValue(randomMaxSpinner.getValue().toString());
        appConfig.store(conn);

        // randomSending is written from the field as loaded or as last changed, not from either
        // radio button.
        appConfig.setKeyName("RANDOM_SENDING");
        appConfig.setKeyValue(randomSending);
        appConfig.store(conn);

        appConfig.setKeyName("UNSUBSCRIBE_MATCH_TITLE");
        // matchTitle is normalised to the exact strings "true" or "false" before it is stored.
        if (matchTitle == true) appConfig.setKeyValue("true");
        else appConfig.setKeyValue("false");
        appConfig.store(conn);

        // The title is stored whatever the match mode is, even when its field is disabled in
        // match-all mode.
        appConfig.setKeyName("CFG_UNSUBSCRIBE_TITLE");
        appConfig.setKeyValue(unsubscribeTitleField.getText().trim());
        appConfig.store(conn);


        appConfig.setKeyName("CFG_UNSUBSCRIBE_EMAIL");
        appConfig.setKeyValue(unsubscribeEmailField.getText().trim());
        appConfig.store(conn);
        
        appConfig.setKeyName("CFG_UNSUBSCRIBE_PORT");
        appConfig.setKeyValue(""+unsubscribePortSpinner.getValue());
        appConfig.store(conn);
        
        appConfig.setKeyName("CFG_UNSUBSCRIBE_POP3");
        appConfig.setKeyValue(unsubscribePop3HostField.getText().trim());
        appConfig.store(conn);

        appConfig.setKeyName("CFG_UNSUBSCRIBE_SSL");
        if (unsubscribeSslCheck.isSelected()) 
            appConfig.setKeyValue("true");
        else 
            appConfig.setKeyValue("false");
        appConfig.store(conn);
        
        appConfig.setKeyName("CFG_UNSUBSCRIBE_USERNAME");
        appConfig.setKeyValue(unsubscribeUsernameField.getText().trim());
        appConfig.store(conn);

        // Unlike the SMTP credentials, the unsubscribe username and password are stored every
        // time, with no checkbox to decide whether they are kept or deleted.
        char[] password = unsubscribePasswordField.getPassword();
        appConfig.setKeyName("CFG_UNSUBSCRIBE_PASSWORD");
        appConfig.setKeyValue(new String(password));
        appConfig.store(conn);

        // Each check box is stored as "true" or "false", which the constructor reads back and the
        // unsubscribe tab matches case-insensitively.
        appConfig.setKeyName("CFG_UNSUBSCRIBE_START");
        if (unsubscribeEnableCheck.isSelected()) appConfig.setKeyValue("true");
        else appConfig.setKeyValue("false");
        appConfig.store(conn);

        appConfig.setKeyName("CFG_UNSUBSCRIBE_DEL_POP");
        if (deleteEmailCheck.isSelected()) appConfig.setKeyValue("true");
        else appConfig.setKeyValue("false");
        appConfig.store(conn);

        appConfig.setKeyName("CFG_UNSUBSCRIBE_DEL_ADDR");
        if (removeAddressBookCheck.isSelected()) appConfig.setKeyValue("true");
        else appConfig.setKeyValue("false");
        appConfig.store(conn);

        // The track URL goes both to CFG_TRACK_URL and to MainFrame.signature, the same static
        // field the constructor loads it from.
        appConfig.setKeyName("CFG_TRACK_URL");
        appConfig.setKeyValue(trackUrlField.getText().trim());
        MainFrame.signature = appConfig.getKeyValue();
        appConfig.store(conn);
        
        // The commit is reached only after every store has run. An exception anywhere above skips
        // the commit.
        conn.commit();

        } catch (Exception e3) {
        // Any failure during the writes is printed and marks the save as failed; the finally block
        // still closes the connection.
        e3.printStackTrace();
        this.saveValid = false;
      } finally {
        try { if (conn != null) conn.close(); } catch (Exception e4) { e4.printStackTrace(); }
      }


  }

  /**
   * Builds the sender fields and the send-rate controls from the values loaded by the constructor,
   * and stores the new widgets in fields for saveSettings to read.
   */
  private JPanel buildGeneralTab() {

      JPanel generalPanel = new JPanel();
      generalPanel.setLayout(new BoxLayout(generalPanel, BoxLayout.PAGE_AXIS));
      generalPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

      /** From Name **/
      JPanel tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.senderName")));
      this.senderNameField = new JTextField(20);
      this.senderNameField.setText(senderName);
      tempPanel.add(this.senderNameField);
      tempPanel.add(Box.createHorizontalGlue());
      generalPanel.add(tempPanel);

      /** From Email **/
      tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.senderEmail")));
      this.senderEmailField = new JTextField(20);
      this.senderEmailField.setText(senderEmail);
      tempPanel.add(this.senderEmailField);
      tempPanel.add(Box.createHorizontalGlue());
      generalPanel.add(tempPanel);


      
      /** Reply-To Email **/
      tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.replytoEmail")));
      this.replyToEmailField = new JTextField(20);
      this.replyToEmailField.setText(replyToEmail);
      tempPanel.add(this.replyToEmailField);
      tempPanel.add(Box.createHorizontalGlue());
      generalPanel.add(tempPanel);

      /** Send rate **/
      SpinnerModel model = new SpinnerNumberModel(sendRate, 1, 300, 1);
      sendRateSpinner = new JSpinner(model);

      SpinnerModel model3 = new SpinnerNumberModel(randomMin, 1, 300, 1);
      SpinnerModel model4 = new SpinnerNumberModel(randomMax, 1, 300, 1);

      randomMinSpinner = new JSpinner(model3);
      randomMaxSpinner = new JSpinner(model4);

      JPanel sendRatePanel = new JPanel();
      sendRatePanel.setLayout(new BoxLayout(sendRatePanel, BoxLayout.PAGE_AXIS));
      sendRatePanel.setBorder(new TitledBorder(new EtchedBorder(), this.messages.getString2("settingsFrame.speed")));

      JPanel oneRatePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
      JRadioButton oneRateRadio = new JRadioButton(this.messages.getString2("settingsFrame.sendingRate1"));
      // Each radio button gets its own listener object built with this dialog. The ButtonGroup
      // below keeps exactly one of the two selected.
      oneRateRadio.addActionListener(new ModeDisableListener(this));
      JRadioButton randomRateRadio = new JRadioButton(this.messages.getString2("settingsFrame.sendingRandom"));
      randomRateRadio.addActionListener(new ModeEnableListener(this));

      ButtonGroup group = new ButtonGroup();
      group.add(oneRateRadio);
      group.add(randomRateRadio);


      // The initial mode comes from randomSending. Random mode disables the single-rate spinner,
      // and single mode disables both bound spinners, so only the active mode's spinners can be
      // edited.
      if (randomSending.equalsIgnoreCase("true")) {
          sendRateSpinner.setEnabled(false);
          randomRateRadio.setSelected(true);
      }
      else {
        oneRateRadio.setSelected(true);
        randomMinSpinner.setEnabled(false);
          randomMaxSpinner.setEnabled(false);
      }

      oneRatePanel.add(oneRateRadio);
      oneRatePanel.add(sendRateSpinner);
      oneRatePanel.add(new JLabel(this.messages.getString2("settingsFrame.sendingRate2")));
      oneRatePanel.add(Box.createHorizontalGlue());
      sendRatePanel.add(oneRatePanel);

      JPanel randomPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
      randomPanel.add(randomRateRadio);
      randomPanel.add(randomMinSpinner);
      randomPanel.add(new JLabel("-"));
      randomPanel.add(randomMaxSpinner);
      randomPanel.add(new JLabel(this.messages.getString2("settingsFrame.sendingRandom2")));
      sendRatePanel.add(randomPanel);

      generalPanel.add(sendRatePanel);

      // Placing the content at NORTH of a BorderLayout keeps it at its preferred height at the top
      // instead of stretching it to fill the tab.
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(generalPanel, BorderLayout.NORTH);
      return panel;

  }

    /**
     * Builds two server blocks of the same shape side by side, then the profile chooser and a help
     * link. Each server block has its own listener classes, host field, port spinner, encryption
     * combo box and credentials.
     */
    private JPanel buildSmtpTab() {
	  
      // Separate lists for the two combo boxes, so each box's model is backed by its own list. The
      // order None, SSL, STARTTLS defines indices 0, 1 and 2 used below.
      Vector connectionTypeNames = new Vector();
      
      connectionTypeNames.add(new String(this.messages.getString2("settingsFrame.connectionTypeNone")));
      connectionTypeNames.add(new String(this.messages.getString2("settingsFrame.connectionTypeSSL")));
      connectionTypeNames.add(new String(this.messages.getString2("settingsFrame.connectionTypeStarttls")));

      Vector connectionTypeNames2 = new Vector();
      
      connectionTypeNames2.add(new String(this.messages.getString2("settingsFrame.connectionTypeNone")));
      connectionTypeNames2.add(new String(this.messages.getString2("settingsFrame.connectionTypeSSL")));
      connectionTypeNames2.add(new String(this.messages.getString2("settingsFrame.connectionTypeStarttls")));

      
      JPanel smtpPanel = new JPanel();
      smtpPanel.setLayout(new BoxLayout(smtpPanel, BoxLayout.PAGE_AXIS));
      smtpPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

      // The help panel gets a message key and three help-page addresses, one for each language
      // path.
      JPanel helpPanel = com.garsazo.robomail.util.HelpComponents.createHelpPanel(this.messages, "textMesg.smtp", "https://www.vendor.example/eng/robomail/how-to/robomail-setting-smtp-server.php", "https://www.vendor.example/chi/robomail/how-to/robomail-%E8%A8%AD%E5%AE%9ASMTP%E4%BC%BA%E6%9C%8D%E5%99%A8.php", "https://www.vendor.example/s_chi/robomail/how-to/robomail-%E8%AE%BE%E5%AE%9ASMTP%E4%BC%BA%E6%9C%8D%E5%99%A8.php");

      smtpPanel.add(helpPanel);
      smtpPanel.add(Box.createVerticalStrut(10));


// 2 SMTP SERVERS    
      JPanel hostRowPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
      
// >>> SMTP 1
      JPanel smtpPanel1 = new JPanel();
      smtpPanel1.setLayout(new BoxLayout(smtpPanel1, BoxLayout.PAGE_AXIS));
      smtpPanel1.setBorder(new TitledBorder(new EtchedBorder(), this.messages.getString2("settingsFrame.smtp1")));
      
      /** Server type **/
      JPanel tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.serverType")));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.smtp")));
      smtpPanel1.add(tempPanel);

      /** HOST **/
      tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.host")));
      this.smtpHostField = new JTextField(20);
      this.smtpHostField.setText(smtpHost);
      tempPanel.add(this.smtpHostField);
      tempPanel.add(Box.createHorizontalGlue());
      smtpPanel1.add(tempPanel);

      /** PORT **/
      tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.port")));
      
      // smtpPort gets no empty-string fallback, unlike the unsubscribe port, so it must be a
      // decimal integer or parseInt throws NumberFormatException out of showDialog.
      SpinnerModel model = new SpinnerNumberModel(Integer.parseInt(smtpPort), 0, 65536, 1);
      smtpPortSpinner = new JSpinner(model);
      // The "#" pattern shows the port without grouping separators, for example 2525 instead of
      // 2,525.
      JSpinner.NumberEditor editor = new JSpinner.NumberEditor(smtpPortSpinner, "#");
      smtpPortSpinner.setEditor(editor);
      tempPanel.add(smtpPortSpinner);
      JButton defaultButton = new JButton(this.messages.getString2("settingsFrame.useDefault"));
      defaultButton.addActionListener(new DefaultLimitListener(this));
      tempPanel.add(defaultButton);
      tempPanel.add(Box.createHorizontalGlue());
      smtpPanel1.add(tempPanel);

      /** CONNECTION TYPE **/
      tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.connectionType")));
      smtpConnectionType = new JComboBox(connectionTypeNames);

      // Case-insensitive mapping: "ssl" gives index 1 and "STARTTLS" gives index 2. Anything else,
      // including an empty name, falls back to index 0.
      if (smtpConnectionTypeName.equalsIgnoreCase("SSL"))
          smtpConnectionType.setSelectedIndex(1);
      else if (smtpConnectionTypeName.equalsIgnoreCase("STARTTLS"))
          smtpConnectionType.setSelectedIndex(2);
      else
          smtpConnectionType.setSelectedIndex(0);
      
      // The listener is added after the initial selection, so loading the stored encryption does
      // not fire it.
      smtpConnectionType.addItemListener(new SecondSecurityModeListener(this));
      tempPanel.add(smtpConnectionType);
      smtpPanel1.add(tempPanel);

      /** AUTHENTICATION **/
      JPanel authSelectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
           
      SecondAuthToggleListener 
              authToggleListener = new SecondAuthToggleListener(this);
      smtpAuthCheck = new JCheckBox(this.messages.getString2("settingsFrame.requireAuthentication"));
      smtpAuthCheck.setMnemonic(KeyEvent.VK_R);
      // The listener is attached before the check box is set below. A stored username therefore
      // fires it through setSelected(true), while setSelected(false) on an already unticked box
      // fires nothing.
      smtpAuthCheck.addItemListener(authToggleListener);
      
      authSelectionPanel.add(smtpAuthCheck);
      smtpPanel1.add(authSelectionPanel);

      /** AUTHENTICATION SETTINGS **/
      JPanel authenticationPanel = new JPanel();
      authenticationPanel.setLayout(new BoxLayout(authenticationPanel, BoxLayout.PAGE_AXIS));
      authenticationPanel.setBorder(new TitledBorder(new EtchedBorder(), this.messages.getString2("settingsFrame.authentication")));

      tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.username")));
      this.smtpUsernameField = new JTextField(20);
      this.smtpUsernameField.setText(smtpUser);
      tempPanel.add(this.smtpUsernameField);
      authenticationPanel.add(tempPanel);

      tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.password")));
      this.smtpPasswordField = new JPasswordField(20);
      this.smtpPasswordField.setText(smtpPass);
      tempPanel.add(this.smtpPasswordField);
      authenticationPanel.add(tempPanel);
      
      JPanel passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JCheckBox showPassword = new JCheckBox(this.messages.getString2("settingsFrame.showPassword"));
      showPassword.addItemListener(new PasswordVisibilityListener(this));
      passwordPanel.add(showPassword);
      authenticationPanel.add(passwordPanel);


      // Setting the state of the check box plus the corresponding fields
      
      if (smtpUser.length() > 0) { 
    	  smtpAuthCheck.setSelected(true); 
          smtpUsernameField.setEnabled(true);
          smtpPasswordField.setEnabled(true);
          
      } 
      else {
          smtpAuthCheck.setSelected(false); 
          smtpUsernameField.setEnabled(false);
          smtpPasswordField.setEnabled(false);
    	  
      }
      
      smtpPanel1.add(authenticationPanel);

      JButton testButton = new JButton(this.messages.getString2("button.testConnection"));
      testButton.addActionListener(new TestConnectionListener(this));
      smtpPanel1.add(testButton);
      
      hostRowPanel.add(smtpPanel1);
      

// >>> SMTP 2
      JPanel smtpPanel2 = new JPanel();
      smtpPanel2.setLayout(new BoxLayout(smtpPanel2, BoxLayout.PAGE_AXIS));
      smtpPanel2.setBorder(new TitledBorder(new EtchedBorder(), this.messages.getString2("settingsFrame.smtp2")));
      
      /** Server type **/
      tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.serverType")));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.smtp")));
      smtpPanel2.add(tempPanel);

      /** HOST **/
      tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.host")));
      this.smtp2HostField = new JTextField(20);
      this.smtp2HostField.setText(smtp2Host);
      tempPanel.add(this.smtp2HostField);
      tempPanel.add(Box.createHorizontalGlue());
      smtpPanel2.add(tempPanel);

      /** PORT **/
      tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.port")));
      
      // Same parse rule as the first port: smtp2Port must be a decimal integer string.
      SpinnerModel model2 = new SpinnerNumberModel(Integer.parseInt(smtp2Port), 0, 65536, 1);
      smtp2PortSpinner = new JSpinner(model2);
      JSpinner.NumberEditor editor2 = new JSpinner.NumberEditor(smtp2PortSpinner, "#");
      smtp2PortSpinner.setEditor(editor2);
      tempPanel.add(smtp2PortSpinner);
      JButton default2Button = new JButton(this.messages.getString2("settingsFrame.useDefault"));
      default2Button.addActionListener(new DefaultPortListener(this));
      tempPanel.add(default2Button);
      tempPanel.add(Box.createHorizontalGlue());
      smtpPanel2.add(tempPanel);

      /** CONNECTION TYPE **/
      tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.connectionType")));
      smtp2ConnectionType = new JComboBox(connectionTypeNames2);

      if (smtp2ConnectionTypeName.equalsIgnoreCase("SSL"))
          smtp2ConnectionType.setSelectedIndex(1);
      else if (smtp2ConnectionTypeName.equalsIgnoreCase("STARTTLS"))
          smtp2ConnectionType.setSelectedIndex(2);
      else smtp2ConnectionType.setSelectedIndex(0);
      
      // As with the first server, the listener is attached after the initial selection is made.
      smtp2ConnectionType.addItemListener(new SecurityModeListener(this));
      tempPanel.add(smtp2ConnectionType);
      smtpPanel2.add(tempPanel);

      /** AUTHENTICATION **/
      JPanel authSelectionPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
           
      AuthToggleListener 
              authToggleListener2 = new AuthToggleListener(this);
      smtp2AuthCheck = new JCheckBox(this.messages.getString2("settingsFrame.requireAuthentication"));
      smtp2AuthCheck.setMnemonic(KeyEvent.VK_R);
      smtp2AuthCheck.addItemListener(authToggleListener2);
      
      authSelectionPanel2.add(smtp2AuthCheck);
      smtpPanel2.add(authSelectionPanel2);

      /** AUTHENTICATION SETTINGS **/
      JPanel authenticationPanel2 = new JPanel();
      authenticationPanel2.setLayout(new BoxLayout(authenticationPanel2, BoxLayout.PAGE_AXIS));
      authenticationPanel2.setBorder(new TitledBorder(new EtchedBorder(), this.messages.getString2("settingsFrame.authentication")));

      tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.username")));
      this.smtp2UsernameField = new JTextField(20);
      this.smtp2UsernameField.setText(smtp2User);
      tempPanel.add(this.smtp2UsernameField);
      authenticationPanel2.add(tempPanel);

      tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel(this.messages.getString2("settingsFrame.password")));
      this.smtp2PasswordField = new JPasswordField(20);
      this.smtp2PasswordField.setText(smtp2Pass);
      tempPanel.add(this.smtp2PasswordField);
      authenticationPanel2.add(tempPanel);
      
      JPanel passwordPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JCheckBox showPassword2 = new JCheckBox(this.messages.getString2("settingsFrame.showPassword"));
      showPassword2.addItemListener(new SecondPasswordVisibilityListener(this));
      passwordPanel2.add(showPassword2);
      authenticationPanel2.add(passwordPanel2);


      // Setting the state of the check box plus the corresponding fields
      
      if (smtp2User.length() > 0) { 
    	  smtp2AuthCheck.setSelected(true); 
          smtp2UsernameField.setEnabled(true);
          smtp2PasswordField.setEnabled(true);
    	  
      } 
      else {
          smtp2AuthCheck.setSelected(false); 
          smtp2UsernameField.setEnabled(false);
          smtp2PasswordField.setEnabled(false);
    	  
      }
      
      smtpPanel2.add(authenticationPanel2);
      JButton test2Button = new JButton(this.messages.getString2("button.testConnection"));
      test2Button.addActionListener(new SecondTestConnectionListener(this));
      smtpPanel2.add(test2Button);
      
      hostRowPanel.add(smtpPanel2);

      smtpPanel.add(hostRowPanel);
      smtpPanel.add(Box.createVerticalStrut(10));

      // SMTP Profile
      Vector smtpProfileNames = new Vector();
      
      smtpProfileNames.add(this.messages.getString2("settingsFrame.useSmtp1"));
      smtpProfileNames.add(this.messages.getString2("settingsFrame.useSmtp2"));
      smtpProfileNames.add(this.messages.getString2("settingsFrame.useSmtpRandom"));
      smtpProfileNames.add(this.messages.getString2("settingsFrame.useSmtpTurns"));
      smtpProfileNames.add(this.messages.getString2("settingsFrame.useBuiltInSMTP"));

      // SmtpProfileListener receives the combo box itself along with the dialog. It is registered
      // before the initial selection, so selecting index 1 to 4 below fires it, while index 0 is
      // already selected by default and fires nothing.
      JComboBox smtpProfile = new JComboBox(smtpProfileNames);
      smtpProfile.addItemListener(new SmtpProfileListener(this, smtpProfile));
      
      // A case-insensitive match picks indices 0 to 4 in the order the items were added. An
      // unknown smtpChoice leaves the default first item selected but keeps the field unchanged
      // for saveSettings.
      if (smtpChoice.equalsIgnoreCase("SMTP_1")) smtpProfile.setSelectedIndex(0);
      else if (smtpChoice.equalsIgnoreCase("SMTP_2")) smtpProfile.setSelectedIndex(1);
      else if (smtpChoice.equalsIgnoreCase("SMTP_RANDOM")) smtpProfile.setSelectedIndex(2);
      else if (smtpChoice.equalsIgnoreCase("SMTP_TURNS")) smtpProfile.setSelectedIndex(3);
      else if (smtpChoice.equalsIgnoreCase("SMTP_BUILTIN")) smtpProfile.setSelectedIndex(4);

      JPanel sendNamePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
      sendNamePanel.add(new JLabel(this.messages.getString2("settingsFrame.useSmtp")));
      sendNamePanel.add(smtpProfile);
      smtpPanel.add(sendNamePanel);


      JPanel insertDetailsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
      // The <html> wrapper lets the JLabel wrap and style the message text.
      insertDetailsPanel.add(new JLabel("<html>" + this.messages.getString2("settingsFrame.useBuiltInServer") + "</html>"));
      smtpPanel.add(insertDetailsPanel);


      
      JPanel smtpHelpPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));

      // A plain label made to look like a link: HelpLinkListener handles the mouse, and blue text
      // plus a hand cursor signal that it can be clicked.
      JLabel popSettingsLabel = new JLabel(this.messages.getString2("settingsFrame.popularEmailSettings"));
      // Make it behave like a link
      popSettingsLabel.addMouseListener(new HelpLinkListener(this));
      // Change the color to indicate a hyperlink, e.g., blue
      popSettingsLabel.setForeground(Color.blue);

      // Change the cursor to a hand when hovering over the label
      popSettingsLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

      smtpHelpPanel.add(popSettingsLabel);
      smtpPanel.add(smtpHelpPanel);

      
      JPanel tabPanel = new JPanel(new BorderLayout());
      tabPanel.add(smtpPanel, BorderLayout.NORTH);

      return tabPanel;

  }

  /**
   * Builds a read-only explanation from message keys, a button for the tracking account, the
   * editable track-URL field and a test button; only the URL field's value reaches saveSettings.
   */
  private JPanel buildEmailTrackTab() {
    JPanel trackPanel = new JPanel();
      trackPanel.setLayout(new BoxLayout(trackPanel, BoxLayout.PAGE_AXIS));
      trackPanel.setBorder(new EmptyBorder(10, 5, 5, 5));

      // Each string is HTML so the JLabel renders line breaks, bold text and red text, and the
      // font family comes from messages so localised text displays correctly.
      String trackDetails = "<html>" +
              "<body>" +
              "<font style='font-family:" + messages.getFontFamily() + "'>" +
              "<font color='red'>" + messages.getString2("emailTrackFrame.spam") + "</font><br><br>" +
              "<b>" + messages.getString2("emailTrackFrame.stmt1") + "</b><br>" + messages.getString2("emailTrackFrame.stmt2") + " " +
              "<br> " + messages.getString2("emailTrackFrame.stmt3") + " " +
              "<br> " + messages.getString2("emailTrackFrame.stmt4") + " " +
              "<br> " + messages.getString2("emailTrackFrame.stmt5") + " " +
              "<br><br>" + messages.getString2("emailTrackFrame.stmt6") + " " +
              "<br><br>" +
              "<b>" + messages.getString2("emailTrackFrame.stmt7") + "</b><br> " + messages.getString2("emailTrackFrame.stmt8") + " " +
              "<br><br>" +
              "<b>" + messages.getString2("emailTrackFrame.stmt9") + "</b><br>" + messages.getString2("emailTrackFrame.stmt10") + "<br>" +
          messages.getString2("emailTrackFrame.stmt101") + "<br><br>" + messages.getString2("emailTrackFrame.stmt11") +
              "</body></html>";

      JLabel label = new JLabel(trackDetails);
      trackPanel.add(label);

    JButton accountButton = new JButton(this.messages.getString2("emailTrackFrame.config"));
    accountButton.addActionListener(new OpenAccountDialogListener(this));
    trackPanel.add(accountButton);


      String stmtDetails = "<html>" +
          "<body>" +
          "<br>" +
          "<font style='font-family:" + messages.getFontFamily() + "'>" +
          messages.getString2("emailTrackFrame.stmt15") + "</font>" +
          "</body></html>";
      JLabel labelStmt = new JLabel(stmtDetails);
      trackPanel.add(labelStmt);


      String urlDetails = "<html>" +
          "<body>" +
          "<br>" +
          "<font style='font-family:" + messages.getFontFamily() + "'>" +
          messages.getString2("emailTrackFrame.stmt17") +  "</font>" +
          "</body></html>";
      JLabel labelUrl = new JLabel(urlDetails);
      trackPanel.add(labelUrl);

      // Width of 50 columns. Capping the maximum size at the preferred size stops BoxLayout from
      // stretching the field, and alignment 0 lines it up on the left with the labels.
      trackUrlField = new JTextField(50);
      trackUrlField.setAlignmentX(0f);
      trackUrlField.setText(trackUrl);
      
      trackUrlField.setMaximumSize(trackUrlField.getPreferredSize());

      trackPanel.add(trackUrlField);

      JButton testButton = new JButton(this.messages.getString2("emailTrackFrame.test"));
      testButton.addActionListener(new EmailTrackTestListener(this));
      trackPanel.add(testButton);

      JPanel panel = new JPanel(new BorderLayout());
      panel.add(trackPanel, BorderLayout.NORTH);
      return panel;
  }

  /**
   * Builds the unsubscribe tab: title-match mode, mailbox address, POP3 server and credentials, a
   * test button, and the task check boxes, plus a last-run line when lastProcessed is set.
   */
  private JPanel buildUnsubscribeTab() {

      JPanel retMainPanel = new JPanel();
      retMainPanel.setLayout(new BoxLayout(retMainPanel, BoxLayout.Y_AXIS));
      retMainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
      retMainPanel.setAlignmentY(Component.TOP_ALIGNMENT);

      JPanel helpPanel = com.garsazo.robomail.util.HelpComponents.createHelpPanel(this.messages, "settingsFrame.unsubtext", "https://www.vendor.example/eng/robomail/how-to/robomail-unsubscribe-setting.php",
	"https://www.vendor.example/chi/robomail/how-to/robomail-%E5%8F%96%E6%B6%88%E9%9B%BB%E9%83%B5%E8%A8%AD%E5%AE%9A.php",
	"https://www.vendor.example/s_chi/robomail/how-to/robomail-%E5%8F%96%E6%B6%88%E7%94%B5%E9%82%AE%E8%AE%BE%E5%AE%9A.php");
	
      retMainPanel.add(helpPanel);

      // WrapLayout flows components in order, so the empty JLabels below act as spacers that keep
      // labels and their widgets in step.
      JPanel retPanel1 = new JPanel(new com.garsazo.robomail.util.WrapLayout());

      retPanel1.add(new JLabel(""));
      JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    matchTitleRadio = new JRadioButton(this.messages.getString2("settingsFrame.unsubscribeMatchTitle"));
    matchAllRadio = new JRadioButton(this.messages.getString2("settingsFrame.unsubscribeMatchAll"));
    unsubscribeTitleField = new JTextField(22);
    
      
    // In match-all mode the title field is cleared and disabled; in title mode it is enabled.
    if (matchTitle) {
      unsubscribeTitleField.setEnabled(true);
      matchTitleRadio.setSelected(true);
    }

    else {
      matchAllRadio.setSelected(true);
      unsubscribeTitleField.setText("");
      unsubscribeTitleField.setEnabled(false);

    }

    // The radio listeners are attached after the initial selection, so loading the stored mode
    // does not fire them.
    matchTitleRadio.addItemListener(new EnableFieldListener(this));

    matchAllRadio.addItemListener(new DisableFieldListener(this));

    ButtonGroup group = new ButtonGroup();
    group.add(matchTitleRadio);
    group.add(matchAllRadio);

    radioPanel.add(matchTitleRadio);
    radioPanel.add(matchAllRadio);
    retPanel1.add(radioPanel);

    /** Unsubscribe Title **/
      retPanel1.add(new JLabel(this.messages.getString2("settingsFrame.unsubscribeTitle")));
      // This runs after the mode setup, so the field shows the stored title in either mode, and in
      // match-all mode it stays disabled.
      unsubscribeTitleField.setText(unsubscribeTitle);
      retPanel1.add(unsubscribeTitleField);

      /** Unsubscribe Email **/
      retPanel1.add(new JLabel(this.messages.getString2("settingsFrame.unsubscribeEmail")));
    unsubscribeEmailField = new JTextField(20);
      unsubscribeEmailField.setText(unsubscribeEmail);
      retPanel1.add(unsubscribeEmailField);
      
      /** Server type **/
      retPanel1.add(new JLabel(this.messages.getString2("settingsFrame.serverType")));
      retPanel1.add(new JLabel(this.messages.getString2("settingsFrame.pop3")));

      /** HOST **/

      retPanel1.add(new JLabel(this.messages.getString2("settingsFrame.host")));
    unsubscribePop3HostField = new JTextField(20);
      unsubscribePop3HostField.setText(unsubscribePop3Host);
      retPanel1.add(unsubscribePop3HostField);

      retPanel1.add(new JLabel(this.messages.getString2("settingsFrame.port")));
      JPanel tempPanelPort = new JPanel(new FlowLayout(FlowLayout.LEFT));
      // unsubscribePort is "110" when its key was empty, so a missing key does not stop this
      // parseInt. Non-numeric stored text still throws NumberFormatException.
      SpinnerModel unsubPortmodel = new SpinnerNumberModel(Integer.parseInt(unsubscribePort), 0, 65536, 1);
      unsubscribePortSpinner = new JSpinner(unsubPortmodel);
      JSpinner.NumberEditor unsubPortEditor = new JSpinner.NumberEditor(unsubscribePortSpinner, "#");
      unsubscribePortSpinner.setEditor(unsubPortEditor);
      tempPanelPort.add(unsubscribePortSpinner);
      JButton defaultButton = new JButton(this.messages.getString2("settingsFrame.useDefault"));
      defaultButton.addActionListener(new ResetLimitListener(this));
      tempPanelPort.add(defaultButton);
      tempPanelPort.add(Box.createHorizontalGlue());
      retPanel1.add(tempPanelPort);

      /** SSL **/
      retPanel1.add(new JLabel(""));
      unsubscribeSslCheck = new JCheckBox(this.messages.getString2("settingsFrame.useSSL"));
      // Case-insensitive, so "TRUE" also ticks the box; anything else, including null-free empty
      // text, leaves it unticked.
      if (unsubscribeSsl.equalsIgnoreCase("true")) {
        unsubscribeSslCheck.setSelected(true);
      }
      retPanel1.add(unsubscribeSslCheck);

      /** Username **/
      retPanel1.add(new JLabel(this.messages.getString2("settingsFrame.unsubscribeUsername")));
      unsubscribeUsernameField = new JTextField(20);
      unsubscribeUsernameField.setText(unsubscribeUsername);
      retPanel1.add(unsubscribeUsernameField);

      /** Password **/
      retPanel1.add(new JLabel(this.messages.getString2("settingsFrame.unsubscribePassword")));
      unsubscribePasswordField = new JPasswordField(20);
      unsubscribePasswordField.setText(unsubscribePassword);
      retPanel1.add(unsubscribePasswordField);

      retPanel1.add(new JLabel(""));
      JCheckBox showPassword = new JCheckBox(this.messages.getString2("settingsFrame.showPassword"));
      showPassword.addItemListener(new ThirdPasswordVisibilityListener(this));
      retPanel1.add(showPassword);
    
      /** Test Button **/
      retPanel1.add(new JLabel(""));
      JButton testButton = new JButton(this.messages.getString2("button.testConnection"));
      testButton.addActionListener(new UnsubscribeTestListener(this));
      retPanel1.add(testButton);

      retMainPanel.add(retPanel1);

      retMainPanel.add(Box.createVerticalStrut(20));

      /** Unsubscribe Enabled **/
      JPanel retPanel2 = new JPanel();
      retPanel2.setLayout(new BoxLayout(retPanel2, BoxLayout.PAGE_AXIS));
      retPanel2.setBorder(new TitledBorder(new EtchedBorder(), this.messages.getString2("cancelEmailFrame.startTask")));
      // setSize has no lasting effect inside a BoxLayout parent, because the parent's layout
      // assigns the bounds.
      retPanel2.setSize(300, 1300);

      unsubscribeEnableCheck = new JCheckBox(this.messages.getString2("button.enable"));
      deleteEmailCheck = new JCheckBox(this.messages.getString2("cancelEmailFrame.deleteEmail"));
      removeAddressBookCheck = new JCheckBox(this.messages.getString2("cancelEmailFrame.removeAddressBook"));
      retPanel2.add(unsubscribeEnableCheck);
      // The two task options are enabled only when the task itself is enabled; each option's own
      // ticked state is restored below regardless.
      if (unsubscribeEnabled.equalsIgnoreCase("true")) {
          unsubscribeEnableCheck.setSelected(true);
          deleteEmailCheck.setEnabled(true);
          removeAddressBookCheck.setEnabled(true);
      }
      else {
          deleteEmailCheck.setEnabled(false);
          removeAddressBookCheck.setEnabled(false);
      }

      // The listener is added after the initial state is set, so loading the stored state does not
      // fire it.
      unsubscribeEnableCheck.addItemListener(new CheckboxGroupListener(this));

      retPanel2.add(deleteEmailCheck);
      if (deleteEmailEnabled.equalsIgnoreCase("true")) {
        deleteEmailCheck.setSelected(true);
      }
      retPanel2.add(removeAddressBookCheck);
      if (removeAddressBookEnabled.equalsIgnoreCase("true")) {
        removeAddressBookCheck.setSelected(true);
      }

      JPanel gp1 = new JPanel(new FlowLayout(FlowLayout.LEADING));
      JPanel gp2 = new JPanel(new FlowLayout(FlowLayout.LEADING));
      JPanel gp3 = new JPanel(new FlowLayout(FlowLayout.LEADING));
      
      // A Swing component has only one parent, so adding each check box to its gp panel removes it
      // from retPanel2. The final layout holds the three gp rows, not the direct entries added
      // above.
      gp1.add(unsubscribeEnableCheck);
      gp2.add(deleteEmailCheck);
      gp3.add(removeAddressBookCheck);
      
      retPanel2.add(gp1);
      retPanel2.add(gp2);
      retPanel2.add(gp3);

      // The last-run line appears only when a value was loaded; an empty string adds no panel.
      if (lastProcessed.length() > 0) {
          JPanel gp4 = new JPanel(new FlowLayout(FlowLayout.LEADING));
          
          // The text is trimmed before comparison, so " POP3 Error " also shows the localised
          // error suffix instead of a time.
          if (lastProcessed.trim().equals("POP3 Error"))
          {gp4.add(new JLabel("(" + this.messages.getString2("cancelEmailFrame.lastProcessed") + this.messages.getString2("cancelEmailFrame.lastProcessedError") + ")"));
              retPanel2.add(gp4);
              }
          
          else
          {Timestamp ts = new Timestamp(Long.parseLong(lastProcessed.trim()));
          gp4.add(new JLabel("(" + this.messages.getString2("cancelEmailFrame.lastProcessed") + com.garsazo.robomail.util.AppUtils.formatTimestamp(ts, "Y-M-D h:m:s") + ")"));
          retPanel2.add(gp4);
          }
          
      }

      retMainPanel.add(retPanel2);

      JPanel retPanel3 = new JPanel(new BorderLayout());

      retPanel3.add(retMainPanel, BorderLayout.NORTH);
      return retPanel3;
  }



    /**
     * Read by showDialog and buildButtonPanel to choose between mandatory and normal behaviour.
     */
    public boolean isMandatory() {
    return mandatory;
  }
}
