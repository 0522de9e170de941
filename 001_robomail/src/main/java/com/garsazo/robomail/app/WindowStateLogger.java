package com.garsazo.robomail.app;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.SQLException;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;

/**
 * Persists the main window maximized/restored state to the database.
 * When the window transitions between maximized and normal state the new
 * value is written to the {@code WINDOW_STATE} configuration key so that
 * it can be restored during the next startup.
 */
class WindowStateLogger extends WindowAdapter {

    @Override
    public void windowStateChanged(final WindowEvent e) {
        // MAXIMIZED_BOTH masks both maximized bits, so maximizing along either axis counts and the
        // ICONIFIED bit is ignored. Minimizing a maximized window keeps both bits, so nothing is
        // written.
        final int getOldState = e.getOldState();
        final int getNewState = e.getNewState();
        // Detect transition from non-maximized to maximized and record the
        // new window state so it can be restored on next startup.
        if ((getOldState & Frame.MAXIMIZED_BOTH) == 0 && (getNewState & Frame.MAXIMIZED_BOTH) != 0) {
            // Open a short-lived connection to persist the window state in the database.
            // "MAX" and "ORIGINAL" are the values StartupInitializer reads back from
            // WINDOW_STATE; on any failure the previously stored value stays.
            try (final Connection conn = DatabaseConnector.openDefaultConnection()) {
                final AppConfig configuration = new AppConfig();
                configuration.setKeyName("WINDOW_STATE");
                configuration.setKeyValue("MAX");
                configuration.store(conn);
            }
            catch (SQLException sex) {
                // The state is not critical, so database errors can be ignored.
            }
            catch (DatabaseException dex) {
                // The state is not critical, so database errors can be ignored.
            }
        }
        // Detect transition back to non-maximized state and store that as well.
        else if ((getOldState & Frame.MAXIMIZED_BOTH) != 0 && (getNewState & Frame.MAXIMIZED_BOTH) == 0) {
            // Open a short-lived connection to persist the restored window state.
            try (final Connection conn = DatabaseConnector.openDefaultConnection()) {
                final AppConfig configuration = new AppConfig();
                configuration.setKeyName("WINDOW_STATE");
                configuration.setKeyValue("ORIGINAL");
                configuration.store(conn);
            }
            catch (SQLException sex) {
                // The state is not critical, so database errors can be ignored.
            }
            catch (DatabaseException dex) {
                // The state is not critical, so database errors can be ignored.
            }
        }
    }

    WindowStateLogger(final MainFrame mainFrame) {
        this.owner = mainFrame;
    }

    final MainFrame owner;
}
