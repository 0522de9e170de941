/*
 * Escape action that the image dialog's constructor puts on its root pane; like the cancel path,
 * it clears confirmed and disposes the dialog.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ImageEscapeAction extends AbstractAction
{
    final ImageInputDialog owner;

    ImageEscapeAction(ImageInputDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.confirmed = false;
        owner.dispose();
    }
}
