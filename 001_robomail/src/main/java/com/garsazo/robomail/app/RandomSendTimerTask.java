/*
 * Runs repeated send passes at random intervals until stopped. The run method first reads the
 * RANDOM_SEND_MIN and RANDOM_SEND_MAX settings from the database into owner.threadCount and
 * owner.delayMillis and closes the connection. It then sets owner.running and calls SendTimerTask
 * synchronously in a loop, sleeping a random time between passes, until owner.running becomes
 * false.
 */
package com.garsazo.robomail.app;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.TimerTask;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;

class RandomSendTimerTask extends TimerTask {

    String sendName = "", sendGroup = "";

    final MainFrame owner;

    RandomSendTimerTask(MainFrame owner, String name, String group) {
        super();
        this.owner = owner;
        sendName = name;
        sendGroup = group;
    }

    public void run() {
        Connection con = null;
        try {
            AppConfig config = new AppConfig();
            con = DatabaseConnector.openDefaultConnection();

            config.setKeyName("RANDOM_SEND_MIN");
            config.load(con);

            // An empty or missing setting leaves the owner's current value unchanged, while a
            // non-numeric one throws NumberFormatException out of run.
            if (config.getKeyValue() != null && config.getKeyValue().length() > 0)
                owner.threadCount = Integer.parseInt(config.getKeyValue());

            config.setKeyName("RANDOM_SEND_MAX");
            config.load(con);

            if (config.getKeyValue() != null && config.getKeyValue().length() > 0)
                owner.delayMillis = Integer.parseInt(config.getKeyValue());
        } catch (DatabaseException e1) {
            e1.printStackTrace();
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        owner.running = true;

        while (owner.running) {
            new SendTimerTask(owner, sendName, sendGroup).run();
            try {
                // The random value drawn between the two settings is multiplied by 970 to give
                // milliseconds, so a value of 3 sleeps 2910 ms. The flag is checked only after the
                // sleep, and an interrupt just cuts the sleep short without ending the loop.
                Thread.sleep(AppUtils.randomBetween(owner.threadCount, owner.delayMillis) * 970);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
