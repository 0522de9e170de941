/*
 * Loads the license through LicenseChecker2 to pick an edition name, and to test whether a
 * licensed key id has the expected dash-separated shape.
 */
package com.garsazo.robomail.util;

import com.garsazo.robomail.app.MainLauncher;

public class EditionUtil {

	public static String getEditionName() {
		String product = "DUCK";
		LicenseChecker2 checker = new LicenseChecker2();
		checker.loadLicense();
		// The status and owner checks each switch the name on their own.
		if (checker.getLicenseStatus().equals("CHING_PK")) {
			product = "NG_DUCK";
		}
		if (checker.getOwnerStatus().equals("CHING_PK")) {
			product = "NG_DUCK";
		}
		return product;
	}
	
	public static boolean isKeyMalformed()
	{
		boolean isMalformed = false;
		LicenseChecker2 checker = new LicenseChecker2();
		checker.loadLicense();
		
		if(MainLauncher.licensed)
		{
			if(checker.getLicenseId().indexOf("-") < 0)
			{
				isMalformed = true;
			}
			
			if(checker.getOwner().length() == 0)
			{
				isMalformed = true;
			}
			
			String [] keyIdArray = checker.getLicenseId().split("-");
			
			// Each part except the last must be four characters; for example, a-bcde-xyz fails on
			// its first part.
			for(int i=0;i < keyIdArray.length-1;i++)
			{
				if(keyIdArray[i].length() != 4)
				{
					isMalformed = true;
				}
			}
		}
		
		return isMalformed;
	}

}
