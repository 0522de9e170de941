/*
 * On each tick of ProgressDialog's one-second timer, copies the tracker's progress into the bar;
 * once the tracker is complete, it stops the timer and disposes the dialog.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgressTimerListener implements ActionListener
{
    final ProgressDialog owner;
    ProgressTimerListener(ProgressDialog owner)

    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.progressBar.setValue(owner.tracker.getProgress());
        if (owner.tracker.isComplete()) // Done.
        {
            owner.timer.stop();
            owner.dispose();
        }
    }
}
