package com.garsazo.robomail.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private String keyString = null;
	private Cipher cipher = null;
	private SecretKeySpec keySpec = null;
	private IvParameterSpec ivSpec = null;

	private static String macAddress = "AES_KEY_PLACEHOLDER";
	private String ivString = "1321a8018f912847";

	public AesCipher()
			throws NoSuchAlgorithmException, NoSuchPaddingException {
		// The key is padded with spaces or cut to exactly 16 characters.
		keyString = macAddress;
		int size = keyString.length();
		if (size < 16) {
			int difference = 16 - size;
			for (int i = 0; i < difference; i++) {
				keyString += " ";
			}
		} else {
			keyString = keyString.substring(0, 16);
		}
		keySpec = new SecretKeySpec(keyString.getBytes(), "AES");
	
		// The IV string here is used for CBC mode.
		ivSpec = new IvParameterSpec(ivString.getBytes());
		// Instantiate the cipher
		cipher = Cipher.getInstance("AES/CBC/NoPadding");
	}

	/**
	 * Converts a byte array to a hexadecimal string.
	 */
	private String toHex(byte[] bytes) {
		if (bytes == null)
			return null;

		int intVal;
		int len = bytes.length;
		String response = "";
		for (int i = 0; i < len; i++) {
			intVal = bytes[i] & 0xFF;
			if (intVal < 0x10) {
				response += "0";
			}
			response += Integer.toHexString(intVal);
		}
		return response;
	}

	/**
	 * Pads the string with spaces to the next multiple of 16 characters,
	 * encrypts it with AES/CBC/NoPadding and returns the result as hex.
	 */
	public String encrypt(String strToEncrypt)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		String str = strToEncrypt;
		int size = str.length();
		int blocks = size / 16 + 1;
		int padToLength = blocks * 16;
		int difference = padToLength - size;
		for (int j = 0; j < difference; j++) {
			str += " ";
		}

		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		byte[] bytesEncrypted = cipher.doFinal(str.getBytes());
		String response = toHex(bytesEncrypted);
		return response;
	}

}
