/*
 * Switches the image dialog to file input: it disables the URL field, clears useUrl so that
 * updatePath reads fileField, and enables the file field and its browse button.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileRadioListener implements ActionListener
{
    final ImageInputDialog owner;

    FileRadioListener(ImageInputDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae)
    {
        owner.urlField.setEnabled(false);
        owner.useUrl = false;
        owner.fileField.setEnabled(true);
        owner.browseButton.setEnabled(true);
    }
}
