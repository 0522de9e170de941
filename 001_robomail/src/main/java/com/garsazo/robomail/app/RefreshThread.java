/*
 * Runs MainFrame.saveFreeMailDomains on its own thread once started.
 */
package com.garsazo.robomail.app;

class RefreshThread extends Thread {
    @Override
    public void run() {
        this.owner.saveFreeMailDomains();
    }

    RefreshThread(final MainFrame mainFrame) {
        this.owner = mainFrame;
    }

    final MainFrame owner;
}
