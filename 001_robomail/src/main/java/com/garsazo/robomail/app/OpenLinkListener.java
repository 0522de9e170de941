/*
 * Opens the entry at the list's selected index in the desktop's default browser and adds an http
 * prefix when the entry lacks one.
 */
package com.garsazo.robomail.app;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens the selected link in the default browser.
 */
class OpenLinkListener implements ActionListener {

    final LinkListPanel owner;

    OpenLinkListener(LinkListPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        // Nothing happens while no row is selected (-1) or when the index lies past the end of
        // urls.
        if (owner.selectedIndex != -1 && owner.selectedIndex < owner.urls.size()) {
            String urlStr = (String) owner.urls.get(owner.selectedIndex);
            if (!urlStr.startsWith("http")) {
                urlStr = "http://" + urlStr;
            }
            URI uri;
            try {
                uri = new URI(urlStr);
                // A malformed URI or a failure to launch the browser is only printed.
                Desktop.getDesktop().browse(uri);

            } catch (URISyntaxException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
