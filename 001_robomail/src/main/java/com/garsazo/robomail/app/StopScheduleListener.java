/*
 * Handler for the scheduled-stop radio button: it fills the stop date and time with the current
 * moment and enables the calendar button, the time combos and the shutdown checkbox.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;

class StopScheduleListener
    implements ActionListener
{

    StopScheduleListener(StartScheduleDialog startscheduledialog, JButton jbutton)
    {
        dialog = startscheduledialog;
        calendarButton = jbutton;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        Calendar calendar = Calendar.getInstance();
        dialog.stopYear.setText((new StringBuilder()).append(calendar.get(1)).toString());
        // The month is shown 1-based; Calendar field 2 is MONTH, which counts from 0.
        dialog.stopMonth.setText((new StringBuilder()).append(calendar.get(2) + 1).toString());
        int i = calendar.get(5);
        dialog.stopDay.setText((new StringBuilder()).append(i).toString());
        i = calendar.get(11);
        // Values below 10 get a leading zero to match the combo items, so 7 selects "07"; a string
        // with no matching item would leave the selection unchanged.
        if(i < 10)
            dialog.stopHour.setSelectedItem("0" + i);
        else
            dialog.stopHour.setSelectedItem((new StringBuilder()).append(i).toString());
        i = calendar.get(12);
        if(i < 10)
            dialog.stopMinute.setSelectedItem("0" + i);
        else
            dialog.stopMinute.setSelectedItem((new StringBuilder()).append(i).toString());
        calendarButton.setEnabled(true);
        dialog.shutdownCheckBox.setEnabled(true);
        dialog.stopHour.setEnabled(true);
        dialog.stopMinute.setEnabled(true);
    }

    final StartScheduleDialog dialog;
    private final JButton calendarButton;
}
