/*
 * Shows a modal dialog for viewing and changing a stored recovery question and answer. The
 * constructor reads both values from the config store under QUESTION and ANSWER and decodes them
 * with TextCodec. display() puts them into editable fields and blocks until the dialog closes.
 * Save checks that neither field is empty, encodes both values, then saves and commits them, and
 * only after that marks the dialog saved and closes it; callers read isSaved() after display()
 * returns.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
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
import com.garsazo.robomail.htmleditor.ImageLoader;
import com.garsazo.robomail.htmleditor.MessageBundle;

public class RecoveryDialog extends JDialog {

  private JFrame parentFrame;
  private MessageBundle messages;
  private JTextField questionField;
  public JTextField answerField;
  /**
   * True only after saveRecovery has stored and committed both values; Escape and Cancel set it
   * false.
   */
  private boolean saved;
  /**
   * Decoded values loaded by the constructor; when loading throws they keep their empty defaults,
   * so the fields start blank.
   */
  private String question;
  private String answer;

  ActionListener saveListener;
  ActionListener cancelListener;


  public RecoveryDialog(JFrame parent, MessageBundle messages) {
    super(parent, "", true);

    JRootPane rootPanel = this.getRootPane();
    rootPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
    rootPanel.getActionMap().put("escape", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        saved = false;
        RecoveryDialog.this.dispose();
      }
    });


    this.questionField = new JTextField(20);
    this.answerField = new JTextField(20);
    this.saved = false;
    this.question = "";
    this.answer = "";


    // Save neither closes the dialog nor sets saved itself; saveRecovery does both, and only when
    // storing succeeds.
    saveListener = new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        saveRecovery();
      }
    };
    cancelListener = new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        RecoveryDialog.this.dispose();
        saved = false;
      }
    };

    this.parentFrame = parent;
    this.messages = messages;

    Connection conn = null;
    try {
      conn = com.garsazo.robomail.htmleditor.Database.getConnection();
      ConfigStore store = new ConfigStore();
      store.setKey("QUESTION");
      store.load(conn);
      this.question = store.getValue();
      // Only non-empty values are decoded, so an empty stored value shows as an empty field.
      if (this.question.length() > 0)
        this.question = com.garsazo.robomail.htmleditor.TextCodec.decode(this.question);
      store.setKey("ANSWER");
      store.load(conn);
      this.answer = store.getValue();
      if (this.answer.length() > 0)
        this.answer = com.garsazo.robomail.htmleditor.TextCodec.decode(this.answer);
    } catch (SQLException ex) {
      ex.printStackTrace();
    } catch (AppException ae) {
      ae.printStackTrace();
    } finally {
      if (conn != null) {
        try {
          conn.close();
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Fills the fields from the values loaded by the constructor, so they show what was stored when
   * the dialog was created.
   */
  public void display() {
    this.setTitle(messages.getString("recoveryFrame.recover"));
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
    mainPanel.add(MessageLabel.create("textMesg.recover"));
    JPanel formPanel = new JPanel(new FormLayout());
    formPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    formPanel.add(new JLabel(messages.getString("recoveryFrame.question") + " : "));
    this.questionField.setText(this.question);
    formPanel.add(this.questionField);
    formPanel.add(new JLabel(messages.getString("recoveryFrame.answer") + " : "));
    this.answerField.setText(this.answer);
    formPanel.add(this.answerField);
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
    this.setLocationRelativeTo(parentFrame);
    this.setVisible(true);
  }

  private JPanel buildButtonPanel() {
    JPanel buttonPanel = new JPanel();

    JPanel btnPanel = new JPanel(new GridLayout(1, 2, 5, 5));
    JButton okBtn = new JButton(messages.getString("button.save"));
    okBtn.setIcon(ImageLoader.load("images/ok16.png"));
    okBtn.addActionListener(saveListener);
    btnPanel.add(okBtn);

    JButton cancelBtn = new JButton(messages.getString("button.cancel"));
    cancelBtn.setIcon(ImageLoader.load("images/cancel16.png"));
    cancelBtn.addActionListener(cancelListener);
    btnPanel.add(cancelBtn);

    buttonPanel.add(btnPanel);

    return buttonPanel;
  }

  public boolean isSaved() {
    return saved;
  }

  private void saveRecovery() {

    // Lengths are checked without trimming, so a field holding only spaces passes; an empty field
    // brings up a warning and keeps the dialog open.
    if (this.questionField.getText().length() == 0 ||
        this.answerField.getText().length() == 0) {
      String[] mesgs =
          new String[]{messages.getString("recoveryFrame.cannotEmpty")};
      MessageDialog dlg = new MessageDialog(parentFrame, messages,
                                            messages.getString("recoveryFrame.recover"),
                                            messages.getString("recoveryFrame.recover"),
                                            mesgs,
                                            null,
                                            ImageLoader.load("images/info32.png"));
      dlg.setVisible(true);
      this.saved = false;
      return;
    }
    try {
      Connection conn = null;
      try {
        conn = com.garsazo.robomail.htmleditor.Database.getConnection();
        ConfigStore store = new ConfigStore();
        store.setKey("QUESTION");
        // Each value is encoded before saving, matching the decode done in the constructor.
        store.setValue(com.garsazo.robomail.htmleditor.TextCodec.encode(this.questionField.getText()));
        store.save(conn);
        store.setKey("ANSWER");
        store.setValue(com.garsazo.robomail.htmleditor.TextCodec.encode(this.answerField.getText()));
        store.save(conn);

        // The commit comes after both saves, so question and answer are committed together.
        conn.commit();
      } catch (SQLException ex) {
        ex.printStackTrace();
        // On a database or application error the method returns before saved is set, and the
        // dialog stays open.
        return;
      } catch (AppException ae) {
        ae.printStackTrace();
        return;
      } finally {
        if (conn != null) {
          try {
            conn.close();
          } catch (SQLException ex) {
            ex.printStackTrace();
          }
        }
      }
      // Reached only when both values were stored, so the dialog closes and marks itself saved.
      this.saved = true;
      this.dispose();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


}
