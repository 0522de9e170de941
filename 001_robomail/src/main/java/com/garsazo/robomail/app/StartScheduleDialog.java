/*
 * Modal dialog that sums up the pending send job and lets the user choose when sending starts and
 * stops before confirming. showDialog opens a database connection, totals the OK-status messages
 * from OutgoingMessage.loadAll, estimates the run time from the sending-rate settings, builds the
 * form and blocks on setVisible until a listener disposes the dialog. The listener classes in this
 * package read and write the package-visible date fields, combo boxes and confirmed flag directly.
 * On OK, saveSchedule stores the start, stop, shutdown and starting settings through AppConfig,
 * after which callers read isConfirmed, getStartText and getStopText.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.HelpComponents;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.WrapLayout;

public class StartScheduleDialog extends JDialog
{

    public StartScheduleDialog(JFrame jframe, Messages messages1)
    {
        // The title stays empty here and is set from messages in showDialog; true makes the dialog
        // modal, which lets showDialog block until it closes.
        super(jframe, "", true);
        startYear = new JTextField(5);
        startMonth = new JTextField(3);
        startDay = new JTextField(3);
        stopYear = new JTextField(5);
        stopMonth = new JTextField(3);
        stopDay = new JTextField(3);
        JRootPane jrootpane = getRootPane();
        // Escape works while any component in the dialog has focus. It closes the dialog as
        // cancelled.
        jrootpane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        jrootpane.getActionMap().put("escape", new EscapeAction4(this));
        parentFrame = jframe;
        messages = messages1;
        // Hour items are the strings "00" to "23" and minute items "00" to "59"; the listeners
        // select items by this exact padded text, so any change in padding breaks their selection.
        Vector vector = new Vector();
        for(int i = 0; i < 24; i++)
            if(i < 10)
                vector.add("0" + i);
            else
                vector.add((new StringBuilder()).append(i).toString());

        Vector vector1 = new Vector();
        for(int j = 0; j < 60; j++)
            if(j < 10)
                vector1.add("0" + j);
            else
                vector1.add((new StringBuilder()).append(j).toString());

        // The start and stop combos are built from the same two vectors but keep separate
        // selections.
        startHour = new JComboBox(vector);
        startMinute = new JComboBox(vector1);
        stopHour = new JComboBox(vector);
        stopMinute = new JComboBox(vector1);
        // The checkbox stays disabled until a scheduled stop is chosen.
        shutdownCheckBox = new JCheckBox(messages.getString2("startFrame.shutdownRbm"));
        // Both listeners are created here and attached to the OK and Cancel buttons later, in
        // createButtonPanel.
        okListener = new OkListener2(this);
        cancelListener = new CancelListener3(this);
    }

    /**
     * Builds the form and shows it, blocking until the dialog closes because it is modal; the
     * connection opened first stays open for that whole time and is closed after setVisible
     * returns, and the finally block closes it again on every path.
     */
    public void showDialog()
    {
        Connection connection = null;
        try
        {
            connection = DatabaseConnector.openDefaultConnection();
            setTitle(messages.getString2("startFrame.start"));
            JPanel jpanel = new JPanel();
            jpanel.setLayout(new BoxLayout(jpanel, BoxLayout.PAGE_AXIS));
            jpanel.setBorder(new EmptyBorder(3, 5, 0, 5));
            jpanel.add(HelpComponents.createHelpPanel(messages, null, "https://www.vendor.example/eng/how-to/email-schedule.php", "https://www.vendor.example/chi/how-to/email-schedule.php", "https://www.vendor.example/s_chi/how-to/email-schedule.php"));
            JPanel jpanel1 = new JPanel(new WrapLayout());
            int i = 0;
            int j = 0;
            // Only messages whose status is OK, ignoring case, count: i adds one per message, j
            // adds each getOwnerId value, and the recipient text is kept for display.
            ArrayList arraylist = OutgoingMessage.loadAll(connection);
            ArrayList arraylist1 = new ArrayList();
            for(Object obj : arraylist)
            {
                OutgoingMessage outgoingmessage = (OutgoingMessage)obj;
                if(outgoingmessage.getStatus().equalsIgnoreCase("OK"))
                {
                    i++;
                    // The cast narrows each running sum back to int.
                    j = (int)(j + outgoingmessage.getOwnerId());
                    arraylist1.add(outgoingmessage.getRecipient());
                }
            }

            // One AppConfig object is reused: each setKeyName and load pair replaces its value, so
            // RANDOM_SENDING is copied into s before the next key is loaded.
            AppConfig appconfig = new AppConfig();
            appconfig.setKeyName("RANDOM_SENDING");
            appconfig.load(connection);
            String s = appconfig.getKeyValue();
            // Defaults apply when a key's value is null or empty: rate 1, minimum 1, maximum 300.
            // A non-numeric value throws NumberFormatException, which neither catch block handles.
            int k = 1;
            appconfig.setKeyName("CFG_SEND_RATE");
            appconfig.load(connection);
            if(appconfig.getKeyValue() != null && appconfig.getKeyValue().length() > 0)
                k = Integer.parseInt(appconfig.getKeyValue());
            int l = 1;
            appconfig.setKeyName("RANDOM_SEND_MIN");
            appconfig.load(connection);
            if(appconfig.getKeyValue() != null && appconfig.getKeyValue().length() > 0)
                l = Integer.parseInt(appconfig.getKeyValue());
            int i1 = 300;
            appconfig.setKeyName("RANDOM_SEND_MAX");
            appconfig.load(connection);
            if(appconfig.getKeyValue() != null && appconfig.getKeyValue().length() > 0)
                i1 = Integer.parseInt(appconfig.getKeyValue());
            // with random sending the average of min and max is used as the rate
            if("true".equalsIgnoreCase(s))
                k = (int)(0.5D * (double)(l + i1));
            // estimated total time in seconds, split into hours, minutes and seconds
            int j1 = j * k;
            // Worked example: j1 = 3725 gives k1 = 1 hour, l1 = (3725 - 3600) / 60 = 2 minutes and
            // i2 = 125 - 120 = 5 seconds.
            int k1 = j1 / 3600;
            int l1 = (j1 - k1 * 3600) / 60;
            int i2 = (j1 - k1 * 3600) - l1 * 60;
            jpanel1.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(), messages.getString2("startFrame.processInfo")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            jpanel1.setBorder(new EmptyBorder(0, 5, 5, 5));
            jpanel1.add(new JLabel(messages.getString2("startFrame.processTemplate") + " : "));
            // The read-only text area takes the panel's background and no border so it looks like
            // plain text; each recipient goes on its own line with no trailing separator.
            JTextArea jtextarea = new JTextArea(2, 10);
            jtextarea.setEditable(false);
            jtextarea.setBackground(jpanel1.getBackground());
            jtextarea.setBorder(null);
            for(int j2 = 0; j2 < arraylist1.size(); j2++)
            {
                String s1 = (String)arraylist1.get(j2);
                // Entries over 40 characters are cut to their first 37 characters plus "...", so a
                // 50-character entry shows as exactly 40 characters.
                if(s1.length() > 40)
                    s1 = s1.substring(0, 37) + "...";
                jtextarea.append(s1);
                if(j2 != arraylist1.size() - 1)
                    jtextarea.append(System.lineSeparator());
            }

            JScrollPane jscrollpane = new JScrollPane(jtextarea);
            jscrollpane.setBackground(jpanel1.getBackground());
            jscrollpane.setBorder(null);
            // With exactly one OK message its recipient is shown as a plain label; with none or
            // several the scroll pane is used, and it is empty when no message qualified.
            if(i == 1)
                jpanel1.add(new JLabel((String)arraylist1.get(0)));
            else
                jpanel1.add(jscrollpane);
            jpanel1.add(new JLabel(messages.getString2("startFrame.processEmail") + " : "));
            // j is shown with grouping separators, so 1234567 appears as 1,234,567 in a locale
            // that groups with commas.
            jpanel1.add(new JLabel((new StringBuilder()).append((new DecimalFormat("#,###,###")).format(j)).toString()));
            jpanel1.add(new JLabel(messages.getString2("startFrame.processTime") + " : "));
            jpanel1.add(new JLabel((new StringBuilder()).append(k1).append(" ").append(messages.getString2("startFrame.hour")).append(" ").append(l1).append(" ").append(messages.getString2("startFrame.min")).append(" ").append(i2).append(" ").append(messages.getString2("startFrame.second")).toString()));
            jpanel.add(jpanel1);
            JPanel jpanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JRadioButton jradiobutton = new JRadioButton(messages.getString2("startFrame.startNow"));
            jpanel2.add(jradiobutton);
            JPanel jpanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JRadioButton jradiobutton1 = new JRadioButton(messages.getString2("startFrame.startSchedule"));
            jpanel3.add(jradiobutton1);
            // The date fields are read-only, so only the calendar buttons and radio listeners
            // change them; saveSchedule relies on an empty year meaning no date.
            startYear.setEditable(false);
            startMonth.setEditable(false);
            startDay.setEditable(false);
            jpanel3.add(startYear);
            jpanel3.add(new JLabel("/"));
            jpanel3.add(startMonth);
            jpanel3.add(new JLabel("/"));
            jpanel3.add(startDay);
            JButton jbutton = new JButton(IconLoader.loadIcon("images/smallCalendar.png"));
            jbutton.addActionListener(new StartDatePickListener(this));
            jbutton.setSize(20, 20);
            jbutton.setMargin(new Insets(0, 0, 0, 0));
            jbutton.setRequestFocusEnabled(false);
            // The calendar button and time combos start disabled to match the Start now default
            // chosen below; StartScheduleListener enables them.
            jbutton.setEnabled(false);
            jpanel3.add(jbutton);
            jpanel3.add(new JLabel(" "));
            startHour.setEnabled(false);
            jpanel3.add(startHour);
            jpanel3.add(new JLabel(":"));
            startMinute.setEnabled(false);
            jpanel3.add(startMinute);
            // The group makes start now and scheduled start exclusive; the stop pair gets its own
            // group further down.
            ButtonGroup buttongroup = new ButtonGroup();
            buttongroup.add(jradiobutton);
            buttongroup.add(jradiobutton1);
            JPanel jpanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JRadioButton jradiobutton2 = new JRadioButton(messages.getString2("startFrame.stopUnlimit"));
            jpanel4.add(jradiobutton2);
            JPanel jpanel5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JRadioButton jradiobutton3 = new JRadioButton(messages.getString2("startFrame.stopSchedule"));
            jpanel5.add(jradiobutton3);
            stopYear.setEditable(false);
            stopMonth.setEditable(false);
            stopDay.setEditable(false);
            jpanel5.add(stopYear);
            jpanel5.add(new JLabel("/"));
            jpanel5.add(stopMonth);
            jpanel5.add(new JLabel("/"));
            jpanel5.add(stopDay);
            JButton jbutton1 = new JButton(IconLoader.loadIcon("images/smallCalendar.png"));
            jbutton1.addActionListener(new StopDatePickListener(this));
            jbutton1.setSize(20, 20);
            jbutton1.setMargin(new Insets(0, 0, 0, 0));
            jbutton1.setRequestFocusEnabled(false);
            jbutton1.setEnabled(false);
            jpanel5.add(jbutton1);
            jpanel5.add(new JLabel(" "));
            stopHour.setEnabled(false);
            jpanel5.add(stopHour);
            jpanel5.add(new JLabel(":"));
            stopMinute.setEnabled(false);
            jpanel5.add(stopMinute);
            ButtonGroup buttongroup1 = new ButtonGroup();
            buttongroup1.add(jradiobutton2);
            buttongroup1.add(jradiobutton3);
            JPanel jpanel6 = new JPanel();
            jpanel6.setLayout(new BoxLayout(jpanel6, BoxLayout.PAGE_AXIS));
            jpanel6.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(), messages.getString2("startFrame.starttxt")), BorderFactory.createEmptyBorder(3, 5, 3, 5)));
            JPanel jpanel7 = new JPanel();
            jpanel7.setLayout(new BoxLayout(jpanel7, BoxLayout.PAGE_AXIS));
            jpanel7.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(), messages.getString2("startFrame.stoptxt")), BorderFactory.createEmptyBorder(3, 5, 3, 5)));
            jpanel6.add(jpanel2);
            jpanel6.add(jpanel3);
            jpanel7.add(jpanel4);
            jpanel7.add(jpanel5);
            JPanel jpanel8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // Shutdown can be ticked only after a scheduled stop is chosen: StopScheduleListener
            // enables it, and StopUnlimitListener disables and clears it.
            shutdownCheckBox.setEnabled(false);
            jpanel8.add(shutdownCheckBox);
            jpanel7.add(jpanel8);
            jpanel.add(jpanel6);
            jpanel.add(jpanel7);
            // The defaults are start now and no stop limit. setSelected fires no ActionEvent, and
            // the listeners are added after it, so the disabled state set up above holds at first.
            jradiobutton.setSelected(true);
            jradiobutton.addActionListener(new StartNowListener(this, jradiobutton, jbutton));
            jradiobutton1.addActionListener(new StartScheduleListener(this, jbutton));
            jradiobutton2.setSelected(true);
            jradiobutton2.addActionListener(new StopUnlimitListener(this, jradiobutton2, jbutton1));
            jradiobutton3.addActionListener(new StopScheduleListener(this, jbutton1));
            JPanel jpanel9 = new JPanel(new BorderLayout());
            // Placing the form in North keeps it at its preferred height at the top of the scroll
            // pane instead of stretching it.
            jpanel9.add(jpanel, "North");
            getContentPane().add(new FastScrollPane(jpanel9), "Center");
            getContentPane().add(createButtonPanel(), "South");
            setSize(500, 300);
            setResizable(true);
            pack();
            setLocation(parentFrame.getToolkit().getScreenSize().width / 2 - parentFrame.getWidth() / 2, parentFrame.getToolkit().getScreenSize().height / 2 - parentFrame.getHeight() / 2);
            // setLocationRelativeTo centres the dialog over parentFrame and replaces the position
            // set just before.
            setLocationRelativeTo(parentFrame);
            setVisible(true);
            connection.close();
        }
        catch(DatabaseException databaseexception) { }
        catch(SQLException sqlexception)
        {
            sqlexception.printStackTrace();
        }
        finally
        {
            closeQuietly(connection);
        }
    }

    /**
     * Closes the connection when there is one, printing any SQLException instead of throwing it;
     * closing a JDBC connection that is already closed does nothing, so the second close in
     * finally is harmless.
     */
    private static void closeQuietly(Connection connection)
    {
        if(connection == null)
            return;
        try
        {
            connection.close();
        }
        catch(SQLException sqlexception)
        {
            sqlexception.printStackTrace();
        }
    }

    /**
     * True only after OK: OkListener2 sets it, while Cancel, Escape and the field's default leave
     * it false.
     */
    public boolean isConfirmed()
    {
        return confirmed;
    }

    /**
     * The 1 by 2 grid gives OK and Cancel equal widths with a 5-pixel gap, and the outer panel
     * keeps the grid at its preferred size in the south area.
     */
    private JPanel createButtonPanel()
    {
        JPanel jpanel = new JPanel();
        JPanel jpanel1 = new JPanel(new GridLayout(1, 2, 5, 5));
        JButton jbutton = new JButton(messages.getString2("button.ok"));
        jbutton.setIcon(IconLoader.loadIcon("images/ok16.png"));
        jbutton.addActionListener(okListener);
        jpanel1.add(jbutton);
        JButton jbutton1 = new JButton(messages.getString2("button.cancel"));
        jbutton1.setIcon(IconLoader.loadIcon("images/cancel16.png"));
        jbutton1.addActionListener(cancelListener);
        jpanel1.add(jbutton1);
        jpanel.add(jpanel1);
        return jpanel;
    }

    /**
     * OkListener2 calls this before disposing the dialog. It writes SCHEDULE_START, SCHEDULE_STOP,
     * SHUTDOWN_RBM and STARTING on one connection and commits them together; on any exception it
     * prints it and rolls back. startText and stopText begin as the localized start-now and
     * unlimited labels and are replaced by a shortened timestamp for each date that is set.
     */
    final void saveSchedule()
    {
        Connection connection = null;
        try
        {
            startText = messages.getString2("startFrame.startNow");
            stopText = messages.getString2("startFrame.stopUnlimit");
            connection = DatabaseConnector.openDefaultConnection();
            // An empty year means start now; the listeners fill or clear year, month and day
            // together, so month and day parse whenever the year is present.
            if(startYear.getText().length() > 0)
            {
                Calendar calendar = Calendar.getInstance();
                // Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH,
                // HOUR_OF_DAY, MINUTE and SECOND; MONTH is zero-based, hence the minus 1 on the
                // shown month.
                calendar.set(1, Integer.parseInt(startYear.getText()));
                calendar.set(2, Integer.parseInt(startMonth.getText()) - 1);
                calendar.set(5, Integer.parseInt(startDay.getText()));
                calendar.set(11, Integer.parseInt((String)startHour.getSelectedItem()));
                calendar.set(12, Integer.parseInt((String)startMinute.getSelectedItem()));
                // Seconds are set to zero, but milliseconds keep the current value from
                // getInstance; the 16-character cut below drops them from startText.
                calendar.set(13, 0);
                AppConfig appconfig = new AppConfig();
                appconfig.setKeyName("SCHEDULE_START");
                appconfig.setKeyValue((new StringBuilder()).append(new Timestamp(calendar.getTimeInMillis())).toString());
                appconfig.store(connection);
                // Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff, so the first 16
                // characters leave yyyy-mm-dd hh:mm.
                startText = (new StringBuilder()).append(new Timestamp(calendar.getTimeInMillis())).toString();
                startText = startText.substring(0, 16);
            } else
            {
                AppConfig appconfig1 = new AppConfig();
                appconfig1.setKeyName("SCHEDULE_START");
                // An empty value is stored instead of keeping the old one, so an earlier start
                // schedule is cleared.
                appconfig1.setKeyValue("");
                appconfig1.store(connection);
            }
            // The stop time follows the same steps as the start time, using the stop fields and
            // key.
            if(stopYear.getText().length() > 0)
            {
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(1, Integer.parseInt(stopYear.getText()));
                calendar1.set(2, Integer.parseInt(stopMonth.getText()) - 1);
                calendar1.set(5, Integer.parseInt(stopDay.getText()));
                calendar1.set(11, Integer.parseInt((String)stopHour.getSelectedItem()));
                calendar1.set(12, Integer.parseInt((String)stopMinute.getSelectedItem()));
                calendar1.set(13, 0);
                AppConfig appconfig2 = new AppConfig();
                appconfig2.setKeyName("SCHEDULE_STOP");
                appconfig2.setKeyValue((new StringBuilder()).append(new Timestamp(calendar1.getTimeInMillis())).toString());
                appconfig2.store(connection);
                stopText = (new StringBuilder()).append(new Timestamp(calendar1.getTimeInMillis())).toString();
                stopText = stopText.substring(0, 16);
            } else
            {
                AppConfig appconfig3 = new AppConfig();
                appconfig3.setKeyName("SCHEDULE_STOP");
                appconfig3.setKeyValue("");
                appconfig3.store(connection);
            }
            // SHUTDOWN_RBM is written on every save, as true or false, so an earlier choice does
            // not carry over.
            if(shutdownCheckBox.isSelected())
            {
                AppConfig appconfig4 = new AppConfig();
                appconfig4.setKeyName("SHUTDOWN_RBM");
                appconfig4.setKeyValue("true");
                appconfig4.store(connection);
            } else
            {
                AppConfig appconfig5 = new AppConfig();
                appconfig5.setKeyName("SHUTDOWN_RBM");
                appconfig5.setKeyValue("false");
                appconfig5.store(connection);
            }
            AppConfig appconfig6 = new AppConfig();
            appconfig6.setKeyName("STARTING");
            appconfig6.setKeyValue("true");
            appconfig6.store(connection);
            // Committing once at the end lets the catch roll back every store from this call if
            // any step fails, including a NumberFormatException from parsing.
            connection.commit();
            connection.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            if(connection != null)
                try
                {
                    connection.rollback();
                }
                catch(SQLException sqlexception)
                {
                    sqlexception.printStackTrace();
                }
        }
        finally
        {
            closeQuietly(connection);
        }
    }

    /**
     * Returns the localized start-now label or a yyyy-mm-dd hh:mm string; it is null until
     * saveSchedule has run.
     */
    public String getStartText()
    {
        return startText;
    }

    /**
     * Returns the localized unlimited label or a yyyy-mm-dd hh:mm string; it is null until
     * saveSchedule has run.
     */
    public String getStopText()
    {
        return stopText;
    }

    /**
     * Owner of this dialog and of the CalendarDialog that the date pick listeners open.
     */
    JFrame parentFrame;
    boolean confirmed;
    private Messages messages;
    /**
     * These are package-visible so the listener classes can fill and clear them; they hold the
     * year, the 1-based month and the day as text.
     */
    final JTextField startYear;
    final JTextField startMonth;
    final JTextField startDay;
    /**
     * Its items are the zero-padded strings built in the constructor.
     */
    final JComboBox startHour;
    final JComboBox startMinute;
    final JTextField stopYear;
    final JTextField stopMonth;
    final JTextField stopDay;
    final JComboBox stopHour;
    final JComboBox stopMinute;
    final JCheckBox shutdownCheckBox;
    ActionListener okListener;
    ActionListener cancelListener;
    String startText;
    String stopText;
}
