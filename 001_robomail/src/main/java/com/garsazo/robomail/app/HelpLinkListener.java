/*
 * Opens the email settings help page in a browser on a mouse click. The page is chosen by the
 * language of the owner's message bundle, and the other mouse callbacks do nothing.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.BrowserLauncher;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class HelpLinkListener implements MouseListener {
    final SettingsDialog owner;
    
    /**
     * Starts a browser to launch the help page for the email settings.
     */
    HelpLinkListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void mouseClicked(MouseEvent e) {
        String language = owner.messages.getLanguage();
        String url = "https://www.vendor.example/eng/robomail-setting-smtp-server.php#email_settings";
        // The language codes "zh" and "gb", in any letter case, each pick their own localized
        // page. Every other language falls back to the English page set above.
        if (language.equalsIgnoreCase("zh")) {
            url = "https://www.vendor.example/chi/robomail-\u8a2d\u5b9aSMTP\u4f3a\u670d\u5668.php#email_settings";
        } else if (language.equalsIgnoreCase("gb")) {
            url = "https://www.vendor.example/s_chi/robomail-\u8bbe\u5b9aSMTP\u4f3a\u670d\u5668.php#email_settings";
        }
        BrowserLauncher.openLocation(url);
    }
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
    }
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }
}
