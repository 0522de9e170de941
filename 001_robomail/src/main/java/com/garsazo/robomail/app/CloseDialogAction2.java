/*
 * Swing action that only disposes the reinstall dialog; unlike the restore and address group
 * cancel actions, it sets no result flag.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction2
    extends AbstractAction
{
    final ReinstallDialog owner;

    CloseDialogAction2(ReinstallDialog dialog)
    {
        super();
        owner = dialog;
    }

    public void actionPerformed(ActionEvent ae)
    {
        owner.dispose();
    }
}
