/*
 * Modal month-grid date picker. The constructor binds Escape and loads the twelve localized month
 * names. showDialog then builds the widgets, blocks while the dialog is visible, and reports
 * whether a date was picked or cleared. The shown month and year live only in the two label texts:
 * the handlers and refreshDays get the month back by looking its name up in monthNames and parse
 * the year, and refreshDays rebuilds the day grid from them. Picking a day or Clear stores the
 * result in selectedDate and disposes the dialog, and getSelectedDate reads it afterwards.
 */
package com.garsazo.robomail.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class CalendarDialog extends JDialog implements ActionListener {

    /**
     * Static, so each new dialog's constructor replaces the one list shared by all instances. Its
     * order, January at index 0, matches Calendar.MONTH, and the index lookups rely on that.
     */
    private static ArrayList monthNames;
    /**
     * Starts as the date passed in and is highlighted in the grid. A day pick replaces it and
     * Clear sets it to null.
     */
    private GregorianCalendar selectedDate;
    private JLabel monthLabel;
    private JLabel yearLabel;
    private JPanel dayPanel;
    /**
     * Only a day pick or Clear sets this. Escape leaves it false, which showDialog turns into the
     * return value 2.
     */
    private boolean accepted;
    private JFrame owner;
    private Messages messages;

    public CalendarDialog(JFrame owner, GregorianCalendar selectedDate) {
        // Modal dialog owned by the parent frame
        super(owner, "", true);

        // Register Escape key
        JRootPane rp = this.getRootPane();
        // Bound for any focused component inside the dialog, so Escape closes it from anywhere
        // without choosing a date.
        rp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        rp.getActionMap().put("escape", new CloseDialogAction(this));

        // Parent window
        this.owner = owner;

        // Currently selected date
        this.selectedDate = selectedDate;

        // Messages
        messages = new Messages();

        // Month names
        monthNames = new ArrayList(12);
        // Indexes 0 to 11 line up with Calendar.MONTH values. So selectedDate.get(Calendar.MONTH)
        // picks a label, and indexOf on a label text gives the month number back.
        monthNames.add(messages.getString2("month.jan"));
        monthNames.add(messages.getString2("month.feb"));
        monthNames.add(messages.getString2("month.mar"));
        monthNames.add(messages.getString2("month.apr"));
        monthNames.add(messages.getString2("month.may"));
        monthNames.add(messages.getString2("month.jun"));
        monthNames.add(messages.getString2("month.jul"));
        monthNames.add(messages.getString2("month.aug"));
        monthNames.add(messages.getString2("month.sep"));
        monthNames.add(messages.getString2("month.oct"));
        monthNames.add(messages.getString2("month.nov"));
        monthNames.add(messages.getString2("month.dec"));
    }

    /**
     * Creates every widget from the current selectedDate and reads its month and year, so
     * selectedDate must not be null when showDialog is called.
     */
    private void buildUi() {
        // Getting the dialog's components ready
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());

        // Panels
        JPanel yearPanel = new JPanel();
        JPanel monthPanel = new JPanel();
        yearPanel.setLayout(new BoxLayout(yearPanel, BoxLayout.X_AXIS));
        monthPanel.setLayout(new BoxLayout(monthPanel, BoxLayout.X_AXIS));

        // Buttons
        final int NUM_NAV_BUTTONS = 4;
        // actionPerformed tells these four buttons apart by their text, not by an action command,
        // so these labels must match the checks there.
        JButton[] navButtons = new JButton[NUM_NAV_BUTTONS];
        navButtons[0] = new JButton("<");
        monthPanel.add(navButtons[0]);
        // For a date in March, get(MONTH) is 2 and the third name is shown.
        this.monthLabel = new JLabel(String.valueOf(CalendarDialog.monthNames.get(this.selectedDate.get(Calendar.MONTH))), JLabel.CENTER);
        // The fixed 80 by 17 size keeps the arrows in place while month names of different lengths
        // are shown.
        monthLabel.setMinimumSize(new Dimension(80, 17));
        monthLabel.setMaximumSize(new Dimension(80, 17));
        monthLabel.setPreferredSize(new Dimension(80, 17));
        monthPanel.add(monthLabel);
        navButtons[1] = new JButton(">");
        monthPanel.add(navButtons[1]);
        navButtons[2] = new JButton("<<");
        yearPanel.add(navButtons[2]);
        this.yearLabel = new JLabel(String.valueOf(this.selectedDate.get(Calendar.YEAR)), JLabel.CENTER);
        yearLabel.setMinimumSize(new Dimension(50, 17));
        yearLabel.setMaximumSize(new Dimension(50, 17));
        yearLabel.setPreferredSize(new Dimension(50, 17));
        yearPanel.add(yearLabel, BorderLayout.CENTER);
        navButtons[3] = new JButton(">>");
        yearPanel.add(navButtons[3]);
        // Buttons mapping
        for (int i = 0; i < NUM_NAV_BUTTONS; i++) {
            // All four share this dialog as their listener.
            navButtons[i].addActionListener(this);
        }

        navButtons[0].setToolTipText(messages.getString2("calendar.prevMonth"));
        navButtons[1].setToolTipText(messages.getString2("calendar.nextMonth"));
        navButtons[2].setToolTipText(messages.getString2("calendar.prevYear"));
        navButtons[3].setToolTipText(messages.getString2("calendar.nextYear"));

        JPanel navPanel = new JPanel();
        navPanel.setLayout(new BoxLayout(navPanel, BoxLayout.X_AXIS));
        navPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10));
        // Clear button
        JButton clearButton = new JButton(messages.getString2("calendar.clear"));
        // Clear and Today are matched by action command, because their visible text comes from
        // Messages.
        clearButton.setActionCommand("CLEAR");
        clearButton.addActionListener(this);
        navPanel.add(clearButton);
        // Today button
        JButton todayButton = new JButton(messages.getString2("calendar.today"));
        todayButton.setActionCommand("TODAY");
        todayButton.addActionListener(this);
        navPanel.add(todayButton);
        navPanel.add(Box.createRigidArea(new Dimension(20, 0)));
        navPanel.add(monthPanel);
        navPanel.add(Box.createRigidArea(new Dimension(20, 0)));
        navPanel.add(yearPanel);

        // Printing days
        this.dayPanel = new JPanel(new GridLayout(7, 7));
        // The 7 by 7 grid holds one row of weekday headers and 42 day cells (six weeks). dayPanel
        // must exist before refreshDays fills it for the shown month.
        this.refreshDays();

        // Put the panels together
        contentPane.add(navPanel, BorderLayout.NORTH);
        contentPane.add(this.dayPanel, BorderLayout.CENTER);
        // Configuring the dialog
        this.setResizable(true);
        this.accepted = false;
        this.pack();
        this.setLocation(owner.getToolkit().getScreenSize().width / 2 - owner.getWidth() / 2, owner.getToolkit().getScreenSize().height / 2 - owner.getHeight() / 2);
        // Coming after setLocation, this call sets the final position: centred over the owner
        // frame.
        this.setLocationRelativeTo(this.owner);

    }

    public GregorianCalendar getSelectedDate() {
        return this.selectedDate;
    }

    /**
     * Rebuilds the UI on every call. Because the dialog is modal, setVisible blocks and returns
     * only after a handler or Escape disposes it, and accepted is read only then.
     */
    public int showDialog() {
        this.buildUi();
        // Bring up the dialog
        this.setVisible(true);
        // 2 when cancelled, 1 when a date was picked or cleared
        return (!this.accepted) ? 2 : 1;
    }

    /**
     * Checks the arrow texts first, then the Clear and Today action commands. Any other button is
     * treated as a day button whose text is the day number. The source is cast to JButton, so only
     * buttons may use this listener.
     */
    public void actionPerformed(ActionEvent ev) {

        String btLabel = ((JButton) ev.getSource()).getText();
        String btAction = ((JButton) ev.getSource()).getActionCommand();
        if (btLabel.equals("<")) {
            // Month arrows wrap within the same year: "<" on January shows December and ">" on
            // December shows January, and the year label does not change.
            int currentmonth = this.monthNames.indexOf(this.monthLabel.getText());
            currentmonth = this.previousMonth(currentmonth);
            this.monthLabel.setText((String) this.monthNames.get(currentmonth));
            this.refreshDays();
        } else if (btLabel.equals(">")) {
            int currentmonth = this.monthNames.indexOf(this.monthLabel.getText());
            currentmonth = this.nextMonth(currentmonth);
            this.monthLabel.setText((String) this.monthNames.get(currentmonth));
            this.refreshDays();
        } else if (btLabel.equals("<<")) {
            // If the year label cannot be parsed, the error is printed and the year counts as 0,
            // so "<<" would then show -1.
            int currentyear = 0;
            try {
                currentyear = Integer.parseInt(this.yearLabel.getText());
            } catch (NumberFormatException e) {
                System.err.println(e.toString());
            }
            this.yearLabel.setText(String.valueOf(--currentyear));
            this.refreshDays();
        } else if (btLabel.equals(">>")) {
            int currentyear = 0;
            try {
                currentyear = Integer.parseInt(this.yearLabel.getText());
            } catch (NumberFormatException e) {
                System.err.println(e.toString());
            }
            this.yearLabel.setText(String.valueOf(++currentyear));
            this.refreshDays();
        } else if (btAction.equals("CLEAR")) {
            // Clear counts as accepted but leaves a null date, so after a return of 1 callers must
            // check getSelectedDate for null.
            this.accepted = true;
            this.selectedDate = null;
            this.dispose();
        } else if (btAction.equals("TODAY")) {
            // Today only moves the view to the current month and year. It neither selects a date
            // nor closes the dialog.
            Calendar today = Calendar.getInstance();
            this.yearLabel.setText(today.get(Calendar.YEAR) + "");
            this.monthLabel.setText((String) this.monthNames.get(today.get(Calendar.MONTH)));
            this.refreshDays();
        } else {
            // Builds the picked date from the shown month and year plus the button's day number.
            // Day buttons exist only for 1 to daysInMonth, so the day fits that month.
            int currentmonth = this.monthNames.indexOf(this.monthLabel.getText());
            int currentyear = 0;
            int currentday = 0;
            try {
                currentyear = Integer.parseInt(this.yearLabel.getText());
                currentday = Integer.parseInt(btLabel);
            } catch (NumberFormatException e) {
                System.err.println(e.toString());
            }
            this.selectedDate = new GregorianCalendar(currentyear, currentmonth, currentday);
            // Non-lenient mode makes the calendar reject out-of-range fields instead of rolling
            // them over into the next month.
            this.selectedDate.setLenient(false);
            this.accepted = true;
            this.dispose();
        }
    }

    /**
     * Rebuilds all 49 cells for the month and year in the labels: seven weekday headers, blank
     * cells up to the first weekday, one button per day, then blank padding out to six weeks.
     */
    private void refreshDays() {
        // Rebuilding the day panel
        this.dayPanel.removeAll();
        // What days have to be printed?
        int currentmonth = this.monthNames.indexOf(this.monthLabel.getText());
        int currentyear = 0;
        try {
            currentyear = Integer.parseInt(this.yearLabel.getText());
        } catch (NumberFormatException e) {
            System.err.println(e.toString());
        }
        GregorianCalendar firstDayOfMonth = new GregorianCalendar(currentyear, currentmonth, 1);
        firstDayOfMonth.setLenient(false);
        int firstWeekday = 0;
        // Turns Calendar's Sunday-first numbering into Monday-first columns, Monday 0 through
        // Sunday 6. A month that starts on Sunday gets six blank cells before day 1.
        switch (firstDayOfMonth.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                firstWeekday = 6;
                break;
            case Calendar.MONDAY:
                firstWeekday = 0;
                break;
            case Calendar.TUESDAY:
                firstWeekday = 1;
                break;
            case Calendar.WEDNESDAY:
                firstWeekday = 2;
                break;
            case Calendar.THURSDAY:
                firstWeekday = 3;
                break;
            case Calendar.FRIDAY:
                firstWeekday = 4;
                break;
            case Calendar.SATURDAY:
                firstWeekday = 5;
                break;
        }
        this.dayPanel.add(new JLabel(messages.getString2("calendar.mon"), JLabel.CENTER));
        this.dayPanel.add(new JLabel(messages.getString2("calendar.tue"), JLabel.CENTER));
        this.dayPanel.add(new JLabel(messages.getString2("calendar.wed"), JLabel.CENTER));
        this.dayPanel.add(new JLabel(messages.getString2("calendar.thu"), JLabel.CENTER));
        this.dayPanel.add(new JLabel(messages.getString2("calendar.fri"), JLabel.CENTER));
        this.dayPanel.add(new JLabel(messages.getString2("calendar.sat"), JLabel.CENTER));
        this.dayPanel.add(new JLabel(messages.getString2("calendar.sun"), JLabel.CENTER));
        // firstWeekday blanks put day 1 under its weekday header. A Wednesday start gives 2
        // blanks.
        for (int i = 1; i <= firstWeekday; i++) {
            this.dayPanel.add(new JLabel(""));
        }
        // Read once per rebuild and used to mark today's button blue on cyan.
        Calendar today = Calendar.getInstance();
        for (int i = 1; i <= this.daysInMonth(); i++) {
            JButton addButton;
            this.dayPanel.add(addButton = new JButton(String.valueOf(i)));
            addButton.setToolTipText(messages.getString2("calendar.click"));
            addButton.addActionListener(this);
            // Today's style is set before the selected style, so when today is also the selected
            // date, the red on pink and the "selected" tooltip win.
            if (i == today.get(Calendar.DAY_OF_MONTH) && currentmonth == today.get(Calendar.MONTH) && currentyear == today.get(Calendar.YEAR)) {
                addButton.setContentAreaFilled(false);
                addButton.setOpaque(true);
                addButton.setForeground(Color.blue);
                addButton.setBackground(Color.cyan);
                addButton.setToolTipText(messages.getString2("calendar.today"));
            }
            // Should the date be selected?
            if (i == this.selectedDate.get(Calendar.DAY_OF_MONTH) && currentmonth == this.selectedDate.get(Calendar.MONTH) && currentyear == this.selectedDate.get(Calendar.YEAR)) {
                addButton.setForeground(Color.red);
                addButton.setContentAreaFilled(false);
                addButton.setOpaque(true);
                addButton.setBackground(Color.pink);
                addButton.setToolTipText(messages.getString2("calendar.selected"));
            }
        }

        // Padding
        for (int i = firstWeekday + this.daysInMonth() + 1; i <= 42; i++) {
            // Pads up to cell 42. For a Wednesday start (2 blanks) and 31 days, the loop runs for
            // 34 to 42 and adds 9 labels, keeping six full rows.
            this.dayPanel.add(new JLabel(""));
        }

        // removeAll and add change the component tree, so repaint and validate make the dialog lay
        // out and draw the new cells.
        this.repaint();
        this.validate();
    }

    /**
     * Month index 0 to 11, wrapping 11 to 0. The year is left to the caller.
     */
    private int nextMonth(int current) {
        if (current == 11) {
            return 0;
        }
        return ++current;
    }

    /**
     * Month index 0 to 11, wrapping 0 to 11.
     */
    private int previousMonth(int current) {
        if (current == 0) {
            return 11;
        }
        return --current;
    }

    /**
     * Gives the length of the month shown in the labels. The month is the index plus one, so 1 to
     * 12. For February, selectedDate serves only as a GregorianCalendar to call isLeapYear on the
     * parsed year, not on its own year.
     */
    private int daysInMonth() {
        int days;
        int month = this.monthNames.indexOf(this.monthLabel.getText()) + 1;
        int currentyear = 0;
        try {
            currentyear = Integer.parseInt(this.yearLabel.getText());
        } catch (NumberFormatException e) {
            System.err.println(e.toString());
        }
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            days = 30;
        } else if (month == 2) {
            days = (this.selectedDate.isLeapYear(currentyear)) ? 29 : 28;
        } else {
            days = 31;
        }
        return days;
    }
}
