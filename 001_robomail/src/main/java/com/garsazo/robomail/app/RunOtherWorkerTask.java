package com.garsazo.robomail.app;

class RunOtherWorkerTask implements Runnable {

    final CommandListener host;

    RunOtherWorkerTask(CommandListener host) {
        this.host = host;
    }

    /**
     * Only calls buildUi on a new AddressBookDialog owned by the main frame.
     */
    public void run() {
        new AddressBookDialog(host.frame, host.frame.messages).buildUi();
    }
}
