/*
 * Main window of a desktop mail-sending application, plus the static settings that the rest of the
 * program reads, such as SMTP servers, sender identity, column layout and counters. buildUi loads
 * outgoing-message rows from the default database connection into a sortable table and wraps it
 * with a toolbar, menu bar and popup menu, all of which route action-command strings to
 * actionHandler. quit saves window and column state to the configuration store, asks about a
 * pending schedule, optionally runs a backup and prunes old archives, then shuts down the HSQL
 * database and exits. checkRegistration and checkForUpdates talk to a license service and react to
 * its status strings. messages and actionHandler must be assigned before any builder method runs,
 * because every label and menu item reads them.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.garsazo.robomail.data.AlternatingRowRenderer;
import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.util.AesCipher;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.Configuration2;
import com.garsazo.robomail.util.ConfirmDialog;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DesCrypto;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.FileUtil;
import com.garsazo.robomail.util.HttpFetcher;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.BuildInfo;
import com.garsazo.robomail.util.SortHeaderRenderer;

public class MainFrame extends JFrame
{
    // tables
    private JScrollPane tableScroll;
    /**
     * buildUi replaces the table created in the constructor with a new ViewportFillTable3, so
     * listeners and renderers must be attached after that replacement.
     */
    JTable table;
    /**
     * Created in buildUi from OutgoingMessage.loadAll; reloadTable swaps its rows in place instead
     * of building a new model, so the table's column setup survives a refresh.
     */
    StatsTableModel tableModel;

    // events
    private TableSelectionListener selectionHandler;
    /**
     * Receives the action commands set on the popup and tray items, such as "NEW", "EDIT", "START"
     * and "QUIT". It must be non-null before buildPopupMenu or buildTrayMenu runs, since every
     * item registers it.
     */
    CommandListener actionHandler;

    // buttons
    JButton openButton;
    JButton editButton;
    JButton deleteButton;
    JButton startButton;
    JButton stopButton;
    JButton copyButton;
    JButton pasteButton;

    // threads
    int threadCount = 1;
    /**
     * Default sending settings: one worker thread and a pause of 300 milliseconds.
     */
    int delayMillis = 300;

    // application status
    boolean running;
    /**
     * Read only when buildPopupMenu runs, so changing it takes effect on the next rebuild of the
     * popup menu.
     */
    boolean pasteEnabled = false;
    public static boolean shuttingDown = false;
    long lastTick = -1L;

    // schedule
    public Timer scheduler;

    // languages
    Messages messages;

    // templates
    OutgoingMessage templateStore;
    /**
     * Taken from the table that buildUi installs; reloadTable reads and restores the selection
     * through it.
     */
    ListSelectionModel selectionModel;

    // UI components
    protected WindowListener windowListener = new WindowCloseHandler(this);
    protected WindowStateListener windowStateListener = new WindowStateLogger(this);
    JPopupMenu tableMenu;
    JMenuBar menuBar;
    JToolBar toolBar;
    JPanel statusPanel;
    JLabel statusLabel;

    /**
     * Refresh status bar with pending schedule date/time.
     */
    final void updateStatus(String starting, String stopping)
    {
        // Wrapping the text in html lets the JLabel show several lines. An empty argument drops
        // its part, so updateStatus("", "") leaves the label showing only "<html></html>", which
        // is blank.
        String html = "<html>";
        // Both arguments must be non-null, because equals is called on them directly.
        if (!starting.equals("")) {
            html += "<u>" + messages.getString2("startFrame.sendingSchedule") + "</u><br>";
            html += messages.getString2("startFrame.starting") + starting + "<br>";
        }
        if (!stopping.equals("")) {
            html += messages.getString2("startFrame.stopping") + stopping;
        }
        html += "</html>";
        statusLabel.setText(html);
    }
    
    // tray
    TrayIcon trayIcon;
    PopupMenu trayMenu;
    /**
     * Created in buildTrayMenu, with stop disabled. stopSending dereferences both without a null
     * check, so the tray menu must be built first.
     */
    MenuItem startItem, stopItem;

    // application setup
    public static int maxRetries = 20;

    /**
     * A single static bar shared by every part of the program that reports progress.
     */
    public static JProgressBar progressBar = new JProgressBar();
    public static String lastOpenFolder = "";

    // SMTP
    public static String smtpProfile = "SMTP_1";
    public static String smtpHost = "";
    public static String smtpPort = "25";
    public static String smtpEncryption = "NONE";
    public static String smtpUser = "";
    public static String smtpPassword = "";

    // second SMTP server
    public static String smtp2Host = "";
    public static String smtp2Port = "25";
    public static String smtp2Encryption = "NONE";
    public static String smtp2User = "";
    public static String smtp2Password = "";

    public static String fromName = "";
    public static String fromAddress = "";
    public static String replyTo = "";
    public static String signature = "";
    public static String language = "en";

    /**
     * Each visible model column index sits between commas, so buildUi can look up ",3," and match
     * whole numbers only. For example ",1," never matches inside ",10,".
     */
    public static String visibleColumns = ",0,1,2,3,4,5,6,7,"; // comma enclosed
    /**
     * Starts with a comma, which buildUi strips with substring(1). For example ",120,80" yields
     * the widths 120 and 80.
     */
    public static String columnWidths = ""; // comma prefixed

    /**
     * Holds one String domain per line of the domains file, in file order, filled by
     * loadFreeMailDomains.
     */
    public static ArrayList freeMailDomains = new ArrayList();
    public static int viewMode = 1;
    
    public static String theme = "CLASSIC";

    // others
    public static int sentCount = 0;
    public static int failedCount = 0;

    public MainFrame()
    {
        super();
        tableScroll = new FastScrollPane();
        // This table is replaced in buildUi before it is laid out.
        table = new ViewportFillTable22(this, 0, 5);
    }

    /**
     * Build the main user interface.
     */
    protected void buildUi() throws DatabaseException
    {
        try
        {
            // setup modal dialogs to use alternative language strings
            UIManager.getDefaults().put("FileChooser.cancelButtonText", messages.getString2("button.cancel")); 

            // set title bar
            String title = "";
            // checkRegistration later removes this exact prefix with replaceFirst, so the two
            // strings must stay identical.
            if (MainLauncher.licensed == false) title += "***Trial Version*** "; 
            title += messages.getString2("ccFrame.roboMailSoftware");
            setTitle(title);

            // replace UI components with the language strings 
            getContentPane().remove(toolBar);
            // Removing the old components first lets buildUi run again, for example after a
            // language change, without stacking duplicate components in the BorderLayout regions.
            getContentPane().remove(menuBar);
            getContentPane().remove(tableScroll);
            getContentPane().remove(statusPanel);

            // toolbar 
            toolBar = new MainToolBar(this).build(messages, actionHandler);
            getContentPane().add(toolBar, BorderLayout.NORTH);

            // menu bar
            menuBar = new MenuBarBuilder(this).createMenuBar(actionHandler);
            setJMenuBar(menuBar);

            // table
            Connection conn = DatabaseConnector.openDefaultConnection();
            // Every stored outgoing message becomes one table row.
            ArrayList rows = OutgoingMessage.loadAll(conn);
            tableModel = new StatsTableModel(messages, rows);
            table.setAutoCreateColumnsFromModel(false);

            table = new ViewportFillTable3(this, 0, 5);

            // column size adjustment 
            TableColumnModel columnModel2 = table.getColumnModel();
            // Registered on the new table's column model so that width changes made by the user
            // are reported to TemplateWidthColumnListener.
            columnModel2.addColumnModelListener(new TemplateWidthColumnListener(this, table));
            // The row height is scaled from a base of 20 pixels to suit the display density.
            table.setRowHeight(AppUtils.scaleForDisplay(20));

            table.getTableHeader().setReorderingAllowed(false);
            table.setGridColor(Color.LIGHT_GRAY);
            table.setModel(tableModel);

            // With a row sorter active, view row indexes differ from model indexes once the user
            // sorts.
            table.setAutoCreateRowSorter(true);
            table.addMouseListener(new ClickOpenListener(this));

            // columns display options
            TableColumnModel columnModel = table.getColumnModel();
            // One alignment per model column 0 to 7, indexed by model column number before any
            // columns are hidden.
            int[] colAlignments = { SwingConstants.LEFT, SwingConstants.RIGHT, SwingConstants.RIGHT, 
                SwingConstants.RIGHT, SwingConstants.RIGHT, SwingConstants.CENTER, 
                SwingConstants.CENTER, SwingConstants.CENTER };
            // split drops the trailing empty string, and the leading empty string fails the trim
            // test. ",0,2,5," gives "", "0", "2", "5", which counts as 3 visible columns.
            String[] vc = visibleColumns.split(",");
            int visibleColumnCount = 0;
            for (int i = 0; i < vc.length; i++) {
                if (vc[i].trim().length() != 0) visibleColumnCount++;
            }
            int[] newColAlignments = new int[visibleColumnCount];

            // Walking from the highest model index down keeps lower indexes valid while columns
            // are removed, and fills the alignments from the end. With ",0,2,5," and 8 columns,
            // columns 7, 6, 4, 3 and 1 are removed, and x fills slot 2 with CENTER, slot 1 with
            // RIGHT and slot 0 with LEFT.
            int x = newColAlignments.length - 1;
            for (int col = columnModel.getColumnCount() - 1; col >= 0; col--) {
                if (visibleColumns.indexOf("," + col + ",") < 0) {
                    // exclude existence of column
                    columnModel.removeColumn( columnModel.getColumn(col) );
                } else  {
                    newColAlignments[x--] = colAlignments[col];
                }
            }

            // Widths apply to visible columns in display order. A column with no stored width gets
            // 10, so ",120,80" across three columns gives 120, 80 and 10. A non-numeric entry
            // throws NumberFormatException, which the SQLException handler here does not catch.
            if (columnWidths.length() > 0) {
                // adjust table column widths to stored width
                String[] cw = columnWidths.substring(1).split(",");
                for (int col = 0; col < columnModel.getColumnCount(); col++) {
                    TableColumn col1 = columnModel.getColumn(col);
                    int newWidth = 10;
                    if (col < cw.length) newWidth = Integer.parseInt(cw[col]);
                    col1.setPreferredWidth(newWidth);
                }
            }

            // Each visible column gets an AlternatingRowRenderer with the alignment found above.
            for (int col = 0; col < columnModel.getColumnCount(); col++) {
                TableColumn col1 = columnModel.getColumn(col);

                // the last column keeps its default renderer when column 7 is shown
                if (col == columnModel.getColumnCount() - 1) {
                    // When column 7 is hidden, the last visible column gets the alternating
                    // renderer with its own alignment like the others.
                    if (visibleColumns.indexOf(",7,") <= 0) col1.setCellRenderer(new AlternatingRowRenderer(newColAlignments[col]));
                } else {
                    col1.setCellRenderer(new AlternatingRowRenderer(newColAlignments[col]));
                }
            }
            // Single selection lets the edit, delete and copy commands act on exactly one
            // template.
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            
            // table header renderer
            table.getTableHeader().setDefaultRenderer(new SortHeaderRenderer(table));

            // listen to changes in selection
            selectionModel = this.table.getSelectionModel();
            selectionHandler = new TableSelectionListener(this, table);
            selectionModel.addListSelectionListener(selectionHandler);
            table.addMouseListener(new TablePopupListener(this));

            // replace table used with the current one
            tableScroll = new FastScrollPane();
            tableScroll.getViewport().setBackground(table.getBackground());
            tableScroll.getViewport().add(table);
            getContentPane().add(tableScroll, BorderLayout.CENTER);

            // add unregistered mesg
            if (MainLauncher.licensed == false) {
                statusPanel = buildStatusPanel();
                getContentPane().add(statusPanel, BorderLayout.SOUTH);
            }

            conn.close();
            // validate is needed after components are added or removed so the new layout takes
            // effect.
            validate();
            repaint();
        }
        catch (SQLException ex)
        {
            // Wrapping lets callers handle one exception type for database failures.
            throw new DatabaseException(ex);
        }
    }

    /**
     * Refresh content of the JTable on the main frame.
     */
    public void reloadTable()
    {
        try {
            // The minimum selected index is captured before fireTableDataChanged clears the
            // selection, and it is restored by position rather than by row identity. If rows were
            // added, removed or re-sorted, a different template can become the lead row.
            int minSelectedRow = selectionModel.getMinSelectionIndex();
            Connection conn = DatabaseConnector.openDefaultConnection();
            ArrayList rows = OutgoingMessage.loadAll(conn);
            // The connection is closed before the model is touched, so the table update holds no
            // database resources.
            conn.close();
            tableModel.setRows(rows);
            tableModel.fireTableDataChanged();
            selectionModel.setLeadSelectionIndex(minSelectedRow);
            validate();
            repaint();
        }
        catch (SQLException ex) {
            // On either failure the model keeps its previous rows.
            ex.printStackTrace();
        } catch (DatabaseException ex) {
            ex.printStackTrace();
        }
    }

    public void startSending(long templateID, int listID, int threadCount, int delay)
    {
        // Passing a null send time takes the immediate path of startSendingAt.
        startSendingAt(templateID, listID, threadCount, delay, null);
    }
    
    /**
     * Start sending now or scheduled for future sending date/time.
     */
    public void startSendingAt(long templateID, int listID, int threadCount, int delay, Timestamp sendTime)
    {
        // The updater runs as its own thread, so this method returns at once and does not block
        // the event dispatch thread.
        TrackingCountUpdater worker = new TrackingCountUpdater(this, templateID, listID, sendTime, threadCount, delay);
        worker.start();
    }
    
    protected void showLater()
    {
        // StartupInitializer is queued to run later on the Swing event dispatch thread.
        SwingUtilities.invokeLater(new StartupInitializer(this));
    }

    /**
     * Table context menu.
     */
    final void buildPopupMenu()
    {
        // template context menu
        tableMenu = new JPopupMenu();

        JMenuItem menuItem;
        // The menu is built anew on every call, so it picks up the current language and
        // pasteEnabled. Only "New" gets a Ctrl+N accelerator; the other items have mnemonics only.
        menuItem = new JMenuItem(messages.getString2("ccFrame.addTemplate"), KeyEvent.VK_N);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        // These command strings must match the ones actionHandler dispatches on, or the item will
        // do nothing.
        menuItem.setActionCommand("NEW");
        menuItem.addActionListener(actionHandler);
        tableMenu.add(menuItem);

        // context menu
        menuItem = new JMenuItem(messages.getString2("ccFrame.editTemplate"), KeyEvent.VK_E);
        menuItem.setActionCommand("EDIT");
        menuItem.addActionListener(actionHandler);
        tableMenu.add( menuItem );

        menuItem = new JMenuItem(messages.getString2("ccFrame.deleteTemplate"), KeyEvent.VK_D);
        menuItem.setActionCommand("DELETE");
        menuItem.addActionListener(actionHandler);
        tableMenu.add( menuItem);
        tableMenu.addSeparator();

        menuItem = new JMenuItem(messages.getString2("menu.copy"), KeyEvent.VK_C);
        menuItem.setActionCommand("COPY");
        menuItem.addActionListener(actionHandler);
        tableMenu.add(menuItem);

        menuItem = new JMenuItem(messages.getString2("menu.paste"), KeyEvent.VK_P);
        menuItem.setActionCommand("PASTE");
        menuItem.addActionListener(actionHandler);
        // Paste stays disabled until pasteEnabled is set and the menu is rebuilt.
        if (pasteEnabled == false) menuItem.setEnabled(false);
        tableMenu.add( menuItem );
        tableMenu.addSeparator();

        menuItem = new JMenuItem(messages.getString2("ccFrame.listSuccess"), KeyEvent.VK_S);
        menuItem.setActionCommand("LIST_SUCCESS");
        menuItem.addActionListener(actionHandler);
        tableMenu.add( menuItem );

        menuItem = new JMenuItem(messages.getString2("ccFrame.listFail"), KeyEvent.VK_F);
        menuItem.setActionCommand("LIST_FAIL");
        menuItem.addActionListener(actionHandler);
        tableMenu.add( menuItem );
        tableMenu.addSeparator();

        menuItem = new JMenuItem(messages.getString2("ccFrame.viewColumn"), KeyEvent.VK_V);
        menuItem.setActionCommand("TEMPLATE_COLUMN");
        menuItem.addActionListener(actionHandler);
        tableMenu.add( menuItem );
    }

    final JPanel buildStatusPanel()
    {
        // unregistered status panel
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        // The hex strings go through AppUtils.parseHexColor and give a pale red background with
        // dark red text.
        panel.setBackground(AppUtils.parseHexColor("FFE0E0"));

        // The font family comes from the language bundle and the size is scaled from a base of 14.
        Font font = new Font(messages.getFontFamily(), Font.BOLD, AppUtils.scaleForDisplay(14));
        JLabel unregisteredText = new JLabel(messages.getString2("unregisteredBox.statusText"));
        unregisteredText.setForeground(AppUtils.parseHexColor("A20606"));
        unregisteredText.setFont(font);
        // Clicks on the banner text are handled by StatusBarClickListener.
        unregisteredText.addMouseListener(new StatusBarClickListener(this));
        panel.add(new JLabel(IconLoader.loadIcon("images/buy-now-arrow.png")));
        panel.add(unregisteredText); 
        
        return panel;
    }

    
    /**
     * Unminimize this frame.
     */
    final void restore()
    {
        // Clearing the extended state undoes minimize, and setVisible brings back a frame hidden
        // to the tray.
        setExtendedState(JFrame.NORMAL);
        setVisible(true);
    }

    public boolean quit()
    {
        // RefreshThread is started before the quit confirmation, so it runs even when the user
        // then cancels the quit.
        RefreshThread refresh = new RefreshThread(this);
        refresh.start();
        
        // One AppConfig is reused for every key: set the name, then store writes the current
        // value, or load replaces it with the stored one.
        AppConfig config = new AppConfig();
        int size;

        // backup feature
        int includeBackup = 0;
        // -1 means no archive limit is configured; pruning below runs only for values above 0.
        int rbackupCopy = -1;
        // Defaults to "false" so that a failed read skips the question about keeping the schedule.
        String starting = "false";
        String backupFolder = "";

        try
        {
            Connection con = DatabaseConnector.openDefaultConnection();

            // store width
            config.setKeyName("WINDOW_WIDTH");
            // Window size, column widths and the build version are written before the user
            // confirms, so they are saved even when the quit is cancelled.
            config.setKeyValue(getWidth() + "");
            config.store(con);

            // store height
            config.setKeyName("WINDOW_HEIGHT");
            config.setKeyValue(getHeight() + "");
            config.store(con);

            // store column widths
            config.setKeyName("TEMPLATE_COLUMN_WIDTH");
            config.setKeyValue(columnWidths);
            config.store(con);

            // store version number
            config.setKeyName("VERSION");
            config.setKeyValue(BuildInfo.version + "");
            config.store(con);

            // check whether there is a pending sending
            config.setKeyName("STARTING");
            config.load(con);
            starting = config.getKeyValue();

            // check whether automatic backup is required
            config.setKeyName("RBACKUP");
            config.load(con);
            String tempValue = config.getKeyValue();
            // Backup is offered only when RBACKUP holds "true" in any letter case.
            if (tempValue.equalsIgnoreCase("true")) {
                includeBackup = 1;
            }
            config.setKeyName("RBACKUP_COPY");
            config.load(con);
            tempValue = config.getKeyValue();
            // An empty value keeps -1. A non-numeric value throws NumberFormatException, which
            // neither catch below handles, so it leaves quit.
            if (tempValue.length() > 0) {
                rbackupCopy = Integer.parseInt(tempValue);
            }
            config.setKeyName("RBACKUP_FOLDER");
            config.load(con);
            backupFolder = config.getKeyValue();

            con.close();
        }
        catch (DatabaseException ex)
        {
            ex.printStackTrace();
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }

        // ask whether to continue sending on next startup
        if (starting.equals("true")) {
            // Asked only when STARTING is "true", meaning a scheduled sending is pending. A result
            // of 0 is taken as yes, which records SENDING_AFTER_RESTART as true.
            ConfirmDialog keepSend = new ConfirmDialog(this, messages, messages.getString2("startFrame.keepSchedule"), messages.getString2("ccFrame.confirmation"));
            try {
                Connection con = DatabaseConnector.openDefaultConnection();
                config.setKeyName("SENDING_AFTER_RESTART");
                if (keepSend.showDialog() == 0) 
                    config.setKeyValue("true");
                else {
                    // On no, STARTING is also cleared so the schedule is not resumed at the next
                    // start.
                    config.setKeyValue("false");
                    AppConfig config2 = new AppConfig();
                    config2.setKeyName("STARTING");
                    config2.setKeyValue("false");
                    config2.store(con);
                }

                // commit all changes
                config.store(con);
                // The SENDING_AFTER_RESTART value and any STARTING reset are committed together
                // through the same connection.
                con.commit();
                con.close();
            }
            catch (DatabaseException ex)
            {
                ex.printStackTrace();
            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
        }

        ConfirmDialog confirm = new ConfirmDialog(this, messages, messages.getString2("ccFrame.quitRoboMail"), messages.getString2("ccFrame.confirmation"));
        if (includeBackup == 1) {
            // When automatic backup is on, the variant of the dialog with a backup checkbox is
            // used. quit later reads that box with isCheckBoxSelected.
            confirm = new ConfirmDialog(this, messages, messages.getString2("ccFrame.quitRoboMail"), messages.getString2("ccFrame.confirmation"), messages.getString2("ccFrame.runBackup"));
        }
        size = confirm.showDialog();

        // Any answer other than 0 cancels the quit and keeps the application running, but the
        // values saved above stay saved.
        if (size != 0) return false;

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // show unregister mesg
        if (LicenseManager.isStoredLicenseValid() == false) {
            UnregisteredDialog mesgDialog = new UnregisteredDialog(this, messages);
            mesgDialog.setVisible(true);
        }

        // The frame is hidden before the slow database shutdown and backup steps.
        setVisible(false);

        // shutdown HSQL database
        try
        {
            Connection conn = DatabaseConnector.openDefaultConnection();
            // The script file is written compressed, except when BuildInfo.version is "CONSOLE",
            // where plain text is used.
            String format = "COMPRESSED";
            if (BuildInfo.version.equalsIgnoreCase("CONSOLE"))
                format = "TEXT";
            PreparedStatement st = conn.prepareStatement("SET FILES SCRIPT FORMAT " + format);
            st.executeUpdate();
            st.close();
            conn.close();
            // SET FILES SCRIPT FORMAT and SHUTDOWN are HSQLDB statements. A new connection is
            // opened for the shutdown, and any SQLException is swallowed so that exiting
            // continues.
            conn = DatabaseConnector.openDefaultConnection();
            st = conn.prepareStatement("Shutdown");
            st.executeUpdate();
            st.close();
            conn.close();
        }
        catch (SQLException ex) {
        }

        // backup
        boolean runBackup = false;
        if (includeBackup == 1) {
            // confirm to perform backup
            if (confirm.isCheckBoxSelected() == true) {
                runBackup = true;
            }
        }

        int backupCopy = rbackupCopy;
        String backupPath = backupFolder;

        // execute backup procedure
        if (runBackup == true) {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The dialog is modal, so setVisible(true) blocks until it is disposed, either by the
            // skip button or by whatever else receives taskDialog. The wait cursor is cleared only
            // after that.
            JDialog taskDialog = new JDialog(this, messages.getString2("ccFrame.systemBackup"), true);

            JButton cancelButton = new JButton(messages.getString2("ccFrame.skipExit"));
            JProgressBar progressBar2 = new JProgressBar();
            progressBar2.setIndeterminate(true);

            taskDialog.setLayout(new FlowLayout());
            taskDialog.add(new JLabel(messages.getString2("ccFrame.backingUp")));
            taskDialog.add(progressBar2);
            taskDialog.add(cancelButton);

            final SwingWorker worker = new BackupWorker(this, backupPath, taskDialog);
            // The skip button interrupts the worker through cancel(true) and closes the dialog,
            // which lets quit continue to exit.
            cancelButton.addActionListener((ActionEvent e) -> {
                worker.cancel(true);
                taskDialog.dispose();
            });
            worker.execute();
            taskDialog.pack();
            taskDialog.setLocationRelativeTo(this);
            taskDialog.setVisible(true);
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        // keep rolling copies of backup
        if (backupCopy > 0) {
                ArrayList<File> al = new ArrayList<File>();
                FileUtil.listFilesRecursively(new File(backupFolder), al);

                ArrayList<String> archivePath = new ArrayList<String>();
                for (File f: al) {
                    // Only names of the form RoboMail-8digits-6digits.zip count as archives, so
                    // other files in the folder are never deleted.
                    if (f.getName().matches("RoboMail-\\d{8}-\\d{6}.zip")) {
                        archivePath.add(f.getName());
                    }
                }

                // delete the oldest archives beyond the number of copies to keep
                File file = null;
                if (archivePath.size() >= 1) {
                    // Both digit groups have a fixed width, so sorting the names as text orders
                    // them by their numbers, smallest first.
                    Collections.sort(archivePath);

                    // Deletes the first size minus limit names. With 5 archives and a limit of 3,
                    // indexes 0 and 1 go. With fewer archives than the limit, the loop does not
                    // run.
                    for (int i = 0; i < archivePath.size() - rbackupCopy; i++) {
                        String fn = archivePath.get(i);
                        file = new File(backupFolder, fn);
                        file.delete();
                    }
                }
        }
        
        // The launcher's temporary directory is removed recursively before exiting.
        FileUtil.deleteRecursively(MainLauncher.tempDir.toFile());
        
        dispose();
        // System.exit does not return, so a false result reaches callers only through the cancel
        // path above.
        System.exit(0);
        return false;
    }

    /**
     * Tray popup menu.
     */
    final void buildTrayMenu()
    {
        // AWT PopupMenu and MenuItem are used because TrayIcon accepts only an AWT popup menu.
        trayMenu = new PopupMenu();
        MenuItem item;

        item = new MenuItem(messages.getString2("traymenu.open"), null);
        item.setActionCommand("OPEN");
        item.addActionListener(actionHandler);
        trayMenu.add(item);
        trayMenu.addSeparator();

        startItem = new MenuItem(messages.getString2("traymenu.start"), null);
        startItem.setActionCommand("START");
        startItem.addActionListener(actionHandler);
        trayMenu.add(startItem);
        stopItem = new MenuItem(messages.getString2("traymenu.stop"), null);
        // Stop starts disabled; stopSending sets the pair back to this state.
        stopItem.setEnabled(false);
        stopItem.setActionCommand("STOP");
        stopItem.addActionListener(actionHandler);
        trayMenu.add(stopItem);
        trayMenu.addSeparator();

        item = new MenuItem(messages.getString2("traymenu.quit"), null);
        item.setActionCommand("QUIT");
        item.addActionListener(actionHandler);
        trayMenu.add(item);
    }

    /**
     * Load the free mail domains, creating the file with a default list when missing.
     */
    final void loadFreeMailDomains()
    {
        // The domain list lives in a file under the "log" path. When the file is missing, the
        // default list is written there first and then read back like any other file.
        File file = new File(AppConfig.getPath("log"), "logvhosts.txt");
        if (!file.exists()) {
            // default list of free mail domains
            ArrayList list = new ArrayList();
            list.add("aol.com");
            list.add("bellsouth.net");
            list.add("btinternet.com");
            list.add("charter.net");
            list.add("comcast.net");
            list.add("cox.net");
            list.add("earthlink.net");
            list.add("gmail.com");
            list.add("gmx.com");
            list.add("hotmail.co.uk");
            list.add("hotmail.com");
            list.add("mail.com");
            list.add("msn.com");
            list.add("ntlworld.com");
            list.add("rediffmail.com");
            list.add("sbcglobal.net");
            list.add("shaw.ca");
            list.add("verizon.net");
            list.add("yahoo.ca");
            list.add("yahoo.co.in");
            list.add("yahoo.co.uk");
            list.add("yahoo.com");
            list.add("yahoo.com.hk");
            list.add("ymail.com");

            BufferedWriter writer = null;
            try {
                // FileWriter uses the platform's default character set, one domain per line.
                writer = new BufferedWriter(new FileWriter(file));
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    writer.write((String) iterator.next() + "\n");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (writer != null) writer.close();
                } catch (Exception ex) {
                }
            }
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            // Blank lines are skipped. Other lines are added untrimmed and appended to the static
            // list without clearing it, so a second call adds duplicates.
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    freeMailDomains.add(line);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Rewrite the free mail domains file with the current list.
     */
    final void saveFreeMailDomains()
    {
        File file = new File(AppConfig.getPath("log"), "logvhosts.txt");
        // The file is deleted and rewritten from freeMailDomains. If the delete fails, the file
        // still exists and nothing is written.
        file.delete();
        if (!file.exists()) {
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(file));
                Iterator iterator = freeMailDomains.iterator();
                while (iterator.hasNext()) {
                    writer.write((String) iterator.next() + "\n");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (writer != null) writer.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Establish whether this is a valid license.
     */
    public void checkRegistration()
    {
        LicenseManager lm = new LicenseManager(MainFrame.this, messages);
        // register returns true on success. On failure, getStatus names the reason that the
        // branches below handle.
        boolean isNotRegistered = !lm.register();

        if (isNotRegistered) {
            // Status strings are compared ignoring case, except for the expiry status, which is
            // matched as a prefix because it carries extra text after it.
            if (lm.getStatus().equalsIgnoreCase(LicenseManager.statusConnectionError)) {
                String[] mesgArray = new String[2];
                mesgArray[0] = messages.getString2("ccFrame.connectionFailMesg1");
                mesgArray[1] = messages.getString2("ccFrame.connectionFailMesg2");
                MessageDialog mesg = new MessageDialog(this, messages, messages.getString2("ccFrame.connectionFail"), 
                messages.getString2("ccFrame.connectionFail"), mesgArray, null, IconLoader.loadIcon("images/info32.png"));
                mesg.setVisible(true);
            } else if (lm.getStatus().equalsIgnoreCase(LicenseManager.statusDoubleRegistration)) { 
                // Only the double-registration dialog gets an ExitAction, presumably run when the
                // dialog is confirmed.
                ExitAction action = new ExitAction(this);
                String[] mesgArray = new String[2];
                mesgArray[0] = messages.getString2("ccFrame.doubleRegistrationFailMesg1");
                mesgArray[1] = messages.getString2("ccFrame.doubleRegistrationFailMesg2");
                MessageDialog mesg = new MessageDialog(this, messages, messages.getString2("ccFrame.doubleRegistrationFail"), 
                messages.getString2("ccFrame.doubleRegistrationFail"), mesgArray, action, IconLoader.loadIcon("images/info32.png"));
                mesg.setVisible(true);
            } else if (lm.getStatus().equalsIgnoreCase(LicenseManager.statusFakeRegistration)) { 
                String[] mesgArray = new String[1];
                mesgArray[0] = messages.getString2("ccFrame.invalidLicenseMesg1");
                MessageDialog mesg = new MessageDialog(this, messages, messages.getString2("ccFrame.invalidLicense"), 
                messages.getString2("ccFrame.invalidLicense"), mesgArray, null, IconLoader.loadIcon("images/info32.png"));
                mesg.setVisible(true);
            } else if (lm.getStatus().startsWith(LicenseManager.statusExpireRegistration)) {
                //        upgrade message
                try {
                    // Language codes map to site folders: en to eng, zh to chi, gb to s_chi, and
                    // anything else to eng.
                    String shortLang = messages.getLanguage();
                    String lang;
                    String link;

                    if (shortLang.equalsIgnoreCase("en")) {
                        lang = "eng";
                    } else if (shortLang.equalsIgnoreCase("zh")) { // traditional chinese
                        lang = "chi";
                    } else if (shortLang.equalsIgnoreCase("gb")) { // simplified chinese
                        lang = "s_chi";
                    } else { // default to english
                        lang = "eng";
                    }
                    
                    String id = lm.getPendingLicenseId();
                    // The pending license ID is encrypted with AesCipher before it goes into the
                    // order address.
                    id = new AesCipher().encrypt(id);
                    link = "https://www.mailer-vendor.example/" + lang + "/order-upgrade.php?id=" + id;
                    OpenStoredLinkAction action = new OpenStoredLinkAction(this, link);

                    // ask to upgrade software
                    String[] mesgArray = new String[2];
                    mesgArray[0] = messages.getString2("ccFrame.expireLicenseMesg1");

                    mesgArray[1] = messages.getString2("ccFrame.expireLicenseMesg2") + 
                        AppUtils.formatCompactDate(BuildInfo.title) + "\n" + 
                        messages.getString2("ccFrame.expireLicenseMesg3") + 
                        AppUtils.formatCompactDate(AppUtils.replaceFirst(lm.getStatus(), LicenseManager.statusExpireRegistration, "")) + 
                        messages.getString2("ccFrame.expireLicenseMesg4");

                    MessageDialog mesg2 = new MessageDialog(this, messages, messages.getString2("ccFrame.expireLicense"), 
                    messages.getString2("ccFrame.expireLicense"), mesgArray, null, IconLoader.loadIcon("images/info32.png"), 
                    messages.getString2("ccFrame.purchaseUpgrade"), IconLoader.loadIcon("images/purchase_upgrade.png"), action);
                    mesg2.setVisible(true);
                } catch (Exception ex) {
                }

            } else if (lm.getStatus().equalsIgnoreCase(LicenseManager.statusCancel)) {
                // no actions for this flag
            } else {
                // silently ignore the registration failure
            }
        } else {
            // license is validated, store the registration flag
            try {
                Connection conn = DatabaseConnector.openDefaultConnection();
                AppConfig config = new AppConfig();
                // The encrypted marker "1" is stored under the key name from
                // AppConfig.getDistributeKeyName to record the registration.
                config.setKeyName(AppConfig.getDistributeKeyName());
                String key = DesCrypto.encryptDefault("1");
                config.setKeyValue(key);
                config.store(conn);
                conn.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            } catch (DatabaseException ex) {
                ex.printStackTrace();
            }

            MainLauncher.licensed = true;

            // update menu bar
            menuBar = new MenuBarBuilder(this).createMenuBar(actionHandler);
            setJMenuBar(menuBar);
            // update title and status bar
            String title = getTitle();
            title = AppUtils.replaceFirst(title, "***Trial Version*** ", "");
            setTitle(title);
            // The unregistered banner added in buildUi is removed; validate and repaint then apply
            // the new layout.
            getContentPane().remove(statusPanel);

            validate();
            repaint();

            String[] mesgArray = new String[1];
            mesgArray[0] = messages.getString2("ccFrame.registrationCompleteMesg1");
            MessageDialog mesg = new MessageDialog(this, messages, messages.getString2("ccFrame.registrationComplete"), 
            messages.getString2("ccFrame.registrationComplete"), mesgArray, null, IconLoader.loadIcon("images/info32.png"));
            mesg.setVisible(true);
        }
    }

    /**
     * Check for latest updates if user has a license ID.
     */
    public void checkForUpdates()
    {
        // skip if no license ID
        if (Configuration2.getValue("LICENSE_ID") == null || 
            Configuration2.getValue("LICENSE_ID").length() == 0)
            return;
        // The wait cursor set below is reset on each branch that ends the check, including the
        // error handler.
        try
        {
            // get latest version number, show dialog if new version found
            String jarfile = "upgrade.jar";
            String product = "RBM";

            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String url = "www.mailer-vendor.example/upgrade/get.php";
            HashMap map = new HashMap();
            map.put("cmd", "CHECK");
            map.put("product", product);

            try {
                // The license ID is sent encrypted with V2 set to "true". If encryption fails, the
                // plain ID is sent and V2 is left out.
                AesCipher aesCipher = new AesCipher();
                String id = aesCipher.encrypt((String)Configuration2.getValue("LICENSE_ID"));
                map.put("LICENSE_ID", id);
                map.put("V2", "true");
            } catch (Exception ex) {
                ex.printStackTrace();
                map.put("LICENSE_ID", (String)Configuration2.getValue("LICENSE_ID"));
            }

            map.put("ver", BuildInfo.version);

            // report re-install support
            map.put("reinstall", "support");

            // The single response line is either a version number or one of the commands
            // REINSTALL, CHARGEBACK or EXPIRE_REGISTRATION.
            String latestVersion = HttpFetcher.fetch(url, map, true);

            // A "P2-" prefix in any case selects the other upgrade jar and is stripped, so
            // "P2-3.1" becomes "3.1".
            if (latestVersion.toUpperCase().startsWith("P2-")) {
                jarfile = "upgrade-2.0.1.jar";
                latestVersion = latestVersion.substring(3);
            }
            
            // server asks for re-install
            if (latestVersion.equalsIgnoreCase("REINSTALL")) {
                ReinstallDialog reinstallDialog;
                reinstallDialog = new ReinstallDialog(this, messages);
                reinstallDialog.setVisible(true);
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            // proceed with chargeback request
            if (latestVersion.equalsIgnoreCase("CHARGEBACK")) {
                try {
                    // The license file is replaced by an empty one, and the check ends without a
                    // dialog.
                    File licenseKey = new File(AppConfig.getPath("license.properties"));
                    if (licenseKey.exists()) {
                        licenseKey.delete();
                    }
                    licenseKey.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            // let server handle license expiry
            if (latestVersion.startsWith("EXPIRE_REGISTRATION")) {

                //        upgrade message
                try {
                    //        get date of the latest published update
                    url = "www.mailer-vendor.example/upgrade/get.php";
                    // A second request with cmd UPDATE_DATE returns the date text shown in the
                    // expiry message.
                    map = new HashMap();
                    map.put("cmd", "UPDATE_DATE");
                    map.put("product", product);
                    String updateDate = HttpFetcher.fetch(url, map, true);

                    String shortLang = messages.getLanguage();
                    String lang;
                    String link2;
                    String link = "https://www.mailer-vendor.example/eng/robomailhistory.php";

                    if (shortLang.equalsIgnoreCase("en")) {
                        lang = "eng";
                        link2 = "https://www.mailer-vendor.example/eng/robomailhistory.php";
                    } else if (shortLang.equalsIgnoreCase("zh")) { // traditional chinese
                        lang = "chi";
                        link2 = "https://www.mailer-vendor.example/chi/robomail-history.php";
                    } else if (shortLang.equalsIgnoreCase("gb")) { // simplified chinese
                        lang = "s_chi";
                        link2 = "https://www.mailer-vendor.example/s_chi/robomail-history.php";
                    } else { // default to english
                        lang = "eng";
                        link2 = "https://www.mailer-vendor.example/eng/robomailhistory.php";
                    }

                    String id = Configuration2.getValue("LICENSE_ID");
                    id = new AesCipher().encrypt(id);
                    String orderLink = "https://www.mailer-vendor.example/" + lang + "/order-upgrade.php?id=" + id;
                    OpenStoredUrlAction action = new OpenStoredUrlAction(this, orderLink);

                    OpenStoredPageAction action2 = new OpenStoredPageAction(this, link2);
                    String currVer = "";
                    // currVer is the response from the first lowercase v onward when that v is not
                    // the first character; otherwise it stays empty.
                    if (latestVersion.indexOf("v") > 0) currVer = latestVersion.substring(latestVersion.indexOf("v"));
                    
                    // ask to upgrade software
                    String[] mesgArray = new String[2];
                    mesgArray[0] = messages.format("ccFrame.expireLicenseMesgUpdate1", new String[] { currVer, BuildInfo.version });

                    mesgArray[1] = messages.getString2("ccFrame.expireLicenseMesgUpdate2") + 
                        updateDate + "\n" +
                        messages.getString2("ccFrame.expireLicenseMesgUpdate3") + 
                        AppUtils.formatCompactDate(AppUtils.replaceFirst(latestVersion, LicenseManager.statusExpireRegistration, "")) + 
                        messages.getString2("ccFrame.expireLicenseMesgUpdate4");

                    MessageDialog mesg2 = new MessageDialog(this, messages, messages.getString2("ccFrame.expireLicenseUpdate"), 
                    messages.getString2("ccFrame.expireLicenseUpdate"), mesgArray, null, IconLoader.loadIcon("images/info32.png"), 
                    messages.getString2("ccFrame.purchaseUpgrade"), IconLoader.loadIcon("images/purchase_upgrade.png"), action, 
                    messages.getString2("ccFrame.viewLatestChanges"), IconLoader.loadIcon("images/search16.png"), action2, 30);
                    mesg2.setVisible(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            } else { // now proceed to upgrade
                int currVerInt = 0;
                String currversion = BuildInfo.version;
                // A "CONSOLE" build keeps currVerInt at 0, so any numeric latest version above 0
                // counts as newer.
                if (BuildInfo.version.equalsIgnoreCase("CONSOLE")) {
                    // do nothing
                } else {
                    // The version is cut at its first hyphen. A version without a hyphen makes
                    // substring throw, which ends in the update-failed dialog.
                    currversion = BuildInfo.version.substring(0, BuildInfo.version.indexOf("-")); //1.0 -> 100, 1.0.1 -> 101
                    currVerInt = Integer.parseInt(AppUtils.replaceAll2(currversion, ".", ""));
                }

                // CONSOLE builds compare the latest version with its dots removed as a single
                // integer; other builds use compareVersions field by field.
                if (BuildInfo.version.equalsIgnoreCase("CONSOLE") ? Integer.parseInt(AppUtils.replaceAll2(latestVersion, ".", "")) > currVerInt
                        : compareVersions(latestVersion, currversion) > 0) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                    VersionUpdateDialog updateFrame = new VersionUpdateDialog(this, messages, currversion, latestVersion);
                    updateFrame.layoutContent();

                    if (updateFrame.isConfirmed() == true) {
                        Preferences prefs = Preferences.userRoot();

                        // windows and Mac OS X have different programs to launch upgrade
                        if (AppUtils.isMac() == false) {
                            // The upgrader jar is launched as a separate process. On Windows the
                            // paths are relative to the working directory; on other systems the
                            // Java and root directories from AppConfig are used.
                            // title.substring(0, 4) throws if the title is shorter than four
                            // characters, which is caught below.
                            ProcessBuilder processBuilder = new ProcessBuilder("..\\runtime\\bin\\javaw.exe", "-jar", ".\\" + jarfile, product, "RoboMail.exe", "U3213831846544785765", BuildInfo.title.substring(0, 4));
                            processBuilder.start();
                        } else {
                            ProcessBuilder processBuilder = new ProcessBuilder("java", "-jar", AppConfig.getJavaDir() + File.separator + jarfile, product, "RoboMail.cfg", "U3213831846544785765", BuildInfo.title.substring(0, 4), AppConfig.getRootDir());
                            processBuilder.start();
                        }

                        // Acts as a handshake: after 800 ms, the user preference stored under the
                        // key string passed to the upgrader must read "init". It is then set to
                        // "false" before a second wait.
                        Thread.sleep(800); // wait a while
                        String initCheck = prefs.get("U3213831846544785765", "");

                        if (initCheck.equalsIgnoreCase(("init"))) {
                            prefs.put("U3213831846544785765", "false");
                            Thread.sleep(800); // wait a while
                        } else {
                            // Without the "init" value the upgrade is abandoned and the
                            // application keeps running.
                            String[] mesgArray2 = new String[1];
                            mesgArray2[0] = messages.getString2("ccFrame.updateCannotInit");
                            MessageDialog mesgFrame2 = new MessageDialog(this, messages, messages.getString2("updateFrame.update"), 
                            messages.getString2("ccFrame.updateFail"), mesgArray2, null, IconLoader.loadIcon("images/info32.png"));
                            mesgFrame2.setVisible(true);
                            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            return;
                        }

                        // self destruction
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                        // The frame is disposed and HSQLDB shut down so the upgrader can replace
                        // files, then the JVM exits.
                        dispose();
                        try // shutdown HSQL database
                        {
                            Connection conn = DatabaseConnector.openDefaultConnection();
                            PreparedStatement st = conn.prepareStatement("Shutdown");
                            st.executeUpdate();
                            st.close();
                            conn.close();
                        } catch (SQLException e) {
                        }
                        System.exit(0);

                    }
                } else {
                    String[] mesgArray2 = new String[1];
                    mesgArray2[0] = messages.getString2("updateFrame.isLatest");
                    MessageDialog mesgFrame2 = new MessageDialog(this, messages, messages.getString2("updateFrame.update"), 
                    messages.getString2("updateFrame.update"), mesgArray2, null, IconLoader.loadIcon("images/info32.png"));
                    mesgFrame2.setVisible(true);
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        } catch (Exception e) {
            // Any failure in the network call, parsing or process launch ends here with the
            // update-failed dialog and a normal cursor.
            e.printStackTrace();
            
            String[] mesgArray2 = new String[1];
            mesgArray2[0] = messages.getString2("ccFrame.updateFail");
            MessageDialog mesgFrame2 = new MessageDialog(this, 
                    messages, 
                    messages.getString2("updateFrame.update"), 
                    messages.getString2("ccFrame.updateFail"), 
                    mesgArray2, 
                    null, 
                    IconLoader.loadIcon("images/info32.png"));
            mesgFrame2.setVisible(true);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Compares dot-separated numeric fields left to right and treats missing fields as 0. "1.10"
     * against "1.9" is positive because 10 > 9, and "2.0" against "2" gives 0. A non-numeric field
     * throws NumberFormatException.
     */
    private static int compareVersions(String a, String b)
    {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (va != vb) return Integer.compare(va, vb);
        }
        return 0;
    }

    public void stopSending() {
        try
        {
            // Restores the idle state of the toolbar and tray items; buttons and tray items must
            // already be built.
            startButton.setEnabled(true);
            stopButton.setEnabled(false);
            startItem.setEnabled(true);
            stopItem.setEnabled(false);
            startButton.requestFocus();
            if (trayIcon != null)
                trayIcon.setToolTip(messages.getString2("ccFrame.roboMailSoftware") + "\n- " + messages.getString2("ccFrame.stopped"));

            running = false; 
            // Cancelling discards every pending scheduled task; the timer cannot be reused
            // afterwards.
            scheduler.cancel();
            this.updateStatus("", "");

            Connection con = DatabaseConnector.openDefaultConnection();

            // STARTING and SENDING_AFTER_RESTART are both cleared, so neither quit nor the next
            // start resumes the schedule.
            AppConfig config2 = new AppConfig();
            config2.setKeyName("STARTING");
            config2.setKeyValue("false");
            config2.store(con);

            AppConfig config = new AppConfig();
            config.setKeyName("SENDING_AFTER_RESTART");
            config.setKeyValue("false");
            config.store(con);


            // commit all changes
            con.commit();
            con.close();

            // Reloading shows the sent and failed counts as they stood when sending stopped.
            reloadTable();
        } catch (DatabaseException ex)
        {
            ex.printStackTrace();
        } catch (SQLException ex)
        {
            ex.printStackTrace();
        }
    }
}
