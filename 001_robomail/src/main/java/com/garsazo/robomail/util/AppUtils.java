package com.garsazo.robomail.util;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.apache.commons.validator.routines.EmailValidator;

import com.garsazo.robomail.app.MainFrame;
import com.garsazo.robomail.data.AppConfig;

/**
 * <p><strong>AppUtils</strong> class contains static methods for general purpose
 * application functions.</p>
 */
public class AppUtils {

    private static String cachedPlatform = "";

    /**
     * Get the saved width for a frame.
     *
     * @param conn The open database conn to use
     * @param frameName Name of the frame to save
     * @param defaultWidth Specifies the default width for this frame to use in
     * case the size has not previously been saved
     * @return previously saved window width
     */
    public static int loadWindowWidth(Connection conn, String frameName, int defaultWidth) {
        AppConfig config;
        int savedWidth = defaultWidth;
        try {
            config = new AppConfig();
            config.setKeyName(frameName + "_WINDOW_WIDTH");
            config.load(conn);
            if (config.getKeyValue().length() > 0) {
                savedWidth = Integer.parseInt(config.getKeyValue());
            }
        } catch (DatabaseException dex) {
            dex.printStackTrace();
        }
        return savedWidth;
    }
    
    /**
     * Get the saved height for a frame.
     *
     * @param conn The open database conn to use
     * @param frameName Name of the frame to save
     * @param defaultHeight Specifies the default height for this frame to use
     * in case the size has not previously been saved
     * @return previously saved window height
     */
    public static int loadWindowHeight(Connection conn, String frameName, int defaultHeight) {
        AppConfig config;
        int savedHeight = defaultHeight;
        try {
            config = new AppConfig();
            config.setKeyName(frameName + "_WINDOW_HEIGHT");
            config.load(conn);
            if (config.getKeyValue().length() > 0) {
                savedHeight = Integer.parseInt(config.getKeyValue());
            }
        } catch (DatabaseException dex) {
            dex.printStackTrace();
        }

        return savedHeight;
    }

    /**
     * Save the window width.
     *
     * @param conn The open database conn to use
     * @param frameName Name of the frame to save
     * @param windowWidth Specifies the width to save for this frame
     */
    public static void saveWindowWidth(Connection conn, String frameName, int windowWidth) {
        AppConfig config;
        try {
            config = new AppConfig();
            config.setKeyName(frameName + "_WINDOW_WIDTH");
            config.setKeyValue(windowWidth + "");
            config.store(conn);
        } catch (DatabaseException dex) {
            dex.printStackTrace();
        }
    }

    /**
     * Save the window height.
     *
     * @param conn The open database conn to use
     * @param frameName Name of the frame to save
     * @param windowHeight Specifies the height to save for this frame
     */
    public static void saveWindowHeight(Connection conn, String frameName, int windowHeight) {
        AppConfig config;
        try {
            config = new AppConfig();
            config.setKeyName(frameName + "_WINDOW_HEIGHT");
            config.setKeyValue(windowHeight + "");
            config.store(conn);
        } catch (DatabaseException dex) {
            dex.printStackTrace();
        }
    }

    /**
     * Calculates a size based on the stored scale percentage or, if none is
     * set, on the display resolution
     *
     * @param width Original width size for the window
     * @return recalculated width based on the stored percentage or screen
     * resolution
     */
    public static int scaleForDisplay(int width) {
        int newSize = 0;

        // Resize according to the stored percentage
        if (MainFrame.sentCount > 0) {
            newSize = MainFrame.sentCount * width / 100;
        } // Resize according to screen resolution
        else {
            newSize = (int) Math.round(width * Toolkit.getDefaultToolkit().getScreenResolution() / 96d);
        }
        return newSize;
    }

    /**
     * Calculates a size based on the given percentage or, if it is not
     * positive, on the display resolution
     *
     * @param width Original width size for the element
     * @param prog  Resize percentage
     * @return recalculated width based on the percentage or screen resolution
     */
    public static int scaleByPercent(int width, int prog) {
        int newSize = 0;

        // Resize according to the given percentage
        if (prog > 0) {
            newSize = prog * width / 100;
        } // Resize according to screen resolution
        else {
            newSize = (int) Math.round(width * Toolkit.getDefaultToolkit().getScreenResolution() / 96d);
        }
        return newSize;
    }


    /**
     * Calculates a size based on screen resolution
     *
     * @param size Original size for the element
     * @return recalculated size based on the screen resolution
     */
    public static int scaleToDpi(int size) {
        return (int) Math.round(size * Toolkit.getDefaultToolkit().getScreenResolution() / 96d);
    }


