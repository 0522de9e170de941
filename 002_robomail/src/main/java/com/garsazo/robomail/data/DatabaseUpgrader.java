/*
 * Brings the stored database up to the current schema at startup, using the DB_PATCH config entry
 * as the recorded version. upgrade reads that version and registers numbered lists of SQL
 * statements. It runs every list whose number is above the stored version, in ascending order,
 * then runs code-based fixes gated on the same starting version. It saves the highest version
 * reached and, when the start was below 340, compacts the database file. The version field is
 * shared state that both the SQL loop and the fixes raise, while getUpgradeMessage reads the
 * stored version on its own so a notice can be shown first.
 */
package com.garsazo.robomail.data;

import com.garsazo.robomail.htmleditor.AppException;
import com.garsazo.robomail.htmleditor.Database;
import com.garsazo.robomail.htmleditor.FileUtil;
import com.garsazo.robomail.htmleditor.Platform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Upgrade database schema and data.
 */
public class DatabaseUpgrader {

	/**
	 * Maps a three-digit version string to the SQL statements for that version. registerPatches
	 * fills it.
	 */
	private HashMap<String, ArrayList<String>> patches = new HashMap<String, ArrayList<String>>();	
    /**
     * Highest version reached so far in this run. It starts at the stored version and ends as the
     * value written back to DB_PATCH.
     */
    private int version = 0;
    
    public void upgrade() {
        Connection conn = null;
        try {
            conn = Database.getConnection();
            ConfigStore store = new ConfigStore();
            store.setName("DB_PATCH");
            store.load(conn);
            int nowVersion = 0;
            if(store.getValue() != "") {
                nowVersion = Integer.parseInt(store.getValue());
            }
            version = nowVersion;
            // Must run before the loop below, because the loop iterates over whatever this puts
            // into patches.
            registerPatches(conn);
            
            ArrayList<String> list = new ArrayList<String>();
            for(String key : this.patches.keySet()) {
                list.add(key);
            }			
			
            // Sorts as strings. This matches numeric order only while every key has the same
            // number of digits: a key "1000" would sort before "230".
            Collections.sort(list);
            for(String key : list) {
                int versionKey = Integer.parseInt(key);
                // Example: if the stored version is 300, lists 331, 340, 350 and 368 run in that
                // order, and version ends at 368.
                if(nowVersion < versionKey) {
                    ArrayList<String> patchList = patches.get(key);
                    System.out.println("Apply patch "+key);
                    for(String patch : patchList) {
                        PreparedStatement statement;
                        statement = conn.prepareStatement(patch);
                        statement.executeUpdate();
                        statement.close();
                        // Commits after each statement. If a statement throws, the SQLException
                        // handler skips the save below, so the stored version stays unchanged and
                        // the remaining patches are tried again on the next run.
                        conn.commit();
                    }
                    if(versionKey > version) version = versionKey;
                }    			
            }
            
            // Set schema version at before file patches.
            int oldVersion = version;
            
            // Receives the version read before the SQL loop, not the raised one. The fixes
            // therefore depend only on where this run started.
            applyLegacyPatches(nowVersion);
            
            // Update "version" if schema version is higher than file patches.
            if(version < oldVersion) version = oldVersion;
            
            // Stored as a decimal string; the next run parses it with Integer.parseInt.
            store.setValue(""+version);
            store.save(conn);
            // The connection is closed before compaction because compactDatabase opens its own
            // connection and shuts the database down. Any version compaction sets is not saved
            // here.
            conn.close();
            compactIfNeeded(nowVersion);
            
        } catch(AppException ex) {
            ex.printStackTrace();
        } catch(SQLException e) {
            e.printStackTrace();
        } finally {
            if(conn != null) try { conn.close(); } catch(SQLException e) { ; }
        }    	
    }
    
