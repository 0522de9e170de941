/*
 * Calendar button handler for the scheduled stop date: it opens a CalendarDialog owned by the
 * parent frame, preset to today, and copies the chosen date into the stop fields.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import com.garsazo.robomail.util.CalendarDialog;

class StopDatePickListener
    implements ActionListener
{

    StopDatePickListener(StartScheduleDialog startscheduledialog)
    {
        dialog = startscheduledialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are copied, so the preset date has a midnight time.
        GregorianCalendar gregoriancalendar = new GregorianCalendar(calendar.get(1), calendar.get(2), calendar.get(5));
        CalendarDialog calendardialog = new CalendarDialog(dialog.parentFrame, gregoriancalendar);
        int i = calendardialog.showDialog();
        // The fields change only when showDialog returns 1; any other result leaves them as they
        // were.
        if(i == 1)
        {
            GregorianCalendar gregoriancalendar1 = calendardialog.getSelectedDate();
            if(gregoriancalendar1 != null)
            {
                dialog.stopYear.setText((new StringBuilder()).append(gregoriancalendar1.get(1)).toString());
                // Months are zero-based in GregorianCalendar, so 1 is added here; saveSchedule
                // subtracts it again.
                dialog.stopMonth.setText((new StringBuilder()).append(gregoriancalendar1.get(2) + 1).toString());
                dialog.stopDay.setText((new StringBuilder()).append(gregoriancalendar1.get(5)).toString());
            } else
            {
                // A null selection clears all three fields, so saveSchedule stores no stop time.
                dialog.stopYear.setText("");
                dialog.stopMonth.setText("");
                dialog.stopDay.setText("");
            }
        }
    }

    final StartScheduleDialog dialog;
}
