/*
 * Template for a fixed, borderless toolbar. build stores the messages, lets a subclass fill the
 * bar through addComponents, and then sets the bar's final look.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionListener;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Creates a JToolBar; subclasses add their buttons in addComponents.
 */

public class ToolbarBuilder {

    protected JToolBar toolBar = new JToolBar();
    protected Messages messages;

    public ToolbarBuilder() {
    }

    /**
     * Build a new JToolBar with appropriately named actions
     */
    public JToolBar build (Messages messages, ActionListener actionListener)
    {
        // Must be set before addComponents runs, because createButton reads the language from it.
        this.messages = messages;
        addComponents (actionListener);
        toolBar.setFloatable (false);
        toolBar.setBorder (null);
        toolBar.setBorderPainted (false);
        return toolBar;
    }

    protected void addComponents (ActionListener actionListener)
    {
    }

    protected ToolbarButton createButton (
        String name, String command, String tooltip, ActionListener actionListener) {

        String iconOrImage = name;
        // Plain names become localized GIF paths: "send" with language "EN" gives
        // "images/send_en.gif". Names that start with "images/" or contain ".png" are used
        // unchanged.
        if (!name.startsWith ("images/") && name.indexOf (".png") < 0)
            iconOrImage = "images/" + name + "_"
                + messages.getLanguage().toLowerCase() + ".gif";
        ToolbarButton button = new ToolbarButton (
            command, tooltip, actionListener, iconOrImage);
        button.setVerticalTextPosition (SwingConstants.BOTTOM);
        button.setHorizontalTextPosition (SwingConstants.CENTER);
        return button;
    }

}
