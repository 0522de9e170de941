/*
 * Runs on the splash thread once the splash is visible. It first runs afterTask on the event
 * dispatch thread and waits for it to finish. It then reads the SHOW_WIZARD setting from the
 * database and a one-time update flag from user preferences. Last, it shows the update dialog and
 * then the welcome dialog on the event dispatch thread, waiting for each.
 */
package com.garsazo.robomail.util;

import com.garsazo.robomail.app.UpdateDialog;
import com.garsazo.robomail.app.WelcomeDialog;
import com.garsazo.robomail.data.AppConfig;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

class SplashRunnable implements Runnable {
    final SplashWindow splash;
    private final Runnable afterTask;
    private final JFrame frame;
    private final Messages messages;

    SplashRunnable (SplashWindow splash, Runnable afterTask,
        JFrame frame, Messages messages) {
        this.splash = splash;
        this.afterTask = afterTask;
        this.frame = frame;
        this.messages = messages;
    }

    public void run() {
        try {
            SwingUtilities.invokeAndWait (afterTask);

            boolean showWizard = true;
            Connection con = null;
            try {
                con = DatabaseConnector.openDefaultConnection();
                AppConfig config = new AppConfig();
                config.setKeyName ("SHOW_WIZARD");
                config.load (con);
                // Only the exact text "false" turns the wizard off. Any other value, or a
                // DatabaseException, leaves it on.
                if ("false".equals (config.getKeyValue())) showWizard = false;
            }
            catch (DatabaseException e) {}
            finally {
                if (con != null) {
                    try { con.close(); } catch (SQLException e) {}
                }
            }

            // Show the update dialog once when the preference flag is set
            Preferences userRoot = Preferences.userRoot();
            // Boolean.valueOf is true only for "true" in any letter case, so a missing preference
            // reads as false.
            boolean updatedVersion = Boolean.valueOf (userRoot.get ("U3213831846544785765", "")).booleanValue();
            if (updatedVersion) {
                SwingUtilities.invokeAndWait (new Runnable() {
                    public void run() { new UpdateDialog (frame, messages).setVisible (true); }
                });
                // The flag is reset afterwards so the update dialog appears only once, and the
                // current build title is stored next to it.
                userRoot.put ("U3213831846544785765", "false");
                userRoot.put ("U3213831846544785765Rel", BuildInfo.title);
            }

            if (showWizard) SwingUtilities.invokeAndWait (new Runnable() {
                public void run() { new WelcomeDialog (frame, messages).setVisible (true); }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