    /**
     * Returns a non-empty notice only when the stored version is below 340, which is the same
     * condition under which upgrade compacts. If reading fails, nowVersion stays 0 and the notice
     * is returned.
     */
    public String getUpgradeMessage() {
        String message = "";
        int nowVersion = 0;
        try {
            Connection conn = Database.getConnection();
            ConfigStore store = new ConfigStore();
            store.setName("DB_PATCH");
            store.load(conn);
            if(store.getValue() != "") {
                nowVersion = Integer.parseInt(store.getValue());
            }
            conn.close();
        } catch(SQLException e) {
            e.printStackTrace();
        } catch(AppException ex) {
            ex.printStackTrace();
        }
        if(nowVersion < 340) {
            message = "Database Optimization ... Please wait";
        }
        return message;
    }
    
    /**
     * Some patches cannot not be handled by database patch structure like file patches.
     */
    private void applyLegacyPatches(int nowVersion) {
		// Each threshold matches the version a fix belongs to. Example: starting from 300 the
		// template-column fix, the SMTP fix and the launcher step all run, and version becomes
		// 386.
		if(nowVersion < 230) applySchemaUpdate();
		if(nowVersion < 368) fixTemplateColumns();
		if(nowVersion < 378) fixSmtpConnectionTypes();
		if(nowVersion < 386){
			// Assigned directly; after this call upgrade keeps the larger of this and the version
			// the SQL loop reached.
			version=386;
			System.out.println("File Patch "+version);
			writeLauncherConfig();
		}
    }
    /**
     * Builds a three-line text and writes it to a .cfg file in the parent of the APP_PATH
     * directory. This runs only when Platform reports Windows. All exceptions are printed and
     * swallowed.
     */
    private void writeLauncherConfig(){
		try{
			if(Platform.isWindows()){
				
				StringBuffer bf = new StringBuffer();
				bf.append("bin\n");
				bf.append("..\\Jre\\Bin\\javaw.exe\n");
				bf.append("-splash:splash.gif -Duser.language=zh")
				  .append(" -jar loader.jar robomail.jar com.garsazo.robomail.app.MainLauncher\n");
		
				String fileName="RoboMail.cfg";
				String dirPath=ConfigStore.getPath("APP_PATH");
				File appDir=new File(dirPath);
				File file=new File(appDir.getParentFile(),fileName);
				// Skips the write once the file contains "loader". The text written includes that
				// word, so a rerun leaves the file alone.
				if(FileUtil.readFile(file).indexOf("loader")<0){
					FileUtil.writeFile(file,bf.toString());
				}
			}
		}catch(Exception e){e.printStackTrace();}
    }
    
    private void compactIfNeeded(int nowVersion) {
        if(nowVersion < 340) {
            version = 340;
            compactDatabase();
        }
    }
    
