package com.garsazo.robomail.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.garsazo.robomail.data.AppConfig;

/**
 * Reads the values of license.properties in the data folder. The file is read on each call,
 * since the program writes and deletes it while it runs.
 */
public class Configuration2 {

    /**
     * @return the value of the key, or null when the file or the key is missing.
     */
    public static String getValue(String key) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(AppConfig.getPath("license.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        return properties.getProperty(key);
    }
}
