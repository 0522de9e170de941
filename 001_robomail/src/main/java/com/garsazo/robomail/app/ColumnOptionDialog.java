package com.garsazo.robomail.app;

import com.garsazo.robomail.data.AddressEntry;
import com.garsazo.robomail.data.HtmlLabelPanels;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * This class encapsulates a modal dialog for choosing the contact columns
 * to be shown.
 *
 */
public class ColumnOptionDialog extends JDialog implements ItemListener {

    /**
     * The parent of this dialog.
     */
    private JDialog parent;

    /**
     * True when the user clicked the OK button, false when he clicks the cancel
     * button.
     */
    boolean confirmed;

    /**
     * The array containing all the columns
     */
    private ArrayList columns;

    /**
     * The application's messages.
     */
    private Messages messages;

    /**
     * The names of the selected columns.
     */
    private TreeSet selectedColumns;

    /**
     * Action to be performed when the user clicks the OK button.
     */
    private ActionListener saveListener;
    /**
     * Action to be performed when the user clicks the Cancel button.
     */
    private ActionListener cancelListener;

    /**
     * Creates a ColumnOptionDialog.
     *
     * @param parent the parent dialog of this dialog.
     * @param messages the application's messages.
     * @param columns an arrayList containing all the columns
     */
    public ColumnOptionDialog(JDialog parent, Messages messages, ArrayList columns) {
        // The dialog is modal; display blocks in setVisible until one of the listeners disposes
        // it.
        super(parent, "", true);
        JRootPane rootPane = getRootPane();
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        // Escape is also bound in display on the inner panel. Both bindings cancel without saving.
        rootPane.getActionMap().put("escape", new ColumnCancelAction(this));
        saveListener = new ColumnSaveListener(this);
        cancelListener = new ColumnCancelListener(this);
        this.parent = parent;
        this.messages = messages;
        this.columns = columns;
        //initilize table containing selected columns
        selectedColumns = new TreeSet();
        // A rowId of 1 marks a column as shown. The TreeSet keys on the name, so columns sharing a
        // name are shown or hidden together when saved.
        for (AddressEntry column : (ArrayList<AddressEntry>) columns) {
            if (column.getRowId() == 1) {
                selectedColumns.add(column.getName());
            }
        }
    }

    /**
     * Displays this dialog.
     */
    public void display() {
        try {

            // The commit and close on this connection run only after the modal dialog has closed,
            // because setVisible blocks.
            Connection conn = DatabaseConnector.openDefaultConnection();

            setTitle(messages.getString2("columnOptionFrame.columnOption"));
            JPanel groupPanelOuter = new JPanel(new BorderLayout());
            groupPanelOuter.setBorder(new EmptyBorder(5, 0, 5, 5));
            JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            topPanel.add(HtmlLabelPanels.createHtmlPanel("textMesg.contactColumn"));

            JPanel horizontalGroupPanel = new JPanel();
            horizontalGroupPanel.setLayout(new BoxLayout(horizontalGroupPanel, BoxLayout.PAGE_AXIS));
            horizontalGroupPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            JPanel groupPanel = new JPanel();
            groupPanel.setLayout(new BoxLayout(groupPanel, BoxLayout.PAGE_AXIS));
            groupPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

            JCheckBox tempBox;
            for (AddressEntry column : (ArrayList<AddressEntry>) columns) {
                tempBox = new JCheckBox(AddressEntry.resolveFieldLabel(messages, column.getName()));
                // The action command carries the column name rather than the localized label, so
                // itemStateChanged can match entries in selectedColumns.
                tempBox.setActionCommand(column.getName());
                if (column.getRowId() == 1) {
                    tempBox.setSelected(true);
                }
                tempBox.addItemListener(this);
                groupPanel.add(tempBox);
            }

            FastScrollPane scrollPane = new FastScrollPane(groupPanel);
            scrollPane.setPreferredSize(new Dimension(300, 250));
            horizontalGroupPanel.add(scrollPane);

            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                    0, false);

            // Closing the dialog when escape is hit.
            horizontalGroupPanel.registerKeyboardAction(cancelListener,
                    keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

            // Enter saves from anywhere in the window, the same way the save button does.
            keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);

            // Making ENTER key the hot key.
            horizontalGroupPanel.registerKeyboardAction(saveListener, keyStroke,
                    JComponent.WHEN_IN_FOCUSED_WINDOW);

            groupPanelOuter.add(topPanel, BorderLayout.NORTH);
            groupPanelOuter.add(horizontalGroupPanel, BorderLayout.CENTER);
            groupPanelOuter.add(buildButtonPanel(), BorderLayout.SOUTH);

            getContentPane().add(groupPanelOuter, BorderLayout.CENTER);

            pack();
            // For example, a packed width of 300 becomes 320. Width and height are capped at the
            // screen size minus 20 and minus 30.
            int dialogWidth = getWidth() + 20;
            int dialogHeight = getHeight();
            if (dialogWidth > Toolkit.getDefaultToolkit().getScreenSize().width - 20) {
                dialogWidth = Toolkit.getDefaultToolkit().getScreenSize().width - 20;
            }
            if (dialogHeight > Toolkit.getDefaultToolkit().getScreenSize().height - 30) {
                dialogHeight = Toolkit.getDefaultToolkit().getScreenSize().height - 30;
            }
            setBounds(0, 0, dialogWidth, dialogHeight);
            setResizable(true);
            setLocation(parent.getToolkit().getScreenSize().width / 2 - parent.getWidth() / 2,
                    parent.getToolkit().getScreenSize().height / 2 - parent.getHeight() / 2);
            // This call runs last, so it decides the final position over the setLocation above.
            setLocationRelativeTo(parent);
            setVisible(true);

            conn.commit();
            conn.close();

        } catch (SQLException sqe) {
            sqe.printStackTrace();
        }
    }

    /**
     * Only meaningful after display returns. The listeners set it just before they dispose the
     * dialog.
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Builds the panel for the OK and cancel buttons.
     *
     * @return the panel for the OK and cancel buttons.
     */
    private JPanel buildButtonPanel() {
        JPanel outerPanel = new JPanel();
        JPanel panel = new JPanel(new GridLayout(1, 2, 5, 5));
        JButton saveButton = new JButton(messages.getString2("button.save"));
        saveButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        saveButton.addActionListener(saveListener);
        panel.add(saveButton);

        JButton cancelButton = new JButton(messages.getString2("button.cancel"));
        cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
        cancelButton.addActionListener(cancelListener);
        panel.add(cancelButton);
        outerPanel.add(panel);
        return outerPanel;
    }

    /**
     * This method saves Some columns which may be display in option menu
     */
    final void saveSelections() {
        Connection conn = null;
        try {
            conn = DatabaseConnector.openDefaultConnection();
            for (AddressEntry column : (ArrayList<AddressEntry>) columns) {

                if (selectedColumns.contains(column.getName())) {
                    // The caller's AddressEntry objects are changed in memory before each save, so
                    // they keep the new flag even if a later save fails.
                    column.setRowId(1);
                } else {
                    column.setRowId(0);
                }
                // A failure here stops the loop at this column and skips the commit for every
                // column.
                column.save(conn);
            }
            conn.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps track of check boxes in the dialog box
     *
     * @param event CheckBox event
     *
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
        // Called on every toggle, so selectedColumns always mirrors the current check boxes until
        // save.
        JCheckBox box = (JCheckBox) event.getItemSelectable();
        if (box.isSelected()) {
            selectedColumns.add(box.getActionCommand());
        } else {
            selectedColumns.remove(box.getActionCommand());
        }
    }
}
