/*
 * Opens help suited to the platform and language. It picks a local file in the hlp folder: a PDF
 * on Mac, or otherwise a .chm chosen by language code. zh and gb each have their own file, and all
 * other languages use the default one. An existing file opens in the desktop's default
 * application. If the file is missing, a web help page chosen by the same language codes opens in
 * the browser.
 */
package com.garsazo.robomail.app;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.BrowserLauncher;

class HelpAction implements Runnable {
   final CommandListener frame;

   HelpAction(final CommandListener frame) {
      super();
      this.frame = frame;
   }
   @Override
   public void run() {
      File file = new File(AppConfig.getPath("hlp"),"robomail.chm");
      if (AppUtils.isMac()) {
         file = new File(AppConfig.getPath("hlp"), "robomail-Help-File.pdf");
      }
      else {
         // Language codes are compared ignoring case, so ZH or Gb also match.
         if (frame.frame.messages.getLanguage().equalsIgnoreCase("zh")) {
            file = new File(AppConfig.getPath("hlp"), "robomail-chi.chm");
         } else {
            if (frame.frame.messages.getLanguage().equalsIgnoreCase("gb")) {
               file = new File(AppConfig.getPath("hlp"), "robomail-schi.chm");
            }
         }
      }
      // Open the local help file if present, else the online help page.
      if (file.exists()) {
         Desktop dt = null;
         if (Desktop.isDesktopSupported()) {
            dt = Desktop.getDesktop();
            try {
               // The system's associated application for the file type is used; an IOException,
               // such as no associated application, is only logged.
               dt.open(file);
            }
            catch (IOException ex) {
               ex.printStackTrace();
            }
         }
      }
      else {
         // This branch also runs on Mac when the PDF is missing, so zh and gb users there still
         // get their localized page.
         if (frame.frame.messages.getLanguage().equalsIgnoreCase("zh")) {
            BrowserLauncher.openLocation(
                    "https://www.vendor.example/chi/robomail-%E8%A8%AD%E5%AE%9ASMTP%E4%BC%BA%E6%9C%8D%E5%99%A8.php");
         } else {
            if (frame.frame.messages.getLanguage().equalsIgnoreCase("gb")) {
               BrowserLauncher.openLocation("https://www.vendor.example/s_chi/robomail-%E8%AE%BE%E5%AE%9ASMTP%E4%BC%BA%E6%9C%8D%E5%99%A8.php");
            } else {
               BrowserLauncher.openLocation(
                       "https://www.vendor.example/eng/robomail-send-email.php");
            }
         }
      }
   }
}
