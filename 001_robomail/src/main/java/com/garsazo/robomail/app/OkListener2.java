/*
 * OK button handler for StartScheduleDialog: it saves the schedule settings first, then sets
 * confirmed and disposes the dialog, so the caller sees true once the modal dialog returns.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener2
    implements ActionListener
{

    OkListener2(StartScheduleDialog startscheduledialog)
    {
        dialog = startscheduledialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        dialog.saveSchedule();
        dialog.confirmed = true;
        dialog.dispose();
    }

    final StartScheduleDialog dialog;
}
