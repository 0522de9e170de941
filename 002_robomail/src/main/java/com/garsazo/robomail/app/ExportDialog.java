/*
 * Shows a modal dialog that lets the user pick the file that an export in the given format will be
 * written to. The format string drives the title text, the chooser's filter and the extension
 * added to the chosen name. Browse fills a read-only path field, and Export, Cancel and Escape
 * each dispose the dialog and set confirmed. After display() returns, callers read isConfirmed()
 * and getFilePath(), which appends the extension when it is absent.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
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

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.WrapLayout;
import com.garsazo.robomail.util.ExtensionFileFilter;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

public class ExportDialog extends JDialog {

  private JFrame parentFrame;
  private Messages messages;
  private JTextField filePathField;
  /**
   * Extension without a dot, for example pdf. It is lower-cased for filters and file names and
   * upper-cased in labels, so it must be non-null before display() runs.
   */
  private String format;

  private boolean confirmed;
  private ActionListener okListener;
  private ActionListener cancelListener;
  public ExportDialog(JFrame parent, Messages messages, String format) {
    super(parent, "", true);

    JRootPane rootPanel = this.getRootPane();
    rootPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
    rootPanel.getActionMap().put("escape", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        confirmed = false;
        ExportDialog.this.dispose();
      }
    });

    // Gives getFilePath a field to read before display(); display() replaces it with the field
    // actually shown.
    this.filePathField = new JTextField(20);
    this.confirmed = false;

    okListener = new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // Export confirms whatever the field holds and leaves adding the extension to getFilePath.
        ExportDialog.this.dispose();
        confirmed = true;
      }
    };
    cancelListener = new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        ExportDialog.this.dispose();
        confirmed = false;
      }
    };
    this.parentFrame = parent;
    this.messages = messages;
    this.format = format;
  }

  public void display() {
    this.setTitle(messages.getString("documentFrame.export"));
    JPanel mainPanel = new JPanel(new WrapLayout());
    mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

    mainPanel.add(new JLabel(messages.getString("documentFrame.exportAs") +
        " " + format.toUpperCase()));
    JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    this.filePathField = new JTextField(20);
    this.filePathField.setEditable(false);
    filePanel.add(filePathField);

    JButton fileBtn = new JButton(IconLoader.loadIcon("images/folder.gif"));
    fileBtn.setText(messages.getString("button.browse"));
    fileBtn.setSize(20, 20);
    fileBtn.setMargin(new Insets(0, 5, 0, 5));
    fileBtn.setBorderPainted(true);

    fileBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          JFileChooser chooser = new JFileChooser();
          // add filter
          ArrayList filters = new ArrayList();
          // Both the filter's extension list and its description come from the lower-cased format,
          // so the chooser shows only files of that type.
          filters.add(format.toLowerCase());
          ExtensionFileFilter filter = new ExtensionFileFilter(filters,
              "*." + format.toLowerCase());
          chooser.setFileFilter(filter);

          // Only files can be picked, never folders.
          chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
          // set selected file
          if (ExportDialog.this.filePathField.getText().length() > 0)
            chooser.setSelectedFile(new File(ExportDialog.this.filePathField.getText()));
          // titles
          chooser.setDialogTitle(messages.getString("documentFrame.exportAs") + " " + format.toUpperCase());
          chooser.setApproveButtonText(messages.getString("button.export"));

          int state = chooser.showSaveDialog(parentFrame);
          if (state == JFileChooser.APPROVE_OPTION) {
            // The suffix test is case-insensitive: with format pdf, report.PDF is kept and report
            // becomes report.pdf.
            if (chooser.getSelectedFile().getAbsolutePath().toLowerCase().
                endsWith("." + format.toLowerCase())) {
              ExportDialog.this.filePathField.setText(chooser.getSelectedFile().getAbsolutePath());
            } else {
              ExportDialog.this.filePathField.setText(chooser.getSelectedFile().
                  getAbsolutePath() + "." + format.toLowerCase());
            }
          }
        } catch (ArrayIndexOutOfBoundsException aoe) {
          // If the chooser throws ArrayIndexOutOfBoundsException, USE_CROSSED_THEME is saved as
          // true and the theme conflict message is shown. The inner finally closes the connection
          // even when the save fails, and an SQLException from close is caught by the outer
          // handler.
          try {
            Connection conn = com.garsazo.robomail.util.DatabaseConnector.openDefaultConnection();
            try {
              AppConfig store = new AppConfig();
              store.setKey("USE_CROSSED_THEME");
              store.setValue("true");
              store.save(conn);
            } finally {
              conn.close();
            }
            // notify user
            String[] mesgs =
                new String[]{messages.getString("themeFrame.conflict")};
            MessageDialog dlg = new MessageDialog(parentFrame, messages,
                                                  messages.getString("themeFrame.error"),
                                                  messages.getString("themeFrame.error"),
                                                  mesgs,
                                                  null,
                                                  IconLoader.loadIcon("images/info32.png"));
            dlg.setVisible(true);
          } catch (SQLException sqle) {
            sqle.printStackTrace();
          } catch (DatabaseException ae) {
            ae.printStackTrace();
          }
        } catch (Exception ex) {

        }
      }
    });

    filePanel.add(fileBtn);
    mainPanel.add(filePanel);
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);

    this.getContentPane().add(this.buildButtonPanel(), BorderLayout.SOUTH);

    this.pack();
    this.setResizable(false);
    this.setLocation(
        parentFrame.getToolkit().getScreenSize().width / 2 -
            parentFrame.getWidth() / 2,
        parentFrame.getToolkit().getScreenSize().height / 2 -
            parentFrame.getHeight() / 2);
    // Centres the dialog over the parent; the modal setVisible call then blocks until a close
    // action disposes the dialog.
    this.setLocationRelativeTo(parentFrame);
    this.setVisible(true);
  }

  /**
   * Builds the Export and Cancel row, reusing the listeners created in the constructor.
   */
  private JPanel buildButtonPanel() {
    JPanel buttonPanel = new JPanel();

    JPanel btnPanel = new JPanel(new GridLayout(1, 2, 5, 5));
    JButton okBtn = new JButton(messages.getString("button.export"));
    okBtn.setIcon(IconLoader.loadIcon("images/ok16.png"));
    okBtn.addActionListener(okListener);
    btnPanel.add(okBtn);

    JButton cancelBtn = new JButton(messages.getString("button.cancel"));
    cancelBtn.setIcon(IconLoader.loadIcon("images/cancel16.png"));
    cancelBtn.addActionListener(cancelListener);
    btnPanel.add(cancelBtn);

    buttonPanel.add(btnPanel);

    return buttonPanel;
  }

  public boolean isConfirmed() {
    return confirmed;
  }

  /**
   * The check uses indexOf, so the extension is added only when .format appears nowhere in the
   * path. With pdf, /tmp/a becomes /tmp/a.pdf, /tmp/a.pdf.old is returned unchanged, and an empty
   * field yields .pdf.
   */
  public String getFilePath() {
    String filePath = this.filePathField.getText().trim();
    if (filePath.indexOf("." + format.toLowerCase()) < 0)
      filePath = filePath + "." + format.toLowerCase();

    return filePath;
  }
}
