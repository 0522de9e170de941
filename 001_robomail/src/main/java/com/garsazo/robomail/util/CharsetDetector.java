/*
 * Guesses a file's text encoding with juniversalchardet. Only UTF-8, BIG5, GB2312 or GB18030 are
 * accepted, and UTF-8 is returned for any other result and when reading fails.
 */
package com.garsazo.robomail.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.mozilla.universalchardet.UniversalDetector;

public class CharsetDetector {

    public static String detectCharset(File f) {
        String[] expectedCharset = {"UTF-8", "BIG5", "GB2312", "GB18030" };
        String charsetName = "UTF-8";
        FileInputStream fis = null;

        try {
            byte[] buf = new byte[4096];
            fis = new FileInputStream(f);

            UniversalDetector detector = new UniversalDetector(null);

            int nread;
            // Feeds 4096-byte chunks until end of file or until the detector has decided. dataEnd
            // then lets it conclude from what it has seen.
            while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
                detector.handleData(buf, 0, nread);
            }
            detector.dataEnd();

            String encoding = detector.getDetectedCharset();
            // The result is taken before reset, since reset clears the detector's state.
            detector.reset();
            // Unexpected charsets fall back to UTF-8
            if (Arrays.asList(expectedCharset).contains(encoding)){
                charsetName = encoding;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return charsetName;
    }
}
