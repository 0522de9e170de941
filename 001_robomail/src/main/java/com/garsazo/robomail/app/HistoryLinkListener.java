/*
 * Opens a version-history web page in the browser, picking the page from the database's language
 * setting, and then clears the update dialog's confirmed flag.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garsazo.robomail.util.BrowserLauncher;

class HistoryLinkListener implements ActionListener {
    
    final VersionUpdateDialog window;
    
    HistoryLinkListener(VersionUpdateDialog window) {
        this.window = window;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {

        String language = this.window.database.getLanguage();
        String url = "https://www.vendor.example/eng/history.php";

        // Case is ignored; any code other than the three tested keeps the initial page, the same
        // one that "en" selects.
        if (language.equalsIgnoreCase("en")) {
            url = "https://www.vendor.example/eng/history.php";
        } else if (language.equalsIgnoreCase("zh")) {
            url = "https://www.vendor.example/chi/history.php";
        } else if (language.equalsIgnoreCase("gb")) {
            url = "https://www.vendor.example/s_chi/history.php";
        }

        BrowserLauncher.openLocation(url);
        this.window.confirmed = false;
    }
}
