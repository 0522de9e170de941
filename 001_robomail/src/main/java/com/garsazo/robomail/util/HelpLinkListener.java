/*
 * Click handler for the help button: on each click it reads the current language from
 * MainFrame.language and opens the matching help URL in a browser.
 */
package com.garsazo.robomail.util;

import com.garsazo.robomail.app.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener in help module
 */
class HelpLinkListener implements ActionListener {

    private final String helpUrlZh;
    private final String helpUrlGb;
    private final String helpUrl;

    HelpLinkListener(String helpUrlZh, String helpUrlGb, String helpUrl) {

        this.helpUrlZh = helpUrlZh;
        this.helpUrlGb = helpUrlGb;
        this.helpUrl   = helpUrl;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The comparison ignores case, so "ZH" also picks the zh URL; any language other than zh
        // or gb falls back to the default URL.
        if (MainFrame.language.equalsIgnoreCase("zh")) {
            BrowserLauncher.openLocation(helpUrlZh);
        } else if (MainFrame.language.equalsIgnoreCase("gb")) {
            BrowserLauncher.openLocation(helpUrlGb);
        } else {
            BrowserLauncher.openLocation(helpUrl);
        }
    }

}
