/*
 * Lets the user choose a spreadsheet or text file and starts importing its email addresses into
 * one message group, showing progress as it runs. The constructor loads the target group by id,
 * binds Escape and fixes the four accepted file extensions. showDialog builds the form and blocks
 * because the dialog is modal. importFile checks the path and extension, then creates an
 * EmailImportData, sets the progress bar's maximum from it and starts a one-second Swing timer
 * that drives ImportCompletionListener. The listener classes created here are handed this dialog
 * and can use the package-private fields such as fileField, progressBar, timer, emailImport,
 * ignoreEmpty and imported.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import com.garsazo.robomail.data.MessageGroup;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

/**
 * Dialog for importing emails from a file.
 */
public class ImportDialog2 extends JDialog {

  /** The flag for the "ignore empty" checkbox. */
  boolean ignoreEmpty = true;

  /** The importer dialog. */
  ImportDialog importer;

  /** The allowed file extensions. */
  ArrayList allowedExtensions;

  /** The flag telling whether emails were imported. */
  boolean imported;

  /** The message group the emails are imported into */
  private MessageGroup importRecord;

  /** The application's string resources */
  Messages database;

  /** The parent frame for this dialog */
  JFrame owner;

  /** The file path field */
  JTextField fileField;

  /** The progress bar */
  JProgressBar progressBar;

  /** The timer started when importing begins */
  Timer timer;

  /** The import btn. */
  private JButton importButton;

  /** The cancel button. */
  private JButton cancelButton;

  /** The running email import */
  EmailImportData emailImport;

  /** The listener for import button. */
  private ActionListener importListener;

  /** The listener for cancel button. */
  private ActionListener cancelListener;

  /**
   * Instantiates a new import dialog.
   *
   * @param aCaller
   *          the a caller
   * @param aDatabase
   *          the a database
   * @param aGroupID
   *          the a group id
   */
  public ImportDialog2(final JFrame aCaller, final Messages aDatabase, final long aGroupID) {
    // The modal flag makes setVisible in showDialog block until the dialog is closed.
    super(aCaller, "", true);

    final JRootPane rootPane = getRootPane();

    /* register escape key to close on escape */
    rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
        .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
    // Escape is routed through the root pane so it works whichever component has focus.
    rootPane.getActionMap().put("escape", new CancelAction(this));

    /* build mapping list of allowed extensions */
    allowedExtensions = new ArrayList();

    /* reserve listener of buttons */
    importListener = new ImportPathListener(this);
    // The Cancel button and Escape on the form panel share this listener instance.
    cancelListener = new ConfirmListener(this);

    owner = aCaller;
    database = aDatabase;

    setTitle(database.getString2("emailImporter.importEmails"));

    // List.contains uses equals, so the extension from AppUtils.getFileExtension must match one of
    // these four strings exactly for the file to be accepted.
    allowedExtensions.add("xlsx");
    allowedExtensions.add("xls");
    allowedExtensions.add("csv");
    allowedExtensions.add("txt");

    /* instantiate the message group the emails are imported into */
    importRecord = new MessageGroup();
    // The id must be set before load, which uses it to fill the rest of the group.
    importRecord.setId(aGroupID);

    // A load failure only prints a trace; the dialog still opens, with a group that carries only
    // its id.
    try {
      final Connection conn = DatabaseConnector.openDefaultConnection();

      importRecord.load(conn);

      conn.close();
    } catch (final Exception exc) {
      exc.printStackTrace();
    }

  }

