/*
 * Keeps key/value configuration entries and resolves folder paths for the application. Most
 * entries go to the database through ConfigDao, but the key named by getDistributeKeyName() lives
 * in java.util.prefs user preferences instead. load, store and keyExists all branch on that name,
 * so this entry never touches the database. incrementCounter builds on them to keep an encrypted
 * counter there.
 */
package com.garsazo.robomail.data;

import com.garsazo.robomail.app.MainLauncher;
import com.garsazo.robomail.database.ConfigDao;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.BuildInfo;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.DesCrypto;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.Arrays;
import java.util.prefs.Preferences;

public class AppConfig {

	static final String[] credentialKeys = new String[] { "CFG_USERNAME", "CFG_PASSWORD", "CFG_USERNAME2", "CFG_PASSWORD2", "CFG_UNSUBSCRIBE_USERNAME","CFG_UNSUBSCRIBE_PASSWORD" };
	private String keyName = "";
	private String keyValue = "";

	public static boolean isCredentialKey(String keyName_) {
		// Upper-cases the argument before comparing, so matching is case-insensitive; a null
		// argument throws NullPointerException.
		return Arrays.asList(credentialKeys).contains(keyName_.toUpperCase());
	}

	/**
	 * Returns a folder path with a trailing separator, or a file path, for a case-insensitive
	 * name. The branches are tested in order, so the macOS bundle cases win over the general ones.
	 * For example "db" gives dataPath/db/, "license.properties" gives dataPath/license.properties
	 * without a separator, and an unlisted "foo" gives user.dir/foo/.
	 */
	public static String getPath(String pathName) {
		String p = System.getProperty("user.dir");
		if (AppUtils.isMac() && pathName.equalsIgnoreCase("logging")) {
			p = MainLauncher.dataPath + File.separator + pathName + File.separator;
		} else if (AppUtils.isMac() && pathName.equalsIgnoreCase("qsg") && !BuildInfo.version.equalsIgnoreCase("CONSOLE")) {
			p = getResourcesPath() + File.separator + pathName + File.separator;
		} else if (AppUtils.isMac() && pathName.equalsIgnoreCase("hlp") && !BuildInfo.version.equalsIgnoreCase("CONSOLE")) {
			p = getResourcesPath() + File.separator + pathName + File.separator;
		} else if (AppUtils.isMac() && pathName.equalsIgnoreCase("xsl") && !BuildInfo.version.equalsIgnoreCase("CONSOLE")) {
			p = getResourcesPath() + File.separator + pathName + File.separator;
		} else if (AppUtils.isMac() && pathName.equalsIgnoreCase("template") && !BuildInfo.version.equalsIgnoreCase("CONSOLE")) {
			p = getResourcesPath() + File.separator + pathName + File.separator;
		} else if (AppUtils.isMac() && pathName.equalsIgnoreCase("sample") && !BuildInfo.version.equalsIgnoreCase("CONSOLE")) {
			p = getResourcesPath() + File.separator + pathName + File.separator;
		} else if (pathName.equalsIgnoreCase("APP_PATH")) {
			p += File.separator;
		} else if (pathName.equalsIgnoreCase("license.properties") || pathName.equalsIgnoreCase("_preview.html")) {
			p = MainLauncher.dataPath + File.separator + pathName;
		} else if (pathName.equalsIgnoreCase("sample")) {
			p += File.separator;
		} else if (pathName.equalsIgnoreCase("sent") || pathName.equalsIgnoreCase("db") || pathName.equalsIgnoreCase("cxsl") || pathName.equalsIgnoreCase("log") || pathName.equalsIgnoreCase("resource") || pathName.equalsIgnoreCase("temp")) {
			p = MainLauncher.dataPath + File.separator + pathName + File.separator;
		} else {
			p += File.separator + pathName + File.separator;
		}
		return p;
	}

