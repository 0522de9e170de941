/*
 * Collects a hardware fingerprint on a background thread and saves it DES-encrypted in the user
 * preferences under LicenseManager.dbIdPrefKey, where checkHardwareMatch reads it back. Each
 * serial is placed between ":_:_:" separators, so the stored string can be searched for any single
 * serial. Example: baseboard B1 and disks D1, D2 give ":_:_:B1:_:_:D1:_:_:D2:_:_:".
 */
package com.garsazo.robomail.app;

import java.util.prefs.Preferences;

import oshi.SystemInfo;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HardwareAbstractionLayer;

import com.garsazo.robomail.util.DesCrypto;

// stores an encrypted fingerprint of the baseboard and the first two disk serials
class HardwareIdThread extends Thread {

    @Override
    public void run() {
        try {
            SystemInfo si = new SystemInfo();

            HardwareAbstractionLayer hal = si.getHardware();

            String dbId = ":_:_:" + hal.getComputerSystem().getBaseboard().getSerialNumber() + ":_:_:";
            int i = 0;
            for (HWDiskStore disk : hal.getDiskStores()) {
                // With three or more disks, only the first two that the library lists are
                // recorded.
                if (i == 2) {
                    break;
                }
                dbId = dbId + disk.getSerial().trim() + ":_:_:";
                i++;
            }

            dbId = DesCrypto.encryptDefault(dbId);

            Preferences prefs = Preferences.userRoot();
            prefs.put(LicenseManager.dbIdPrefKey, dbId);

        }

        catch (Throwable ex) {
            // Any failure, including library errors, ends the thread without storing anything and
            // without reporting.
            return;

        }
    }
}