    /**
     * Rebuilds every patch list on each run; upgrade executes only those above the stored version.
     */
    private void registerPatches(Connection c) throws SQLException {
        
        ArrayList<String> statementList = new ArrayList<String> ();
        statementList.add("CREATE TABLE UUIDGENERATOR(UUID_CLASS VARCHAR DEFAULT '' NOT NULL,UUID INTEGER)");
        this.patches.put("230", statementList);
        
        ArrayList<String> patch263 = new ArrayList<String> ();
        patch263.add("INSERT INTO CONFIG VALUES ('TEMPLATE_COLUMN',',0,1,2,3,4,5,6,7,') ");
        patch263.add("INSERT INTO CONFIG VALUES ('CONTACT_COLUMN',',0,1,2,3,') ");
        this.patches.put("263", patch263);
        
        ArrayList<String> patches264 = new ArrayList<String> ();
        patches264.add("UPDATE CONFIG SET CFG_VALUE = ',0,1,2,3,4,7,8,' WHERE CFG_NAME = 'TEMPLATE_COLUMN'");
        this.patches.put("264", patches264);

        // Becomes the value for patch 300. A failed CFG_BUILTIN_SMTP load is ignored and leaves
        // the default.
        String smtpServer = "SMTP_1";
        // Looking for built in SMTP server setting
        try {
            ConfigStore newStore = new ConfigStore();
            newStore.setName("CFG_BUILTIN_SMTP");
            newStore.load(c);
            if(newStore.getValue().equalsIgnoreCase("true")) {
                smtpServer = "SMTP_BUILTIN";
            }
        } catch(AppException ex) {
            ;
        }
        
        ArrayList<String> patches300 = new ArrayList<String> ();
        // Spliced into the SQL text, which works because smtpServer is only ever one of the two
        // fixed strings above.
        patches300.add("INSERT INTO CONFIG VALUES ('SMTP_SERVER', '"+smtpServer+"')");
        this.patches.put("300", patches300);
        
        // Patch 331		
        ArrayList<String> patches331 = new ArrayList<String> ();
        patches331.add("ALTER TABLE MESSAGETEMPLATE ADD MST_HTML_FILE VARCHAR DEFAULT '' ");
        this.patches.put("331", patches331);			
        
        // Patch 340: table of recipient e-mail addresses
        ArrayList<String> patches340 = new ArrayList<String> ();
        patches340.add("CREATE TABLE EMAIL_RECIPIENT(EREC_ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 100)"+
                " NOT NULL PRIMARY KEY,EREC_EMAIL VARCHAR(255),EREC_STATUS INTEGER,EREC_GRP_ID INTEGER)");
        this.patches.put("340", patches340);
        
        // Patch 350
        ArrayList<String> patches350 = new ArrayList<String> ();
        patches350.add("INSERT INTO CONFIG VALUES ('UNSUBSCRIBE_MATCH_TITLE', 'true')");
        this.patches.put("350", patches350);
        
        // Patch 368
        ArrayList<String> patches368 = new ArrayList<String> ();
        // Only inserts a marker row; the column renumbering for 368 is done by fixTemplateColumns.
        patches368.add("INSERT INTO CONFIG VALUES ('368_UPDATE_TEMPLATE_COLUM','true') ");
        
        this.patches.put("368", patches368);
        
    }
    
    /**
     * Maps each of the two boolean SSL settings to a connection type: "true" in any case becomes
     * "SSL", and any other value becomes "NONE". Both saves share a single commit at the end.
     */
    private void fixSmtpConnectionTypes() {
        Connection conn = null;
        try {
            conn = Database.getConnection();
            ConfigStore readStore = new ConfigStore();
            readStore.setName("CFG_SMTP_SSL");
            readStore.load(conn);
            String smtp1SslEnabled = readStore.getValue();
            
            // Reuses the same store: renaming it and loading again replaces the value read for the
            // first server.
            readStore.setName("CFG_SMTP_SSL2");
            readStore.load(conn);
            String smtp2SslEnabled = readStore.getValue();
            
            ConfigStore newStore = new ConfigStore();
            if(smtp1SslEnabled.equalsIgnoreCase("true")) {
                
                newStore.setName("CFG_SMTP_CONNECTION_TYPE");
                newStore.setValue("SSL");
                newStore.save(conn);
            } else {                
                newStore.setName("CFG_SMTP_CONNECTION_TYPE");
                newStore.setValue("NONE");
                newStore.save(conn);
            }
            
            if(smtp2SslEnabled.equalsIgnoreCase("true")) {

                newStore.setName("CFG_SMTP_CONNECTION_TYPE2");
                newStore.setValue("SSL");
                newStore.save(conn);
            } else {                
                newStore.setName("CFG_SMTP_CONNECTION_TYPE2");
                newStore.setValue("NONE");
                newStore.save(conn);
            }
            conn.commit();
            conn.close();
        } catch(SQLException e) {
            e.printStackTrace();
        } catch(AppException ex) {
            ex.printStackTrace();
        } finally {
            if(conn != null) try { conn.close(); } catch(SQLException e) { ; }
        }        
    }
    
