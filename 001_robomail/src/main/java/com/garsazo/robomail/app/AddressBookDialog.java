/*
 * Shows the modal address book: a tree of message groups on the left, a sortable contact table on
 * the right, and a search box and toolbar above them. The constructor only reads the saved dialog
 * size and column widths from the database. buildUi must run after it to create the tree and
 * table, wire their listeners and show the dialog. selectedFolderId and selectedFolderRootId hold
 * the current group. loadContacts reads them to fill the table, and the two popup-menu builders
 * read them to decide which items are enabled. saveLayout writes the column widths, and the size
 * if it changed, back to the configuration store.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.MessageGroup;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.SortHeaderRenderer;
import com.xduke.xswing.DataTipManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class AddressBookDialog extends JDialog {
   
    JFrame owner;
    Messages messages;
    
    JTree tree;
    /**
     * Each call to buildGroupMenu or buildContactMenu replaces these menus, so the instances
     * created in the constructor are empty until one of those builders runs.
     */
    JPopupMenu groupMenu;
    JPopupMenu contactMenu;
    
    /* the group currently selected in the tree; its recipients
     * are loaded into the contact table.
     */
    long selectedFolderId;
    /**
     * Compared with 0 by the menu builders: group-editing and contact items are disabled when it
     * is 0, while the restore and trash items are enabled only when it is 0.
     */
    long selectedFolderRootId;
    
    /* TreeModel object for manipulating and updating the group tree */
    private DefaultTreeModel treeModel;
    /**
     * Holds the MessageGroup returned by MessageGroup.loadRoot; loadTreeNodes hangs the top-level
     * groups and the wastebasket node under it.
     */
    DefaultMutableTreeNode rootNode;
    /**
     * Always the last child of rootNode, which insertNode depends on. Its user object is the
     * localized label string, not a MessageGroup like the groups around it.
     */
    DefaultMutableTreeNode wasteBasketNode;
    
    JButton addButton;
    JButton editButton;
    JButton deleteButton;
    
    JButton importButton;
    JButton exportButton;
    
    JButton restoreButton;
    JButton trashButton;
    
    JButton closeButton;
    JButton helpButton;
    
    JTable contactTable;
    /**
     * Created in buildUi, so loadContacts and clearContacts must not be called before buildUi has
     * run.
     */
    AddressTableModel tableModel;
    ArrayList contacts;
    
    /**
     * Passed as the third argument to Recipient.findByGroup when loadContacts runs outside search
     * mode; buildUi's first load passes 1 instead of this field.
     */
    long recipientFilter;
    
    ListSelectionModel tableSelectionModel;
    private ContactSelectionListener tableSelectionListener;
    private ActionListener escapeListener;
    /**
     * When set, loadContacts reloads this path's node from the database after refreshing the
     * table, so the group shown in the tree stays current.
     */
    TreePath selectedTreePath;
    /**
     * Kept in the format buildUi parses: a leading separator, then comma-separated integers.
     * saveLayout stores it back unchanged.
     */
    String columnWidths = "";
    
    protected WindowListener windowListener;
    /**
     * 0 means no saved size. buildUi then sizes the dialog from its packed size, and saveLayout
     * compares these values with the live size to decide whether to save.
     */
    private int dialogWidth = 0;
    private int dialogHeight = 0;
    
    public AddressBookDialog(JFrame owner, Messages messages) {
        
        // Modal, so setVisible(true) at the end of buildUi blocks the calling thread until the
        // dialog closes.
        super(owner, "", true);
        
        JRootPane rootPane = this.getRootPane();

        // Escape anywhere inside the dialog runs ExitAction2 through the root pane's action map.
        InputMap inputMap = rootPane
                .getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        rootPane.getActionMap().put("escape", new ExitAction2(this));
        
        this.groupMenu = new JPopupMenu();
        this.contactMenu = new JPopupMenu();
        // buildUi assigns a new SecondaryFitTable to this field before anything is shown, so this
        // first instance never reaches the screen.
        this.contactTable = new MainFitTable(this, 0, 5);
        this.windowListener = new MainWindowCloseListener(this);
        this.escapeListener = new MainCancelListener(this);
        
        this.owner = owner;
        this.messages = messages;
        
        this.contacts = new ArrayList();
        
        try {
            
            Connection connection = DatabaseConnector.openDefaultConnection();
            // The current field value, 0, is handed in with each read; buildUi treats any
            // non-positive width or height as having no saved size.
            this.dialogWidth = AppUtils.loadWindowWidth(
                    connection, "ADDRESS_BOOK", this.dialogWidth);
            this.dialogHeight = AppUtils.loadWindowHeight(
                    connection, "ADDRESS_BOOK", this.dialogHeight);
            
            AppConfig config = new AppConfig();
            
            config.setKeyName("ADDRESS_BOOK_COLUMN_WIDTH");
            config.load(connection);
            // Whatever the configuration returns replaces the empty default; buildUi only parses
            // it when it is non-empty.
            this.columnWidths = config.getKeyValue();
            
            connection.close();
            
        } catch (SQLException ex) {
            // On a database error the fields keep their defaults, so the dialog falls back to its
            // packed size and default column widths.
            ex.printStackTrace();
        } catch (DatabaseException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds the whole dialog, shows it, and returns only after the modal dialog has closed. It
     * fetches the root group and the first contact rows on one connection, and loadTreeNodes opens
     * a second connection of its own. rebuildUi calls it again after clearing the content pane.
     */
    public void buildUi() {
        try {
            
            Connection connection = DatabaseConnector.openDefaultConnection();
            
            this.setTitle(
                    this.messages.getString(
                            "addressBookFrame.addressBook"));
        
            this.addWindowListener(this.windowListener);
            
            // The tree model is built before the JTree so that loadTreeNodes can fill rootNode
            // first; the JTree then shows the complete structure from the start.
            this.rootNode = new DefaultMutableTreeNode(
                    MessageGroup.loadRoot(connection));
            this.treeModel = new DefaultTreeModel(this.rootNode);
            this.treeModel.addTreeModelListener(
                    new GroupTreeModelListener(this));
            
            this.loadTreeNodes(this.rootNode);
            
            this.tree = new JTree(this.treeModel);
            // Single selection keeps the current group to one at a time, matching the single
            // selectedFolderId and selectedFolderRootId values.
            this.tree.getSelectionModel().setSelectionMode(
                    TreeSelectionModel.SINGLE_TREE_SELECTION);
            
            FolderSelectionListener treeSelectionListener =
                    new FolderSelectionListener(this);
            this.tree.addTreeSelectionListener(treeSelectionListener);
            
            GroupTreeCellRenderer cellRenderer = new GroupTreeCellRenderer(this);
            this.tree.setCellRenderer(cellRenderer);
            
            this.tree.addMouseListener(
                    new GroupTreePopupAdapter(this));
            
            FastScrollPane treeScroll = new FastScrollPane(this.tree);
            
            // The first rows come from selectedFolderId as it stands now, which is 0 on the first
            // build, with the filter value 1.
            ArrayList contactList = Recipient.findByGroup(
                    connection, this.selectedFolderId, 1);
            
            this.tableModel = new AddressTableModel(this.messages, contactList);
            
            this.contactTable.setAutoCreateColumnsFromModel(false);
            
            // This new instance replaces the table from the constructor. Every setting below,
            // including the renderer, listeners and model, is applied to it.
            this.contactTable = new SecondaryFitTable(this, 0, 5);
            this.contactTable.getColumnModel().addColumnModelListener(
                    new CellTextUpdater(this, this.contactTable));
            
            // register the table for the DataTipManager
            DataTipManager.get().register(this.contactTable);
            
            // The row height is scaled so rows stay readable when the display is scaled up.
            this.contactTable.setRowHeight(AppUtils.scaleForDisplay(20));
            this.contactTable.getTableHeader().setReorderingAllowed(false);
            this.contactTable.setModel(this.tableModel);
            // The automatic row sorter only reorders the view, so view row indexes and model row
            // indexes can differ after a sort.
            this.contactTable.setAutoCreateRowSorter(true);

            this.contactTable.addMouseListener(
                    new MessageTableMouseListener(this));
        
            TableColumnModel tableColumnModel = this.contactTable.getColumnModel();

            this.contactTable.setSelectionMode(
                    ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

            // stored widths are a comma-separated list after a leading separator
            if (this.columnWidths.length() > 0) {
                // For example, ",120,200" yields ["120","200"]; with five columns they get 120,
                // 200, 10, 10 and 10.
                String[] widths = this.columnWidths.substring(1).split(",");
                for (int i = 0; i < tableColumnModel.getColumnCount(); i++) {
                    TableColumn tableColumn = tableColumnModel.getColumn(i);
                    // Used for every column beyond the last stored width.
                    int preferredWidth = 10;
                    if (i < widths.length)
                            preferredWidth = Integer.parseInt(widths[i]);
                    tableColumn.setPreferredWidth(preferredWidth);
                }
            }
            
            this.contactTable.getTableHeader().setDefaultRenderer(
                    new SortHeaderRenderer(this.contactTable));
            
            // The selection listener goes on the new table's selection model; clearContacts later
            // clears selection through the same reference.
            this.tableSelectionModel =
                    this.contactTable.getSelectionModel();
            this.tableSelectionListener =
                    new ContactSelectionListener(this, this.contactTable);
            this.tableSelectionModel.addListSelectionListener(
                    this.tableSelectionListener);
            
            JScrollPane tableScroll = new FastScrollPane();
            
            tableScroll.getViewport().setBackground(
                    this.contactTable.getBackground());
                    
            // The viewport background copies the table's, so empty space below the last row
            // matches the table.
            tableScroll.getViewport().add(this.contactTable);
            
            JSplitPane splitPane = new JSplitPane(
                        JSplitPane.HORIZONTAL_SPLIT, treeScroll, tableScroll);

            splitPane.setOneTouchExpandable(false);
            // The group tree starts 150 pixels wide.
            splitPane.setDividerLocation(150);
            
            JPanel right = new JPanel(new BorderLayout());
            
            JPanel searchPanel = new JPanel(
                    new FlowLayout(FlowLayout.TRAILING));
            
            JButton searchButton = new JButton(
                    this.messages.getString("button.search"));
            searchButton.setIcon(IconLoader.loadIcon("images/search16.png"));
            
            JTextField searchField = new JTextField(20);
            // The field starts with grey hint text; EmailFieldFocusListener2 receives the field to
            // manage that text on focus changes.
            searchField.setText("email address ...");
            searchField.setForeground(Color.GRAY);
            searchField.addFocusListener(new EmailFieldFocusListener2(this, searchField));
            
            // Pressing Enter in the field goes to ButtonClickListener together with searchButton,
            // so Enter and a click lead to the same search.
            searchField.addActionListener(
                    new ButtonClickListener(this, searchButton));
        
            searchButton.addActionListener(
                    new SearchEmailListener(this, searchField));

            searchPanel.add(searchField);
            searchPanel.add(searchButton);
            
            right.add(searchPanel, BorderLayout.NORTH);
            right.add(splitPane, BorderLayout.CENTER);
            
            AddressBookActionListener listener =
                    new AddressBookActionListener(this);
            
            // The toolbar's buttons share one AddressBookActionListener, which is told apart by
            // action command like the popup-menu items.
            this.getContentPane().add(
                    new AddressBookToolBar(this).build(
                            this.messages, listener), 
                            BorderLayout.NORTH);
            this.getContentPane().add(right, BorderLayout.CENTER);
            
            KeyStroke key = KeyStroke.getKeyStroke(
                    KeyEvent.VK_ESCAPE, 0);
        
            // A second Escape binding, on the split pane for the whole focused window, routed to
            // MainCancelListener.
            splitPane.registerKeyboardAction(
                    this.escapeListener, key, 
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
            
            // pack runs first so that getWidth and getHeight below return the natural size.
            this.pack();
            
            // A saved size is used only when both of its parts are positive; otherwise the packed
            // size is widened and clamped to the screen.
            if (this.dialogWidth > 0 && this.dialogHeight > 0) {
                this.setSize(this.dialogWidth, this.dialogHeight);
            } else {
                // Example: packed at 700x500 on a 1366x768 screen this gives 820x500; packed at
                // 1300 wide it would be 1420, clamped to 1346.
                int formWidth = this.getWidth() + 120;
                int formHeight = this.getHeight();
                if (formWidth > Toolkit.getDefaultToolkit().
                                getScreenSize().width - 20) {
                    formWidth = Toolkit.getDefaultToolkit().
                                getScreenSize().width - 20;
                }
                if (formHeight > Toolkit.getDefaultToolkit().
                                getScreenSize().height - 30) {
                    formHeight = Toolkit.getDefaultToolkit().
                                getScreenSize().height - 30;
                }
                this.setBounds(0, 0, formWidth, formHeight);
            }
            this.setResizable(true);
        
            this.setLocation(
                    this.owner.getToolkit().getScreenSize().width/2 -
                            this.owner.getWidth()/2,
                    this.owner.getToolkit().getScreenSize().height/2 -
                            this.owner.getHeight()/2);

            // setLocationRelativeTo runs after the coordinates above, so the dialog ends up
            // centred over the owner.
            this.setLocationRelativeTo(this.owner);
            
            // Because the dialog is modal, this call blocks until it closes, so the connection
            // below stays open the whole time it is shown.
            this.setVisible(true);
            
            connection.close();
            
        } catch (DatabaseException ex) {
            ex.printStackTrace();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Fills the tree one level deep: top-level groups (parent id 1), then the wastebasket node,
     * then the deleted groups (parent id 0) under it. The queries do not depend on parentNode, and
     * child groups of those groups are not loaded here.
     */
    private void loadTreeNodes(DefaultMutableTreeNode parentNode) {
        
        try {
            
            Connection connection = DatabaseConnector.openDefaultConnection();
            
            Iterator iter;
            ArrayList rows;
            
            // add groups to tree - the top of it is the root node,
            // which is added to the tree when it is initialized.
        
            rows = MessageGroup.listByParentId(connection, 1);
            
            // Groups are appended in the order listByParentId returns them.
            for (iter = rows.iterator(); iter.hasNext(); ) {
                MessageGroup group = (MessageGroup) iter.next();
                parentNode.add(new DefaultMutableTreeNode(group));
            }
        
            // create the root node for recycle bin.
            this.wasteBasketNode = new DefaultMutableTreeNode(
                    this.messages.getString("addressBookFrame.wasteBasket"));

            // Added after the regular groups, which makes it the last child; insertNode relies on
            // this to keep new top-level groups above it.
            parentNode.add(this.wasteBasketNode);
            
            // add deleted groups to the wastebasket
            // node in the tree.
            rows = MessageGroup.listByParentId(connection, 0);
            
            // Deleted groups appear only under the wastebasket, never directly under the root.
            for (iter = rows.iterator(); iter.hasNext(); ) {
                MessageGroup group = (MessageGroup) iter.next();
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
                
                this.wasteBasketNode.add(node);
            }
            
            connection.close();

        } catch (DatabaseException ex) {
            ex.printStackTrace();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Clears the content pane and runs buildUi again, which rebuilds the tree and table from the
     * database and shows the dialog again.
     */
    public void rebuildUi() {
        this.getContentPane().removeAll();
        this.buildUi();
    }
    
    /**
     * Reloads the contacts of the current group with the current recipientFilter; search mode is
     * off.
     */
    public void reloadContacts() throws DatabaseException {
        this.loadContacts(false);
    }
    
    /**
     * Replaces the table rows, then refreshes the selected tree node from the database. SQL errors
     * on the main connection are rethrown wrapped in DatabaseException, while errors while
     * refreshing the node are only printed.
     */
    public void loadContacts(boolean searchMode) throws DatabaseException {
        
        try {
            
            Connection connection = DatabaseConnector.openDefaultConnection();
            
            ArrayList contactList = new ArrayList();
            
            // Outside search mode the rows come from the selected group and filter; in search mode
            // they come from Recipient.findByListId with 0, regardless of the selected group.
            if (!searchMode)
                contactList = Recipient.findByGroup(
                        connection, this.selectedFolderId, this.recipientFilter);
            else
                contactList = Recipient.findByListId(connection, 0);
            
            // fireTableDataChanged makes the table drop its cached rows and repaint with the new
            // list.
            this.tableModel.setRows(contactList);
            this.tableModel.fireTableDataChanged();
            
            // refresh the selected group node in the tree.
            if (this.selectedTreePath != null) {
                try {
                    
                    // The group is reloaded by id on its own connection, so the tree node shows
                    // the values now stored in the database.
                    MessageGroup group = new MessageGroup();
                    group.setId(this.selectedFolderId);
                    
                    Connection connection2 =
                            DatabaseConnector.openDefaultConnection();
                    
                    group.load(connection2);
                    
                    connection2.close();
                    
                    DefaultMutableTreeNode node =
                            (DefaultMutableTreeNode)
                                this.selectedTreePath.getLastPathComponent();
                    
                    // treeModel.reload(node) tells the tree to re-render this node and its subtree
                    // with the new user object.
                    node.setUserObject(group);
                    this.treeModel.reload(node);
                    
                } catch (SQLException ex) {
                    ex.printStackTrace();
                } catch (DatabaseException ex) {
                    ex.printStackTrace();
                }
            }
            
            connection.close();
        
        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }
    
    /**
     * Empties the table and drops any selection; like loadContacts it needs buildUi to have run
     * first.
     */
    public void clearContacts() {
        ArrayList empty = new ArrayList();
        this.tableModel.setRows(empty);
        this.tableModel.fireTableDataChanged();
        this.tableSelectionModel.clearSelection();
    }
    
    /**
     * Adds a top-level group above the wastebasket and scrolls it into view.
     */
    public DefaultMutableTreeNode addRootNode(Object content) {
        return this.insertNode(this.rootNode, content, true);
    }
    
    /**
     * Appends to parentNode as its last child without scrolling.
     */
    public DefaultMutableTreeNode addChildNode(DefaultMutableTreeNode parentNode, Object content) {
        return this.insertNode(parentNode, content, false);
    }
    
    /**
     * Creates the node, places it, and returns it for the caller to keep. A null parent means the
     * root. Scrolling, when selectNode is true, only brings the node into view; the tree selection
     * is left unchanged.
     */
    public DefaultMutableTreeNode insertNode(DefaultMutableTreeNode parentNode, Object content, boolean selectNode) {
        
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(content);
        
        if (parentNode == null) {
            parentNode = this.rootNode;
        }
        
        // Under the root a node is inserted at the wastebasket's index, pushing the wastebasket
        // down one. For example, with root children [A, B, Waste], a new C goes to index 2, giving
        // [A, B, C, Waste].
        if (parentNode == this.rootNode) {
            this.treeModel.insertNodeInto(newNode,
                    parentNode, parentNode.getIndex(
                            this.wasteBasketNode));
        } else {
            // Any other parent gets the new node at the end of its child list.
            this.treeModel.insertNodeInto(
                    newNode, parentNode, parentNode.getChildCount());
        }
        
        if (selectNode) {
            TreePath path = new TreePath(newNode.getPath());
            this.tree.scrollPathToVisible(path);
        }
        
        return newNode;
    }
    
    /**
     * Removes the selected node from the tree model only; the database is not touched here.
     * Nothing happens when nothing is selected.
     */
    public void removeSelectedNode() {
        TreePath selectedPath = this.tree.getSelectionPath();
        if (selectedPath != null) {
            DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
            MutableTreeNode parentNode = (MutableTreeNode) node.getParent();
            // The root has no parent, so it is never removed even when selected.
            if (parentNode != null) {
                this.treeModel.removeNodeFromParent(node);
            }
        }
    }
    
    /**
     * Rebuilds the contact popup menu from the current selection state, so it should be called
     * before each time the menu is shown. Every item carries an action command that the shared
     * AddressBookActionListener acts on.
     */
    public void buildContactMenu() {
        this.contactMenu = new JPopupMenu();
        
        JMenuItem addContactItem = new JMenuItem(
                this.messages.getString(
                        "addressBookFrame.addRecipient"), KeyEvent.VK_C);
        addContactItem.setActionCommand("ADD_CONTACT");
        addContactItem.addActionListener(
                new AddressBookActionListener(this));
        
        // Add, edit, delete, import and export all use the same rule: enabled only when
        // selectedFolderId is neither 0 nor -1 and selectedFolderRootId is not 0.
        if (this.selectedFolderId == 0) {
            addContactItem.setEnabled(false);
        } else if (this.selectedFolderRootId == 0) {
            addContactItem.setEnabled(false);
        } else if (this.selectedFolderId == -1) {
            addContactItem.setEnabled(false);
        } else {
            addContactItem.setEnabled(true);
        }
        
        this.contactMenu.add(addContactItem);
        
        JMenuItem editContactItem = new JMenuItem(
                this.messages.getString(
                        "tip.editRec1"), KeyEvent.VK_E);
        editContactItem.setActionCommand("EDIT_CONTACT");
        editContactItem.addActionListener(
                new AddressBookActionListener(this));
        
        if (this.selectedFolderId == 0) {
            editContactItem.setEnabled(false);
        } else if (this.selectedFolderRootId == 0) {
            editContactItem.setEnabled(false);
        } else if (this.selectedFolderId == -1) {
            editContactItem.setEnabled(false);
        } else {
            editContactItem.setEnabled(true);
        }
        
        this.contactMenu.add(editContactItem);
        
        JMenuItem deleteContactItem = new JMenuItem(
                this.messages.getString(
                        "tip.deleteRec1"), KeyEvent.VK_D);
        deleteContactItem.setActionCommand("DELETE_CONTACT");
        deleteContactItem.addActionListener(
                new AddressBookActionListener(this));
        
        if (this.selectedFolderId == 0) {
            deleteContactItem.setEnabled(false);
        } else if (this.selectedFolderRootId == 0) {
            deleteContactItem.setEnabled(false);
        } else if (this.selectedFolderId == -1) {
            deleteContactItem.setEnabled(false);
        } else {
            deleteContactItem.setEnabled(true);
        }
        
        this.contactMenu.add(deleteContactItem);
        
        this.contactMenu.addSeparator();
        
        JMenuItem importContactItem = new JMenuItem(
                this.messages.getString(
                        "addressBookFrame.importRecipient"), KeyEvent.VK_M);
        importContactItem.setActionCommand("IMPORT_CONTACT");
        importContactItem.addActionListener(
                new AddressBookActionListener(this));
        
        if (this.selectedFolderId == 0) {
            importContactItem.setEnabled(false);
        } else if (this.selectedFolderRootId == 0) {
            importContactItem.setEnabled(false);
        } else if (this.selectedFolderId == -1) {
            importContactItem.setEnabled(false);
        } else {
            importContactItem.setEnabled(true);
        }
        
        this.contactMenu.add(importContactItem);
        
        JMenu exportMenu = new JMenu(this.messages.getString("menu.export"));
        
        JMenuItem exportXlsItem = new JMenuItem(
                messages.getString("menu.exportXls"), KeyEvent.VK_X);
        exportXlsItem.setActionCommand(
                "EXPORT_CONTACT_XLS");
        exportXlsItem.addActionListener(
                new AddressBookActionListener(this));
        
        exportMenu.add(exportXlsItem);
        
        JMenuItem exportHtmlItem = new JMenuItem(
                messages.getString("menu.exportHtml"), KeyEvent.VK_H);
        exportHtmlItem.setActionCommand(
                "EXPORT_CONTACT_HTML");
        exportHtmlItem.addActionListener(
                new AddressBookActionListener(this));
        
        exportMenu.add(exportHtmlItem);
        
        if (this.selectedFolderId == 0) {
            exportMenu.setEnabled(false);
        } else if (this.selectedFolderRootId == 0) {
            exportMenu.setEnabled(false);
        } else if (this.selectedFolderId == -1) {
            exportMenu.setEnabled(false);
        } else {
            exportMenu.setEnabled(true);
        }
        
        this.contactMenu.add(exportMenu);
        
        this.contactMenu.addSeparator();
        
        // The column-view item is always enabled, whatever is selected.
        JMenuItem viewColumnsItem = new JMenuItem(
                this.messages.getString(
                        "addressBookFrame.viewColumn"), KeyEvent.VK_V);
        viewColumnsItem.setActionCommand("CONTACT_COLUMN");
        viewColumnsItem.addActionListener(
                new AddressBookActionListener(this));
        this.contactMenu.add(viewColumnsItem);
    }
    
    /**
     * Rebuilds the group popup menu from the current selection state. Commands go to the same
     * AddressBookActionListener as the contact menu.
     */
    public void buildGroupMenu() {
        this.groupMenu = new JPopupMenu();
        
        JMenuItem addItem = new JMenuItem(
                this.messages.getString(
                        "addressBookFrame.addGroup"), KeyEvent.VK_A);
        addItem.setActionCommand("ADD_GROUP");
        addItem.addActionListener(
                new AddressBookActionListener(this));
        
        // Adding a group is allowed only when selectedFolderId is 0, which is exactly when rename,
        // delete and the contact items are disabled.
        if (this.selectedFolderId == 0) {
            addItem.setEnabled(true);
        } else {
            addItem.setEnabled(false);
        }
        
        this.groupMenu.add(addItem);
        
        JMenuItem renameItem = new JMenuItem(
                this.messages.getString(
                        "addressBookFrame.renameGroup"), KeyEvent.VK_R);
        renameItem.setActionCommand("RENAME_GROUP");
        renameItem.addActionListener(
                new AddressBookActionListener(this));
        
        if (this.selectedFolderId == 0) {
            renameItem.setEnabled(false);
        } else if (this.selectedFolderRootId == 0) {
            renameItem.setEnabled(false);
        } else if (this.selectedFolderId == -1) {
            renameItem.setEnabled(false);
        } else {
            renameItem.setEnabled(true);
        }
        
        this.groupMenu.add(renameItem);
        
        JMenuItem deleteItem = new JMenuItem(
                this.messages.getString(
                        "addressBookFrame.deleteGroup"), KeyEvent.VK_D);
        deleteItem.setActionCommand("DELETE_GROUP");
        deleteItem.addActionListener(
                new AddressBookActionListener(this));
        
        if (this.selectedFolderId == 0) {
            deleteItem.setEnabled(false);
        } else if (this.selectedFolderRootId == 0) {
            deleteItem.setEnabled(false);
        } else if (this.selectedFolderId == -1) {
            deleteItem.setEnabled(false);
        } else {
            deleteItem.setEnabled(true);
        }
        
        this.groupMenu.add(deleteItem);
        
        this.groupMenu.addSeparator();
        
        JMenuItem addContactItem = new JMenuItem(
                this.messages.getString(
                        "addressBookFrame.addRecipient"), KeyEvent.VK_C);
        addContactItem.setActionCommand("ADD_CONTACT");
        addContactItem.addActionListener(
                new AddressBookActionListener(this));
        
        if (this.selectedFolderId == 0) {
            addContactItem.setEnabled(false);
        } else if (this.selectedFolderRootId == 0) {
            addContactItem.setEnabled(false);
        } else if (this.selectedFolderId == -1) {
            addContactItem.setEnabled(false);
        } else {
            addContactItem.setEnabled(true);
        }
        
        this.groupMenu.add(addContactItem);
        
        JMenuItem importContactItem = new JMenuItem(
                this.messages.getString(
                        "addressBookFrame.importRecipient"), KeyEvent.VK_M);
        importContactItem.setActionCommand("IMPORT_CONTACT");
        importContactItem.addActionListener(
                new AddressBookActionListener(this));
        
        if (this.selectedFolderId == 0) {
            importContactItem.setEnabled(false);
        } else if (this.selectedFolderRootId == 0) {
            importContactItem.setEnabled(false);
        } else if (this.selectedFolderId == -1) {
            importContactItem.setEnabled(false);
        } else {
            importContactItem.setEnabled(true);
        }
        
        this.groupMenu.add(importContactItem);
        
        // Unlike in the contact menu, this export submenu is never disabled.
        JMenu exportMenu = new JMenu(this.messages.getString("menu.export"));
        
        JMenuItem exportXlsItem = new JMenuItem(
                this.messages.getString("menu.exportXls"), KeyEvent.VK_X);
        exportXlsItem.setActionCommand(
                "EXPORT_CONTACT_XLS");
        exportXlsItem.addActionListener(
                new AddressBookActionListener(this));
        
        exportMenu.add(exportXlsItem);
        
        JMenuItem exportHtmlItem = new JMenuItem(
                this.messages.getString("menu.exportHtml"), KeyEvent.VK_H);
        exportHtmlItem.setActionCommand(
                "EXPORT_CONTACT_HTML");
        exportHtmlItem.addActionListener(
                new AddressBookActionListener(this));
        
        exportMenu.add(exportHtmlItem);
        
        this.groupMenu.add(exportMenu);
        
        this.groupMenu.addSeparator();
        
        JMenuItem restoreItem = new JMenuItem(
                this.messages.getString(
                        "addressBookFrame.restore"), KeyEvent.VK_R);
        restoreItem.setActionCommand("RESTORE");
        restoreItem.addActionListener(
                new AddressBookActionListener(this));
        
        // Restore and trash follow the reverse rule from the editing items: enabled exactly when
        // selectedFolderRootId is 0.
        if (this.selectedFolderRootId == 0) {
            restoreItem.setEnabled(true);
        } else {
            restoreItem.setEnabled(false);
        }
        
        this.groupMenu.add(restoreItem);
        
        JMenuItem trashItem = new JMenuItem(
                this.messages.getString(
                        "addressBookFrame.trash"), KeyEvent.VK_T);
        trashItem.setActionCommand("TRASH");
        trashItem.addActionListener(
                new AddressBookActionListener(this));
        
        if (this.selectedFolderRootId == 0) {
            trashItem.setEnabled(true);
        } else {
            trashItem.setEnabled(false);
        }
        
        this.groupMenu.add(trashItem);
    }
    
    /**
     * Edits the current group in GroupEditDialog. On confirmation it reloads that group from the
     * database into the selected tree node, so the tree shows the saved values.
     */
    final void editSelectedGroup() {
        GroupEditDialog d = new GroupEditDialog(
                this.owner, this.messages, this.selectedFolderId);
        
        d.showDialog();
        
        if (d.isConfirmed()) {
            // The node is taken from the tree's live selection, not from selectedTreePath; with no
            // selection the edit is saved but the tree is not refreshed.
            TreePath selectedPath = this.tree.getSelectionPath();
            if (selectedPath != null) {
                try {
                    DefaultMutableTreeNode node =
                            (DefaultMutableTreeNode)
                                selectedPath.getLastPathComponent();
                    
                    MessageGroup group = d.getGroup();
                    
                    Connection connection =
                            DatabaseConnector.openDefaultConnection();
                    
                    // load fills the returned group from the database by its id before it replaces
                    // the node's user object.
                    group.load(connection);
                    
                    connection.close();
                    
                    node.setUserObject(group);
                    this.treeModel.reload(node);
                    
                } catch (SQLException ex) {
                    ex.printStackTrace();
                } catch (DatabaseException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Saves column widths and window size. Database errors are only printed, so a failed save does
     * not stop the caller.
     */
    final void saveLayout() {
        
        try {
            
            Connection connection = DatabaseConnector.openDefaultConnection();
            AppConfig config = new AppConfig();
            
            config.setKeyName("ADDRESS_BOOK_COLUMN_WIDTH");
            // columnWidths is saved on every call, even when it has not changed.
            config.setKeyValue(this.columnWidths);
            config.store(connection);
            
            // The size is saved only when it differs from what the constructor loaded. For
            // example, loaded 800x600 and now 800x650 saves both width and height.
            if (this.dialogWidth != this.getWidth() ||
                    this.dialogHeight != this.getHeight()) {
                AppUtils.saveWindowWidth(
                        connection, "ADDRESS_BOOK", this.getWidth());
                AppUtils.saveWindowHeight(
                        connection, "ADDRESS_BOOK", this.getHeight());
            }
            
            connection.close();
                
        } catch (SQLException ex) {
            ex.printStackTrace();
        } catch (DatabaseException ex) {
            ex.printStackTrace();
        }
    }
}