    /**
     * Scales an icon by the stored icon percentage or, if none is set, by the
     * screen resolution
     *
     * @param oldIcon Icon element to scale
     * @return recalculated icon element
     */
    public static ImageIcon scaleIcon(ImageIcon oldIcon) {
        Image newImg;
        Image originalImg = oldIcon.getImage();

        // Resize according to the stored percentage
        if (MainFrame.failedCount > 0) {
            newImg = originalImg.getScaledInstance(MainFrame.failedCount * oldIcon.getIconWidth() / 100, MainFrame.failedCount * oldIcon.getIconHeight() / 100, java.awt.Image.SCALE_SMOOTH);
        } // Resize according to screen resolution
        else {
            newImg = originalImg.getScaledInstance(scaleToDpi(oldIcon.getIconWidth()), scaleToDpi(oldIcon.getIconHeight()), java.awt.Image.SCALE_SMOOTH);
        }
        return new ImageIcon(newImg);
    }

    /**
     * Loads and returns ArrayList of Image objects referencing the file
     * icon_16x16.png, icon_32x32.png, icon_128x128.png - these files should be
     * located in the program images directory.
     *
     * @return ArrayList containing an Image object referencing the icon file
     */
    public static ArrayList getAppIcons() {
        ArrayList icons = new ArrayList();
        icons.add(IconLoader.loadIcon("images/icon_16x16.png").getImage());
        icons.add(IconLoader.loadIcon("images/icon_32x32.png").getImage());
        icons.add(IconLoader.loadIcon("images/icon_128x128.png").getImage());

        return icons;
    }

    /**
     * Normalize email lists to contain just delimiters comma characters
     *
     * @param inputEmails Any number of mail addresses separated or by only comma
     * or comma, space combinations
     * @return List of mail addresses in comma separated format
     */
    public static String normalizeEmailList(String inputEmails) {
        return inputEmails
            .replaceAll(";", ",")
            .replaceAll(",\\s+", ",")
            .replaceAll("\\n|\\r|\\t|\\s", ",")
            .replaceAll(",+", ",");
    }

    /**
     * Converts short date notation into long date format yyyy-mm-dd
     *
     * @param shortDate Date in form 'yyyymmdd'
     * @return Long date format of 'yyyy-mm-dd'
     */
    public static String formatCompactDate(String shortDate) {
        return shortDate.substring((0), (4)) + "-" + shortDate.substring((4), (6)) + "-" + shortDate.substring((6), (8));
    }

    /**
     * Returns a pseudo-random number between min and max, inclusive. The
     * difference between min and max can be at most
     * <code>Integer.MAX_VALUE - 1</code>.
     *
     * @param min
     *            Minimum value
     * @param max
     *            Maximum value. Must be greater than min.
     * @return Integer between min and max, inclusive.
     * @see java.util.Random#nextDouble()
     * 
     * 
     */
    public static int randomBetween(int min, int max) {

        // The interval includes max, so add 1 to make it inclusive
        int randomNum = 0;

        if (min >= max) {
            StringBuffer buf = new StringBuffer();
            buf.append("Lower limit (");
            buf.append(min);
            buf.append(") must be lower than Upper limit (");
            buf.append(max);
            buf.append(")");
            throw new IllegalArgumentException(buf.toString());
        } else {
            long interval = (long) max - (long) min + 1;
            double randomNumber = new Random().nextDouble();

            /* using type-   double */
            randomNum = (int) ((long) (randomNumber * interval) + min);
        }
        return randomNum;
    }

    /**
     * Return formatted timestamp for SQLROW objects
     *
     * @param tstamp The Timestamp to process
     * @param fieldDelim Determines the date format to return
     * @return Formatted timestamp
     */
    public static String formatTimestamp(Timestamp tstamp, String fieldDelim) {
        if (tstamp == null) {
            return "";
        }

        String year = "";
        String month = "";
        String day = "";
        String hour = "";
        String minutes = "";
        String seconds = "";

        // Display in standard date format
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(tstamp.getTime());
        year = cal.get(Calendar.YEAR) + "";

        if ((cal.get(Calendar.MONTH) + 1) < 10) {
            month = "0" + (cal.get(Calendar.MONTH) + 1);
        } else {
            month = (cal.get(Calendar.MONTH) + 1) + "";
        }

        if (cal.get(Calendar.DATE) < 10) {
            day = "0" + cal.get(Calendar.DATE);
        } else {
            day = cal.get(Calendar.DATE) + "";
        }

        if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
            hour = "0" + cal.get(Calendar.HOUR_OF_DAY);
        } else {
            hour = cal.get(Calendar.HOUR_OF_DAY) + "";
        }

