/*
 * Handler for the scheduled-start radio button: it fills the start date and time with the current
 * moment and enables the calendar button and time combos for editing.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;

class StartScheduleListener
    implements ActionListener
{

    StartScheduleListener(StartScheduleDialog startscheduledialog, JButton jbutton)
    {
        dialog = startscheduledialog;
        calendarButton = jbutton;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        Calendar calendar = Calendar.getInstance();
        // The month is shown 1-based; Calendar field 2 is MONTH, which counts from 0.
        dialog.startYear.setText((new StringBuilder()).append(calendar.get(1)).toString());
        dialog.startMonth.setText((new StringBuilder()).append(calendar.get(2) + 1).toString());
        int i = calendar.get(5);
        dialog.startDay.setText((new StringBuilder()).append(i).toString());
        i = calendar.get(11);
        // Values below 10 get a leading zero to match the combo items, so 7 selects "07"; a string
        // with no matching item would leave the selection unchanged.
        if(i < 10)
            dialog.startHour.setSelectedItem("0" + i);
        else
            dialog.startHour.setSelectedItem((new StringBuilder()).append(i).toString());
        i = calendar.get(12);
        if(i < 10)
            dialog.startMinute.setSelectedItem("0" + i);
        else
            dialog.startMinute.setSelectedItem((new StringBuilder()).append(i).toString());
        calendarButton.setEnabled(true);
        dialog.startHour.setEnabled(true);
        dialog.startMinute.setEnabled(true);
    }

    final StartScheduleDialog dialog;
    private final JButton calendarButton;
}
