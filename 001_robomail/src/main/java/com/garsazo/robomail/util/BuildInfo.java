/*
 * Turns an entry key into a display key. It splits on ':' (or on '-' when there is no ':'),
 * reorders the parts through slotOrder and joins them. The result goes through
 * DesCrypto.encryptDefault and is uppercased, and then every character outside 0-9, A-Z and a-z is
 * replaced.
 */
package com.garsazo.robomail.util;

public class BuildInfo {

    public static final int[] slotOrder = {5,4,3,0,2,1};
    /**
     * Both values come from the package manifest, so they are null when the class is not loaded
     * from a jar that carries those attributes.
     */
    public static String title = BuildInfo.class.getPackage().getImplementationTitle();
    public static String version = BuildInfo.class.getPackage().getImplementationVersion();

    public static String normalizeKey(String entryKey) {
        try {
			String [] keyItems = null;
            if (entryKey.indexOf(":") >= 0) keyItems = entryKey.split(":");
            else if (entryKey.indexOf("-") >= 0) keyItems = entryKey.split("-");

            if (keyItems == null) return null;

            String [] newKey = new String [keyItems.length];
            // Part s goes into slot slotOrder[s], so "A:B:C:D:E:F" joins as "D:F:E:C:B:A". With
            // fewer than six parts a slot index runs past newKey, and the catch returns "".
            for (int s = 0; s < keyItems.length && s < slotOrder.length; s++) {
                newKey[slotOrder[s]] = keyItems[s];
            }

            StringBuffer d = new StringBuffer();
            for (int i = 0; i < newKey.length; i++) {
                d.append(newKey[i]);
                if (i != newKey.length - 1) d.append(":");
            }

			String key2 = AppUtils.replaceAll2(d.toString(), ":", "");
			char [] out = DesCrypto.encryptDefault(key2).toUpperCase().toCharArray();
			char [] out2 = new char [out.length];
			for (int i = 0; i < out.length; i++) {
                // A replaced character depends on its position mod 3: a non-alphanumeric character
                // at index 4 becomes '-'.
                if ((out[i] >= '0' && out[i] <= 'z')
                    && (out[i] <= '9' || out[i] >= 'A')
                    && (out[i] <= 'Z' || out[i] >= 'a')
                    ) out2[i] = out[i];
				else if (i % 3 == 0) out2[i] = '0';
				else if (i % 3 == 1) out2[i] = '-';
				else if (i % 3 == 2) out2[i] = '1';
			}
			return new String (out2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
}
