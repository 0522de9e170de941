/*
 * Modal dialog that asks for one attachment path, typed or picked with the browse button, and
 * reports it back to whoever opened it. buildUi lays out the field, the browse button and the
 * Save/Cancel row, then shows the dialog; because the dialog is modal, that call blocks until the
 * dialog is disposed. Save runs validateAndSave, which rejects a blank path with a message and
 * otherwise stores the trimmed text in path and sets confirmed; Cancel and Escape clear confirmed.
 * Callers read isConfirmed and getPath after buildUi returns.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.WrapLayout;

class AttachmentDialog2 extends JDialog {
    public String getPath() {
        return path;
    }

    final void buildUi() {
        setTitle(messages.getString2("attachmentFrame.attachment"));
        JPanel namePanel = new JPanel(new WrapLayout());
        namePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel nameLabel = new JLabel(messages.getString2("attachmentFrame.attachmentFile"));
        namePanel.add(nameLabel);
        JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        pathField = new JTextField(30);
        // The constructor sets path to an empty string, so this shows something only when path was
        // changed before buildUi.
        if (path != null) {
            pathField.setText(path);
        }
        textPanel.add(pathField);
        JButton attachmentPathButton = new JButton(IconLoader.loadIcon("images/folder16.png"));
        attachmentPathButton.setText(messages.getString2("button.browse"));
        attachmentPathButton.setSize(20, 20);
        attachmentPathButton.setMargin(new Insets(0, 5, 0, 5));
        attachmentPathButton.setBorderPainted(true);
        // The browse action writes its result into pathField, not into path; path changes only on
        // a successful save.
        attachmentPathButton.addActionListener(new BrowseAttachmentAction(this));
        textPanel.add(attachmentPathButton);
        namePanel.add(textPanel);
        this.getContentPane().add(namePanel, BorderLayout.CENTER);
        this.getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        this.pack();
        this.setResizable(true);
        Dimension dim = parentDialog.getToolkit().getScreenSize();
        this.setLocation(dim.width / 2 - parentDialog.getWidth() / 2,
                dim.height / 2 - parentDialog.getHeight() / 2);
        this.setLocationRelativeTo(parentDialog);
        // Blocks here until the dialog is disposed, because the super constructor was called with
        // modal set to true.
        this.setVisible(true);
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        JPanel grid = new JPanel(new GridLayout(1, 2, 5, 5));
        JButton addButton = new JButton(messages.getString2("button.save"));
        addButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        addButton.addActionListener(saveListener);
        grid.add(addButton);
        JButton cancelButton = new JButton(messages.getString2("button.cancel"));
        cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
        cancelButton.addActionListener(cancelListener);
        grid.add(cancelButton);
        buttonPanel.add(grid);
        return buttonPanel;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    final void validateAndSave() {
        // Whitespace alone counts as empty: "  " trims to length 0 and is rejected, leaving the
        // dialog open with confirmed false.
        if (pathField.getText().trim().length() == 0) {
            String msg[] = {messages.getString2("attachmentFrame.attachmentFileRequired")};
            MessageDialog mDialog = new MessageDialog(parentDialog, messages,
                    messages.getString2("attachmentFrame.attachment"),
                    messages.getString2("attachmentFrame.attachment"),
                    msg, null, IconLoader.loadIcon("images/info32.png"));
            mDialog.setVisible(true);
            confirmed = false;
            return;
        }
        try {
            // The trimmed text is stored, so " a.txt " becomes "a.txt"; confirmed is set before
            // dispose, so the caller blocked in buildUi sees it once control returns.
            this.path = pathField.getText().trim();
            confirmed = true;
            this.dispose();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    AttachmentDialog2(AttachmentDialog owner, JDialog parent, Messages msg) {
        super(parent, "", true);
        this.owner = owner;
        JRootPane rootPane = this.getRootPane();
        // Escape anywhere inside the dialog maps to the "escape" action, which closes the dialog
        // without confirming.
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        EscapeCloseAction escapeAction = new EscapeCloseAction(this);
        rootPane.getActionMap().put("escape", escapeAction);
        confirmed = false;
        parentDialog = parent;
        this.messages = msg;
        path = "";
    }
    /**
     * Both listeners are built in field initializers and only keep a reference to this dialog, so
     * they exist before createButtonPanel attaches them.
     */
    private final ActionListener saveListener = new AttachmentSaveListener(this);
    private final ActionListener cancelListener = new AttachmentCancelListener(this);
    JDialog parentDialog;
    Messages messages;
    JTextField pathField;
    boolean confirmed;
    String path;
    final AttachmentDialog owner;

}
