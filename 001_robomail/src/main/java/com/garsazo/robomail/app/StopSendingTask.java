package com.garsazo.robomail.app;

import java.awt.Cursor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.TimerTask;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;

/**
 * TimerTask that ends a sending session at the scheduled stop time.
 */
class StopSendingTask extends TimerTask {
    @Override
    public void run() {
        // Re-enable the Start button and disable the Stop button so that the user
        // can explicitly start a new sending session if desired.
        this.owner.startButton.setEnabled(true);
        this.owner.stopButton.setEnabled(false);
        this.owner.startItem.setEnabled(true);
        this.owner.stopItem.setEnabled(false);

        if (this.owner.trayIcon != null)
            this.owner.trayIcon.setToolTip(this.owner.messages.getString2("ccFrame.roboMailSoftware") + "\n- " + this.owner.messages.getString2("ccFrame.stopped"));

        this.owner.startButton.requestFocus();

        // Cancelling stops future sending runs; a run already in progress still finishes. running
        // is cleared only after the cancel.
        this.owner.scheduler.cancel();
        this.owner.running = false;

        this.owner.updateStatus("", "");

        try {
            this.owner.reloadTable();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // One AppConfig is reused: after STARTING is stored, its key becomes SHUTDOWN_RBM and load
        // fills the value checked below. Database errors are ignored.
        final AppConfig sd = new AppConfig();

        // Store STARTING=false and SENDING_AFTER_RESTART=false, as STOP does, and read the
        // SHUTDOWN_RBM flag.
        try (final Connection conn = DatabaseConnector.openDefaultConnection()) {

            sd.setKeyName("STARTING");
            sd.setKeyValue("false");
            sd.store(conn);
            sd.setKeyName("SENDING_AFTER_RESTART");
            sd.store(conn);

            sd.setKeyName("SHUTDOWN_RBM");
            sd.load(conn);
            conn.commit();
        }
        catch (DatabaseException ex2) {
        }
        catch (SQLException ex3) {
        }
        // When SHUTDOWN_RBM is true, shut down the database and exit.
        if (sd.getKeyValue().equals("true")) {
            try {
                // Show the wait cursor
                this.owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // The frame is disposed before the database shutdown runs, and the process exits
                // whether or not that succeeds.
                this.owner.dispose();

                // Shutdown Database
                try (final Connection conn2 = DatabaseConnector.openDefaultConnection();
                     final PreparedStatement st2 = conn2.prepareStatement("Shutdown")) {
                    st2.executeUpdate();
                }

                // Exit Application
                System.exit(0);

            }
            catch (SQLException ex4) {
                ex4.printStackTrace();
                System.exit(0);
            }
        }
    }

    StopSendingTask(final MainFrame mainFrame) {
        this.owner = mainFrame;
    }

    final MainFrame owner;
}
