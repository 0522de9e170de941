/*
 * Opens a JDBC connection to the application's file-based HSQLDB database in the AppConfig "db"
 * directory. openDefaultConnection fixes the database name, user and password and hands off to
 * openConnection. openConnection connects only if the database's .properties and .script files are
 * present. It loads the HSQLDB driver by reflection and asks DriverManager for the connection. The
 * caught SQL and reflection exceptions are printed and leave the result null.
 */
package com.garsazo.robomail.util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import com.garsazo.robomail.data.AppConfig;

public class DatabaseConnector {

    /**
     * Opens the local HSQLDB database of the application.
     *
     * @return the connection, or null if the database files are missing or the connection failed
     */
    public static Connection openDefaultConnection() {
        String dbName = AppConfig.getPath("db") + "robomail";
        String usr = "sa";
        String pwd = "";
        return openConnection("HSQLDB", "", "", dbName, usr, pwd);
    }

    /**
     * dbType is not read; the URL is always built for an HSQLDB file database.
     */
    private static Connection openConnection(String dbType, String host, String port, String dbName, String usr, String pwd) {
        Connection connection = null;
        try {
            // Only connect if the database files exist
            File pf = new File(AppConfig.getPath("db") + "robomail" + ".properties");
            File sf = new File(AppConfig.getPath("db") + "robomail" + ".script");
            if (pf.exists() && sf.exists()) {
                // Loading and instantiating the driver class registers it with DriverManager,
                // which getConnection needs.
                Class.forName("org.hsqldb.jdbcDriver").getDeclaredConstructor().newInstance();
                String dbUrl = "jdbc:hsqldb:file:"; // Database URL for JDBC
                // With the empty host and port that openDefaultConnection passes, the URL becomes
                // "jdbc:hsqldb:file:" followed by "/" and dbName.
                if (host != null && host.length() > 0) {
                    dbUrl = dbUrl + ":" + host;
                }
                if (port != null && port.length() > 0) {
                    dbUrl = dbUrl + ":" + port;
                }
                String url = dbUrl + "/" + dbName;
                String args = ""; // Database arguments
                if (args.length() > 0) {
                    url = url + "?";
                }
                connection = DriverManager.getConnection(url, usr, pwd);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return connection;
    }
}
