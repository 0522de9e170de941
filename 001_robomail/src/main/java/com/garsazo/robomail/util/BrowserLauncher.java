/*
 * Opens a location with the desktop's default handler. Text that parses as a URI is browsed, and
 * anything else is opened as a local file. Failures are only printed, and without Desktop support
 * nothing happens.
 */
package com.garsazo.robomail.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class BrowserLauncher
{
  public BrowserLauncher() {}
  
  public static void openLocation(String loc)
  {
    Desktop d = null;
    if (Desktop.isDesktopSupported()) {
      try
      {
        d = Desktop.getDesktop();
        d.browse(new URI(loc));
      } catch (IOException e) {
        e.printStackTrace();
      }
      catch (URISyntaxException e) {
        // not a valid URI, so treat it as a local file path
        try {
          d.open(new File(loc));
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    }
  }
}
