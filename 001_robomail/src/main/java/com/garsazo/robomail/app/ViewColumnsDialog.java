/*
 * Modal dialog for choosing which of eight template-list columns the main frame shows. The choice
 * is a comma-delimited index string such as ",0,2,5,", read from MainFrame.visibleColumns at
 * construction. showDialog builds one check box per column, ticks those whose index appears, and
 * blocks while visible. OK calls saveColumnSelection, which rebuilds the string, stores it under
 * TEMPLATE_COLUMN, updates the MainFrame globals and rebuilds the main frame's UI. Escape and
 * Cancel close the dialog with confirmed false.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.HtmlLabelPanels;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;

public class ViewColumnsDialog extends JDialog {
    /**
     * The array position is the column number written into the stored string, so the box order
     * below fixes each column's index.
     */
    private JCheckBox[] columnBoxes; 
    /**
     * Leading and trailing commas delimit every index, so a lookup of ",1," matches index 1 only.
     */
    private String selectedColumns;
    private JFrame parentFrame;
    private Messages database;
    /**
     * Package-private so the OK, Cancel and Escape handlers can set it. It becomes true only after
     * a successful store.
     */
    boolean confirmed;
    
    ActionListener okListener;
    ActionListener cancelListener;
    
    public ViewColumnsDialog(JFrame frame, Messages handler) {
        // Modal with an empty title; showDialog sets the real title.
        super(frame, "", true);
        JRootPane rootPane2 = this.getRootPane();
        KeyStroke stroke2 = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape is bound on the root pane for any focused descendant, so it closes the dialog
        // wherever focus is.
        InputMap inputMap2 = rootPane2.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap2.put(stroke2, "escape");
        ActionMap actionMap2 = rootPane2.getActionMap();
        actionMap2.put("escape", new EscapeKeyAction3(this));
        confirmed = false;
        okListener = new ViewColumnsOkListener(this);
        cancelListener = new ViewColumnsCancelListener(this);
        this.parentFrame = frame;
        database = handler;
        // The selection is read from the global only once, here, so showDialog ticks boxes from
        // this copy.
        selectedColumns = MainFrame.visibleColumns;
    }
    
    public void showDialog() {
        this.setTitle(database.getString2("ccFrame.viewColumn"));
        JPanel panel = new JPanel();
        BoxLayout box = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
        panel.setLayout(box);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        JPanel textPanel = HtmlLabelPanels.createHtmlPanel("textMesg.templateColumn");
        panel.add(textPanel);
        
        columnBoxes = new JCheckBox[8];
        columnBoxes[0] = new JCheckBox(database.getString2("ccFrame.columnTitle"));
        columnBoxes[1] = new JCheckBox(database.getString2("ccFrame.columnSent"));
        columnBoxes[2] = new JCheckBox(database.getString2("ccFrame.columnNotSend"));
        columnBoxes[3] = new JCheckBox(database.getString2("ccFrame.columnSendFail"));
        columnBoxes[4] = new JCheckBox(database.getString2("ccFrame.columnOpen"));
        columnBoxes[5] = new JCheckBox(database.getString2("ccFrame.columnLastSent"));
        columnBoxes[6] = new JCheckBox(database.getString2("ccFrame.columnPriority"));
        columnBoxes[7] = new JCheckBox(database.getString2("ccFrame.columnActive"));
        for (int i = 0; i < columnBoxes.length; i++) {
            // With ",0,3," boxes 0 and 3 start ticked.
            if (selectedColumns.indexOf("," + i + ",") >= 0) columnBoxes[i].setSelected(true);
            JPanel panelGrid = new JPanel(new FlowLayout(FlowLayout.LEADING));
            panelGrid.add(columnBoxes[i]);
            panel.add(panelGrid);
        }

        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        pack();
        setResizable(true);
        Dimension dim = parentFrame.getToolkit().getScreenSize();
        setLocation(dim.width / 2 - parentFrame.getWidth() / 2, dim.height / 2 - parentFrame.getHeight() / 2);
        // Places the dialog relative to the parent frame, which is its position when shown.
        setLocationRelativeTo(parentFrame);
        // Because the dialog is modal, this call returns only after the dialog is hidden or
        // disposed.
        setVisible(true);
    } // end method showDialog

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel();
        JPanel innerPanel = new JPanel(new GridLayout(1, 2, 5, 5));

        JButton okButton = new JButton(database.getString2("button.ok"));
        okButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        okButton.addActionListener(okListener);
        innerPanel.add(okButton);

        JButton button = new JButton(database.getString2("button.cancel"));
        button.setIcon(IconLoader.loadIcon("images/cancel16.png"));
        button.addActionListener(cancelListener);
        innerPanel.add(button);

        panel.add(innerPanel);
        return panel;
    } // end method createButtonPanel

    final void saveColumnSelection() {
        
        // Ticking boxes 1 and 4 builds ",1,4,". Ticking none leaves just ",", which is rejected
        // below.
        selectedColumns = ",";
        for (int i = 0; i < columnBoxes.length; i++) {
            if (columnBoxes[i].isSelected()) selectedColumns += i + ",";
        }
        
        if (selectedColumns.equals(",")) {
            String[] str = new String[1];
            str[0] = database.getString2("ccFrame.atLeastOneColumn");
            MessageDialog dialog = new MessageDialog(this, database, database.getString2("ccFrame.viewColumn"),
                database.getString2("ccFrame.viewColumn"), str, null, IconLoader.loadIcon("images/info32.png"));
            dialog.setVisible(true);
            // Returns with the dialog still open and nothing stored, so the user can tick a
            // column.
            return;
        }

        Connection conn = null;
        try {
            conn = DatabaseConnector.openDefaultConnection(); 
            AppConfig config = new AppConfig();
            config.setKeyName("TEMPLATE_COLUMN");
            config.setKeyValue(selectedColumns);
            config.store(conn);
            
            // The globals change only after the store succeeded, and columnWidths is reset to an
            // empty string too.
            MainFrame.visibleColumns = selectedColumns;
            MainFrame.columnWidths = "";
        }
        catch (DatabaseException dbe) {
            showSaveError(dbe);
            // After a storage error the message is shown and the dialog stays open, with confirmed
            // unchanged.
            return;
        }
        finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                }
            }
        }

        // Reached only when storing succeeded. The UI is then rebuilt from the MainFrame globals.
        confirmed = true;
        // The parent frame must be a MainFrame for this cast. A rebuild failure is only printed,
        // and the dialog still closes.
        try {
            ((MainFrame)parentFrame).buildUi();
        } catch (DatabaseException dbe) {
            dbe.printStackTrace();
        }
        dispose();
    }

    /**
     * Prints the stack trace, then shows the exception's toString text in an information message
     * over this dialog.
     */
    private void showSaveError(Exception e) {
        e.printStackTrace();
        String[] str = new String[1];
        str[0] = e.toString();
        MessageDialog dialog = new MessageDialog(this, database, database.getString2("ccFrame.viewColumn"),
            database.getString2("ccFrame.viewColumn"), str, null, IconLoader.loadIcon("images/info32.png"));
        dialog.setVisible(true);
    }
 
}
