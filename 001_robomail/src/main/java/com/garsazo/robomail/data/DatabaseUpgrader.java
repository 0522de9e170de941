/*
 * Brings the application database up to the current schema and settings at startup.
 * upgradeDatabase reads the stored patch level from the DB_PATCH config row and runs, in ascending
 * order, each SQL patch from registerPatches whose number is above that level. It then runs the
 * code-based steps in applyVersionFixes and stores the highest level reached back in DB_PATCH. The
 * field dbVersion is shared by these steps and is raised or set as they run, so it is saved only
 * after all of them. The script rewrite in optimizeDatabase runs last, after the connection is
 * closed, because it shuts the database down and edits its script file.
 */
package com.garsazo.robomail.data;

import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.DesCrypto;
import com.garsazo.robomail.util.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatabaseUpgrader {
    /**
     * Maps a patch number, kept as a decimal string, to the SQL statements for that patch, run in
     * list order. It is filled by registerPatches and read by upgradeDatabase.
     */
    private HashMap patchesByVersion = new HashMap();
    /**
     * Highest patch level reached during this run. It starts at the stored level and is the value
     * written back to DB_PATCH.
     */
    private int dbVersion = 0;

    public DatabaseUpgrader() {
    }

    /**
     * Runs once per start. A DatabaseException or SQLException at any step prints its trace and
     * skips the rest, including the store of DB_PATCH. Statements already committed stay in place,
     * but the next start still sees the old level and chooses the same patches again.
     */
    public void upgradeDatabase() {
        try {
            String oldPatch = "";
            Connection con = DatabaseConnector.openDefaultConnection();

            AppConfig configData = new AppConfig();
            configData.setKeyName("DB_PATCH");
            configData.load(con);
            oldPatch = configData.getKeyValue();

            int patch = 0;

            // An empty stored value counts as 0, so a fresh database receives every patch and
            // every version step. A non-numeric value throws NumberFormatException, which neither
            // catch block handles.
            if (!"".equals(configData.getKeyValue())) {
                patch = Integer.parseInt(configData.getKeyValue());
            }

            dbVersion = patch;

            // Registering needs the open connection because the text of patch 300 is built from
            // the current CFG_BUILTIN_SMTP setting.
            registerPatches(con);

            String patchKey;
            //Walk through the list of patches
            ArrayList patchNbrs = new ArrayList();
            for (Iterator iter = patchesByVersion.keySet().iterator(); iter.hasNext();) {
                patchKey = (String) iter.next();
                patchNbrs.add(patchKey);
            }
            // Keys are sorted as strings. Every registered key has three digits, so this order
            // matches numeric order, for example 264 before 300 before 600. A key with a different
            // digit count would be placed by character order instead.
            Collections.sort(patchNbrs);
            for (Iterator iter = patchNbrs.iterator(); iter.hasNext();) {
                patchKey = (String) iter.next();
                int patchYYYYMMDDHHMM = Integer.parseInt(patchKey);
                // Compares against the level read at the start, not dbVersion, so raising
                // dbVersion inside this loop does not cause later patches to be skipped.
                if (patch < patchYYYYMMDDHHMM) {
                    ArrayList sqlArray = (ArrayList) patchesByVersion.get(patchKey);
                    System.out.println("Apply patch " + patchKey);

                    for (Iterator iterator = sqlArray.iterator(); iterator.hasNext();) {
                        String statement = (String) iterator.next();

                        // Each statement is committed on its own, so a failure partway through a
                        // patch leaves that patch's earlier statements applied.
                        PreparedStatement ps = con.prepareStatement(statement);
                        ps.executeUpdate();
                        ps.close();
                        con.commit();
                    }

                    if (patchYYYYMMDDHHMM > dbVersion) {
                        dbVersion = patchYYYYMMDDHHMM;
                    }
                }
            }

            // applyVersionFixes can lower dbVersion because its 386 step assigns the value
            // outright, so the level reached by the SQL patches is kept in temp and restored
            // below. Trace for a stored level of 380: patches 390, 391 and 600 raise dbVersion to
            // 600, the steps then set it to 386, 392 and 500, and the check puts 600 back.
            int temp = dbVersion;
            // Passes the level read at the start, so each step is chosen by the database's state
            // before this run.
            applyVersionFixes(patch);

            if (dbVersion < temp) {
                dbVersion = temp;
            }

            // This is the only place the new level is saved.
            configData.setKeyValue("" + dbVersion);
            configData.store(con);

            if (oldPatch.equals(configData.getKeyValue())) {
                System.out.println("DB-P:" + oldPatch);
            } else {
                System.out.println("DB-P:" + oldPatch + "/" + configData.getKeyValue());
            }
            // The connection must be closed before optimizeDatabase, because that step shuts the
            // database down and replaces its script file.
            con.close();
            optimizeDatabase(patch);
        } catch (DatabaseException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the fixes that are not plain SQL patches.
     *
     * @param patch which patch number is the current database at?
     */
    private void applyVersionFixes(int patch) {
        //generic UUID
        if (patch < 230) {
            // Each step runs only when the starting level is below its threshold, and thresholds
            // are checked in ascending order. Once a level of 600 or more is stored, none of these
            // steps is chosen again. Each step opens its own connection.
            seedIds();
        }

        //renumber the template display columns
        if (patch < 368) {
            remapTemplateColumns();
        }


        //convert boolean to ConnectionType strings.
        if (patch < 378) {
            updateSmtpConnectionTypes();
        }

        // Sets dbVersion to 386 even if it is already higher. upgradeDatabase restores the higher
        // value afterwards.
        if (patch < 386) {
            dbVersion = 386;
            System.out.println("File Patch " + dbVersion);
            writeLauncherConfig();
        }

        //Migrate the stored password to the SID keys.
        if (patch < 392) {
            // The 392 and 500 steps only raise dbVersion and never lower it.
            if (dbVersion < 392) {
                dbVersion = 392;
            }

            System.out.println("392 Improve password security");
            migrateSecretIds();
        }

        if (patch < 500) {
            if (dbVersion < 500) {
                dbVersion = 500;
            }

            System.out.println("500 Improve securtiy");
            // Encrypts six fixed credential rows. Because the stored level afterwards is at least
            // 600, these rows are encrypted only on the run that crosses 500.
            encryptCredentials();
        }
    }

    /**
     * Fills patchesByVersion with every known SQL patch, whether or not it has already been
     * applied; upgradeDatabase filters them by level. A key holds a list so that one level can
     * carry several statements.
     */
    private void registerPatches(Connection con) {
        ArrayList patch = null;

        //generic UUID
        patch = new ArrayList();
        patch.add("CREATE TABLE UUIDGENERATOR(UUID_CLASS VARCHAR DEFAULT '' NOT NULL,UUID INTEGER)");
        patchesByVersion.put("230", patch);

        //insert column settings in configuration table for template and contact display.
        patch = new ArrayList();
        patch.add("INSERT INTO CONFIG VALUES ('TEMPLATE_COLUMN',',0,1,2,3,4,5,6,7,') ");
        patch.add("INSERT INTO CONFIG VALUES ('CONTACT_COLUMN',',0,1,2,3,') ");
        patchesByVersion.put("263", patch);

        //column list was changed
        patch = new ArrayList();
        patch.add("UPDATE CONFIG SET CFG_VALUE = ',0,1,2,3,4,7,8,' WHERE CFG_NAME = 'TEMPLATE_COLUMN'");
        patchesByVersion.put("264", patch);

        //converting builtin smtp server value to new string format.
        String smtpValue = "SMTP_1";
        // Patch 300 carries the current built-in SMTP choice. A CFG_BUILTIN_SMTP value of true, in
        // any letter case, gives SMTP_BUILTIN; anything else gives SMTP_1. A DatabaseException
        // while loading also leaves SMTP_1. The lookup runs on every start, even when patch 300
        // will not be applied.
        try {

            AppConfig config = new AppConfig();
            config.setKeyName("CFG_BUILTIN_SMTP");
            config.load(con);
            if (config.getKeyValue().equalsIgnoreCase("true")) {
                smtpValue = "SMTP_BUILTIN";
            } else {
                smtpValue = "SMTP_1";
            }
        } catch (DatabaseException ex) {
        }

        patch = new ArrayList();
        // The value is pasted into the SQL text. It can only be one of the two constants set
        // above.
        patch.add("INSERT INTO CONFIG VALUES ('SMTP_SERVER', '" + smtpValue + "')");
        patchesByVersion.put("300", patch);

        //HTML file column for message templates
        patch = new ArrayList();
        patch.add("ALTER TABLE MESSAGETEMPLATE ADD MST_HTML_FILE VARCHAR DEFAULT '' ");
        patchesByVersion.put("331", patch);

        //email recipient table
        patch = new ArrayList();
        patch.add("CREATE TABLE EMAIL_RECIPIENT(EREC_ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 100) NOT NULL PRIMARY KEY,EREC_EMAIL VARCHAR(255),EREC_STATUS INTEGER,EREC_GRP_ID INTEGER)");
        patchesByVersion.put("340", patch);

        //Enable matching emails on contact title
        patch = new ArrayList();
        patch.add("INSERT INTO CONFIG VALUES ('UNSUBSCRIBE_MATCH_TITLE', 'true')");
        patchesByVersion.put("350", patch);

        //flag the template column update
        patch = new ArrayList();
        patch.add("INSERT INTO CONFIG VALUES ('368_UPDATE_TEMPLATE_COLUM','true') ");
        patchesByVersion.put("368", patch);

        //note table
        patch = new ArrayList();
        patch.add("CREATE TABLE NOTE(NOT_ID INTEGER NOT NULL PRIMARY KEY,NOT_NAME VARCHAR(32768) DEFAULT '',NOT_REF_NAME VARCHAR(32768) DEFAULT '')");
        patchesByVersion.put("390", patch);

        //create default scrolling speed 
        patch = new ArrayList();
        patch.add("INSERT INTO CONFIG VALUES('SCROLLING_SPEED','24')");
        patchesByVersion.put("391", patch);

        //create default update reminder settings
        patch = new ArrayList();
        patch.add("INSERT INTO CONFIG VALUES ('LAST_UPDATE_REMINDER_DATE', '')");
        patch.add("INSERT INTO CONFIG VALUES ('DISABLE_UPDATE_REMINDER', 'false')");
        // 600 is the highest registered level, so after a run that reaches the store, DB_PATCH is
        // at least 600.
        patchesByVersion.put("600", patch);
    }

    /**
     * Encrypts the stored account credentials.
     */
    private void encryptCredentials() {
        // Encrypts the six credential rows in place and commits them together. A row that fails is
        // printed by encryptConfigValue and left as it was, while the remaining rows still
        // proceed.
        Connection con = null;
        
        try {
            con = DatabaseConnector.openDefaultConnection();

            encryptConfigValue(con, "CFG_USERNAME");
            encryptConfigValue(con, "CFG_PASSWORD");

            encryptConfigValue(con, "CFG_USERNAME2");
            encryptConfigValue(con, "CFG_PASSWORD2");

            encryptConfigValue(con, "CFG_UNSUBSCRIBE_USERNAME");
            encryptConfigValue(con, "CFG_UNSUBSCRIBE_PASSWORD");

            // A single commit covers all six updates, since encryptConfigValue never commits.
            con.commit();

            con.close();
            
        } catch (SQLException e) {
            e.printStackTrace();
        
        }
    }

    /**
     * Reads one config value by name and, if it is non-empty, overwrites it with DesCrypto.encrypt
     * of that value. A missing row, an empty value and a failed read all leave S empty, so nothing
     * is written. The caller is responsible for the commit.
     */
    private void encryptConfigValue(Connection con, String keyname) {
        String sql = " SELECT cfg_name, cfg_value FROM config WHERE cfg_name = ? ";
        String update = " UPDATE config SET cfg_value = ? WHERE cfg_name = ? ";
        String S = "";
        ResultSet rs = null;

        try {
            PreparedStatement ps = con.prepareStatement(sql);
            
            int index = 1;
            ps.setString(index++, keyname);
            
            rs = ps.executeQuery();
            if (rs.next()) {
                S = rs.getString("cfg_value");
            }
            rs.close();
            ps.close();
            
        } catch (SQLException e) {
            e.printStackTrace();
        
        }

        //encrypt the value
        if (S.length() > 0) {
            // Any exception from encryption or from the update is printed and swallowed, so the
            // row keeps its old value.
            try {
                PreparedStatement ps2 = con.prepareStatement(update);
                
                int index2 = 1;
                ps2.setString(index2++, DesCrypto.encrypt(S));
                ps2.setString(index2++, keyname);
                
                ps2.executeUpdate();
                ps2.close();
                
            } catch (Exception e) {
                e.printStackTrace();
                
            }
        }
    }

    /**
     * Moves the stored password to SID2 and renames PASSWORD, QUESTION and
     * ANSWER to SID1, SID3 and SID4. If the password cannot be decrypted,
     * those entries are deleted instead.
     */
    private void migrateSecretIds() {
        try {
            PreparedStatement ps = null;
            Connection con = DatabaseConnector.openDefaultConnection();
            String s = "";

            AppConfig secretId = new AppConfig();
            secretId.setKeyName("PASSWORD");
            secretId.load(con);

            //get default encrypted password
            if (secretId.getKeyValue().length() > 0) {
                try {
                    // A value that fails to decrypt is treated like an empty one, so the else
                    // branch below deletes the rows instead of moving them.
                    s = DesCrypto.decryptDefault(secretId.getKeyValue());
                } catch (Exception ex) {
                    //when the secret ID is not a valid ciphertext
                    System.out.println("392 Clear SID");
                    s = "";
                }
            }

            // SID2 is stored before the renames. Afterwards SID1 holds the original PASSWORD value
            // unchanged, and SID2 holds the decrypted secret re-encrypted with encryptDesHex.
            if (s.length() > 0) {
                // The same AppConfig object is reused under a new key name, so store targets SID2
                // rather than PASSWORD.
                secretId.setKeyName("SID2");
                secretId.setKeyValue(DesCrypto.encryptDesHex(s));
                secretId.store(con);

                ArrayList patch = new ArrayList();
                patch.add("UPDATE CONFIG SET CFG_NAME = 'SID1' WHERE CFG_NAME = 'PASSWORD'");
                patch.add("UPDATE CONFIG SET CFG_NAME = 'SID3' WHERE CFG_NAME = 'QUESTION'");
                patch.add("UPDATE CONFIG SET CFG_NAME = 'SID4' WHERE CFG_NAME = 'ANSWER'");
                patchesByVersion.put("392", patch);

                for (Iterator iterator = patch.iterator(); iterator.hasNext();) {
                    String statement = (String) iterator.next();
                    ps = con.prepareStatement(statement);
                    ps.executeUpdate();
                    ps.close();
                 }

                if (ps != null) {
                    ps.close();
                }
                
            } else {
                //delete the old keys
                ArrayList patch = new ArrayList();
                patch.add("DELETE FROM CONFIG WHERE CFG_NAME = 'PASSWORD'");
                patch.add("DELETE FROM CONFIG WHERE CFG_NAME = 'QUESTION'");
                patch.add("DELETE FROM CONFIG WHERE CFG_NAME = 'ANSWER'");
                patchesByVersion.put("392", patch);

                for (Iterator iterator = patch.iterator(); iterator.hasNext();) {
                    String statement = (String) iterator.next();
                    ps = con.prepareStatement(statement);
                    ps.executeUpdate();
                    ps.close();
                 }
                
                if (ps != null) {
                    ps.close();
                }
                
            }

            con.close();
 
        } catch (SQLException e) {
            e.printStackTrace();
        
        } catch (DatabaseException d) {
            d.printStackTrace();
        
        }
    }

    /**
     * Writes the Windows launcher configuration that starts through loader.jar,
     * unless the existing configuration already refers to the loader.
     */
    private void writeLauncherConfig() {
        try {
            if (!AppUtils.isWindows()) {
                return;
            }
            StringBuffer data = new StringBuffer();
            data.append("bin\n");
            data.append("..\\Jre\\Bin\\javaw.exe\n");
            data.append("-splash:splash.gif -Duser.language=zh -jar loader.jar robomail.jar com.garsazo.robomail.app.MainLauncher\n");
            // The file goes into the parent directory of APP_PATH, not into APP_PATH itself.
            String installConfigFile = "RoboMail.cfg";
            File installDir = new File(AppConfig.getPath("APP_PATH"));
            File cfg = new File(installDir.getParentFile(), installConfigFile);
            // A plain substring test anywhere in the existing text keeps the current file. Any
            // exception, including one from the read, is printed and ends the step.
            if (FileUtil.readText(cfg).indexOf("loader") >= 0) {

            } else {
                FileUtil.writeText(cfg, data.toString());
            }
            
        } catch (Exception x) {
            x.printStackTrace();        
        }
    }

    /**
     * Runs only for databases that were below 340 before this run.
     */
    private void optimizeDatabase(int patch) {
        //rewrite the database script for the email recipient table
        if (patch < 340) {
            dbVersion = 340;
            rewriteScriptRecipients();
        }
    }

    /**
     * Turns the two boolean SSL settings into connection-type strings: true in any letter case
     * gives SSL, and any other value gives NONE. One AppConfig is reused for both reads, so S1
     * must be taken before the key name changes. Both writes are committed together.
     */
    private void updateSmtpConnectionTypes() {
        try {
            Connection con = DatabaseConnector.openDefaultConnection();

            AppConfig smtpSsl = null;
            smtpSsl = new AppConfig();
            smtpSsl.setKeyName("CFG_SMTP_SSL");
            smtpSsl.load(con);
            String S1 = smtpSsl.getKeyValue();

            smtpSsl.setKeyName("CFG_SMTP_SSL2");
            smtpSsl.load(con);
            String S2 = smtpSsl.getKeyValue();

            AppConfig connectionType = new AppConfig();
            if (S1.equalsIgnoreCase("true")) {
                connectionType.setKeyName("CFG_SMTP_CONNECTION_TYPE");
                connectionType.setKeyValue("SSL");
                connectionType.store(con);
            } else {
                connectionType.setKeyName("CFG_SMTP_CONNECTION_TYPE");
                connectionType.setKeyValue("NONE");

                connectionType.store(con);
            }

            if (S2.equalsIgnoreCase("true")) {
                connectionType.setKeyName("CFG_SMTP_CONNECTION_TYPE2");
                connectionType.setKeyValue("SSL");
                connectionType.store(con);
            } else {
                connectionType.setKeyName("CFG_SMTP_CONNECTION_TYPE2");
                connectionType.setKeyValue("NONE");

                connectionType.store(con);
            }
            con.commit();
            con.close();
            
        } catch (SQLException e) {
            e.printStackTrace();
        
        } catch (DatabaseException d) {
            d.printStackTrace();
            
        }
    }

    /**
     * Renumbers the stored template column list after column 6 was removed: indexes below 6 stay,
     * 6 is dropped, and higher indexes move down by one. For ',0,1,2,3,4,7,8,' the split yields an
     * empty first entry, which is skipped, and the result is ',0,1,2,3,4,6,7,'. Entries must be
     * bare digits, because the emptiness test trims but the parse does not.
     */
    private void remapTemplateColumns() {
        try {
            Connection con = DatabaseConnector.openDefaultConnection();

            AppConfig config = new AppConfig();
            config.setKeyName("TEMPLATE_COLUMN");
            config.load(con);
            String[] S = config.getKeyValue().split(",");
            // Keeps the leading-comma and trailing-comma form. An empty stored value splits to one
            // empty entry and comes out as a single comma.
            String list = ",";
            for (int i = 0; i < S.length; i++) {
                if (S[i].trim().length() > 0) {
                    int column = Integer.parseInt(S[i]);
                    if (column < 6) {
                        list += column + ",";

                    } else if (column == 6) {
                        //drop it
                    } else if (column > 6) {
                        list += (column - 1) + ",";

                    }
                }
            }
            config.setKeyValue(list);
            config.store(con);

            con.commit();

            con.close();
        } catch (SQLException e) {
            e.printStackTrace();
        
        } catch (DatabaseException d) {
            d.printStackTrace();
        
        }
    }

    /**
     * By the time this runs, SQL patch 230 has already created UUIDGENERATOR in the patch loop.
     * The seeding then commits on its own connection.
     */
    private void seedIds() {
        try {
            Connection con = DatabaseConnector.openDefaultConnection();
            IdSeeder.seedIds(con);
            con.commit();
            con.close();
            
        } catch (SQLException e) {
            e.printStackTrace();
        
        } catch (DatabaseException d) {
            d.printStackTrace();
        
        }
    }

    /**
     * Rewrites the RECIPIENT rows of the database script as EMAIL_RECIPIENT
     * rows, keeping a backup copy of the script.
     */
    private void rewriteScriptRecipients() {
        File db = null;
        File backup = null;
        File optimized = null;
        File output = null;

        //shut down the database before copying its script
        try {
            // Shuts the database down so its script file is no longer written while it is copied
            // and replaced. An SQLException here is ignored, and the file work goes ahead.
            Connection c = DatabaseConnector.openDefaultConnection();
            c.commit();
            
            PreparedStatement s = c.prepareStatement("Shutdown");
            s.executeUpdate();
            
            s.close();
            c.close();
            
        } catch (SQLException ex) {
        }

        try {
            db = new File(AppConfig.getPath("db"), "robomail.script");
            backup = new File(AppConfig.getPath("db"), "backup" + File.separator
                    + ".robomail.script-optimize340-backup");
            optimized = new File(AppConfig.getPath("db"), ".robomail.script-optimize340");
            output = new File(AppConfig.getPath("db"), ".robomail.script-optimize340-output");

            // The backup copy is kept in a backup subfolder of the db path. The working copy and
            // the output file are temporary and are deleted at the end.
            FileUtil.copyFile(db, backup);
            FileUtil.copyFile(db, optimized);

            FileReader in = null;
            BufferedWriter writer = null;
            BufferedReader reader = null;

            // Every input line is written to the output, whether rewritten or not, so the output
            // is a full replacement for the script.
            writer = new BufferedWriter(new FileWriter(output));
            try {
                reader = new BufferedReader(new FileReader(optimized));
                String s = null;
                while ((s = reader.readLine()) != null) {
                    //single insert
                    Pattern pattern = Pattern.compile("(INSERT INTO )(RECIPIENT VALUES\\(.+),'','','','','','','',''(.+),'','','','','','','','','','','','','','','',''(.+\\))");
                    Matcher matcher = pattern.matcher(s);

                    if (matcher.find()) {
                        s = matcher.replaceAll("$1EMAIL_$2$3$4");

                        writer.write(s);
                        writer.newLine();
                    } else {
                        writer.write(s);
                        writer.newLine();
                    }
                }

                reader.close();
                writer.close();

            } finally {
                if (reader != null) {
                    reader.close();
                }
                writer.close();
            }

            // The script is replaced only after the whole output has been written. An exception
            // earlier leaves the script untouched and is printed.
            FileUtil.copyFile(output, db);
            optimized.delete();
            output.delete();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
