/*
 * Handles the Cancel button and the Escape key registered by showDialog, marking the image dialog
 * unconfirmed before disposing it.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageCancelListener implements ActionListener
{
    final ImageInputDialog owner;

    ImageCancelListener(ImageInputDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae)
    {
        owner.confirmed = false;
        owner.dispose();
    }
}
