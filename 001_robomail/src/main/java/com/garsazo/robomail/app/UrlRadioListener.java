/*
 * Switches the image dialog back to URL input: it enables urlField, sets useUrl so that updatePath
 * reads it, and disables the file field and browse button.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UrlRadioListener implements ActionListener
{
    final ImageInputDialog owner;

    UrlRadioListener(ImageInputDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae)
    {
        owner.urlField.setEnabled(true);
        owner.useUrl = true;
        owner.fileField.setEnabled(false);
        owner.browseButton.setEnabled(false);
    }
}
