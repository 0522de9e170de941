/*
 * Builds a modal About box centred on the parent frame, with the application image on the left,
 * three read-only text areas stacked in the centre, and an OK button plus an optional update
 * button along the bottom. The middle text area is assembled from localized labels, each followed
 * by a value: the build version (with an "m" and an architecture suffix on macOS), the formatted
 * build title, the jar's modification time, a masked license ID and the owner. Escape and Enter
 * are bound to close actions. A window listener built with the OK button is registered before the
 * dialog is packed and positioned.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.BuildInfo;
import com.garsazo.robomail.util.Configuration2;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class AboutDialog
  extends JDialog
{
  /**
   * Set once from the caller's Messages; every label and button text in the dialog comes from its
   * getString2 lookups.
   */
  private Messages messages;
  
  public AboutDialog(javax.swing.JFrame parent, Messages parentMessages, Icon icon)
  {
    // The true flag makes the dialog modal. The title is set further down because this.messages
    // cannot be used before the super call.
    super(parent, "", true);
    
    JRootPane rootPane = getRootPane();
    InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Escape fires while focus is anywhere inside the dialog.
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
    ActionMap aMap = rootPane.getActionMap();
    aMap.put("escape", new ParentEscapeAction(this));
    
    this.messages = parentMessages;
    
    setTitle(this.messages.getString2("aboutBox.aboutRoboMail"));
    
    JPanel imagePanel = new JPanel();
    imagePanel.add(new JLabel(IconLoader.loadIcon("images/icon_96x96.png")));
    // "West" is the BorderLayout.WEST constraint; a JDialog content pane uses BorderLayout by
    // default.
    getContentPane().add(imagePanel, "West");
    
    String text = this.messages.getString2("aboutBox.title");
    JTextArea textField = new JTextArea(text);
    
    textField.setBorder(new EmptyBorder(5, 10, 5, 10));
    
    // A null name gives the default family; the version block below uses the plain style.
    Font font = new Font(null, Font.BOLD, AppUtils.scaleForDisplay(12));
    
    textField.setFont(font);
    textField.setEditable(false);
    // Copying the dialog's background makes each non-editable area read like a label rather than
    // an input box.
    textField.setBackground(getBackground());
    JPanel flowPanel = new JPanel();
    flowPanel.setLayout(new BoxLayout(flowPanel, BoxLayout.Y_AXIS));
    flowPanel.add(textField);
    
    // The jar is used only for its modification time, and on macOS it is looked for in the Java
    // directory instead. File.lastModified returns 0 for a missing file, so the version block then
    // shows 0 rather than failing.
    java.io.File jarFile = new java.io.File(AppConfig.getPath("APP_PATH") + "robomail.jar");
    if (AppUtils.isMac()) {
      jarFile = new java.io.File(AppConfig.getJavaDir(), "robomail.jar");
    }
    String licenseId = Configuration2.getValue("LICENSE_ID");
    String owner = Configuration2.getValue("OWNER");
    String shownLicenseId = "";
    if (licenseId != null) {
      // Keeps the first ten characters and appends a fixed mask. substring(0, 10) needs at least
      // ten characters, so a shorter stored ID throws StringIndexOutOfBoundsException from this
      // constructor. A null ID leaves the field blank.
      shownLicenseId = licenseId.substring(0, 10) + "XXXX-XXXX";
    }
    String shownOwner = owner != null ? owner : "";
    
    // Each label text is followed directly by its value, so any separators or line breaks have to
    // be inside the message texts themselves.
    String shownVersion = this.messages.getString2("aboutBox.mesg0") + BuildInfo.version;
    if (AppUtils.isMac()) {
      shownVersion = shownVersion + "m" + AppUtils.getArchSuffix();
    }
    shownVersion = shownVersion + this.messages.getString2("aboutBox.mesg1") + AppUtils.formatCompactDate(BuildInfo.title);
    
    // The time is appended as raw milliseconds since the epoch, not as a formatted date.
    shownVersion = shownVersion + this.messages.getString2("aboutBox.mesg5") + jarFile.lastModified();
    
    shownVersion = shownVersion + this.messages.getString2("aboutBox.mesg2") + shownLicenseId;
    
    shownVersion = shownVersion + this.messages.getString2("aboutBox.mesg6") + shownOwner;
    
    // Reassigning textField only changes the local variable; the earlier area is already in
    // flowPanel and stays there.
    textField = new JTextArea(shownVersion);
    
    textField.setBorder(new EmptyBorder(5, 10, 5, 10));
    
    font = new Font(null, Font.PLAIN, AppUtils.scaleForDisplay(12));
    
    textField.setFont(font);
    textField.setEditable(false);
    textField.setBackground(getBackground());
    flowPanel.add(textField);
    
    text = this.messages.getString2("aboutBox.mesg3");
    
    textField = new JTextArea(text);
    
    textField.setBorder(new EmptyBorder(5, 10, 5, 10));
    
    font = new Font(null, Font.PLAIN, AppUtils.scaleForDisplay(12));
    
    textField.setFont(font);
    textField.setEditable(false);
    textField.setBackground(getBackground());
    flowPanel.add(textField);
    
    JPanel northPanel = new JPanel(new java.awt.BorderLayout());
    // Putting the stack in the north slot of its own BorderLayout keeps the text areas at their
    // preferred height at the top instead of stretching them over the centre.
    northPanel.add(flowPanel, "North");
    getContentPane().add(northPanel, "Center");
    
    JButton updateButton = new JButton(this.messages.getString2("menu.update"));
    
    updateButton.setIcon(IconLoader.loadIcon("images/up16.png"));
    updateButton.addActionListener(new CloseDialogAction(this, parent));
    
    JButton button = new JButton(this.messages.getString2("button.ok"));
    button.setIcon(IconLoader.loadIcon("images/ok16.png"));
    
    DisposeListener2 okAction = new DisposeListener2(this);
    button.addActionListener(okAction);
    
    JPanel buttonPanel = new JPanel();
    buttonPanel.setBorder(new EmptyBorder(5, 5, 10, 5));
    // The update button is always created and wired to CloseDialogAction, but it is only shown
    // when MainLauncher.licensed is true.
    if (MainLauncher.licensed) {
      buttonPanel.add(updateButton);
    }
    buttonPanel.add(button);
    getRootPane().setDefaultButton(button);
    // Enter triggers OK while the dialog window has focus.
    getRootPane().registerKeyboardAction(okAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    
    getContentPane().add(buttonPanel, "South");
    
    // This Escape binding points at okAction, while the root pane's map points at
    // ParentEscapeAction. Swing checks WHEN_ANCESTOR_OF_FOCUSED_COMPONENT bindings before
    // WHEN_IN_FOCUSED_WINDOW ones, so while focus is inside the dialog the root pane entry is
    // found first.
    flowPanel.registerKeyboardAction(okAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    
    addWindowListener(new FocusOnOpenListener2(this, button));
    
    // pack sizes the dialog to its content before setLocationRelativeTo, so the centring uses the
    // final size.
    pack();
    setResizable(false);
    setLocationRelativeTo(parent);
  }
}
