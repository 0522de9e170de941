package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garsazo.robomail.util.IconLoader;

/**
 * Event listener for DetailsDialog to handle the email tracking checkbox.
 * In constructor, pass the DetailsDialog.
 */
class EmailTrackListener implements ActionListener
{
    /**
     * The enclosing DetailsDialog.
     */
    final DetailsDialog outer;

    /**
     * New listener for DetailsDialog to handle the email tracking checkbox.
     * In constructor, pass the DetailsDialog.
     */
    EmailTrackListener(DetailsDialog outer)
    {
        this.outer = outer;
    }

    /**
     * Only warns. The checkbox stays selected either way.
     */
    @Override public void actionPerformed(ActionEvent e)
    {
        // warn the user when tracking is selected but no signature is set
        if (outer.trackBox.isSelected() && MainFrame.signature.trim().length() == 0)
        {
            String[] ms = new String[1];
            ms[0] = outer.database.getString2("emailTrackFrame.notSet");
            // The same key gives both the title and the header of the message box.
            MessageDialog md = new MessageDialog(outer.parentFrame, outer.database,
                outer.database.getString2("emailTrackFrame.emailTrack"),
                outer.database.getString2("emailTrackFrame.emailTrack"),
                ms, null, IconLoader.loadIcon("images/info32.png"));
            md.setVisible(true);
        }
    }
    
}
