/*
 * Button listener that only disposes the reinstall dialog; it sets no flag and does nothing else.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener5
    implements ActionListener
{
    final ReinstallDialog owner;

    DisposeListener5(ReinstallDialog dialog)
    {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent ae)
    {
        owner.dispose();
    }
}
