/*
 * Bound to the Escape key on StartScheduleDialog's root pane, it acts like the Cancel button: it
 * clears confirmed and disposes the dialog without saving.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EscapeAction4 extends AbstractAction
{

    EscapeAction4(StartScheduleDialog startscheduledialog)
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
