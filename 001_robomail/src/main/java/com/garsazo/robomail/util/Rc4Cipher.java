/*
 * Converts strings to Base64 RC4 ciphertext and back. The key is derived on each call from a
 * SHA1PRNG seeded with one constant, so encrypt and decrypt agree on the key without storing it.
 * Text travels as UTF-8 bytes, and the checked cryptographic and encoding failures are rethrown
 * wrapped in DatabaseException.
 */
package com.garsazo.robomail.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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

public class Rc4Cipher
{
  public Rc4Cipher() {}
  
  public static String encrypt(String data) throws DatabaseException
  {
    String encodedData = "";
    try {
      // Both providers go to position 1 and the JSSE one is inserted last, so it ends up first. On
      // later calls insertProviderAt skips providers that are already installed and returns -1.
      Security.insertProviderAt(new BouncyCastleProvider(), 1);
      Security.insertProviderAt(new BouncyCastleJsseProvider(), 1);
      KeyGenerator keyGen = KeyGenerator.getInstance("RC4");
      // the fixed seed makes the generated key the same on every call
      SecureRandom rand = SecureRandom.getInstance("SHA1PRNG");
      rand.setSeed(534210L);
      keyGen.init(rand);
      SecretKey key = keyGen.generateKey();
      
      Cipher cipher = Cipher.getInstance("RC4");
      // Mode 1 is Cipher.ENCRYPT_MODE. RC4 is a stream cipher, so the ciphertext has exactly as
      // many bytes as the UTF-8 input, for example 5 for "hello".
      cipher.init(1, key);
      
      // If data is null, this line throws a NullPointerException that is not wrapped.
      byte[] encryptedData = cipher.doFinal(data.getBytes("UTF-8"));
      encodedData = Base64.encodeBase64String(encryptedData);
    }
    catch (InvalidKeyException e) {
      throw new DatabaseException(e);
    }
    catch (IllegalBlockSizeException e) {
      throw new DatabaseException(e);
    }
    catch (BadPaddingException e) {
      throw new DatabaseException(e);
    }
    catch (NoSuchAlgorithmException e) {
      throw new DatabaseException(e);
    }
    catch (NoSuchPaddingException e) {
      throw new DatabaseException(e);
    }
    catch (UnsupportedEncodingException e) {
      throw new DatabaseException(e);
    }
    
    return encodedData;
  }
  
  public static String decrypt(String encryptedData) throws DatabaseException {
    String decryptedData = "";
    try {
      Security.insertProviderAt(new BouncyCastleProvider(), 1);
      Security.insertProviderAt(new BouncyCastleJsseProvider(), 1);
      KeyGenerator keyGen = KeyGenerator.getInstance("RC4");
      
      SecureRandom rand = SecureRandom.getInstance("SHA1PRNG");
      // This seed must equal the one in encrypt. A different value yields a different key, and the
      // output would be meaningless bytes rather than an exception.
      rand.setSeed(534210L);
      keyGen.init(rand);
      SecretKey key = keyGen.generateKey();
      Cipher cipher = Cipher.getInstance("RC4");
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, key);
      byte[] cipherText = cipher.doFinal(Base64.decodeBase64(encryptedData));
      
      decryptedData = new String(cipherText, "UTF-8");
    }
    catch (IOException e) {
      throw new DatabaseException(e);
    }
    catch (InvalidKeyException e) {
      throw new DatabaseException(e);
    }
    catch (IllegalBlockSizeException e) {
      throw new DatabaseException(e);
    }
    catch (BadPaddingException e) {
      throw new DatabaseException(e);
    }
    catch (NoSuchAlgorithmException e) {
      throw new DatabaseException(e);
    }
    catch (NoSuchPaddingException e) {
      throw new DatabaseException(e);
    }
    
    return decryptedData;
  }
}
