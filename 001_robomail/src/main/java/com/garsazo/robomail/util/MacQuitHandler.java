package com.garsazo.robomail.util;

import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;

import javax.swing.JFrame;

import com.garsazo.robomail.app.MainFrame;

/**
 * <p>
 * Cmd+Q (macOS application menu → Quit).
 *
 * <p>
 * Routes through {@link com.garsazo.robomail.app.MainFrame#quit()} and quits
 * only if that call allows it.
 */
class MacQuitHandler implements QuitHandler {

    private final JFrame frame;

    MacQuitHandler(JFrame frame) {
        this.frame = frame;
    }

    @Override
    public void handleQuitRequestWith(
        QuitEvent event,
        QuitResponse response
    ) {
        boolean quitOk = ((MainFrame) frame).quit();
        if (quitOk) {
            response.performQuit();
        } else {
            response.cancelQuit();
        }
    }

}