    /**
     * Renumbers the stored column list after column 6 is removed. Empty pieces from the leading
     * and trailing commas are skipped. Example: ",0,1,2,3,4,7,8," becomes ",0,1,2,3,4,6,7,". A
     * non-numeric piece throws NumberFormatException, which neither catch here handles.
     */
    private void fixTemplateColumns() {
        try {
            Connection conn = Database.getConnection();
            ConfigStore store = new ConfigStore();
            store.setName("TEMPLATE_COLUMN");
            store.load(conn);
            String[] s = store.getValue().split(",");
            String res = ",";
            for(int i=0; i<s.length; i++) {
                if(s[i].trim().length() > 0) {
                    int x = Integer.parseInt(s[i]);
                    if(x < 6) {
                        res += x+",";
                    } else if(x == 6) {
                        // column 6 is dropped
                        ;
                    } else if(x > 6) {
                        res += x-1+","; // Shift the columns
                    }
                }
            }
            store.setValue(res);
            store.save(conn);
            conn.commit();
            conn.close();
        } catch(SQLException e) {
            e.printStackTrace();
        } catch(AppException ex) {
            ex.printStackTrace();
        }        
    }
    
    /**
     * Runs after the SQL loop, so by then patch 230 has created the UUIDGENERATOR table for a
     * start below 230.
     */
    private void applySchemaUpdate() {
        try {
            Connection conn = Database.getConnection();
            IdGenerator.initialize(conn);
            conn.commit();
            conn.close();
        } catch(SQLException e) {
            e.printStackTrace();
        } catch(AppException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * First issues a database shutdown and ignores any SQLException from it. Then it rewrites the
     * script file through a working copy and an output file, and keeps a backup copy in the backup
     * directory.
     */
    private void compactDatabase() {
        try {
            
            Connection conn = Database.getConnection();
            conn.commit();
            PreparedStatement statement = conn.prepareStatement("Shutdown");
            statement.executeUpdate();
            statement.close();
            
            conn.close();
        } catch(SQLException e) {
            ;
        }
        
        try {
            // Rewrite RECIPIENT rows of the script as EMAIL_RECIPIENT rows without the empty columns
            // Backup the original file
            File f = new File(
                    ConfigStore.getPath("db"), "robomail.script");
            File optimizeFile = new File(
                    ConfigStore.getPath("db"), 
                    "backup"+File.separator+".robomail.script-optimize340-backup");
            File patchFile = new File(
                    ConfigStore.getPath("db"), 
                    ".robomail.script-optimize340");
            File temp = new File(
                    ConfigStore.getPath("db"), 
                    ".robomail.script-optimize340-output");
            
            // The backup is never deleted, so the pre-rewrite script stays available.
            FileUtil.copyFile(f, optimizeFile);
            
            // Copy patchFile from original file
            FileUtil.copyFile(f, patchFile);
            
            BufferedWriter writer = 
                new BufferedWriter(new FileWriter(temp));
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(patchFile));
                String line = null;
                Pattern p = Pattern.compile("(INSERT INTO )(RECIPIENT VALUES\\(" +
                        ".+),'','','','','','','',''(.+),'','','','','','','','','','','','','','','',''(.+\\))");
                while ((line = br.readLine()) != null) {
                    Matcher m = p.matcher(line);
                    if(m.find()) {
                        // Drops the runs of eight and sixteen empty columns and renames the table.
                        // Example: "INSERT INTO RECIPIENT VALUES(1,'a@b',<8 empties>,5,<16
                        // empties>,7)" becomes "INSERT INTO EMAIL_RECIPIENT VALUES(1,'a@b',5,7)".
                        // Lines that do not match are copied unchanged.
                        String result = m.replaceAll("$1EMAIL_$2$3$4");
                        writer.write(result);
                        writer.newLine();
                    } else {
                        writer.write(line);
                        writer.newLine();
                    }
                }

                br.close();
                writer.close();
                
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Returning here skips the copy back, so after a read or write error the original
                // script is left untouched.
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                if(br != null) try { br.close(); } catch (IOException e) { ; }
                try { writer.close(); } catch (IOException e) { ; }
            }            
            
            // Replaces the original script only after the whole output has been written and
            // closed.
            FileUtil.copyFile(temp, f);
            
            patchFile.delete();
            temp.delete();
            
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
