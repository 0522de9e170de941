/*
 * Modal dialog that shows the running and the latest version in read-only fields and asks whether
 * to update. The constructor binds Escape and creates the three listeners; layoutContent builds
 * the panels, wires the Update, Cancel and view-changes buttons, and blocks in setVisible until a
 * listener disposes the dialog. ConfirmUpdateListener sets confirmed, while CancelUpdateListener
 * and the Escape action clear it, so the caller reads isConfirmed once layoutContent returns.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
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

import com.garsazo.robomail.data.HtmlLabelPanels;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.WrapLayout;

/**
 *
 * A dialog box that shows the current and latest versions and asks
 * whether to update.
 */
@SuppressWarnings("serial")
public class VersionUpdateDialog extends JDialog {

    /**
     * Used both for modality and for centering the dialog in layoutContent.
     */
    private JFrame owner;
    Messages database;
    private String currentVersion;
    private String latestVersion;
    /**
     * Package-private so the listeners can write it directly; ConfirmUpdateListener sets it true,
     * and the cancel listener and Escape action set it false.
     */
    boolean confirmed;
    ActionListener updateListener;
    ActionListener viewChangesListener;
    ActionListener cancelListener;

    public VersionUpdateDialog(JFrame frame, Messages strings, String currentVersion,
            String latestVersion) {
        // Modal dialog with an empty title; layoutContent sets the localized one.
        super(frame, "", true);
        // Escape anywhere in the dialog runs CancelUpdateAction, which clears confirmed and
        // disposes, the same result as the Cancel button.
        JRootPane rootPane = this.getRootPane();
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0), "escape");
        rootPane.getActionMap().put("escape",
                new CancelUpdateAction(this));

        // Starts false, so a dialog closed without any button reports no update.
        confirmed = false;
        updateListener = new ConfirmUpdateListener(this);
        cancelListener = new CancelUpdateListener(this);
        // Attached in layoutContent to the view-changes button beside the latest version field.
        viewChangesListener = new HistoryLinkListener(this);

        owner = frame;
        this.database = strings;
        this.currentVersion = currentVersion;
        this.latestVersion = latestVersion;
    }

    /**
     * Layout the display elements.
     */
    public void layoutContent() {
        this.setTitle(this.database.getString("updateFrame.update"));
        JPanel contentPanel = new JPanel();
        contentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));

        // Explanatory text panel built from the textMesg.update resource key.
        JPanel jPanel = HtmlLabelPanels.createHtmlPanel("textMesg.update");
        contentPanel.add(jPanel);

        JPanel currentPanel = new JPanel(new WrapLayout());
        currentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel currentLabel = new JLabel(database.getString(
                "updateFrame.currentVersion") + " : ");
        currentPanel.add(currentLabel);
        // Non-editable 20-column fields: the user can select and copy the version text but not
        // change it.
        JTextField currentText = new JTextField(20);
        currentText.setEditable(false);
        currentText.setText(this.currentVersion);
        currentPanel.add(currentText);

        currentLabel = new JLabel(database.getString(
                "updateFrame.latestVersion") + " : ");
        currentPanel.add(currentLabel);
        // No horizontal gap and a 5 px vertical gap; the 10 px strut added below keeps the
        // view-changes button apart from the field.
        JPanel latestVersionPanel = new JPanel(new FlowLayout(FlowLayout.LEADING,0,5));
        currentText = new JTextField(20);
        currentText.setEditable(false);
        currentText.setText(latestVersion);
        latestVersionPanel.add(currentText);
        latestVersionPanel.add(Box.createHorizontalStrut(10));
        JButton button = new JButton(database.getString("ccFrame.viewLatestChanges"));
        button.setIcon(com.garsazo.robomail.util.IconLoader.loadIcon("images/search16.png"));
        button.addActionListener(this.viewChangesListener);
        latestVersionPanel.add(button);
        currentPanel.add(latestVersionPanel);
        contentPanel.add(currentPanel);

        this.getContentPane().add(contentPanel, BorderLayout.CENTER);
        this.getContentPane().add(this.buildButtonPanel(), BorderLayout.SOUTH);

        // Sized to its content with no cap to the screen size, unlike the unsubscribe dialog.
        this.pack();

        this.setResizable(true);
        // Replaced by setLocationRelativeTo just below, which centers the dialog over the owner
        // frame.
        this.setLocation(owner.getToolkit().getScreenSize().width / 2 - owner.getWidth() / 2,
                owner.getToolkit().getScreenSize().height / 2 - owner.getHeight() / 2);

        this.setLocationRelativeTo(owner);
        // Modal, so this returns only once a listener has disposed the dialog and confirmed is
        // settled.
        this.setVisible(true);
    }

    /**
     * Action buttons are placed at the foot of the dialog box.
     */
    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel();
        // A single row of two equal cells with 5 px gaps holds the Update and Cancel buttons.
        JPanel innerPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        JButton button = new JButton(database.getString("button.update"));
        button.setIcon(com.garsazo.robomail.util.IconLoader.loadIcon(
                "images/ok16.png"));
        button.addActionListener(this.updateListener);
        innerPanel.add(button);

        button = new JButton(database.getString("button.cancel"));
        button.setIcon(com.garsazo.robomail.util.IconLoader.loadIcon(
                "images/cancel16.png"));
        button.addActionListener(this.cancelListener);
        innerPanel.add(button);

        panel.add(innerPanel);
        return panel;
    }

    /**
     * Whether the user chose to update.
     */
    public boolean isConfirmed() {
        // True after the Update button; false after Cancel or Escape, and false if neither ran,
        // since it starts false.
        return this.confirmed;
    }


}

// End of file.
