package com.garsazo.robomail.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.Security;
import java.util.HashMap;
import java.util.Set;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider;

public class HttpFetcher {

    /**
     * Fetches a document at the specified URL passing in the specified
     * parameters as query string.
     *
     *@param urlStr the URL without scheme to obtain data from
     *@param pairs a HashMap of parameter names and values, may be null
     *@param ssl whether to use https instead of http
     *@return the data retrieved from that URL, or an empty string on error
     */
    public static String fetch (String urlStr, java.util.Map pairs, boolean ssl) {
        Security.insertProviderAt (new BouncyCastleProvider(), 1);
        Security.insertProviderAt (new BouncyCastleJsseProvider(), 1);

        int length;
        byte[] buffer = new byte[10240];
        ByteArrayOutputStream baos;
        BufferedOutputStream bos;
        DataInputStream datain;
        String retString = "";
        InputStream in = null;

        try {

            StringBuffer paramString = new StringBuffer();
            if (pairs != null) {
                Set<String> keys = pairs.keySet();
                for (String key : keys) {
                    String value = (String) pairs.get (key);
                    paramString.append (key + "=" + value + "&");
                }
            }

            String params = paramString.toString();

            String schemePart = "http://";
            if (ssl) schemePart = "https://";

            String fullPath = schemePart + urlStr + "?" + params;

            fullPath = AppUtils.replaceAll2 (fullPath, " ", "%20");

            URL urlObj = new URL (fullPath);
            in = urlObj.openStream();

            datain = new DataInputStream(new BufferedInputStream (in));
            baos = new ByteArrayOutputStream();
            bos = new BufferedOutputStream(baos, buffer.length);

            while ((length = datain.read( buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, length);
            }

            bos.flush();
            bos.close();

            retString = baos.toString();
            datain.close();
        }
        catch (MalformedURLException mue) {
            mue.printStackTrace();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
        finally {
            try {
                if (in != null) in.close();
            } catch (IOException ioe) {}
        }

        return retString;
    }
}
