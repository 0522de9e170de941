/*
 * Builds a modal form that loads one recipient, shows its fields on two tabs and writes the edited
 * values back as a new record. The constructor stores the ids, owner and string resources, builds
 * the salutation list and creates the save and cancel listeners. showDialog must come next,
 * because it creates every text field the listeners and save() read, and it blocks in setVisible
 * until a listener disposes the dialog. The helper listener classes read the package-private
 * fields directly, and SaveListener2 sets accepted only after save() returns true, so isAccepted
 * tells the caller whether a record was stored.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.WrapLayout;

/**
 * Dialog for adding or editing a contact.
 */
public class ContactDialog2 extends JDialog {

  /** The owner. */
  JFrame owner;
  /** The application's string resources */
  protected Messages database;
  /** The id of the contact to be editted */
  private long contactId;
  /** The parent id, stored as the contact id when saving */
  private long parentId;
  /** The flag to determine if dialog is accepted. */
  boolean accepted;
  /** The tabbed pane containing all fields */
  JTabbedPane tabbedPane;
  /** The Combo box containing salutations. */
  private JComboBox salutationBox;
  /** The list of salutation values. */
  private String[] salutations;
  /** The first name text field. */
  JTextField firstNameField;
  /** The middle name text field. */
  private JTextField middleNameField;
  /** The last name text field. */
  private JTextField lastNameField;
  /** The job title text field. */
  private JTextField jobTitleField;
  /** The organization text field. */
  private JTextField organizationField;
  /** The phone number text field. */
  private JTextField phoneNumberField;
  /** The fax number text field. */
  private JTextField faxNumberField;
  /** The email text field. */
  JTextField emailField;
  /** The website text field. */
  JTextField websiteField;
  /** The first line address text field. */
  private JTextField address1Field;
  /** The second line address text field. */
  private JTextField address2Field;
  /** The text field containing the city of the address. */
  private JTextField cityField;
  /** The text field containing the province of the address. */
  private JTextField provinceField;
  /** The text field containing country of the address. */
  private JTextField countryField;
  /** The first extra text field. */
  JTextField extra1Field;
  /** The second extra text field. */
  private JTextField extra2Field;
  /** The third extra text field. */
  private JTextField extra3Field;
  /** The fourth extra text field. */
  private JTextField extra4Field;
  /** The fifth extra text field. */
  private JTextField extra5Field;
  /** The sixth extra text field. */
  private JTextField extra6Field;
  /** The seventh extra text field. */
  private JTextField extra7Field;
  /** The eight extra text field. */
  private JTextField extra8Field;
  /** The ninth extra text field. */
  private JTextField extra9Field;
  /** The tenth extra text field. */
  private JTextField extra10Field;
  /** Callback listener for save button. */
  ActionListener saveListener;
  /** Callback listener for cancel button. */
  ActionListener cancelListener;

  /**
   * Instantiates a new contact add dialog.
   *
   * @param aParent
   *          the parent component
   * @param aDatabase
   *          the database
   * @param aContactId
   *          the a contact id
   * @param aParentId
   *          the a parent id
   */
  public ContactDialog2(final JFrame aParent, final Messages aDatabase, final long aContactId, final long aParentId) {
    // The title is left empty here and set in showDialog; the true flag makes the dialog modal,
    // which is why setVisible in showDialog does not return until the dialog is disposed.
    super(aParent, "", true);

    /* register escape key to emulate cancel button */
    final JRootPane rootPane = getRootPane();
    // Binding at the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape work from
    // whichever field has focus, including fields inside the tabbed pane.
    rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
        .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
    // EscapeAction3 does what CancelListener2 does: it clears accepted and disposes, so Escape
    // never stores anything.
    rootPane.getActionMap().put("escape", new EscapeAction3(this));

    /* register callback for call-to-action buttons */
    saveListener = new SaveListener2(this);
    // The Cancel button and the Escape binding on the contact panel share this one listener, so
    // both leave accepted false.
    cancelListener = new CancelListener2(this);

    // The resource bundle is used from here on for the salutation entries, every label, the title
    // and the error messages.
    database = aDatabase;
    owner = aParent;
    // A contactId of 0 means a blank form. Any other value is loaded as the recipient's list id
    // and written back as the list id on save.
    contactId = aContactId;
    // parentId is not used for loading; save() writes it into the record's contact id on every
    // save.
    parentId = aParentId;

    /* field default data here */
    salutations = new String[] { database.getString2("addressBookFrame.empty"),
        database.getString2("addressBookFrame.mr"), database.getString2("addressBookFrame.mrs"),
        database.getString2("addressBookFrame.miss") };

  }

