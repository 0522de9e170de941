/*
 * Handler for the unlimited-stop radio button: it clears the stop date, resets the time to 00:00,
 * disables the stop controls, and unticks and disables the shutdown checkbox.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JRadioButton;

class StopUnlimitListener
    implements ActionListener
{

    StopUnlimitListener(StartScheduleDialog startscheduledialog, JRadioButton jradiobutton, JButton jbutton)
    {
        dialog = startscheduledialog;
        radioButton = jradiobutton;
        calendarButton = jbutton;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        // This acts only while selected; the empty year makes saveSchedule store an empty
        // SCHEDULE_STOP, and the cleared checkbox makes it store SHUTDOWN_RBM as false.
        if(radioButton.isSelected())
        {
            dialog.stopYear.setText("");
            dialog.stopMonth.setText("");
            dialog.stopDay.setText("");
            dialog.stopHour.setSelectedItem("00");
            dialog.stopMinute.setSelectedItem("00");
            calendarButton.setEnabled(false);
            dialog.stopHour.setEnabled(false);
            dialog.stopMinute.setEnabled(false);
            dialog.shutdownCheckBox.setEnabled(false);
            dialog.shutdownCheckBox.setSelected(false);
        }
    }

    final StartScheduleDialog dialog;
    private final JRadioButton radioButton;
    private final JButton calendarButton;
}
