package com.garsazo.robomail.app;

class RunWorkerTask implements Runnable {

    final CommandListener host;

    RunWorkerTask(CommandListener host) {
        this.host = host;
    }

    /**
     * Only opens a ViewColumnsDialog owned by the main frame; nothing else happens here.
     */
    public void run() {
        new ViewColumnsDialog(host.frame, host.frame.messages).showDialog();
    }
}