  /**
   * Shows the dialog.
   */
  public void showDialog() {

    // Everything down to setVisible runs inside this try. A DatabaseException or SQLException
    // anywhere in the load or the layout only prints a trace, and the dialog never appears.
    try (final Connection conn = DatabaseConnector.openDefaultConnection()) {
      setTitle(database.getString2("addressBookFrame.recipient"));

      // This connection is committed and closed once the recipient is loaded, before the dialog
      // is shown.

      final Recipient queriedRecipient = new Recipient();
      // With a contactId of 0 the form is filled from a fresh Recipient. Otherwise the id is set
      // as the list id before the recipient is loaded.
      if (contactId != 0) {
        // The dialog's contactId becomes the recipient's list id, and load then fills the
        // remaining fields from the database.
        queriedRecipient.setListId(contactId);
        queriedRecipient.load(conn);
      }

      // The read ends here, before any widget is built, so no database work is pending while the
      // modal dialog is open.
      conn.commit();

      conn.close();

      final JPanel mainPanel = new JPanel(new BorderLayout());
      final JPanel contactPanel = new JPanel();

      // This 10 px border is replaced by a 5 px one before the panel is added to the content pane.
      mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

      // PAGE_AXIS stacks the three titled sections (names, contacts, address) top to bottom.
      contactPanel.setLayout(new BoxLayout(contactPanel, BoxLayout.PAGE_AXIS));

      final JPanel fnamePanel = new JPanel();
      fnamePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      fnamePanel.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5),
          new TitledBorder(database.getString2("addressBookFrame.generalInformation"))));

      final JPanel rnamePanel = new JPanel();
      // WrapLayout lets label and field pairs flow onto new lines when the dialog is narrowed
      // rather than being clipped.
      rnamePanel.setLayout(new WrapLayout());
      final JLabel titleLabel = new JLabel(database.getString2("addressBookFrame.salutationLabel"));
      rnamePanel.add(titleLabel);

      final JPanel caretakerPanel = new JPanel();
      caretakerPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 5));
      // The combo box shows the same array that save() indexes, so a selected position maps
      // straight back to its string.
      salutationBox = new JComboBox(salutations);
      // The first entry that equals the stored salutation is selected. If none matches, as when
      // the recipient is new, the box keeps the combo box's default selection of entry 0, the
      // empty salutation. Example: a stored value equal to the third string selects index 2.
      for (int i = 0; i < salutations.length; i++) {
        final String val = salutations[i];
        if (val.equals(queriedRecipient.getSalutation())) {
          salutationBox.setSelectedIndex(i);
          break;
        }
      }
      caretakerPanel.add(salutationBox);
      caretakerPanel.add(Box.createHorizontalGlue());
      rnamePanel.add(caretakerPanel);

      final JLabel fname = new JLabel(database.getString2("addressBookFrame.firstnameLabel"));
      rnamePanel.add(fname);
      // 30 columns sets the preferred width only; it does not limit how much text can be typed.
      firstNameField = new JTextField(30);

      firstNameField.setText(queriedRecipient.getFirstName());
      rnamePanel.add(firstNameField);

      final JLabel mname = new JLabel(database.getString2("addressBookFrame.middlenameLabel"));
      rnamePanel.add(mname);
      middleNameField = new JTextField(30);

      middleNameField.setText(queriedRecipient.getMiddleName());
      rnamePanel.add(middleNameField);

      final JLabel lname = new JLabel(database.getString2("addressBookFrame.lastnameLabel"));
      rnamePanel.add(lname);
      lastNameField = new JTextField(30);

      lastNameField.setText(queriedRecipient.getLastName());
      rnamePanel.add(lastNameField);

      final JLabel jobTitle = new JLabel(database.getString2("addressBookFrame.jobTitleLabel"));
      rnamePanel.add(jobTitle);

      // A LINE_AXIS box keeps the job title and organization fields on one row, so WrapLayout
      // moves the pair as a single unit.
      final JPanel rowPanel2 = new JPanel();
      rowPanel2.setLayout(new BoxLayout(rowPanel2, BoxLayout.LINE_AXIS));
      jobTitleField = new JTextField(15);

      jobTitleField.setText(queriedRecipient.getJobTitle());
      rowPanel2.add(jobTitleField);

      // Struts of 20 px separate one label and field pair from the next, and struts of 5 px
      // separate a label from its own field. The phone and city rows follow the same pattern.
      rowPanel2.add(Box.createHorizontalStrut(20));

      rowPanel2.add(new JLabel(database.getString2("addressBookFrame.organizationLabel")));

      rowPanel2.add(Box.createHorizontalStrut(5));
      organizationField = new JTextField(15);

      organizationField.setText(queriedRecipient.getOrganization());
      rowPanel2.add(organizationField);

      rnamePanel.add(rowPanel2);

      fnamePanel.add(rnamePanel);

      contactPanel.add(fnamePanel);

      /*
       * Contacts Panel
       */
      final JPanel addressPanel = new JPanel();
      addressPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      addressPanel.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5),
          new TitledBorder(database.getString2("addressBookFrame.contactsInformation"))));

      final JPanel addressFieldPanel = new JPanel();
      addressFieldPanel.setLayout(new WrapLayout());

      final JLabel phoneNumLabel = new JLabel(database.getString2("addressBookFrame.phoneLabel"));
      addressFieldPanel.add(phoneNumLabel);

      // Phone and fax share one boxed row, like job title and organization above.
      final JPanel phoneNumPanel = new JPanel();
      phoneNumPanel.setLayout(new BoxLayout(phoneNumPanel, BoxLayout.LINE_AXIS));
      phoneNumberField = new JTextField(15);

      phoneNumberField.setText(queriedRecipient.getPhone());
      phoneNumPanel.add(phoneNumberField);

      phoneNumPanel.add(Box.createHorizontalStrut(20));

      phoneNumPanel.add(new JLabel(database.getString2("addressBookFrame.faxLabel")));

      phoneNumPanel.add(Box.createHorizontalStrut(5));
      faxNumberField = new JTextField(15);

      faxNumberField.setText(queriedRecipient.getFax());
      phoneNumPanel.add(faxNumberField);

      addressFieldPanel.add(phoneNumPanel);

      addressFieldPanel.add(new JLabel(database.getString2("addressBookFrame.emailLabel")));

      // Zero gaps keep the small mail button directly against the email field.
      final JPanel emailPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
      emailField = new JTextField(30);

      emailField.setText(queriedRecipient.getEmail());
      emailPanel.add(emailField);

      final JButton emailButton = new JButton(IconLoader.loadIcon("images/mail24.png"));
      // MailtoListener reads the trimmed email text when clicked and does nothing if it is blank,
      // so the button works on unsaved edits.
      emailButton.addActionListener(new MailtoListener(this));
      emailButton.setSize(20, 20);
      emailButton.setMargin(new Insets(0, 0, 0, 0));
      // Disabling focus on click keeps the caret in the text field when the icon button is
      // pressed.
      emailButton.setRequestFocusEnabled(false);

      emailPanel.add(emailButton);

      addressFieldPanel.add(emailPanel);

      addressFieldPanel.add(new JLabel(database.getString2("addressBookFrame.websiteLabel")));

      final JPanel websitePanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
      websiteField = new JTextField(30);

      websiteField.setText(queriedRecipient.getWebsite());
      websitePanel.add(websiteField);

      final JButton websiteButton = new JButton(IconLoader.loadIcon("images/web24.png"));
      websiteButton.addActionListener(new WebsiteListener2(this));
      websiteButton.setSize(20, 20);
      websiteButton.setMargin(new Insets(0, 0, 0, 0));
      websiteButton.setRequestFocusEnabled(false);

      websitePanel.add(websiteButton);

      addressFieldPanel.add(websitePanel);

      addressPanel.add(addressFieldPanel);

      contactPanel.add(addressPanel);

      final JPanel mailingPanel = new JPanel();
      mailingPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      mailingPanel.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5),
          new TitledBorder(database.getString2("addressBookFrame.addressInformation"))));

      final JPanel mailingFieldPanel = new JPanel();
      mailingFieldPanel.setLayout(new WrapLayout());

      final JLabel address1Label = new JLabel(database.getString2("addressBookFrame.addrLine1Label"));
      mailingFieldPanel.add(address1Label);

      address1Field = new JTextField(30);

      address1Field.setText(queriedRecipient.getAddressLine1());
      mailingFieldPanel.add(address1Field);

      final JLabel address2Label = new JLabel(database.getString2("addressBookFrame.addrLine2Label"));
      mailingFieldPanel.add(address2Label);

      address2Field = new JTextField(30);

      address2Field.setText(queriedRecipient.getAddressLine2());
      mailingFieldPanel.add(address2Field);

      final JLabel cityLabel = new JLabel(database.getString2("addressBookFrame.addrCityLabel"));
      mailingFieldPanel.add(cityLabel);

      // City, province and country share one row, with 10 columns each instead of 30, so the three
      // fit side by side.
      final JPanel cityPanel = new JPanel();
      cityPanel.setLayout(new BoxLayout(cityPanel, BoxLayout.LINE_AXIS));
      cityField = new JTextField(10);

      cityField.setText(queriedRecipient.getCity());
      cityPanel.add(cityField);

      cityPanel.add(Box.createHorizontalStrut(20));

      cityPanel.add(new JLabel(database.getString2("addressBookFrame.addrProvinceLabel")));

      cityPanel.add(Box.createHorizontalStrut(5));
      provinceField = new JTextField(10);

      provinceField.setText(queriedRecipient.getProvince());
      cityPanel.add(provinceField);

      cityPanel.add(Box.createHorizontalStrut(20));

      cityPanel.add(new JLabel(database.getString2("addressBookFrame.addrCountryLabel")));

      cityPanel.add(Box.createHorizontalStrut(5));
      countryField = new JTextField(10);

      countryField.setText(queriedRecipient.getCountry());
      cityPanel.add(countryField);

      mailingFieldPanel.add(cityPanel);

      mailingPanel.add(mailingFieldPanel);
      contactPanel.add(mailingPanel);

      /*
       * Additional info
       */
      final JPanel extraPanel = new JPanel();
      // The ten extra fields get a borderless wrapping panel of their own, shown on the second
      // tab.
      extraPanel.setLayout(new WrapLayout());
      extraPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

      final JLabel extra1Label = new JLabel(database.getString2("addressBookFrame.extra1Label"));
      extraPanel.add(extra1Label);

      // extra1Field is kept package-private because TabChangeListener moves focus to it when the
      // second tab is chosen.
      extra1Field = new JTextField(15);

      extra1Field.setText(queriedRecipient.getExtra1());
      extraPanel.add(extra1Field);

      final JLabel extra2Label = new JLabel(database.getString2("addressBookFrame.extra2Label"));
      extraPanel.add(extra2Label);

      extra2Field = new JTextField(15);

      extra2Field.setText(queriedRecipient.getExtra2());
      extraPanel.add(extra2Field);

      final JLabel extra3Label = new JLabel(database.getString2("addressBookFrame.extra3Label"));
      extraPanel.add(extra3Label);

      extra3Field = new JTextField(15);

      extra3Field.setText(queriedRecipient.getExtra3());
      extraPanel.add(extra3Field);

      final JLabel extra4Label = new JLabel(database.getString2("addressBookFrame.extra4Label"));
      extraPanel.add(extra4Label);

      extra4Field = new JTextField(15);

      extra4Field.setText(queriedRecipient.getExtra4());
      extraPanel.add(extra4Field);

      final JLabel extra5Label = new JLabel(database.getString2("addressBookFrame.extra5Label"));
      extraPanel.add(extra5Label);

      extra5Field = new JTextField(15);

      extra5Field.setText(queriedRecipient.getExtra5());
      extraPanel.add(extra5Field);

      final JLabel extra6Label = new JLabel(database.getString2("addressBookFrame.extra6Label"));
      extraPanel.add(extra6Label);

      extra6Field = new JTextField(15);

      extra6Field.setText(queriedRecipient.getExtra6());
      extraPanel.add(extra6Field);

      final JLabel extra7Label = new JLabel(database.getString2("addressBookFrame.extra7Label"));
      extraPanel.add(extra7Label);

      extra7Field = new JTextField(15);

      extra7Field.setText(queriedRecipient.getExtra7());
      extraPanel.add(extra7Field);

      final JLabel extra8Label = new JLabel(database.getString2("addressBookFrame.extra8Label"));
      extraPanel.add(extra8Label);

      extra8Field = new JTextField(15);

      extra8Field.setText(queriedRecipient.getExtra8());
      extraPanel.add(extra8Field);

      final JLabel extra9Label = new JLabel(database.getString2("addressBookFrame.extra9Label"));
      extraPanel.add(extra9Label);

      extra9Field = new JTextField(15);

      extra9Field.setText(queriedRecipient.getExtra9());
      extraPanel.add(extra9Field);

      final JLabel extra10Label = new JLabel(database.getString2("addressBookFrame.extra10Label"));
      extraPanel.add(extra10Label);

      extra10Field = new JTextField(15);

      extra10Field.setText(queriedRecipient.getExtra10());
      extraPanel.add(extra10Field);

      final JPanel generalInfoPanel = new JPanel(new BorderLayout());
      // Putting the content at NORTH of a BorderLayout keeps it at its preferred height at the top
      // of the scroll area instead of stretching it.
      generalInfoPanel.add(contactPanel, BorderLayout.NORTH);

      final JPanel extraInfoPanel = new JPanel(new BorderLayout());
      extraInfoPanel.add(extraPanel, BorderLayout.NORTH);

      // Tab order matters: TabChangeListener focuses firstNameField on index 0 and extra1Field on
      // index 1.
      tabbedPane = new JTabbedPane();
      tabbedPane.addTab(database.getString2("addressBookFrame.nameContactsAddresss"),
          new com.garsazo.robomail.util.FastScrollPane(generalInfoPanel));
      tabbedPane.addTab(database.getString2("addressBookFrame.additionalInformation"),
          new com.garsazo.robomail.util.FastScrollPane(extraInfoPanel));
      tabbedPane.addChangeListener(new TabChangeListener(this));

      /* add panels to main panel */
      mainPanel.add(tabbedPane, BorderLayout.CENTER);
      // The button panel sits at SOUTH, outside the scroll panes, so Save and Cancel stay visible
      // whichever tab is open.
      mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);

      mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

      /* register cancel action */
      final KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      // Escape is bound a second time on the contact panel for the whole focused window, so it
      // also cancels when focus is outside the root pane binding's reach.
      contactPanel.registerKeyboardAction(cancelListener, escapeKey, JPanel.WHEN_IN_FOCUSED_WINDOW);

      /* register confirm action */
      final KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
      // Enter pressed anywhere in the window runs the same email check and save as the Save
      // button.
      contactPanel.registerKeyboardAction(saveListener, enterKey, JPanel.WHEN_IN_FOCUSED_WINDOW);

      this.getContentPane().add(mainPanel);

      // pack sizes the dialog from the preferred sizes of the fields and tabs built above.
      pack();
      // Focus is requested before the dialog is shown so that the first name field is active when
      // it opens.
      firstNameField.requestFocusInWindow();
      setResizable(true);
      setLocation(owner.getToolkit().getScreenSize().width / 2 - owner.getWidth() / 2,
          owner.getToolkit().getScreenSize().height / 2 - owner.getHeight() / 2);
      // Centres the dialog over the owner frame.
      setLocationRelativeTo(owner);
      // Blocks until save, cancel or Escape disposes the dialog.
      setVisible(true);

    } catch (final DatabaseException dbe) {
      // On a database failure the dialog is never shown, so accepted keeps its default of false
      // and the caller sees no save.
      dbe.printStackTrace();
    } catch (final SQLException sqle) {
      sqle.printStackTrace();
    }
  }

  /**
   * Checks if accepted.
   *
   * @return the boolean form
   */
  public boolean isAccepted() {
    // Only SaveListener2 sets this to true, and only after save() succeeds; cancelling or pressing
    // Escape leaves it false.
    return accepted;
  }

  /**
   * Cancel confirm panel.
   *
   * @return the j panel
   */
  private JPanel createButtonPanel() {
    // The outer panel's default FlowLayout keeps the grid at its preferred size and centred; the 1
    // by 2 GridLayout inside gives Save and Cancel the same width.
    final JPanel buttonPanel = new JPanel();

    final JPanel buttonPanelGrid = new JPanel(new GridLayout(1, 2, 5, 5));
    final JButton saveButton = new JButton(database.getString2("button.save"));
    saveButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
    // The same listener instance is bound to Enter in showDialog, so the button and the key behave
    // the same.
    saveButton.addActionListener(saveListener);
    buttonPanelGrid.add(saveButton);

    final JButton cancelButton = new JButton(database.getString2("button.cancel"));
    cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
    cancelButton.addActionListener(cancelListener);
    buttonPanelGrid.add(cancelButton);

    buttonPanel.add(buttonPanelGrid);

    return buttonPanel;
  }

  /**
   * Save.
   *
   * @return whether the contact was stored
   */
  final boolean save() {
    // Builds a new Recipient from the trimmed field values and upserts it on its own connection.
    // Any exception is shown to the user and reported as a failed save.
    try (final Connection conn = DatabaseConnector.openDefaultConnection()) {

      // A fresh Recipient is filled from the form rather than reusing the loaded one, so only the
      // fields set below are passed to upsert.
      final Recipient newContact = new Recipient();
      // The sort order is always 1, whatever the stored record had.
      newContact.setSortOrder(1);

      // The selected index points back into the salutations array that filled the box. Index 0
      // stores the empty entry's string.
      newContact.setSalutation(salutations[salutationBox.getSelectedIndex()]);
      // Each value is trimmed before it is stored. Example: "  Ann " is saved as "Ann", and a
      // field holding only spaces is saved as an empty string.
      newContact.setFirstName(firstNameField.getText().trim());
      newContact.setMiddleName(middleNameField.getText().trim());
      newContact.setLastName(lastNameField.getText().trim());
      newContact.setJobTitle(jobTitleField.getText().trim());
      newContact.setOrganization(organizationField.getText().trim());

      newContact.setPhone(phoneNumberField.getText().trim());
      newContact.setFax(faxNumberField.getText().trim());
      newContact.setEmail(emailField.getText().trim());
      newContact.setWebsite(websiteField.getText().trim());

      newContact.setAddressLine1(address1Field.getText().trim());
      newContact.setAddressLine2(address2Field.getText().trim());
      newContact.setCity(cityField.getText().trim());
      newContact.setProvince(provinceField.getText().trim());
      newContact.setCountry(countryField.getText().trim());

      newContact.setExtra1(extra1Field.getText().trim());
      newContact.setExtra2(extra2Field.getText().trim());
      newContact.setExtra3(extra3Field.getText().trim());
      newContact.setExtra4(extra4Field.getText().trim());
      newContact.setExtra5(extra5Field.getText().trim());
      newContact.setExtra6(extra6Field.getText().trim());
      newContact.setExtra7(extra7Field.getText().trim());
      newContact.setExtra8(extra8Field.getText().trim());
      newContact.setExtra9(extra9Field.getText().trim());
      newContact.setExtra10(extra10Field.getText().trim());

      // With contactId 0 the record goes to upsert without a list id. Otherwise it carries the id
      // it was loaded under.
      if (contactId != 0) {
        newContact.setListId(contactId);
      }

      // parentId is written into the contact id on every save, whether the record is new or
      // edited.
      newContact.setContactId(parentId);

      // upsert and commit both run on this save's own connection. If either throws, commit is not
      // reached and control passes to the catch below.
      newContact.upsert(conn);

      conn.commit();
      return true;

    } catch (final Exception exc) {
      exc.printStackTrace();
      final String[] saveFailMesg = { exc.toString() };
      new MessageDialog(owner, database, database.getString2("addressBookFrame.addressBook"),
          database.getString2("addressBookFrame.addressBook"), saveFailMesg, null,
          IconLoader.loadIcon("images/info32.png")).setVisible(true);
      // Returning false tells SaveListener2 to keep the dialog open, so the typed values are not
      // lost.
      return false;
    }
  }

}
