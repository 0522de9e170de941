/*
 * Decides whether the application counts as licensed, and checks edition keys. isLicensed acts
 * only when the key is malformed or the edition name equals one fixed value. In that case it reads
 * a usage counter stored under CACHE_SIZE, may exit the program or return false depending on that
 * counter, and writes the counter back incremented. verifyKey passes its arguments to
 * LicenseChecker2.
 */
package com.garsazo.robomail.util;

import com.garsazo.robomail.app.LicenseManager;
import com.garsazo.robomail.app.MessageDialog;
import com.garsazo.robomail.data.AppConfig;

import java.sql.Connection;

import javax.swing.JFrame;

public class LicenseChecker {

	public static boolean isLicensed() {
		boolean result = true;

		if (EditionUtil.isKeyMalformed() || EditionUtil.getEditionName().equals("NG_DUCK")) {
			try {
				Connection connection = DatabaseConnector.openDefaultConnection();
				
				AppConfig config = new AppConfig();
				config.setKeyName("CACHE_SIZE");
				config.load(connection);
				
				// An empty stored value starts the counter at 1. A non-numeric value throws, and
				// the catch below swallows it, so the result stays true and the counter is not
				// saved.
				int cacheSize = 1;
				
				if (!config.getKeyValue().equals("")) {
					cacheSize = Integer.parseInt(config.getKeyValue());
				}				

				// Once the counter is above Sizes.largeSize, the order dialog is shown, the order
				// page is opened and the process exits.
				if (cacheSize > Sizes.largeSize) {
					String[] contents = { "If you found this software useful, please consider to purchase a license." };

					new MessageDialog(new JFrame(), new com.garsazo.robomail.util.Messages(), "Order now", "Order now and get a full version", 
							contents, null, IconLoader.loadIcon("images/info32.png")).setVisible(true);
					
					LicenseManager.openOrderPage("software", "kimcha", "inhouse");
										
					System.exit(0);
				}

				if (cacheSize < Sizes.smallSize) {
					// Let it go
				}
				else {
					// From Sizes.smallSize up, the chance of returning false grows with the
					// counter, because a random value up to largeSize is compared against it.
					if (AppUtils.randomBetween(0, Sizes.largeSize) < cacheSize)
						result = false;
				}

				// The counter goes up on every check that reaches this line, including checks that
				// return false.
				++cacheSize;

				config.setKeyValue("" + cacheSize);
				config.store(connection);
				
				connection.close();
			}
			catch (Exception ex) {
				// Ignore
			}
		}

		return result;
	}

	public static boolean verifyKey(String edition, String key) {
		LicenseChecker2 checker = new LicenseChecker2();	
		return checker.setCredentials(edition, key);
	}
}
