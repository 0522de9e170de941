/*
 * Loads the sent-record file and then the free-mail domains, in that order, on a thread that
 * StartupInitializer starts.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.data.SentRecord;

class StartupTask extends Thread {

    @Override
    public void run() {
        // Load data
        SentRecord.loadSentFile(0L);
        this.initializer.owner.loadFreeMailDomains();
    }

    StartupTask(final StartupInitializer t) {
        this.initializer = t;
    }

    final StartupInitializer initializer;
}