  /**
   * Shows dialog.
   */
  public void showDialog() {

    // The timer is created here but only started once an import begins, so nothing fires while the
    // user is choosing a file.
    timer = new Timer(1000, new ImportCompletionListener(this));

    final JPanel panel1 = new JPanel(new BorderLayout());
    panel1.setBorder(new EmptyBorder(5, 5, 5, 5));

    final JPanel panel2 = new JPanel();
    panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));

    final JPanel csvPanel = new JPanel();
    csvPanel.setLayout(new BoxLayout(csvPanel, BoxLayout.PAGE_AXIS));
    csvPanel.setAlignmentX(10.0F);
    final JLabel csvLabel = new JLabel(database.getString2("emailImporter.followSample"));
    csvPanel.add(csvLabel);

    // The label is coloured like a link, and SampleLinkListener reacts to mouse events on it.
    final JLabel importDownloadLabel = new JLabel("*** " + database.getString2("emailImporter.downloadSample") + " ***");
    importDownloadLabel.setForeground(Color.BLUE);
    importDownloadLabel.addMouseListener(new SampleLinkListener(this));

    csvPanel.add(importDownloadLabel);
    panel2.add(csvPanel);

    final JPanel importPanel = new JPanel();
    importPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    importPanel.setLayout(new BoxLayout(importPanel, BoxLayout.X_AXIS));
    final JLabel importLabel = new JLabel(database.getString2("emailImporter.emailList"));
    importPanel.add(importLabel);
    fileField = new JTextField(25);

    importPanel.add(fileField);
    final JButton browseImportButton = new JButton(IconLoader.loadIcon("images/folder16.png"));
    final BrowseFileListener2 fileListener = new BrowseFileListener2(this);
    browseImportButton.setText(database.getString2("button.browse"));
    browseImportButton.setSize(20, 20);
    browseImportButton.setMargin(new Insets(0, 5, 0, 5));
    browseImportButton.setBorderPainted(true);
    browseImportButton.addActionListener(fileListener);
    browseImportButton.setRequestFocusEnabled(false);

    importPanel.add(browseImportButton);
    panel2.add(importPanel);

    final JPanel ignorePanel = new JPanel();
    ignorePanel.setLayout(new BoxLayout(ignorePanel, BoxLayout.X_AXIS));
    ignorePanel.setAlignmentX(10.0F);
    final JCheckBox checkBox = new JCheckBox(database.getString2("emailImporter.ignoreEmpty"));
    // The box starts ticked to match ignoreEmpty's default of true. CheckBoxListener receives the
    // box itself so it can read its state.
    checkBox.setSelected(true);
    final CheckBoxListener checkBoxListener = new CheckBoxListener(this, checkBox);
    checkBox.addActionListener(checkBoxListener);

    ignorePanel.add(checkBox);
    panel2.add(ignorePanel);

    final JPanel progressPanel = new JPanel();
    progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.PAGE_AXIS));
    progressPanel.setBorder(new CompoundBorder(
        new TitledBorder(new EtchedBorder(), database.getString2("emailImporter.progress")),
        new EmptyBorder(10, 10, 10, 10)));
    // The 0 to 1000 range is only the starting state; importFile replaces the maximum with the
    // import's record count.
    progressBar = new JProgressBar(0, 1000);
    progressBar.setValue(0);
    progressBar.setStringPainted(true);

    progressPanel.add(progressBar);
    panel2.add(progressPanel);

    /* register cancel action */
    final KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // Escape and Enter are bound for the whole focused window, so Enter starts an import even
    // while the path field has focus.
    panel2.registerKeyboardAction(cancelListener, escapeKey, JPanel.WHEN_IN_FOCUSED_WINDOW);

    /* register confirm action */
    final KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    panel2.registerKeyboardAction(importListener, enterKey, JPanel.WHEN_IN_FOCUSED_WINDOW);

    final JPanel panel3 = new JPanel(new BorderLayout());
    // NORTH keeps the form at its preferred height at the top when the dialog is enlarged.
    panel3.add(panel2, BorderLayout.NORTH);

    panel1.add(panel3, BorderLayout.CENTER);
    panel1.add(createButtonPanel(), BorderLayout.SOUTH);

    this.getContentPane().add(panel1);

    pack();
    setResizable(true);
    setLocation(owner.getToolkit().getScreenSize().width / 2 - owner.getWidth() / 2,
        owner.getToolkit().getScreenSize().height / 2 - owner.getHeight() / 2);
    setLocationRelativeTo(owner);
    setVisible(true);
  }

  /**
   * Returns the buttons panel.
   *
   * @return the j panel
   */
  private JPanel createButtonPanel() {
    final JPanel buttonPanel = new JPanel();

    final JPanel buttonPanelGrid = new JPanel(new GridLayout(1, 2, 5, 5));
    // The import button's enabled state doubles as a "no import running" flag that importFile
    // checks.
    importButton = new JButton(database.getString2("button.import"));
    importButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
    importButton.addActionListener(importListener);
    buttonPanelGrid.add(importButton);

    cancelButton = new JButton(database.getString2("button.cancel"));
    cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
    cancelButton.addActionListener(cancelListener);
    buttonPanelGrid.add(cancelButton);

    buttonPanel.add(buttonPanelGrid);

    return buttonPanel;
  }

  /**
   * Start import.
   *
   * @param aFilePath
   *          the a file path
   */
  final void importFile(final String aFilePath) {

    try {

      // A null path does nothing and shows no message.
      if (aFilePath != null) {

        final File importFile = new File(aFilePath);

        if (!importFile.exists()) {

          // A missing file shows a message, and the dialog stays ready for another choice.
          final String[] fpf = { database.getString2("emailImporter.fileNotExist") };
          final MessageDialog fpfMesgDg = new MessageDialog(this, database,
              database.getString2("emailImporter.emailList"),
              database.getString2("emailImporter.emailList"), fpf, null, IconLoader.loadIcon("images/info32.png"));

          fpfMesgDg.setVisible(true);

        } else if (!allowedExtensions.contains(AppUtils.getFileExtension(importFile))) {

          // An existing file whose extension is not one of the four allowed ones is rejected the
          // same way.
          final String[] fpf = { database.getString2("emailImporter.notExcelFile") };
          final MessageDialog fpfMesgDg = new MessageDialog(this, database,
              database.getString2("emailImporter.emailList"),
              database.getString2("emailImporter.emailList"), fpf, null, IconLoader.loadIcon("images/info32.png"));

          fpfMesgDg.setVisible(true);

        } else if (importButton.isEnabled()) {

          // The timer starts and the button is disabled before the import is built, so a second
          // click or Enter falls through the guard above. If the constructor or startImport
          // throws, the catch below undoes all three steps.
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          timer.start();
          importButton.setEnabled(false);

          // The ignore-empty choice is read once, here, so ticking the box later does not affect
          // an import already running.
          emailImport = new EmailImportData(importRecord, new File(fileField.getText()), ignoreEmpty);
          // The bar's maximum becomes the import's count, so the bar shows full when its value
          // reaches that count. Example: a count of 250 means a value of 125 shows 50%.
          progressBar.setMaximum(emailImport.getCount());
          emailImport.startImport();
        }
      }
    } catch (final Exception exc) {
      exc.printStackTrace();
      // A file that the reader refuses, such as an empty spreadsheet, ends here with the dialog
      // ready again.
      timer.stop();
      // A null cursor makes the dialog inherit its parent's cursor again, which removes the wait
      // cursor.
      setCursor(null);
      importButton.setEnabled(true);
      final String[] fpf = { database.getString2("importFrame.failure") };
      new MessageDialog(this, database, database.getString2("emailImporter.emailList"),
          database.getString2("emailImporter.emailList"), fpf, null, IconLoader.loadIcon("images/info32.png"))
          .setVisible(true);
    }
  }

  /**
   * Checks if imported.
   *
   * @return the boolean form
   */
  public boolean isImported() {
    // Reports the imported flag; this class only reads it and never sets it.
    return imported;
  }
}
