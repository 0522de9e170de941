/*
 * Modal dialog in which the user picks a zip archive to restore from and can choose to keep the
 * existing data folder. The constructor wires the listeners and the Escape binding. display()
 * builds the form and blocks until the dialog closes. Restore runs RestoreAction2, which calls
 * validateFile() and asks for confirmation; the caller then reads isConfirmed(), getRestoreFile()
 * and isKeepExistingFolder().
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import com.garsazo.robomail.data.HtmlLabelPanels;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.WrapLayout;

public class RestoreDialog extends JDialog
{

    /**
     * Only stores references and key bindings; no form is built until display().
     */
    public RestoreDialog(JFrame owner, Messages m)
    {
        super(owner, "", true);
        restoreListener = new RestoreAction2(this);
        cancelListener = new CancelRestoreListener(this);
        JRootPane rootPane = getRootPane();
        // Escape cancels from any focused child.
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke strokeESC = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        inputMap.put(strokeESC, "escape");
        rootPane.getActionMap().put("escape", new CancelRestoreAction(this));
        frame = owner;
        messages = m;
    }

    /**
     * fileField and keepExistingFolderBox are created here, so validateFile() and
     * isKeepExistingFolder() need display() to have run.
     */
    public void display()
    {
        setTitle(messages.getString2("ccFrame.restore"));
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.add(HtmlLabelPanels.createHtmlPanel("textMesg.restore"));
        JPanel fieldPanel = new JPanel(new WrapLayout());
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        fieldPanel.add(new JLabel(messages.getString2("ccFrame.restoreFrom") + " : "));
        JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        fileField = new JTextField(20);
        // The field is not editable, so the path can only come from BrowseAction's picker.
        fileField.setEditable(false);
        aPanel.add(fileField);
        JButton btnOpenFile = new JButton(IconLoader.loadIcon("images/folder16.png"));
        btnOpenFile.setToolTipText(messages.getString2("tip.clickToOpen"));
        btnOpenFile.setText(messages.getString2("button.browse"));
        btnOpenFile.setSize(20, 20);
        btnOpenFile.setMargin(new Insets(0, 5, 0, 5));
        btnOpenFile.setBorderPainted(true);
        btnOpenFile.addActionListener(new BrowseAction(this));
        aPanel.add(btnOpenFile);
        fieldPanel.add(aPanel);
        fieldPanel.add(new JLabel());
        keepExistingFolderBox = new JCheckBox(messages.getString2("backupFrame.keepExistingFolder"));
        keepExistingFolderBox.addItemListener(new KeepFolderListener(this));
        fieldPanel.add(keepExistingFolderBox);
        fieldPanel.add(new JLabel());
        fieldPanel.add(new JLabel());
        panel.add(fieldPanel);
        JPanel fastPanel = new JPanel();
        fastPanel.setLayout(new BorderLayout());
        fastPanel.add(panel, "North");
        FastScrollPane scroller = new FastScrollPane(fastPanel);
        getContentPane().add(scroller, "Center");
        getContentPane().add(createButtonPanel(), "South");
        pack();
        setResizable(true);
        setLocation(frame.getToolkit().getScreenSize().width / 2 - frame.getWidth() / 2, frame.getToolkit().getScreenSize().height / 2 - frame.getHeight() / 2);
        setLocationRelativeTo(frame);
        setVisible(true);
    }

    /**
     * True only after validation passed and the user accepted the confirmation; every cancel path
     * sets it false.
     */
    public boolean isConfirmed()
    {
        return confirmed;
    }

    private JPanel createButtonPanel()
    {
        JPanel box = new JPanel();
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        restoreButton = new JButton(messages.getString2("button.restore"));
        restoreButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        restoreButton.addActionListener(restoreListener);
        buttonPanel.add(restoreButton);
        cancelButton = new JButton(messages.getString2("button.cancel"));
        cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
        cancelButton.addActionListener(cancelListener);
        buttonPanel.add(cancelButton);
        box.add(buttonPanel);
        return box;
    }

    /**
     * Works on the trimmed path. A blank path shows the fileFrame.fileRequired message and a path
     * that does not exist shows fileFrame.fileExists; both leave confirmed false. Otherwise
     * confirmed is set, and the trimmed path is kept, so '  backup.zip ' is stored as
     * 'backup.zip'. Only existence is checked, so a directory path also passes.
     */
    final void validateFile()
    {
        if(fileField.getText().trim().length() == 0)
        {
            String messageText[] = {
                messages.getString2("fileFrame.fileRequired")
            };
            MessageDialog msg1 = new MessageDialog(frame, messages, messages.getString2("fileFrame.file"), messages.getString2("fileFrame.file"), messageText, null, IconLoader.loadIcon("images/info32.png"));
            msg1.setVisible(true);
            confirmed = false;
        } else
        if(!(new File(fileField.getText().trim())).exists())
        {
            String messageText[] = {
                messages.getString2("fileFrame.fileExists")
            };
            MessageDialog msg1 = new MessageDialog(frame, messages, messages.getString2("fileFrame.file"), messages.getString2("fileFrame.file"), messageText, null, IconLoader.loadIcon("images/info32.png"));
            msg1.setVisible(true);
            confirmed = false;
        } else
        {
            confirmed = true;
            restoreFile = fileField.getText().trim();
        }
    }

    /**
     * Null until validateFile() succeeds.
     */
    public String getRestoreFile()
    {
        return restoreFile;
    }

    /**
     * Read from the checkbox at call time, not captured when Restore was pressed.
     */
    public boolean isKeepExistingFolder()
    {
        return keepExistingFolderBox.isSelected();
    }

    private String restoreFile;
    JFrame frame;
    /**
     * Set by validateFile() and the listeners, and read through isConfirmed().
     */
    boolean confirmed;
    JTextField fileField;
    private JButton restoreButton;
    private JButton cancelButton;
    Messages messages;
    ActionListener restoreListener;
    ActionListener cancelListener;
    JCheckBox keepExistingFolderBox;
}
