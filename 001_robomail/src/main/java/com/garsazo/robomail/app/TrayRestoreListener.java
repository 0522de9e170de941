package com.garsazo.robomail.app;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TrayRestoreListener extends MouseAdapter {
    @Override
    public void mouseClicked(final MouseEvent e) {
        // Restore the main window when the user double-clicks the system tray icon,
        // bringing the application back into focus from the minimized state.
        if (e.getClickCount() == 2) {
            // Extended state 0 is Frame.NORMAL, which clears the iconified and maximized bits, so
            // a maximized window returns unmaximized and WindowStateLogger stores ORIGINAL.
            this.initializer.owner.setVisible(true);
            this.initializer.owner.setExtendedState(Frame.NORMAL);
        }
    }

    TrayRestoreListener(final StartupInitializer t) {
        this.initializer = t;
    }

    final StartupInitializer initializer;
}
