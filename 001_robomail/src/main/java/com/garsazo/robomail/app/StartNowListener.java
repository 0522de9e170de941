/*
 * Handler for the Start now radio button: it clears the start date, resets the time to 00:00 and
 * disables the calendar button and the time combos.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JRadioButton;

class StartNowListener
    implements ActionListener
{

    StartNowListener(StartScheduleDialog startscheduledialog, JRadioButton jradiobutton, JButton jbutton)
    {
        dialog = startscheduledialog;
        radioButton = jradiobutton;
        calendarButton = jbutton;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        // This acts only while the button is selected; the empty year makes saveSchedule store an
        // empty SCHEDULE_START.
        if(radioButton.isSelected())
        {
            dialog.startYear.setText("");
            dialog.startMonth.setText("");
            dialog.startDay.setText("");
            // "00" matches the zero-padded combo items.
            dialog.startHour.setSelectedItem("00");
            dialog.startMinute.setSelectedItem("00");
            calendarButton.setEnabled(false);
            dialog.startHour.setEnabled(false);
            dialog.startMinute.setEnabled(false);
        }
    }

    final StartScheduleDialog dialog;
    private final JRadioButton radioButton;
    private final JButton calendarButton;
}
