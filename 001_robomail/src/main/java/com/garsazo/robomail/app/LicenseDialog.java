/*
 * Shows a modal form that collects a license id and owner, shows a read-only key built from the
 * encrypted MAC address, and offers a disk id field. The disk id field is enabled only while the
 * license id ends with the matching hardware suffix. OK and Enter run RegisterActionListener,
 * while Cancel and Escape run the decline actions. Each of them sets licensed before disposing,
 * and LicenseManager.register reads isLicensed and the text fields after showDialog returns.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.sql.Connection;
import java.util.prefs.Preferences;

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
import javax.swing.border.EmptyBorder;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.HtmlLabelPanels;
import com.garsazo.robomail.util.BuildInfo;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.DesCrypto;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.LimitedUpperCaseDocument;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.NetworkUtils;
import com.garsazo.robomail.util.WrapLayout;

public class LicenseDialog extends JDialog {

    public LicenseDialog(JFrame owner, Messages database) {
        // The third argument makes the dialog modal, so setVisible(true) in showDialog blocks
        // until one of the listeners calls dispose.
        super(owner, "", true);
      //let the user cancel the dialog by pressing the escape key
        JRootPane rootPane = this.getRootPane();
        // The "escape" name links this input-map entry to the action-map entry on the next line,
        // so both must use the same string.
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        rootPane.getActionMap().put("escape", new EscapeKeyAction(LicenseDialog.this));
        
        // Created once here so that the OK button and the Enter key binding in showDialog share
        // the same listener instance.
        okListener = new RegisterActionListener(LicenseDialog.this);
        cancelListener = new CancelActionListener(this);

        this.owner = owner;
        this.database = database;

    }

    /**
     * Builds the form and blocks until the dialog is disposed, so it should be called once per
     * instance. Afterwards the caller reads isLicensed and the field contents.
     */
    public void showDialog() {

        // The title-bar close button does nothing, which leaves OK, Cancel and Escape as the only
        // ways out. Each of these sets licensed before closing.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.setTitle(database.getString2("ccFrame.licenseInformation"));

        String macAddress = "";
        // If reading or encrypting the MAC fails, the trace is printed and macAddress stays empty.
        // The key field and the suffix check then work on an empty string.
        try {
            macAddress = DesCrypto.encryptDefault(NetworkUtils.getMacAddress());
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (DatabaseException ex) {
            ex.printStackTrace();
        }

        // Passed to the license-id listener, which compares the id's trailing characters with the
        // end of this encrypted value.
        final String hardwareId = macAddress;

        JPanel licensePanel = new JPanel();
        licensePanel.setLayout(new BoxLayout(licensePanel, BoxLayout.PAGE_AXIS));

        licensePanel.add(HtmlLabelPanels.createHtmlPanel("textMesg.register"));

        JPanel eFormPanel = new JPanel(new WrapLayout());
        eFormPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        JLabel licenselabel = new JLabel(database.getString2("ccFrame.licenseId"));
        eFormPanel.add(licenselabel);

        licenseIdField = new JTextField(30);
        // The license id field gets a LimitedUpperCaseDocument built with 20 and true. The owner
        // field below uses the one-argument form.
        LimitedUpperCaseDocument doc = new LimitedUpperCaseDocument(20, true);
        licenseIdField.setDocument(doc);
        // Runs on every insert, remove or attribute change, so the disk id field follows the
        // license id as the user types.
        licenseIdField.getDocument().addDocumentListener(new LicenseIdDocumentListener(LicenseDialog.this, hardwareId));

        eFormPanel.add(licenseIdField);

        licenselabel = new JLabel(database.getString2("ccFrame.owner"));
        eFormPanel.add(licenselabel);

        ownerField = new JTextField(30);
        LimitedUpperCaseDocument doc1 = new LimitedUpperCaseDocument(true);
        ownerField.setDocument(doc1);

        eFormPanel.add(ownerField);

        licenselabel = new JLabel(database.getString2("ccFrame.key"));
        eFormPanel.add(licenselabel);

        keyField = new JTextField(30);

        // The key is the encrypted MAC, a "|" and BuildInfo.slotOrder[2]. That same number sets
        // how many trailing hardware-id characters the license id must end with.
        keyField.setText(macAddress + "|" + BuildInfo.slotOrder[2]);
        keyField.setEditable(false);
        eFormPanel.add(keyField);

        licenselabel = new JLabel(database.getString2("ccFrame.diskId"));
        eFormPanel.add(licenselabel);

        diskIdField = new JTextField(30);
        diskIdField.setBackground(Color.GRAY);
        // The field starts grey and disabled. Only LicenseIdDocumentListener turns it on.
        diskIdField.setEnabled(false);
        eFormPanel.add(diskIdField);

        licensePanel.add(eFormPanel);
        JPanel panel = new JPanel(new BorderLayout());

        panel.add(licensePanel, BorderLayout.NORTH);

        getContentPane().add(new FastScrollPane(panel), BorderLayout.CENTER);
        getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);
        KeyStroke enterStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        // Enter anywhere in the focused window triggers the same RegisterActionListener as the OK
        // button.
        eFormPanel.registerKeyboardAction(okListener, enterStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.pack();
        this.setResizable(false);

        this.setLocation(
            owner.getToolkit().getScreenSize().width / 2 - (owner.getWidth() / 2),
            owner.getToolkit().getScreenSize().height / 2 - (owner.getHeight() / 2));

        this.setLocationRelativeTo(owner);
        // Blocks here until the dialog is disposed, because the dialog is modal.
        this.setVisible(true);

    }

    /**
     * Returns false unless RegisterActionListener set licensed and tryExtend did not clear it
     * again.
     */
    public boolean isLicensed() {
        return licensed;
    }
    /**
     * The buttons share a 1×2 grid with 5-pixel gaps. The grid is wrapped in a plain JPanel
     * (FlowLayout), so in the SOUTH slot the buttons keep their preferred size instead of
     * stretching across the width.
     */
    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel();
        JPanel pan = new JPanel(new GridLayout(1, 2, 5, 5));
        JButton okButton = new JButton(database.getString2("button.ok"));
        okButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        okButton.addActionListener(okListener);
        pan.add(okButton);

        JButton cancelButton = new JButton(database.getString2("button.cancel"));
        cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
        cancelButton.addActionListener(cancelListener);
        pan.add(cancelButton);
        panel.add(pan);
        return panel;
    }

    /**
     * These fields are package-visible because the listeners write them during the dialog and
     * LicenseManager.register reads them after it closes.
     */
    boolean licensed;
    JTextField licenseIdField, ownerField, diskIdField;
    private JTextField keyField;
    private JFrame owner;
    /**
     * Message source used by this dialog and by RegisterActionListener for localized labels and
     * messages.
     */
    Messages database;
    private ActionListener okListener, cancelListener;

    // one-time reset of the distribution key, triggered by a special license id and owner
    final void tryExtend() {
        Preferences prefs = Preferences.userRoot();
        // Works only while the marker preference is empty, so the reset can succeed at most once
        // per user profile.
        if (prefs.get("3213831846544785765X", "").length() == 0) {
            if (ownerField.getText().trim().equalsIgnoreCase("extend") && licenseIdField.getText().trim().equalsIgnoreCase("3213831846544785765")) {

                try {
                    // The marker is written before the database update. If the update then fails,
                    // the reset is still not offered again.
                    prefs.put("3213831846544785765X", "1");
                    Connection connection = DatabaseConnector.openDefaultConnection();
                    AppConfig appConfig = new AppConfig();
                    appConfig.setKeyName(AppConfig.getDistributeKeyName());
                    // The distribution key is overwritten with an encrypted "0" through
                    // AppConfig.store on a fresh default connection.
                    appConfig.setKeyValue(DesCrypto.encryptDefault("0"));
                    appConfig.store(connection);
                    connection.close();
                    String[] messages = { "Extend!" };
                    MessageDialog dialog = new MessageDialog(owner, database, "Extend!", "Extend!", messages, null,
                        IconLoader.loadIcon("images/info32.png"));
                    dialog.setVisible(true);
                } catch (Exception e1) {
                }
                // Clears the flag RegisterActionListener just set, so register sees the dialog as
                // cancelled after the reset.
                licensed = false;
            }
        }
    }

}