	/**
	 * On macOS this takes the canonical working directory and passes it to AppUtils.replaceFirst
	 * with "/Contents/Java" and an empty replacement. An IOException is printed and leaves the
	 * result as "". On any other system it returns null.
	 */
	private static String resolveRootDir() {
		String s = "";
		if (AppUtils.isMac()) {
			File f = new File(".");
			try {
				s = f.getCanonicalPath();
				s = AppUtils.replaceFirst(s, "/Contents/Java", "");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return s;
		} else {
			return null;
		}
	}
	
	private static String getResourcesPath() {
		return resolveRootDir() + File.separator + "Contents" + File.separator + "Resources";
	}

	public static String getRootDir() {
		return resolveRootDir();
	}

	public static String getJavaDir() {
		return resolveRootDir() + File.separator + "Contents" + File.separator + "Java";
	}

	public static String getResourcesDir() {
		return resolveRootDir() + File.separator + "Contents" + File.separator + "Resources";
	}

	/**
	 * Adds cnt to the counter under the distribute key and returns the new total. It returns -1
	 * instead when the key was missing (it is then created holding an encrypted "0"), when the
	 * total reaches 51 or more (nothing is stored), or on any exception. For example, a stored 48
	 * with cnt 2 stores and returns 50, while cnt 3 returns -1 and leaves 48.
	 */
	public static int incrementCounter(Connection conn, int cnt) throws DatabaseException {
		try {
			AppConfig cfg = new AppConfig();
			cfg.setKeyName(getDistributeKeyName());
			if (!keyExists(conn, getDistributeKeyName())) {
				cfg.setKeyValue(DesCrypto.encryptDefault("0"));
				cfg.store(conn);
				return -1;
			} else {
				cfg.load(conn);
				// A decrypted value that is not numeric throws NumberFormatException, which the
				// catch turns into -1.
				int count = Integer.parseInt(DesCrypto.decryptDefault(cfg.getKeyValue()));
				count = count + cnt;
				if (count < 51) {
					cfg.setKeyValue(DesCrypto.encryptDefault(count + ""));
					cfg.store(conn);
					return count;
				} else {
					return -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public void load(Connection conn) throws DatabaseException {
		// Cleared first so that a missing key leaves "" rather than a value from an earlier load.
		this.setKeyValue("");
		if (getKeyName().equals(getDistributeKeyName())) {
			// the distribute key is kept in the user preferences, not in the database
			Preferences p = Preferences.userRoot();
			// The same fixed preference key is used in store and keyExists, and all three must
			// match; an empty stored string counts as absent.
			String s = p.get(Long.toString(3213831846544785765l), "");
			if (s.length() != 0) {
				this.setKeyValue(s);
			}
		} else {
			ConfigDao dao = new ConfigDao();
			dao.loadConfig(conn, this);
		}
	}

	public static StringDictionary fetch(Connection conn) throws DatabaseException {
		ConfigDao dao = new ConfigDao();
		StringDictionary dic = dao.loadAllConfigs(conn);
		return dic;
	}

	public void delete(Connection conn) throws DatabaseException {
		ConfigDao dao = new ConfigDao();
		dao.deleteConfig(conn, this);
	}

	public void store(Connection conn) throws DatabaseException {
		if (getKeyName().equals(getDistributeKeyName())) {
			Preferences p = Preferences.userRoot();
			p.put(Long.toString(3213831846544785765l), getKeyValue());
		} else {
			if (!keyExists(conn, getKeyName())) {
				insertRecord(conn);
			} else {
				updateRecord(conn);
			}
		}
	}

	private static boolean keyExists(Connection conn, String keyName_) throws DatabaseException {
		// For the distribute key, existence means a non-empty preference string, so storing ""
		// makes the key look missing again.
		if (keyName_.equals(getDistributeKeyName())) {
			Preferences p = Preferences.userRoot();
			String s = p.get(Long.toString(3213831846544785765l), "");
			if (s.length() != 0) {
				return true;
			} else {
				return false;
			}
		} else {
			ConfigDao dao = new ConfigDao();
			int num = dao.countConfig(conn, keyName_);
			if (num != 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	private void insertRecord(Connection conn) throws DatabaseException {
		ConfigDao dao = new ConfigDao();
		dao.insertConfig(conn, this);
	}

	private void updateRecord(Connection conn) throws DatabaseException {
		ConfigDao dao = new ConfigDao();
		dao.updateConfig(conn, this);
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String name) {
		keyName = name;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String value) {
		keyValue = value;
	}

	public void setKey(String name) { setKeyName(name); }
	public String getValue() { return getKeyValue(); }
	public void setValue(String value) { setKeyValue(value); }
	public void save(Connection conn) throws DatabaseException { store(conn); }

	/**
	 * The name differs by platform, so the counter is kept under a different preference key on
	 * macOS than elsewhere.
	 */
	public static String getDistributeKeyName() {
		if (AppUtils.isMac()) {
			return "CD_DISTRIBUTE_KEY";
		} else {
			return "CD_DISTRIBUTE_ID";
		}
	}

	@Override
	public String toString() {
		return "[" + keyName + " : " + keyValue + "]";
	}

}
