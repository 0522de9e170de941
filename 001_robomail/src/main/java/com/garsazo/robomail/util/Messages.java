package com.garsazo.robomail.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import com.garsazo.robomail.app.MainFrame;

/**
 * Provides convenience methods for getting message resources from
 * <code>ResourceBundle.getBundle("com.garsazo.robomail.support.resources.RoboMail")</code>
 * in the current language.
 */

public class Messages {

    private String language;

    public Messages() {
        language = MainFrame.language;
    }

    public Messages(String language) {
        if (language == null || language.length() == 0) {
		    this.language = System.getProperty("user.language");
	    }
	    else this.language = language;
    }


    /**
     * Gets the string for the given key in the current language. When the key
     * is missing there, the English fallback resources are tried; if that
     * fails too, an empty string is returned.
     *
	 * @param key the key for the desired string
	 * @return the string for the given key
     */
    public String getString2 (String key) {
        String val = "";
        try {
            val = ResourceBundle.getBundle("com.garsazo.robomail.support.resources.RoboMail",
                                   new Locale (language)).getString(key);
        }
        catch (MissingResourceException mre) {
            System.out.println("Missing: " + key);
            try { val = ResourceBundle.getBundle("com.garsazo.robomail.support.resources.RoboMail",
                                   new Locale ("en")).getString(key); }
            catch (Exception e) {}
        }
        return val;
    }

    public String getString (String key) { return getString2 (key); }

    public String format (String key, String [] params) {
        String val = getString2 (key);
        for (int i = 0; i < params.length; i++) {
            String s = "{" + (i+1) + "}";
            val = AppUtils.replaceFirst(val, s, params[i]);
        }
        return val;
    }

	public String getLanguage() {
		return language;
	}

	public void setLanguage (String language) {
		this.language = language;
	}

    public String getFontFamily() {
        if (language.equalsIgnoreCase ("en")) return "Arial";
        else return "";
    }
}
