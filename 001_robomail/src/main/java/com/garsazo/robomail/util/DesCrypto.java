/*
 * String encryption helpers. encrypt and decrypt go through transform to Rc4Cipher. The DES
 * methods build a DES key from a SHA1PRNG given the same constant seed and encrypt the
 * platform-default bytes of the text, then encode the result as Base64 or as upper-case hex.
 * encryptDefault and decryptDefault choose between those encodings with AppUtils.isMac. Text must
 * be decrypted by the counterpart of the method that encrypted it.
 */
package com.garsazo.robomail.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider;

/**
 * This class uses DES algorithm to encrypt or decrypt a string data, unlike the RC4 cipher, this it's a
 * block cipher and not stream cipher;
 *
 */
public class DesCrypto {

    public static String encrypt(String data) {
        return transform(data, true);
    }

    public static String decrypt(String data) {
        return transform(data, false);
    }

    /**
     * Returns the input unchanged if the transformation fails.
     */
    private static String transform(String data, boolean encrypt) {
        String result = data;
        if (encrypt) {
            try {
                result = Rc4Cipher.encrypt(result);
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                result = Rc4Cipher.decrypt(result);
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Hex encoding on Mac, Base64 elsewhere.
     */
    public static String encryptDefault(String data) throws DatabaseException {
        // A value encrypted on Mac cannot be read by decryptDefault on another system, or the
        // reverse, because hex and Base64 text are not interchangeable.
        if (AppUtils.isMac()) {
            return encryptDesHex(data);
        } else {
            return encryptDesBase64(data);
        }
    }

    public static String decryptDefault(String data) throws DatabaseException {
        if (AppUtils.isMac()) {
            return decryptDesHex(data);
        } else {
            return decryptDesBase64(data);
        }
    }

    public static String encryptDesBase64(String data) throws DatabaseException {
        String encrypted = "";
        try {

            // Both providers are inserted at position 1, so the JSSE one ends up first. If a
            // provider with the same name is already installed, insertProviderAt returns -1 and
            // changes nothing, so repeat calls add no duplicates.
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
            Security.insertProviderAt(new BouncyCastleJsseProvider(), 1);

            KeyGenerator kgen = null;
            SecureRandom sr = null;
            SecretKey skey = null;
            kgen = KeyGenerator.getInstance("DES");
            sr = SecureRandom.getInstance("SHA1PRNG");
            // decryptDesBase64 repeats these exact key steps, and the pair relies on them
            // producing the same key.
            sr.setSeed(534210L);
            kgen.init(sr);
            skey = kgen.generateKey(); // generate symetric key.

            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            // PKCS5 padding rounds the length up to the next multiple of 8: 5 bytes give 8 and 8
            // bytes give 16, which Base64 turns into 24 characters. getBytes here and new String
            // in decryptDesBase64 both use the platform default charset.
            byte[] encrypt = cipher.doFinal(data.getBytes());
            encrypted = Base64.encodeBase64String(encrypt);
        } catch (InvalidKeyException ikexp) {
            // Every JCE failure is wrapped in DatabaseException, the only checked exception these
            // methods declare.
            throw new DatabaseException(ikexp);
        } catch (IllegalBlockSizeException ibexp) {
            throw new DatabaseException(ibexp);
        } catch (BadPaddingException bpexp) {
            throw new DatabaseException(bpexp);
        } catch (NoSuchAlgorithmException nsaexp) {
            throw new DatabaseException(nsaexp);
        } catch (NoSuchPaddingException nspexp) {
            throw new DatabaseException(nspexp);
        }
        return encrypted;
    }

    public static String decryptDesBase64(String data) throws DatabaseException {
        String decrypted = "";
        try {
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
            Security.insertProviderAt(new BouncyCastleJsseProvider(), 1);

            KeyGenerator kgen = null;
            SecureRandom sr = null;
            SecretKey skey = null;

            kgen = KeyGenerator.getInstance("DES");
            sr = SecureRandom.getInstance("SHA1PRNG");
            sr.setSeed(534210L);
            kgen.init(sr);
            skey = kgen.generateKey(); //generate symetric key.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skey);
            byte[] decoded = (Base64.decodeBase64(data));
            // A decoded length that is not a multiple of 8 makes doFinal throw
            // IllegalBlockSizeException. Bad padding after decryption throws BadPaddingException,
            // and both reach the caller as DatabaseException.
            byte[] decrypt = cipher.doFinal(decoded);
            decrypted = (new String(decrypt));
        } catch (InvalidKeyException ikexp) {
            throw new DatabaseException(ikexp);
        } catch (IllegalBlockSizeException ibexp) {
            throw new DatabaseException(ibexp);
        } catch (BadPaddingException bpexp) {
            throw new DatabaseException(bpexp);
        } catch (NoSuchAlgorithmException nsaexp) {
            throw new DatabaseException(nsaexp);
        } catch (NoSuchPaddingException nspexp) {
            throw new DatabaseException(nspexp);
        }
        return decrypted;
    }

    public static String encryptDesHex(String str) throws DatabaseException {
        String s = "";

        try {
            KeyGenerator kgen = null;
            SecureRandom sr = null;
            SecretKey skey = null;

            kgen = KeyGenerator.getInstance("DES");
            sr = SecureRandom.getInstance("SHA1PRNG");
            sr.setSeed(534210L);
            kgen.init(sr);
            skey = kgen.generateKey();

            // The transformation is just "DES", so mode and padding are the provider's defaults,
            // and encryptDesHex and decryptDesHex rely on resolving the same ones.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, skey);

            byte[] encrypt = cipher.doFinal(str.getBytes());

            // toHex doubles the length: 8 cipher bytes become 16 hex digits.
            s = toHex(encrypt);
        } catch (InvalidKeyException ikexp) {
            throw new DatabaseException(ikexp);
        } catch (IllegalBlockSizeException ibexp) {
            throw new DatabaseException(ibexp);
        } catch (BadPaddingException bpexp) {
            throw new DatabaseException(bpexp);
        } catch (NoSuchAlgorithmException nsaexp) {
            throw new DatabaseException(nsaexp);
        } catch (NoSuchPaddingException nspexp) {
            throw new DatabaseException(nspexp);
        }
        return s;
    }

    public static String decryptDesHex(String str) throws DatabaseException {
        String s = "";

        try {
            KeyGenerator kgen = null;
            SecureRandom sr = null;
            SecretKey skey = null;

            kgen = KeyGenerator.getInstance("DES");
            sr = SecureRandom.getInstance("SHA1PRNG");
            sr.setSeed(534210L);
            kgen.init(sr);
            skey = kgen.generateKey();

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, skey);

            // A character that is not a hex digit makes parseInt in fromHex throw
            // NumberFormatException, which is not wrapped in DatabaseException.
            byte[] decrypt = cipher.doFinal(fromHex(str));

            s = new String(decrypt);
        } catch (InvalidKeyException ikexp) {
            throw new DatabaseException(ikexp);
        } catch (IllegalBlockSizeException ibexp) {
            throw new DatabaseException(ibexp);
        } catch (BadPaddingException bpexp) {
            throw new DatabaseException(bpexp);
        } catch (NoSuchAlgorithmException nsaexp) {
            throw new DatabaseException(nsaexp);
        } catch (NoSuchPaddingException nspexp) {
            throw new DatabaseException(nspexp);
        }
        return s;
    }

    /**
     * Upper-case hex string, two digits per byte.
     */
    private static String toHex(byte[] buf) {
        StringBuffer sb;
        sb = new StringBuffer();
        String buffer;
        for (int i = 0; i < buf.length; i++) {
            // & 0xff maps a negative byte into 0 to 255, so toHexString gives at most two digits.
            // Byte -1 becomes 255, then "ff", then "FF". Byte 10 gives "a", padded to "0A".
            buffer = Integer.toHexString((buf[i] & 0xff));
            if (buffer.length() == 1) {
                buffer = '0' + buffer;
            }
            sb.append(buffer.toUpperCase());
        }

        return sb.toString();
    }

    /**
     * Parses a hex string; returns null for an empty string.
     */
    private static byte[] fromHex(String str) {
        byte[] buf;
        buf = null;
        if (str.length() < 1) {
            return null;
        }
        // Two digits per byte. With an odd length the last digit is ignored, since the loop runs
        // length / 2 times.
        buf = new byte[str.length() / 2];
        int valS;
        int valB;
        for (int i = 0; i < str.length() / 2; i++) {
            valS = Integer.parseInt(str.substring(2 * i, 2 * i + 1), 16);
            valB = Integer.parseInt(str.substring(2 * i + 1, 2 * i + 2), 16);
            // High digit times 16 plus low digit: "7F" is 7 * 16 + 15 = 127, and "FF" is 255,
            // which the byte cast stores as -1.
            buf[i] = (byte) (valS * 16 + valB);
        }
        return buf;
    }
}