        if (cal.get(Calendar.MINUTE) < 10) {
            minutes = "0" + cal.get(Calendar.MINUTE);
        } else {
            minutes = cal.get(Calendar.MINUTE) + "";
        }

        if (cal.get(Calendar.SECOND) < 10) {
            seconds = "0" + cal.get(Calendar.SECOND);

        } else {
            seconds = cal.get(Calendar.SECOND) + "";
        }

        fieldDelim = AppUtils.replaceFirst(fieldDelim, "Y", year);
        fieldDelim = AppUtils.replaceFirst(fieldDelim, "M", month);
        fieldDelim = AppUtils.replaceFirst(fieldDelim, "D", day);
        fieldDelim = AppUtils.replaceFirst(fieldDelim, "h", hour);
        fieldDelim = AppUtils.replaceFirst(fieldDelim, "m", minutes);
        fieldDelim = AppUtils.replaceFirst(fieldDelim, "s", seconds);

        return fieldDelim;
    }

    /**
     * Returns the Color object corresponding to the string specified
     *
     * @param hexColor the color in string format
     * @return The Color object parsed from the String
     */
    public static Color parseHexColor(final String hexColor) {
        String colorStr = hexColor;
        if (colorStr.startsWith("#")) {
            colorStr = colorStr.substring(1);
        }

        final String rStr = colorStr.substring(0, 1);
        final String rStr2 = colorStr.substring(1, 2);
        final String gStr = colorStr.substring(2, 3);
        final String gStr2 = colorStr.substring(3, 4);
        final String bStr = colorStr.substring(4, 5);
        final String bStr2 = colorStr.substring(5);

        final int r = hexDigitValue(rStr) * 16 + hexDigitValue(rStr2);
        final int g = hexDigitValue(gStr) * 16 + hexDigitValue(gStr2);
        final int b = hexDigitValue(bStr) * 16 + hexDigitValue(bStr2);
        return new Color(r, g, b);
    }

    /**
     * Returns the six digit string hex value of the specified Color object.
     *
     * @param color The color to convert to
     * @return The string representation of the color
     */
    public static String toHexString(final Color color) {
        String colorStr = "";
        String rStr = Integer.toHexString(color.getRed());
        if (rStr.length() == 1) {
            rStr = "0" + rStr;
        }
        String gStr = Integer.toHexString(color.getGreen());
        if (gStr.length() == 1) {
            gStr = "0" + gStr;
        }
        String bStr = Integer.toHexString(color.getBlue());
        if (bStr.length() == 1) {
            bStr = "0" + bStr;
        }

        colorStr = rStr + gStr + bStr;
        return colorStr.toUpperCase();
    }

    private static int hexDigitValue(final String hexDigit) {
        if (hexDigit.equalsIgnoreCase("A")) {
            return 10;
        } else if (hexDigit.equalsIgnoreCase("B")) {
            return 11;
        } else if (hexDigit.equalsIgnoreCase("C")) {
            return 12;
        } else if (hexDigit.equalsIgnoreCase("D")) {
            return 13;
        } else if (hexDigit.equalsIgnoreCase("E")) {
            return 14;
        } else if (hexDigit.equalsIgnoreCase("F")) {
            return 15;
        } else {
            return Integer.parseInt(hexDigit);
        }
    }

    /**
     * Checks if the given string valid as an email address by validating the
     * string with the supplied validator.
     *
     * @param validator Email address validator to use for validation
     * @param email The email address to check
     *
     * @return true if all tests passed and the mail address appears valid
     */
    public static boolean isValidEmail(EmailValidator validator, String email) {
        boolean value = true;

        if (email.trim().length() <= 5) {
            return false;
        }

        try {
            value = validator.isValid(email.trim());
        } catch (Exception ex) {
            value = false;
        }
        return value;
    }

    /**
     * Get the extension for any given filename.
     *
     * @param filename The filename containing the extension to return
     * @return String containing the extension for filename
     */
    public static String getExtension(String filename) {
        String ext = "";
        int i = filename.lastIndexOf('.');

        if (i > 0 && i < filename.length() - 1) {
            ext = filename.substring(i + 1).toLowerCase();
        }

        return ext;
    }

    /**
     * Get the extension of a file.
     *
     * @param file File object of the file to get the extension for
     * @return String containing the extension for file
     */
    public static String getFileExtension(File file) {
        String ext = null;
        String s = file.getName();
        int i = s.lastIndexOf('.');

        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    /**
     * Get a current timestamp
     *
     * @return Timestamp object for right now
     */
    public static Timestamp currentTimestamp() {
        long time = System.currentTimeMillis();
        Timestamp timestamp = new Timestamp(time);
        return timestamp;
    }

    /**
     * Replaces a string with a new one, only once.
     *
     * @param inpString The string to process
     * @param oldString The substring to replace
     * @param newString The string to replace with
     * @return The modified String
     */
    public static String replaceFirst(String inpString, String oldString, String newString) {
        String outString;

        if ((inpString == null) || (oldString == null) || (newString == null)) {
            return inpString;
        }

        // If the substring is not present return input string.
        if (!(inpString.indexOf(oldString) == -1)) {
            outString = inpString.substring(0, inpString.indexOf(oldString)) + newString
                    + inpString.substring(inpString.indexOf(oldString) + oldString.length());
        } else {
            outString = inpString;
        }

        return outString;
    }

    /**
     * Replaces a string with a new one, loops to replace all sequence ocurrences
     *
     * @param inpString The string to process
     * @param oldString The substring to replace
     * @param newString The string to replace with
     * @return The modified String
     */
    public static String replaceAll2(String inpString, String oldString, String newString) {
        String outString;

        if ((inpString == null) || (oldString == null) || (newString == null)) {
            return inpString;
        }

        outString = inpString;
        int from = 0;
        while (oldString.length() > 0 && !(outString.indexOf(oldString, from) == -1)) {
            int idx = outString.indexOf(oldString, from);
            outString = outString.substring(0, idx) + newString
                    + outString.substring(idx + oldString.length());
            from = (newString.indexOf(oldString) == -1) ? 0 : idx + newString.length();
        }

        return outString;
    }

    /**
     * Formats a string of text using official XML escape sequences
     *
     * @param sequence Text to process
     * @return A string of text suitable to include in XML format
     */
    public static String sanitizeForXml(String sequence) {
        if (sequence == null) {
            return "";
        } else {
            return (removeNullLiteral(escapeXml(sequence)));
        }
    }

    /**
     * Removes every occurrence of the text 'null' from the string supplied;
     * a null input yields an empty string
     *
     * @param str String input
     * @return Fixed string with any 'null' instances removed
     */
    private static String removeNullLiteral(String str) {
        String fixedStr = "";
        if (str == null) {
            fixedStr = "";
        } else {
            fixedStr = str.replaceAll("null", "");
        }

        return fixedStr;
    }

    /**
     * Assigns common but important XML entity names to the string supplied on
     * input.
     *
     * @param sequence String to escape
     * @return Escaped string with XML entity names
     */
    private static String escapeXml(String sequence) {
        String escSeq = sequence;
        escSeq = escSeq.replaceAll("&", "&amp;");
        escSeq = escSeq.replaceAll("<", "&lt;");
        escSeq = escSeq.replaceAll(">", "&gt;");
        escSeq = escSeq.replaceAll("\"", "&quot;");

        return escSeq;
    }

    /**
     * Escapes occurrences of ampersands with a special marker sequence
     *
     * @param sequence Source sequence input
     * @return Escaped output string (ampersands are transformed into special
     * entites)
     */
    public static String encodeAmpersand(String sequence) {
        return sequence.replaceAll("&", ":_:_:");
    }

    public static boolean isWindows() {
        if (cachedPlatform.length() == 0 && System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
            cachedPlatform = "WINDOWS";
        }
        return cachedPlatform.equals("WINDOWS");
    }

    public static boolean isMac() {
        if (cachedPlatform.length() == 0 && System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0) {
            cachedPlatform = "MAC";
        }
        return cachedPlatform.equals("MAC");
    }

    /**
     * Returns an architecture suffix for the running JVM:
     * {@code "-arm64"}, {@code "-x86_64"}, or {@code ""} for any other
     * architecture.
     */
    public static String getArchSuffix() {
        String arch = System.getProperty("os.arch");
        if ("aarch64".equals(arch) || "arm64".equals(arch))   return "-arm64";
        if ("x86_64".equals(arch)  || "amd64".equals(arch))   return "-x86_64";
        return "";
    }

    /**
     * Window decoration styling hook; currently performs no action.
     */
    public static void styleWindow(Window w) {
    }

    /**
     * Installs the macOS {@code Desktop} Quit and About handlers. No-op on
     * non-Mac platforms.
     */
    public static void setupMacHandlers(JFrame mf, Messages messages) {
        if (!isMac()) {
            return;
        }
        try {
            Desktop desktop = Desktop.getDesktop();
            desktop.setQuitHandler(new com.garsazo.robomail.util.MacQuitHandler(mf));
            desktop.setAboutHandler(new com.garsazo.robomail.util.MacAboutHandler(mf, messages));
        } catch (Exception ignored) {
            // Desktop handlers are not available; continue without them
        }
    }
}
