/*
 * Decides whether this installation is licensed and performs registration. isStoredLicenseValid
 * checks BUILD_ID against the normalized MAC, then against the MAC saved in preferences, then
 * against the hardware fingerprint. register shows LicenseDialog when there is no BUILD_ID. It
 * accepts either an offline disk id equal to the normalized MAC or a registration-service reply,
 * and it records the outcome in status. On success it appends to license.properties, writes
 * build.txt and starts HardwareIdThread. checkChargeback asks a validation service about the
 * license once 60 days have passed since UPDATE_FLAG.
 */
package com.garsazo.robomail.app;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

import oshi.SystemInfo;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HardwareAbstractionLayer;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.AesCipher;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.BrowserLauncher;
import com.garsazo.robomail.util.BuildInfo;
import com.garsazo.robomail.util.Configuration2;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.DesCrypto;
import com.garsazo.robomail.util.FileUtil;
import com.garsazo.robomail.util.HttpFetcher;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.NetworkUtils;

public class LicenseManager {

    /**
     * Holds the raw MAC saved by register and rewriteLicenseFile. isStoredLicenseValid normalizes
     * it as its second comparison.
     */
    protected static String validationPrefKey = "EvsRbm Validation";
    /**
     * Preference key for the encrypted fingerprint. HardwareIdThread writes it and
     * checkHardwareMatch reads it.
     */
    static String dbIdPrefKey = "EvsRbmDbId";

    /**
     * Server replies are compared case-insensitively to these strings. The exception is
     * statusExpireRegistration, which is matched as a prefix so that extra text in the reply can
     * be kept.
     */
    protected static String statusCancel = "CANCEL";
    protected static String statusConnectionError = "CONNECTION_ERROR";
    protected static String statusFakeRegistration = "FAKE_REGISTRATION";
    protected static String statusDoubleRegistration = "DOUBLE_REGISTRATION";
    protected static String statusExpireRegistration = "EXPIRE_REGISTRATION";
    private static String statusSuccessRegistration = "SUCCESS_REGISTRATION";

    protected LicenseManager(JFrame owner, Messages database) {
        this.owner = owner;
        this.database = database;

    }

    protected static boolean isStoredLicenseValid() {

        String buildId = Configuration2.getValue("BUILD_ID");
        // With no BUILD_ID the installation has never been registered, so the result is false and
        // no hardware check runs.
        if (buildId == null) {
            return false;
        }

        boolean validLicense = false;
        String macAddress = "", pdk = "";
        String tk = "";
        try {

            // HKEY holds the DES-encrypted MAC written at registration. It serves as a fallback
            // when the current MAC cannot be read. If decryption throws, tk stays "".
            tk = DesCrypto.decryptDefault(Configuration2.getValue("HKEY"));
        } catch (DatabaseException ex) {
            ex.printStackTrace();
        }

        try {

            macAddress = NetworkUtils.getMacAddress();
            macAddress = BuildInfo.normalizeKey(macAddress);
        } catch (IOException ex) {

            // The fallback order is the decrypted HKEY first, then the fixed address. Either value
            // is normalized like a live MAC.
            if (tk != null) {
                macAddress = BuildInfo.normalizeKey(tk);
            }
            else {
                macAddress = BuildInfo.normalizeKey("21-13-A4-85-F8-23");
            }

        }

        if (buildId.equalsIgnoreCase(macAddress)) {
            validLicense = true;
        }
        else {
            Preferences prefs = Preferences.userRoot();
            // The preference defaults to "", which normalizes and is then compared with BUILD_ID
            // like any other value.
            pdk = prefs.get(validationPrefKey, "");
            if (pdk == null) {
                validLicense = false;
            }
            else {
                pdk = BuildInfo.normalizeKey(pdk);
                if (buildId.equalsIgnoreCase(pdk)) {
                    validLicense = true;
                }
                else {
                    validLicense = false;
                }
            }
        }

        if (!validLicense) {
            // The fingerprint is the last resort. It passes when any one recorded serial is found
            // on the current machine.
            validLicense = checkHardwareMatch();
        }

        return validLicense;

    }

