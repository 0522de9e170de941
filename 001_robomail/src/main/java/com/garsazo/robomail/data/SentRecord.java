/*
 * Pairs a session id with an email address and offers static helpers around that session's sent
 * file, named <sessionId>.txt in the sent folder. countSentLines counts the file's lines.
 * loadSentFile loads the lower-cased lines into MainLauncher's shared state: session 0 goes to
 * history, and any other session goes to tasks. Checks and changes for a single address go through
 * SentLog.
 */
package com.garsazo.robomail.data;

import com.garsazo.robomail.app.MainLauncher;
import com.garsazo.robomail.database.SentLog;
import com.garsazo.robomail.util.DatabaseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.sql.Connection;

public class SentRecord {

    private long id;
    private String email;

    public SentRecord(long sessionId, String e) {
        this.id = sessionId;
        email = e;
    }

    /**
     * Reads to the end and takes the LineNumberReader count. A missing or unreadable file yields
     * 0.
     */
    public static long countSentLines(long sessionId) {
        long lines = 0;
        try {
            FileReader in = null;
            File out = new File(AppConfig.getPath("sent"), sessionId + ".txt");
            LineNumberReader reader = new LineNumberReader(new FileReader(out));
            while ((reader.readLine()) != null) {
            }
            lines = reader.getLineNumber();
            reader.close();

        } catch (Exception e) {
            lines = 0;
        }
        return lines;
    }

    /**
     * Loads the lower-cased addresses of a session's sent file, at most
     * 100000 lines, or creates the file when it is missing.
     *
     * @param sessionId
     */
    public static void loadSentFile(long sessionId) {
        try {
            File out = new File(AppConfig.getPath("sent"), sessionId + ".txt");
            if (out.exists()) {
                FileReader in = null;
                BufferedReader reader = null;

                int lineCount = 0;

                // Before reading, the target collection is cleared and its cap flag is reset. For
                // sessions other than 0, the session id is also recorded in startTime.
                if (sessionId == 0) {
                    MainLauncher.shuttingDown = false;
                    MainLauncher.history.clear();
                } else {
                    MainLauncher.startTime = sessionId;
                    MainLauncher.initialized = false;
                    MainLauncher.tasks.clear();
                }

                reader = new BufferedReader(new FileReader(out));
                try {
                String A = "";
                while ((A = reader.readLine()) != null) {
                    if (sessionId == 0) {
                        A = A.toLowerCase();
                        MainLauncher.history.add(A);
                    } else {
                        A = A.toLowerCase();
                        MainLauncher.tasks.add(A);
                    }
                    lineCount++;

                    // On the 100000th line, the cap flag for that collection is raised
                    // (shuttingDown for session 0, initialized otherwise) and reading stops, so
                    // later lines are not loaded.
                    if (lineCount == 100000) {
                        if (sessionId == 0) {
                            MainLauncher.shuttingDown = true;
                        } else {
                            MainLauncher.initialized = true;
                        }
                        break;
                    }
                }

                } finally {
                    reader.close();
                }

            } else {
                //create the missing parent folder and the file
                String folder = out.getParent();
                File dir = new File(folder);
                dir.mkdirs();

                // A missing file is created empty, together with its folders. This branch resets
                // startTime, initialized and tasks even for session 0, and leaves history as it
                // was.
                out.createNewFile();
                MainLauncher.startTime = sessionId;
                MainLauncher.initialized = false;
                MainLauncher.tasks.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isEmailSent(Connection con) {
        boolean sent = false;
        sent = new SentLog().isSent(this);
        return sent;
    }

    public static boolean isEmailSent(String s) {
        // Wraps the address in a record with session id 0 before asking SentLog.
        return new SentLog().isSent(new SentRecord(0, s));
    }

    public void delete() throws DatabaseException {
        // Delegates to SentLog.markSent with this record.
        new SentLog().markSent(this);
    }

    public static void clearSentFile(long sessionId) {
        new SentLog().clearSent(sessionId);
    }

    public static void removeEmail(String email) throws DatabaseException {
        new SentLog().removeSent(email);
    }

    public String getEmail() {
        return email;
    }

    public long getId() {
        return id;
    }

}
