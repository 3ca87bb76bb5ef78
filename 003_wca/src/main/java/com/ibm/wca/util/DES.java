package com.ibm.wca.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts a text with DES (the JDK's cipher, ECB mode, PKCS5 padding) under a key text whose
 * first 8 bytes form the key. The result is given as upper-case hex digits, so it can be stored in
 * a text column.
 */
public class DES
{
  private byte[] key;

  public DES(String key)
  {
    this.key = key.getBytes(StandardCharsets.UTF_8);
  }

  public String encode(String plain)
  {
    try {
      Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
      c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
      byte[] enc = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < enc.length; i++) {
        sb.append(Character.toUpperCase(Character.forDigit((enc[i] >> 4) & 0xf, 16)));
        sb.append(Character.toUpperCase(Character.forDigit(enc[i] & 0xf, 16)));
      }
      return sb.toString();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException("DES: " + e.getMessage(), e);
    }
  }
}
