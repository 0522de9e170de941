package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.WrapLayout;

@SuppressWarnings("serial")
public class UrlDialog extends JDialog {
  
  /**
   * Holds the trimmed text captured by readUrl and stays null until a save is accepted.
   */
  private String urlText;
  private JDialog owner;
  JTextField urlField;
  /**
   * Becomes true only after a non-blank save. Closing with the window button never sets it, so it
   * stays false.
   */
  boolean confirmed;
  private Messages resources;
  /**
   * The same listener objects serve the buttons and the keyboard bindings, so Enter takes the same
   * path as the save button.
   */
  private ActionListener saveListener = new UrlSaveListener(this);
  private ActionListener cancelListener = new UrlCancelListener(this);
  
  public UrlDialog(final JDialog owner, final Messages resources) {
    // The dialog is modal with an empty title; display sets the localized title later.
    super(owner, "", true);
    
    // set keystroke for cancel
    JRootPane rootPane = this.getRootPane();
    String cancelName = "escape";
    // Escape is bound on the root pane at construction, so it dismisses the dialog independently
    // of the panel bindings that display adds.
    InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelName);
    ActionMap actionMap = rootPane.getActionMap();
    actionMap.put(cancelName, new UrlEscapeAction(this));
    
    this.owner = owner;
    this.resources = resources;
  }
  
  public void display() {
    // set dialog title
    this.setTitle(resources.getString2("urlFrame.url"));
    
    // create main panel to hold components
    JPanel mainPanel = new JPanel(new WrapLayout());
    mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    mainPanel.add(new JLabel(resources.getString2("urlFrame.enterUrl")));
    urlField = new JTextField(20);
    urlField.setText("https://");
    mainPanel.add(urlField);
    
    // add panels to main dialog container
    this.getContentPane().add(this.createButtonPanel(), BorderLayout.SOUTH);
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    
    // add keyboard actions to cancel and save
    KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // Escape is also bound on the panel through the cancel listener; both routes clear confirmed
    // and dispose the dialog.
    mainPanel.registerKeyboardAction(cancelListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
    KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    // Enter anywhere in the window triggers the save listener, which ignores blank text.
    mainPanel.registerKeyboardAction(saveListener, enterKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
    
    // display dialog centered on owner
    this.pack();
    this.setResizable(true);
    // This screen-centered position is replaced on the next line, which centers the dialog over
    // its owner.
    this.setLocation(
        (owner.getToolkit().getScreenSize().width / 2)
            - (owner.getWidth() / 2), (owner.getToolkit().getScreenSize().height / 2)
            - (owner.getHeight() / 2));
    this.setLocationRelativeTo(owner);
    // Because the dialog is modal, this call blocks until the dialog is disposed.
    this.setVisible(true);
  }
  
  public boolean isConfirmed() {
    return confirmed;
  }
  
  private JPanel createButtonPanel() {
    // create main panel to hold components
    JPanel buttonPanel = new JPanel();
    
    // create panel with buttons
    JPanel buttonPanel2 = new JPanel(new GridLayout(1, 2, 5, 5));
    
    // create save button
    JButton saveButton = new JButton(resources.getString2("button.save"));
    saveButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
    saveButton.addActionListener(saveListener);
    buttonPanel2.add(saveButton);
    
    // create cancel button
    JButton cancelButton = new JButton(resources.getString2("button.cancel"));
    cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
    cancelButton.addActionListener(cancelListener);
    buttonPanel2.add(cancelButton);
    
    buttonPanel.add(buttonPanel2);
    
    return buttonPanel;
  }
  
  /**
   * Requires urlField, which exists only after display has built the form.
   */
  final void readUrl() {
    urlText = urlField.getText().trim();
    confirmed = true;
  }
  
  /**
   * Returns null if the dialog was cancelled or never saved.
   */
  public String getUrl() {
    return this.urlText;
  }
  
}
