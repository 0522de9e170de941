/*
 * Modal dialog that adds a group under parent id 1 or renames an existing group; a group id of
 * zero selects adding and any other value selects renaming. showDialog loads the current name when
 * renaming, wires Save and Cancel to the button panel and to Enter and Escape, and blocks while
 * the dialog is open. GroupSaveListener calls saveGroup, which writes the group on its own
 * connection and sets confirmed. After showDialog returns, callers read isConfirmed() and
 * getGroup().
 */
package com.garsazo.robomail.app;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.InputMap;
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

import com.garsazo.robomail.data.IdSeeder;
import com.garsazo.robomail.data.MessageGroup;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.WrapLayout;

public class GroupEditDialog extends JDialog
{
    /**
     * Field initializers run before either constructor body, so the buttons and the key bindings
     * share these two listener instances.
     */
    private ActionListener 			saveListener = new GroupSaveListener(this);
    private ActionListener 			cancelListener = new GroupCancelListener(this);
    private MessageGroup 			group; // The newly added/updated group
    private JFrame 					owner; // The parent; used to calculate location
    boolean 						confirmed; // Was the group saved?
    JTextField 						nameField;
    private Messages 				messages;
    /**
     * Zero selects add mode in showDialog and saveGroup; any other value is the id to load and
     * rename.
     */
    private long					groupId;

    /** Dialog to add or edit a group.
     * @param owner the invoking frame
     * @param messages for language-specific functionality
     * @param groupId the id of the group to edit; pass 0 to add a group */
    public GroupEditDialog(JFrame owner, Messages messages, long groupId)
    {
        // This constructor adds no root-pane Escape action; showDialog still binds Escape to the
        // cancel listener on its panel.
        super(owner, "", true);
        this.owner = owner;
        this.messages = messages;
        this.groupId = groupId;
    }

    /** Dialog to add a group.
     * @param owner the invoking frame
     * @param messages for language-specific functionality */
    public GroupEditDialog(JFrame owner, Messages messages)
    {
        super(owner, "", true);
        JRootPane rootPane = this.getRootPane();
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        rootPane.getActionMap().put("escape", new GroupEscapeAction(this));

        this.owner = owner;
        this.messages = messages;
        groupId = 0;
    }

    /** Show the group edit dialog */
    public void showDialog()
    {
        Connection conn = null;
        try
        {
            // The connection is committed only after the dialog is dismissed, because
            // setVisible(true) below blocks until then; it is closed in the finally block.
            conn = DatabaseConnector.openDefaultConnection();
            if (groupId == 0) {
                setTitle(messages.getString2("addressBookFrame.addGroup"));
            } else {
                setTitle(messages.getString2("addressBookFrame.renameGroup"));
            }
            JPanel topPanel = new JPanel(new WrapLayout());
            topPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            JLabel groupLabel = new JLabel(messages.getString2("addressBookFrame.groupName"));
            topPanel.add(groupLabel);
            nameField = new JTextField(20);
            // Rename mode reads the stored name through the same connection, so the field opens
            // showing the current name.
            if (groupId != 0) { // Rename
                MessageGroup myGroup = new MessageGroup();
                myGroup.setId(groupId);
                myGroup.load(conn);
                nameField.setText(myGroup.getName());
            }
            topPanel.add(nameField);

            getContentPane().add(createButtonPanel(), "South");
            getContentPane().add(topPanel, "Center");

            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // WHEN_IN_FOCUSED_WINDOW makes Escape and Enter act wherever focus is inside the
            // dialog, not only within the panel.
            topPanel.registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

            stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
            topPanel.registerKeyboardAction(saveListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            pack();
            setResizable(true);
            setLocation(owner.getToolkit().getScreenSize().width / 2 - owner.getWidth() / 2,
                    owner.getToolkit().getScreenSize().height / 2 - owner.getHeight() / 2);
            setLocationRelativeTo(owner);
            setVisible(true);
            // This commit runs on the connection opened here, which is separate from the one
            // saveGroup opens for its write.
            conn.commit();
        }
        catch (SQLException se)
        {
            se.printStackTrace();
        }
        catch (DatabaseException de)
        {
            de.printStackTrace();
        }
        finally
        {
            closeQuietly(conn);
        }
    }

    /**
     * Null-safe close: it does nothing for null, for example when opening the connection threw,
     * and it prints a close failure instead of rethrowing it.
     */
    private static void closeQuietly(Connection conn)
    {
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads false unless saveGroup got through its insert or update; the cancel and Escape paths
     * set it to false.
     */
    public boolean isConfirmed()
    {
        return confirmed;
    }

    private JPanel createButtonPanel()
    {
        JPanel buttonPanel = new JPanel();
        JPanel innerButtonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        JButton okButton = new JButton(messages.getString2("button.save"));
        okButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        okButton.addActionListener(saveListener);
        innerButtonPanel.add(okButton);
        JButton cancelButton = new JButton(messages.getString2("button.cancel"));
        cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
        cancelButton.addActionListener(cancelListener);
        innerButtonPanel.add(cancelButton);
        buttonPanel.add(innerButtonPanel);
        return buttonPanel;
    }

    final void saveGroup()
    {
        Connection conn = null;
        try
        {
            // This local shadows the field and holds only the id seeded for a new group.
            long groupId;
            conn = DatabaseConnector.openDefaultConnection();
            group = new MessageGroup();
            if (this.groupId == 0) // New
            {
                group.setName(nameField.getText().trim());
                // New groups always go under parent id 1 and take the next id that IdSeeder gives
                // for "GROUPING".
                group.setParentId(1L);
                groupId = IdSeeder.nextId(conn, "GROUPING");
                group.setId(groupId);
                group.insert(conn);
            }
            else // Edit
            {
                group.setId(this.groupId);
                // Loading before setting the name means the object carries the stored values when
                // update runs.
                group.load(conn);
                group.setName(nameField.getText().trim());
                group.update(conn);
            }
            confirmed = true;
            conn.commit();
        }
        catch (Exception e)
        {
            // Any failure is printed, and the dialog still closes, because GroupSaveListener
            // disposes it after saveGroup returns.
            e.printStackTrace();
        }
        finally
        {
            closeQuietly(conn);
        }
    }

    /**
     * Null before saveGroup runs; after a save it is the object that was inserted or updated.
     */
    public MessageGroup getGroup()
    {
        return this.group;
    }
}
