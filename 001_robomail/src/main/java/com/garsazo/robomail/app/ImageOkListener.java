/*
 * Accepts the image dialog when the field for the current mode is non-blank after trimming: it
 * copies the path through updatePath, sets confirmed and disposes the dialog. A blank active field
 * leaves the dialog open, and the inactive field's text is never checked.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageOkListener implements ActionListener
{
    final ImageInputDialog owner;

    ImageOkListener(ImageInputDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (owner.useUrl)
        {
            if (owner.urlField.getText().trim().length() > 0)
            {
                owner.updatePath();
                owner.confirmed = true;
                owner.dispose();
            }
        }
        else if (owner.fileField.getText().trim().length() > 0)
        {
            owner.updatePath();
            owner.confirmed = true;
            owner.dispose();
        }
    }
}
