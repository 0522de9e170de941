/*
 * Builds a modal address-entry dialog and hands its text to a RecipientBatch tied to the outgoing
 * message. The constructor only wires the listeners, the Escape key and the title. display must
 * run afterwards: it builds the widgets, creates the progress timer and shows the dialog, so
 * submitAddress depends on it having run. Submitting sizes the progress bar from the batch's
 * count, starts a 500 ms timer that drives SendConfirmListener, and then starts the batch. The
 * listeners receive the dialog itself and reach its package-private fields, such as task,
 * progressBar and confirmed.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

/**
 * Modal dialog where the user types e-mail addresses; one message per valid address is then queued
 * in the background for the outgoing message, with a progress bar. isConfirmed becomes true only
 * after the completion message is acknowledged.
 */
public class AddAddressDialog extends JDialog
{

    public AddAddressDialog(JDialog owner, Messages messages, OutgoingMessage message)
    {
        // The dialog is modal and starts with an empty title; the real title is set below, once
        // messages is stored.
        super(owner, "", true);
        addListener = new ReloadListener(this);
        cancelListener = new DialogCloseListener(this);
        JRootPane rootPane = getRootPane();
        // Binding Escape on the root pane with this condition makes it work wherever focus sits
        // inside the dialog, and DismissAction handles it.
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        rootPane.getActionMap().put("escape", new DismissAction(this));
        this.owner = owner;
        this.messages = messages;
        setTitle(this.messages.getString2("button.addEmailAddress"));
        this.message = message;
    }

    public void display()
    {
        // The timer is only created here; it fires every 500 ms once submitAddress starts it.
        progressTimer = new Timer(500, new SendConfirmListener(this));
        JPanel mainPanel = new JPanel(new BorderLayout(10, 10));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        addressArea = new JTextArea();
        JScrollPane listPane = new JScrollPane(addressArea);
        listPane.setPreferredSize(new Dimension(300, 150));
        mainPanel.add(listPane, "Center");
        JPanel progressPanel = new JPanel();
        progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.PAGE_AXIS));
        progressPanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), messages.getString2("sendtoFrame.progress")), new EmptyBorder(10, 10, 10, 10)));
        // The 0 to 1000 range holds only until submitAddress sets the maximum to the batch's
        // count.
        progressBar = new JProgressBar(0, 1000);
        progressBar.setStringPainted(true);
        progressPanel.add(progressBar);
        mainPanel.add(progressPanel, "South");
        // Escape and Enter are bound for the whole window and go to the same listeners as the
        // Cancel and Add buttons.
        mainPanel.registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        mainPanel.registerKeyboardAction(addListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        JPanel sendPanel = new JPanel(new BorderLayout());
        sendPanel.add(mainPanel, "Center");
        JPanel box = new JPanel();
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        addButton = new JButton(messages.getString2("button.add"));
        addButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        addButton.addActionListener(addListener);
        buttonPanel.add(addButton);
        JButton cancelButton = new JButton(messages.getString2("button.cancel"));
        cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
        cancelButton.addActionListener(cancelListener);
        buttonPanel.add(cancelButton);
        box.add(buttonPanel);
        sendPanel.add(box, "South");
        getContentPane().add(sendPanel);
        pack();
        setLocationRelativeTo(owner);
        // Because the dialog is modal, this call returns only after the dialog closes, and
        // isConfirmed can then be read.
        setVisible(true);
    }

    /**
     * Queues the typed addresses for the outgoing message in the background.
     */
    void submitAddress()
    {
        // getText returns the current text as an immutable String, so edits typed after submitting
        // do not reach the batch.
        task = new RecipientBatch(addressArea.getText(), message);
        // The maximum comes from the batch's count before the timer starts, so the first tick
        // already measures against it; the batch itself starts last.
        progressBar.setMaximum(task.getCount());
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Disabling Add keeps the button from starting another batch while this one runs.
        addButton.setEnabled(false);
        progressTimer.start();
        task.start();
    }

    public boolean isConfirmed()
    {
        // This class never sets confirmed, so it stays false unless code elsewhere sets it, for
        // example after a cancel or Escape.
        return confirmed;
    }

    boolean confirmed;
    Timer progressTimer;
    /**
     * Null until the addresses are submitted, which DialogCloseListener checks.
     */
    RecipientBatch task;
    MessageDialog messageDialog;
    private OutgoingMessage message;
    Messages messages;
    JDialog owner;
    JProgressBar progressBar;
    private JTextArea addressArea;
    private JButton addButton;
    ActionListener addListener;
    ActionListener cancelListener;
}
