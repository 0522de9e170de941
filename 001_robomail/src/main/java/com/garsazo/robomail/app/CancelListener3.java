/*
 * Cancel button handler for StartScheduleDialog: clears confirmed and disposes the dialog, so
 * isConfirmed returns false and saveSchedule never runs.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener3
    implements ActionListener
{

    CancelListener3(StartScheduleDialog startscheduledialog)
    {
        dialog = startscheduledialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        dialog.confirmed = false;
        dialog.dispose();
    }

    final StartScheduleDialog dialog;
}
