/*
 * Shows a modal dialog in which the user picks a .zip file as a backup target and confirms it. The
 * constructor wires the Escape, Backup and Cancel actions. display() then builds the form, reads
 * the previous manual backup's file name and time from the config store, and blocks until the
 * dialog is disposed. The Browse button fills a read-only path field from a save chooser and
 * refuses locations inside the install or application folders. Backup runs validateAndConfirm,
 * which sets confirmed and backupPath, and callers read isConfirmed() and getBackupPath() once
 * display() returns.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import com.garsazo.robomail.data.ConfigStore;
import com.garsazo.robomail.common.MessageLabel;
import com.garsazo.robomail.htmleditor.AppException;
import com.garsazo.robomail.htmleditor.FormLayout;
import com.garsazo.robomail.htmleditor.HtmlFileFilter;
import com.garsazo.robomail.htmleditor.ImageLoader;
import com.garsazo.robomail.htmleditor.MessageBundle;
import com.garsazo.robomail.htmleditor.Platform;

public class BackupDialog extends JDialog {
  private JFrame parentFrame;
  /**
   * False until validateAndConfirm accepts a non-blank path; Escape and Cancel reset it to false,
   * so after display() returns it tells how the dialog was closed.
   */
  private boolean confirmed;
  /**
   * Trimmed copy of the path field, set only on a successful confirm; it stays null when the
   * dialog is cancelled or closed with Escape.
   */
  private String backupPath;
  private JTextField pathField;
  private JButton saveButton;
  private JButton cancelButton;
  private MessageBundle messages;

  private ActionListener saveListener;
  private ActionListener cancelListener;

  public BackupDialog(JFrame parent, MessageBundle messages) {
    super(parent, "", true);

    // handle escape
    JRootPane rootPane = this.getRootPane();
    // Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever
    // child holds focus, and it closes the dialog the same way Cancel does.
    rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
    rootPane.getActionMap().put("escape", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        confirmed = false;
        BackupDialog.this.dispose();
      }
    });

    // The listeners are created here rather than in buildButtonPanel, so they already exist when
    // display() attaches them to the buttons.
    this.saveListener = new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        validateAndConfirm();
        // The dialog is disposed only on success, so after the empty-path warning it stays open
        // for another try.
        if (confirmed)
          BackupDialog.this.dispose();
      }
    };
    this.cancelListener = new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        confirmed = false;
        BackupDialog.this.dispose();
      }
    };

    this.parentFrame = parent;
    this.messages = messages;
  }

  /**
   * Builds the whole form and, because the dialog was created modal, does not return until Escape,
   * Cancel or a successful Backup disposes it.
   */
  public void display() {
    this.setTitle(messages.getString("ccFrame.backup"));
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
    mainPanel.add(MessageLabel.create("textMesg.backup"));
    JPanel formPanel = new JPanel(new FormLayout());
    formPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    formPanel.add(new JLabel(messages.getString("ccFrame.backupTo") + " : "));
    JPanel pathPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    this.pathField = new JTextField(20);
    // Read-only, so Browse is the only way to fill the path, and every path it writes ends in
    // .zip.
    this.pathField.setEditable(false);
    pathPanel.add(this.pathField);

    JButton browseBtn = new JButton(ImageLoader.load("images/folder16.png"));
    browseBtn.setToolTipText(messages.getString("tip.clickToOpen"));
    browseBtn.setText(messages.getString("button.browse"));
    browseBtn.setSize(20, 20);
    browseBtn.setMargin(new Insets(0, 5, 0, 5));
    browseBtn.setBorderPainted(true);

    browseBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          JFileChooser chooser = new JFileChooser();
          // add filter
          List filters = new ArrayList();
          filters.add("zip");
          // The filter limits the chooser to zip files and labels them with the localised
          // extension text.
          HtmlFileFilter filter = new HtmlFileFilter(filters,
              messages.getString("fileFrame.fileExtension"));
          chooser.setFileFilter(filter);
          // set current directory
          chooser.setCurrentDirectory(new File(AppPaths.lastDirectory));

          // set selected file
          if (pathField.getText().length() > 0)
            chooser.setSelectedFile(new File(pathField.getText()));
          // titles
          chooser.setDialogTitle(messages.getString("ccFrame.backupTo"));
          chooser.setApproveButtonText(messages.getString("button.backup"));

          // showSaveDialog blocks until the user approves or cancels, and only APPROVE_OPTION
          // changes the path.
          int state = chooser.showSaveDialog(parentFrame);
          if (state == JFileChooser.APPROVE_OPTION) {
            File backupFile = new File(chooser.getSelectedFile().getAbsolutePath());

            // On Windows a target under the install path or under the configured APP_PATH folder
            // is refused. On Mac only the install path is checked, and other platforms skip the
            // check. A refusal shows a warning and returns before the path field or last directory
            // change.
            if (Platform.isWindows()) {
              if (backupFile.getAbsolutePath().startsWith(new File(MainLauncher.installPath).getAbsolutePath()) ||
                  backupFile.getAbsolutePath().startsWith(new File(ConfigStore.lookup("APP_PATH")).getAbsolutePath())) {
                String[] mesgs =
                    new String[]{messages.getString("backupFrame.locationWarn")};
                MessageDialog dlg = new MessageDialog(parentFrame,
                                                      messages,
                                                      messages.getString("ccFrame.backup"),
                                                      messages.getString("ccFrame.backup"),
                                                      mesgs,
                                                      null,
                                                      ImageLoader.load("images/info32.png"));
                dlg.setVisible(true);
                return;
              }
            } else if (Platform.isMac()) {
              if (backupFile.getAbsolutePath().startsWith(new File(MainLauncher.installPath).getAbsolutePath())) {
                String[] mesgs =
                    new String[]{messages.getString("backupFrame.locationWarn")};
                MessageDialog dlg = new MessageDialog(parentFrame,
                                                      messages,
                                                      messages.getString("ccFrame.backup"),
                                                      messages.getString("ccFrame.backup"),
                                                      mesgs,
                                                      null,
                                                      ImageLoader.load("images/info32.png"));
                dlg.setVisible(true);
                return;
              }
            }

            // The suffix test is case-insensitive, so /home/u/MAIL.ZIP is kept as chosen, while
            // /home/u/mail becomes /home/u/mail.zip.
            if (chooser.getSelectedFile().getAbsolutePath().toLowerCase().
                endsWith(".zip")) {
              pathField.setText(chooser.getSelectedFile().getAbsolutePath());
            } else {
              pathField.setText(chooser.getSelectedFile().
                  getAbsolutePath() + ".zip");
            }
            // Stores the chosen file's parent folder, which adding the .zip suffix does not
            // change, as the starting folder for the next chooser.
            AppPaths.lastDirectory = chooser.getSelectedFile().getParent();
          }
        } catch (ArrayIndexOutOfBoundsException aoe) {
          // If building or showing the chooser throws ArrayIndexOutOfBoundsException, this branch
          // saves USE_CROSSED_THEME as true in the config store and then shows the theme conflict
          // message.
          Connection conn = null;
          try {
            conn = com.garsazo.robomail.htmleditor.Database.getConnection();
            ConfigStore store = new ConfigStore();
            store.setKey("USE_CROSSED_THEME");
            store.setValue("true");
            store.save(conn);
            conn.close();
            // Cleared after the explicit close, so the finally block closes the connection only
            // when saving failed before this point.
            conn = null;
            // notify user
            String[] mesgs =
                new String[]{messages.getString("themeFrame.conflict")};
            MessageDialog dlg = new MessageDialog(parentFrame, messages,
                                                  messages.getString("themeFrame.error"),
                                                  messages.getString("themeFrame.error"),
                                                  mesgs,
                                                  null,
                                                  ImageLoader.load("images/info32.png"));
            dlg.setVisible(true);
          } catch (SQLException sqle) {
            sqle.printStackTrace();
          } catch (AppException ae) {
            ae.printStackTrace();
          } finally {
            if (conn != null) {
              try { conn.close(); } catch (SQLException sqle) { sqle.printStackTrace(); }
            }
          }
        } catch (Exception ex) {
        }
      }
    });
    pathPanel.add(browseBtn);
    formPanel.add(pathPanel);

    // load previous backup, if any
    String manualBackupFile = "";
    String manualBackupTime = "";
    // Both values start empty and stay empty when a key has no value or loading throws, and either
    // one empty hides the last-backup row below.
    Connection conn = null;
    try {
      conn = com.garsazo.robomail.htmleditor.Database.getConnection();
      ConfigStore store = new ConfigStore();
      store.setKey("MANUAL_BACKUP_FILE");
      store.load(conn);
      if (store.getValue().length() > 0)
        manualBackupFile = store.getValue();
      store.setKey("MANUAL_BACKUP_TIME");
      store.load(conn);
      if (store.getValue().length() > 0)
        manualBackupTime = store.getValue();
    } catch (AppException ae) {
      ae.printStackTrace();
    } finally {
      if (conn != null) {
        try { conn.close(); } catch (SQLException sqle) { sqle.printStackTrace(); }
      }
    }
    // The row appears only when both the file and the time were stored; if either is missing,
    // nothing is added.
    if (manualBackupFile.length() > 0 && manualBackupTime.length() > 0) {
      formPanel.add(new JLabel(messages.getString("backupFrame.lastbackup") + " : "));
      final File lastBackup = new File(manualBackupFile);
      JLabel mfLabel = new JLabel(manualBackupFile);
      // An existing file gets a blue label that opens its containing folder on click. A missing
      // file gets a plain label with the not-exists note and no listener.
      if (lastBackup.exists()) {
        mfLabel.setForeground(Color.BLUE);
        mfLabel.addMouseListener(new MouseListener() {
          public void mouseClicked(MouseEvent e) {
            Object nativeLibrary = null;
            try {
              // Desktop is not available on every platform, so where it is unsupported the click
              // does nothing.
              if (Desktop.isDesktopSupported()) {
                Desktop.getDesktop().open(lastBackup.getParentFile());
              }
            } catch (IOException ioe) {
              ioe.printStackTrace();
            }
          }

          public void mousePressed(MouseEvent e) {
          }

          public void mouseReleased(MouseEvent e) {
          }

          public void mouseEntered(MouseEvent e) {
            e.getComponent().setCursor(
              Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
          }

          public void mouseExited(MouseEvent e) {
            e.getComponent().setCursor(
              Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          }
        });
      } else {
        mfLabel = new JLabel(manualBackupFile + " - " +
            messages.getString("backupFrame.fileNotExists"));
      }
      formPanel.add(mfLabel);
      // An empty label goes first, so the time follows the same label-then-value order as the
      // other rows added to formPanel.
      formPanel.add(new JLabel());
      formPanel.add(new JLabel("(" + manualBackupTime + ")"));
    }
    formPanel.add(new JLabel());
    formPanel.add(new JLabel());
    mainPanel.add(formPanel);
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);

    this.getContentPane().add(this.buildButtonPanel(), BorderLayout.SOUTH);

    this.pack();
    this.setResizable(false);
    this.setLocation(
        parentFrame.getToolkit().getScreenSize().width / 2 -
        parentFrame.getWidth() / 2,
        parentFrame.getToolkit().getScreenSize().height / 2 -
        parentFrame.getHeight() / 2);
    // Centres the dialog over the parent frame. The following setVisible blocks, because the
    // dialog is modal, until a close action disposes it.
    this.setLocationRelativeTo(parentFrame);
    this.setVisible(true);
  }

  public boolean isConfirmed() {
    return this.confirmed;
  }

  /**
   * Builds the Backup and Cancel row from the listeners made in the constructor, so it must run
   * after construction.
   */
  private JPanel buildButtonPanel() {
    JPanel buttonPanel = new JPanel();

    JPanel btnPanel = new JPanel(new GridLayout(1, 2, 5, 5));
    this.saveButton = new JButton(messages.getString("button.backup"));
    this.saveButton.setIcon(ImageLoader.load("images/ok16.png"));
    this.saveButton.addActionListener(this.saveListener);

    btnPanel.add(this.saveButton);
    this.cancelButton = new JButton(messages.getString("button.cancel"));
    this.cancelButton.setIcon(ImageLoader.load("images/cancel16.png"));
    this.cancelButton.addActionListener(this.cancelListener);
    btnPanel.add(this.cancelButton);
    buttonPanel.add(btnPanel);

    return buttonPanel;
  }

  /**
   * A path that is empty after trimming brings up a warning and leaves confirmed false; otherwise
   * the trimmed path is recorded. Since the field is read-only, a blank path means no Browse
   * choice was accepted yet.
   */
  private void validateAndConfirm() {
    if (this.pathField.getText().trim().length() == 0) {
      String[] mesgs = new String[]{messages.getString("fileFrame.fileRequired")};
      MessageDialog dlg = new MessageDialog(parentFrame,
                                            messages,
                                            messages.getString("fileFrame.file"),
                                            messages.getString("fileFrame.file"),
                                            mesgs,
                                            null,
                                            ImageLoader.load("images/info32.png"));
      dlg.setVisible(true);
      this.confirmed = false;
      return;
    }

    this.confirmed = true;
    this.backupPath = this.pathField.getText().trim();
  }

  public String getBackupPath() {
    return this.backupPath;
  }
}