    /**
     * Returns true with status SUCCESS_REGISTRATION when a license is recorded or the existing
     * BUILD_ID matches this machine. Otherwise it returns false, and status tells the caller why.
     */
    protected boolean register() {

        boolean successfulLicense = true;

        String buildId = Configuration2.getValue("BUILD_ID");

        String macAddress = "", oMac = "", mpK = "";
        String tK = "";
        // HKEY is decrypted only when present. Otherwise tK stays "", and that empty string
        // becomes the fallback if the MAC lookup fails.
        if (Configuration2.getValue("HKEY") != null) {
            try {

                tK = DesCrypto.decryptDefault(Configuration2.getValue("HKEY"));
            } catch (DatabaseException ex) {
                ex.printStackTrace();
            }
        }
        macAddress = "";
        try {
            oMac = NetworkUtils.getMacAddress();
            macAddress = BuildInfo.normalizeKey(oMac);
        } catch (IOException ex) {

            if (tK != null) {
                macAddress = BuildInfo.normalizeKey(tK);
            }
            else {
                macAddress = BuildInfo.normalizeKey("21-13-A4-85-F8-23");
            }

            oMac = "21-13-A4-85-F8-23";
        }

        // An empty MAC is replaced by the fixed address, so BUILD_ID and the offline comparison
        // never use an empty key.
        if (macAddress == null || macAddress.trim().length() == 0) {
            macAddress = BuildInfo.normalizeKey("21-13-A4-85-F8-23");
            oMac = "21-13-A4-85-F8-23";
        }

        Preferences prefs = Preferences.userRoot();
        // The raw MAC is saved before the dialog opens and whatever the outcome, which gives
        // isStoredLicenseValid its preference fallback.
        prefs.put(validationPrefKey, oMac);

        if (buildId == null) {

            Map<String, String> hashMap = new HashMap<String, String>();
            LicenseDialog eFormDialog = new LicenseDialog(this.owner, this.database);
            eFormDialog.showDialog();
            // Cancel, Escape and a tryExtend reset all arrive here as a false licensed flag.
            if (!eFormDialog.isLicensed()) {
                this.status = LicenseManager.statusCancel;
                return false;
            }
            String licenseId = eFormDialog.licenseIdField.getText().trim();
            String owner = eFormDialog.ownerField.getText().trim();

            String diskId = eFormDialog.diskIdField.getText().trim();

            // A non-empty disk id selects the offline path. The field could only be filled while
            // the license id ended with the hardware suffix.
            if (diskId.trim().length() > 0) {
                try {

                    // Uses case-sensitive equals against the normalized MAC. The BUILD_ID checks
                    // elsewhere ignore case.
                    if (macAddress.equals(diskId)) {
                        FileUtil.appendLine(new File(AppConfig.getPath("license.properties")), "LICENSE_ID=" + licenseId);
                        FileUtil.appendLine(new File(AppConfig.getPath("license.properties")), "OWNER=" + owner);
                        FileUtil.appendLine(new File(AppConfig.getPath("license.properties")), "BUILD_ID=" + diskId);
                        // BUILD_ID stores the normalized MAC and HKEY the encrypted raw MAC. The
                        // two entries are read back through Configuration2.
                        FileUtil.appendLine(new File(AppConfig.getPath("license.properties")), "HKEY=" + DesCrypto.encryptDefault(oMac));
                        writeBuildRecord(licenseId);

                        Connection connection = DatabaseConnector.openDefaultConnection();
                        AppConfig appConfig = new AppConfig();
                        appConfig.setKeyName("UPDATE_FLAG");
                        // Only the offline path writes UPDATE_FLAG. checkChargeback parses it as
                        // yyyyMMdd and counts 60 days from it.
                        appConfig.setKeyValue(AppUtils.formatTimestamp(new Timestamp(System.currentTimeMillis()), "YMD"));
                        appConfig.store(connection);
                        connection.close();

                        saveHardwareId();
                        this.status = LicenseManager.statusSuccessRegistration;
                    }
                    else {
                        successfulLicense = false;
                        this.status = LicenseManager.statusFakeRegistration;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {

                try {
                    // The encrypted values are marked with V2=true. If encryption throws, plain
                    // values are sent without the V2 marker.
                    hashMap.put("LICENSE_ID", new AesCipher().encrypt(licenseId));
                    hashMap.put("OWNER", new AesCipher().encrypt(AppUtils.encodeAmpersand(owner)));
                    hashMap.put("V2", "true");
                } catch (Exception e) {
                    e.printStackTrace();
                    hashMap.put("LICENSE_ID", licenseId);
                    hashMap.put("OWNER", AppUtils.encodeAmpersand(owner));
                }

                // Sends the normalized MAC, BuildInfo.title and the JVM's os.name together with
                // the license fields.
                hashMap.put("BUILD_ID", macAddress);

                hashMap.put("REL_DATE", BuildInfo.title);
                String os = System.getProperty("os.name");
                hashMap.put("OS", os);

                try {
                    ProgressDialog dlg = new ProgressDialog(this.owner, database.getString2("ccFrame.registration"), database.getString2("ccFrame.connection"), 10000);
                    dlg.showDialog();
                    // Registration is posted only if this check replies "1". Any other reply
                    // throws and ends in CONNECTION_ERROR.
                    String flag = HttpFetcher.fetch("www.vendor.example/product/verification.php", new HashMap<String, String>(), true);
                    if (flag.equalsIgnoreCase("1")) {

                        String rstat = HttpFetcher.fetch("www.vendor.example/product/registration.php", hashMap, true);

                        if (rstat.equalsIgnoreCase(LicenseManager.statusSuccessRegistration)) {
                            successfulLicense = true;

                            FileUtil.appendLine(new File(AppConfig.getPath("license.properties")), "LICENSE_ID=" + licenseId);
                            FileUtil.appendLine(new File(AppConfig.getPath("license.properties")), "OWNER=" + owner);
                            FileUtil.appendLine(new File(AppConfig.getPath("license.properties")), "BUILD_ID=" + macAddress);
                            FileUtil.appendLine(new File(AppConfig.getPath("license.properties")), "HKEY=" + DesCrypto.encryptDefault(oMac));
                            writeBuildRecord(licenseId);
                            saveHardwareId();
                            this.status = LicenseManager.statusSuccessRegistration;
                        }
                        else if (rstat.equalsIgnoreCase(LicenseManager.statusFakeRegistration)) {
                            successfulLicense = false;
                            this.status = LicenseManager.statusFakeRegistration;
                        }
                        else if (rstat.equalsIgnoreCase(LicenseManager.statusDoubleRegistration)) {
                            successfulLicense = false;
                            this.status = LicenseManager.statusDoubleRegistration;
                        }
                        else if (rstat.equalsIgnoreCase(LicenseManager.statusConnectionError)) {
                            successfulLicense = false;
                            this.status = LicenseManager.statusConnectionError;
                        }
                        else if (rstat.startsWith(LicenseManager.statusExpireRegistration)) {
                            this.pendingLicenseId = licenseId;
                            successfulLicense = false;
                            this.status = rstat;
                        }
                        else {
                            successfulLicense = false;
                            this.status = LicenseManager.statusConnectionError;

                        }
                    }
                    else {
                        throw new Exception("Connection error");
                    }
                    return successfulLicense;
                } catch (Exception e) {
                    this.status = LicenseManager.statusConnectionError;

                    return false;
                }

            }

        }
        else {

            // Already registered: the current normalized MAC must match BUILD_ID (case ignored).
            // No dialog is shown and no network call is made.
            if (buildId.equalsIgnoreCase(macAddress)) {
                successfulLicense = true;
                this.status = LicenseManager.statusSuccessRegistration;
            }
            else {
                this.status = LicenseManager.statusFakeRegistration;
                successfulLicense = false;
            }
        }
        return successfulLicense;
    }

    public String getStatus() {
        return this.status;
    }

    public static void openOrderPage(String utmSource, String utmMedium, String utmCampaign) {

        Messages messages = new Messages();
        String lang = messages.getLanguage();
        // Maps language codes en→eng, zh→chi, gb→s_chi, and anything else to eng. The utm
        // arguments are appended exactly as given.
        if (lang.equalsIgnoreCase("en")) {
            lang = "eng";
        }
        else if (lang.equalsIgnoreCase("zh")) {
            lang = "chi";
        }
        else if (lang.equalsIgnoreCase("gb")) {
            lang = "s_chi";
        }
        else {
            lang = "eng";
        }
        String URL = "https://www.vendor.example/" + lang + "/order-product.php?utm_source=" + utmSource + "&utm_medium=" + utmMedium + "&utm_campaign=" + utmCampaign;

        BrowserLauncher.openLocation(URL);

    }

    /**
     * Rebuilds license.properties from the existing LICENSE_ID and OWNER with the current MAC. It
     * runs only when the preference string is "true" in any case, because Boolean.valueOf yields
     * false for the "" default.
     */
    protected static void rewriteLicenseFile() {

        Preferences prefs = Preferences.userRoot();
        String ss = prefs.get("U3213831846544785765", "");
        boolean initLicense = Boolean.valueOf(ss);
        if (!initLicense) {
            return;
        }

        String licenseId = Configuration2.getValue("LICENSE_ID");
        String owner = Configuration2.getValue("OWNER");

        // Without both values there is nothing to rewrite, so the file is left untouched.
        if (licenseId == null || owner == null || licenseId.length() <= 0 || owner.length() <= 0) {
            return;
        }
        String macAddress = "", oMac = "";
        try {
            macAddress = NetworkUtils.getMacAddress();
            oMac = BuildInfo.normalizeKey(macAddress);

        } catch (IOException ex) {

            macAddress = "21-13-A4-85-F8-23";
            oMac = BuildInfo.normalizeKey(macAddress);
        }

        prefs.put(validationPrefKey, macAddress);

        try {
            File licenseFile = new File(AppConfig.getPath("license.properties"));
            // The old file is deleted first, so the appended lines form the whole new file.
            licenseFile.delete();

            FileUtil.appendLineToFile(licenseFile, "LICENSE_ID=" + licenseId);
            FileUtil.appendLineToFile(licenseFile, "OWNER=" + owner);
            FileUtil.appendLineToFile(licenseFile, "BUILD_ID=" + oMac);
            FileUtil.appendLineToFile(licenseFile, "HKEY=" + DesCrypto.encryptDefault(macAddress));

            System.out.println("Key Update");

        } catch (DatabaseException ex) {
            ex.printStackTrace();
        }

    }

    private void writeBuildRecord(String licenseId) {
        try {

            // Keeps the last six digits of the current millisecond time, for example a time ending
            // 123456 gives "123456". These digits prefix the AES-encrypted license id in
            // build.txt, and any failure is only printed.
            String ss = "" + System.currentTimeMillis();
            ss = ss.substring(ss.length() - 6);
            FileUtil.writeText(new File(AppConfig.getPath("APP_PATH"), "build.txt"), ss + new AesCipher().encrypt(licenseId));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void checkChargeback() {
        try {

            String dateString = "";
            Connection connection = DatabaseConnector.openDefaultConnection();
            AppConfig appConfig = new AppConfig();
            appConfig.setKeyName("UPDATE_FLAG");
            appConfig.load(connection);
            dateString = appConfig.getKeyValue();
            // An empty UPDATE_FLAG means the check was never armed or was already cleared, so
            // nothing is sent.
            if (dateString.length() > 0) {

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                Calendar cal = Calendar.getInstance();
                cal.setTime(dateFormat.parse(dateString));

                cal.add(Calendar.DATE, 60);
                Calendar currentCal = Calendar.getInstance();
                // True only when more than 60 days have passed since the stored date.
                if (cal.before(currentCal)) {

                    String licenseId = Configuration2.getValue("LICENSE_ID");
                    Map<String, String> hashMap = new HashMap<String, String>();
                    try {
                        hashMap.put("LICENSE_ID", new AesCipher().encrypt(licenseId));
                        hashMap.put("V2", "true");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If encryption fails, the plain id is sent under the key "id" without V2.
                        hashMap.put("id", licenseId);
                    }

                    String rstat = HttpFetcher.fetch("www.vendor.example/product/validation.php", hashMap, true);
                    // A CHARGEBACK reply deletes the license file and clears
                    // MainLauncher.licensed. Any other reply empties UPDATE_FLAG, so the check is
                    // not repeated.
                    if (rstat.equalsIgnoreCase("CHARGEBACK")) {
                        File flicense = new File(AppConfig.getPath("license.properties"));
                        flicense.delete();

                        MainLauncher.licensed = false;
                    }
                    else {
                        appConfig.setKeyValue("");
                        appConfig.store(connection);
                    }

                }

            }
            connection.close();
        } catch (ParseException ex) {
            ex.printStackTrace();
        } catch (DatabaseException ex) {
            ex.printStackTrace();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveHardwareId() {

        // Starts the fingerprint thread and returns at once. The preference appears only when the
        // thread finishes, and not at all if it fails.
        HardwareIdThread hardwareIdThread = new HardwareIdThread();
        hardwareIdThread.start();

    }

    public String getPendingLicenseId() {
        return this.pendingLicenseId;
    }

    /**
     * Stays "" until register sets an outcome.
     */
    private String status = "";
    private JFrame owner;
    private Messages database;

    /**
     * Set only when the registration service reports an expired registration.
     */
    private String pendingLicenseId;

    /**
     * Unlike HardwareIdThread, this checks every disk, not just the first two. The separators on
     * both sides stop partial matches: stored ":_:_:D12:_:_:" is not matched by serial D1.
     * Decryption or library errors fall through and return false.
     */
    public static boolean checkHardwareMatch() {

        boolean passed = false;
        Preferences prefs = Preferences.userRoot();
        String dbId = prefs.get(dbIdPrefKey, "");

        if (dbId.length() > 0) {
            try {
                dbId = DesCrypto.decryptDefault(dbId);
                SystemInfo si = new SystemInfo();
                HardwareAbstractionLayer hal = si.getHardware();

                if (dbId.indexOf(":_:_:" + hal.getComputerSystem().getBaseboard().getSerialNumber() + ":_:_:") >= 0) {
                    passed = true;
                }

                for (HWDiskStore disk : hal.getDiskStores()) {

                    if (dbId.indexOf(":_:_:" + disk.getSerial().trim() + ":_:_:") >= 0) {
                        passed = true;
                    }

                }
                return passed;
            }

            catch (Throwable ex) {
            }

        }
        return passed;

    }

}
