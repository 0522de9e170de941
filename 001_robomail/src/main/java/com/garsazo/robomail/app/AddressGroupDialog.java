/*
 * Shows a modal dialog where the user ticks one or more message groups, then sends an outgoing
 * message to every recipient in them while a progress bar tracks the send. The constructor loads
 * the groups with parent id 1 from the default database. display() must then build and show the
 * form, and it also creates the timer that startSending() later starts. Enter and the add button
 * reach startSending() through StartSendingListener. On each timer tick SendProgressListener polls
 * the MailSender, and SendDoneListener sets confirmed to true once the user closes the result
 * message.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import com.garsazo.robomail.data.MessageGroup;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.util.CheckList;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

public class AddressGroupDialog extends JDialog
{

    /**
     * The owner centres the dialog and parents its message dialogs. If loading groups throws, the
     * stack trace is printed and groups stays the empty list from its initializer, so the
     * checklist shows no items.
     */
    public AddressGroupDialog(JDialog owner, Messages messages, OutgoingMessage message)
    {
        super(owner, "", true);
        addListener = new StartSendingListener(this);
        cancelListener = new CancelSendingListener(this);
        groupList = new CheckList();
        JRootPane rootPane = getRootPane();
        // On the root pane, Escape runs CancelAddressGroupAction, which clears confirmed and
        // disposes the dialog without touching any sender.
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke strokeESC = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        inputMap.put(strokeESC, "escape");
        rootPane.getActionMap().put("escape", new CancelAddressGroupAction(this));
        this.owner = owner;
        this.messages = messages;
        setTitle(this.messages.getString2("button.addAddressGroup"));
        this.message = message;
        try
        {
            Connection conn = DatabaseConnector.openDefaultConnection();
            groups = MessageGroup.listByParentId(conn, 1L);
            conn.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Because the dialog is modal, setVisible(true) at the end blocks until the dialog is
     * disposed. The timer is created here, so startSending() must not run before display().
     */
    public void display()
    {
        // Ticks every 500 ms once started, so the bar can lag the sender by up to half a second.
        progressTimer = new Timer(500, new SendProgressListener(this));
        JPanel sendPanel = new JPanel(new BorderLayout());
        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        JPanel formPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        formPanel.add(new JLabel(messages.getString2("ccFrame.selectGroup")));
        mainPanel.add(formPanel);
        // startSending() casts each checked item back to MessageGroup, so the items must stay
        // MessageGroup objects.
        groupList.setItems(new Vector(groups));
        JScrollPane listPane = new JScrollPane(groupList);
        listPane.setPreferredSize(new Dimension(300, 150));
        mainPanel.add(listPane);
        JPanel progressPanel = new JPanel();
        progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.PAGE_AXIS));
        progressPanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), messages.getString2("sendtoFrame.progress")), new EmptyBorder(10, 10, 10, 10)));
        // The starting range is 0 to 1000. startSending() replaces the maximum with the recipient
        // total, and the timer sets the raw sent count, so the bar reads sent out of total.
        progressBar = new JProgressBar(0, 1000);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        progressPanel.add(progressBar);
        mainPanel.add(progressPanel);
        KeyStroke strokeESC = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape cancels and Enter starts sending from anywhere in the dialog.
        mainPanel.registerKeyboardAction(cancelListener, strokeESC, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke enterESC = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        mainPanel.registerKeyboardAction(addListener, enterESC, JComponent.WHEN_IN_FOCUSED_WINDOW);
        JPanel fastPanel = new JPanel(new BorderLayout());
        // In the North slot, mainPanel keeps its preferred height when the dialog is enlarged.
        fastPanel.add(mainPanel, "North");
        FastScrollPane scroller = new FastScrollPane(fastPanel);
        sendPanel.add(scroller, "Center");
        sendPanel.add(createButtonPanel(), "South");
        getContentPane().add(sendPanel);
        pack();
        setResizable(true);
        setLocation(owner.getToolkit().getScreenSize().width / 2 - owner.getWidth() / 2, owner.getToolkit().getScreenSize().height / 2 - owner.getHeight() / 2);
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /**
     * GridLayout(1, 2) gives both buttons equal width. The add button is kept in a field so that
     * startSending() can disable it.
     */
    private JPanel createButtonPanel()
    {
        JPanel box = new JPanel();
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        addButton = new JButton(messages.getString2("button.add"));
        addButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        addButton.addActionListener(addListener);
        buttonPanel.add(addButton);
        cancelButton = new JButton(messages.getString2("button.cancel"));
        cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
        cancelButton.addActionListener(cancelListener);
        buttonPanel.add(cancelButton);
        box.add(buttonPanel);
        return box;
    }

    /**
     * With nothing checked, it only shows an info message and leaves the dialog open. Otherwise it
     * collects recipients from every checked group over one connection, in checked order. It
     * concatenates them without removing duplicates, so a recipient in two groups is counted
     * twice.
     */
    final void startSending()
    {
        try
        {
            Object grp[] = groupList.getCheckedItems();
            if(grp.length == 0)
            {
                String messageText[] = {
                    messages.getString2("sendtoFrame.selectGroup2")
                };
                MessageDialog msg1 = new MessageDialog(owner, messages, messages.getString2("button.addAddressGroup"), messages.getString2("sendtoFrame.selectGroup1"), messageText, null, IconLoader.loadIcon("images/info32.png"));
                msg1.setVisible(true);
            } else
            {
                ArrayList recipientList = new ArrayList();
                Connection conn = DatabaseConnector.openDefaultConnection();
                for(int i = 0; i < grp.length; i++)
                {
                    MessageGroup messageGroup = (MessageGroup)grp[i];
                    recipientList.addAll(Recipient.findByGroup(conn, messageGroup.getId(), messageGroup.getParentId()));
                }

                conn.close();
                // SendProgressListener clears the wait cursor when sending finishes.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The timer starts before sender is assigned. This works because its first tick
                // runs on the event thread after this method returns.
                progressTimer.start();
                // Blocks a second click on the button while this send runs.
                addButton.setEnabled(false);
                sender = new MailSender(recipientList, message);
                // Example: three checked groups with 10, 5 and 0 recipients give a total of 15,
                // and the bar is full when getSent() reaches 15.
                progressBar.setMaximum(sender.getTotal());
                sender.start();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True only after a send finished and the user dismissed the result message; every cancel path
     * sets it false.
     */
    public boolean isConfirmed()
    {
        return confirmed;
    }

    boolean confirmed;
    Timer progressTimer;
    /**
     * Null until startSending() creates it, which is why CancelSendingListener checks for null.
     */
    MailSender sender;
    /**
     * Result message created by SendProgressListener and disposed by SendDoneListener.
     */
    MessageDialog messageDialog;
    private OutgoingMessage message;
    private ArrayList groups = new ArrayList();
    Messages messages;
    JDialog owner;
    JProgressBar progressBar;
    private JButton addButton;
    private JButton cancelButton;
    ActionListener addListener;
    ActionListener cancelListener;
    CheckList groupList;
}
