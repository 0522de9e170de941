/*
 * Makes a component act as a link: hovering shows the hand cursor, leaving restores the default
 * cursor, and a click opens the stored location through BrowserLauncher.
 */
package com.garsazo.robomail.app;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import com.garsazo.robomail.util.BrowserLauncher;

class LinkMouseListener
    implements MouseListener
{
    final ReinstallDialog owner;

    LinkMouseListener(ReinstallDialog dialog, String loc)
    {
        owner = dialog;
        link = loc;
    }

    /**
     * mouseClicked fires for a click with any mouse button.
     */
    public void mouseClicked(MouseEvent e)
    {
        BrowserLauncher.openLocation(link);
    }

    public void mouseEntered(MouseEvent e)
    {
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited(MouseEvent e)
    {
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    private final String link;
}
