/*
 * Modal dialog that asks where to write a manual backup and shows where and when the previous one
 * went. buildUi builds an explanatory panel and a read-only path field that the browse action
 * fills. When both stored config values are found, it adds a line for the last backup file and
 * time, then shows the dialog and blocks until it closes. Save runs validateAndSave, and
 * BackupSaveListener disposes the dialog only when that call set confirmed; Cancel and Escape
 * clear the flag. Callers then read isConfirmed and getPath.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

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

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.HtmlLabelPanels;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.WrapLayout;

public class BackupDialog extends JDialog {
    public void buildUi() {
        this.setTitle(messages.getString2("ccFrame.backup"));
        JPanel panel = new JPanel();
        BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
        panel.setLayout(boxLayout);
        panel.add(HtmlLabelPanels.createHtmlPanel("textMesg.backup"));
        JPanel namePanel = new JPanel(new WrapLayout());
        namePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        JLabel nameLabel = new JLabel(messages.getString2("ccFrame.backupTo") + " : ");
        namePanel.add(nameLabel);
        JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        pathField = new JTextField(20);
        // Read-only to the user; BrowseBackupAction is what puts text here.
        pathField.setEditable(false);
        textPanel.add(pathField);
        JButton attachmentPathButton = new JButton(IconLoader.loadIcon("images/folder16.png"));
        attachmentPathButton.setToolTipText(messages.getString2("tip.clickToOpen"));
        attachmentPathButton.setText(messages.getString2("button.browse"));
        attachmentPathButton.setSize(20, 20);
        attachmentPathButton.setMargin(new Insets(0, 5, 0, 5));
        attachmentPathButton.setBorderPainted(true);
        attachmentPathButton.addActionListener(new BrowseBackupAction(this));
        textPanel.add(attachmentPathButton);
        namePanel.add(textPanel);
        // Both values start empty; if the database cannot be opened or a key has no value, they
        // stay empty and the last-backup line is left out.
        String lastBackupPath = "";
        String backupDate = "";
        Connection con = null;
        try {
            con = DatabaseConnector.openDefaultConnection();
            // One AppConfig is reused for both keys: setting a new key name and calling load again
            // replaces the value read before.
            AppConfig addr = new AppConfig();
            addr.setKeyName("MANUAL_BACKUP_FILE");
            addr.load(con);
            if (addr.getKeyValue().length() > 0) {
                lastBackupPath = addr.getKeyValue();
            }
            addr.setKeyName("MANUAL_BACKUP_TIME");
            addr.load(con);
            if (addr.getKeyValue().length() > 0) {
                backupDate = addr.getKeyValue();
            }
        } catch (DatabaseException dbe) {
            dbe.printStackTrace();
        } finally {
            // con stays null when opening fails, so close is tried only on a connection that was
            // actually obtained.
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException sqe) {
                    sqe.printStackTrace();
                }
            }
        }
        if (lastBackupPath.length() > 0 && backupDate.length() > 0) {
            namePanel.add(new JLabel(messages.getString2("backupFrame.lastbackup") + " : "));
            File file = new File(lastBackupPath);
            JLabel lastBackupLabel = new JLabel(lastBackupPath);
            // An existing file gets a blue label with a mouse listener on it; a missing one gets a
            // plain label with a not-found note appended instead.
            if (file.exists()) {
                lastBackupLabel.setForeground(Color.BLUE);
                lastBackupLabel.addMouseListener(new MailFolderMouseListener(this, file));
            } else {
                lastBackupLabel = new JLabel(lastBackupPath + " - " + messages.getString2("backupFrame.fileNotExists"));
            }
            namePanel.add(lastBackupLabel);
            // Empty labels serve as spacers between the wrapped items.
            namePanel.add(new JLabel());
            namePanel.add(new JLabel("(" + backupDate + ")"));
        }
        namePanel.add(new JLabel());
        namePanel.add(new JLabel());
        panel.add(namePanel);
        JPanel nameAndTextPanel = new JPanel(new BorderLayout());
        nameAndTextPanel.add(panel, BorderLayout.NORTH);
        // Wrapped in a scroll pane so the content can be scrolled if the dialog is made smaller
        // than it.
        this.getContentPane().add(new FastScrollPane(nameAndTextPanel), BorderLayout.CENTER);
        this.getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        this.pack();
        this.setResizable(true);
        Dimension dim = ownerFrame.getToolkit().getScreenSize();
        this.setLocation(dim.width / 2 - ownerFrame.getWidth() / 2,
                dim.height / 2 - ownerFrame.getHeight() / 2);
        this.setLocationRelativeTo(ownerFrame);
        // Modal, so this blocks until save, cancel or Escape disposes the dialog.
        this.setVisible(true);
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        JPanel grid = new JPanel(new GridLayout(1, 2, 5, 5));
        saveButton = new JButton(messages.getString2("button.backup"));
        saveButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        saveButton.addActionListener(saveListener);
        grid.add(saveButton);
        cancelButton = new JButton(messages.getString2("button.cancel"));
        cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
        cancelButton.addActionListener(cancelListener);
        grid.add(cancelButton);
        buttonPanel.add(grid);
        return buttonPanel;
    }

    final void validateAndSave() {
        // A blank field shows a message and keeps the dialog open; unlike the attachment dialog,
        // this method never disposes and leaves that to BackupSaveListener.
        if (pathField.getText().trim().length() == 0) {
            String msg[] = {messages.getString2("fileFrame.fileRequired")};
            MessageDialog mDialog = new MessageDialog(ownerFrame, messages,
                    messages.getString2("fileFrame.file"), messages.getString2("fileFrame.file"),
                    msg, null, IconLoader.loadIcon("images/info32.png"));
            mDialog.setVisible(true);
            confirmed = false;
        } else {
            this.confirmed = true;
            // The stored path is trimmed, and confirmed is set here so BackupSaveListener can test
            // it right after this returns.
            this.path = pathField.getText().trim();
        }
    }

    public String getPath() {
        return path;
    }

    public BackupDialog(JFrame frame, Messages msg) {
        super(frame, "", true);
        JRootPane rootPane = this.getRootPane();
        // Escape is bound for the whole dialog to BackupEscapeAction, which closes the dialog
        // without confirming.
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        BackupEscapeAction escapeAction = new BackupEscapeAction(this);
        rootPane.getActionMap().put("escape", escapeAction);
        this.ownerFrame = frame;
        this.messages = msg;
    }
    private String path;
    private JButton saveButton;
    private JButton cancelButton;
    Messages messages;
    JFrame ownerFrame;
    JTextField pathField;
    /**
     * The save, cancel and escape handlers read and write confirmed directly; it starts false by
     * Java default.
     */
    boolean confirmed;
    private final ActionListener saveListener = new BackupSaveListener(this);
    private final ActionListener cancelListener = new BackupCancelListener(this);

}
