/*
 * Turns a text seed into an AES key, then encrypts a string into uppercase hex or decrypts such
 * hex back into a string. Both public methods pick the key source by API level. From API 28 they
 * call KeyDerivator.deriveKey with the seed bytes and 32. Below that they seed a SHA1PRNG
 * generator and draw a 256-bit key from it. Decryption only recovers the text when its branch
 * yields the same key bytes for the seed that encryption used.
 */
package com.dorvolin.sdk.util;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	private static final String ALGORITHM = "AES";

	/**
	 * Failures reach the caller as checked exceptions, unlike decrypt. Both getBytes calls use the
	 * platform default charset, so decrypt must run with the same charset for the text to
	 * round-trip.
	 */
	public static String encrypt(String seed, String clear)
			throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

        byte[] key = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            key = KeyDerivator.deriveKey(
                    seed.getBytes(), 32);
        } else {
            key = generateAesKey(seed.getBytes());
        }

		byte[] encrypted = aesEncrypt(key, clear.getBytes());
		return bytesToHex(encrypted);
	}

	/**
	 * Any failure is printed and returned as null. Examples are non-hex characters
	 * (NumberFormatException), a wrong key and bad padding.
	 */
	public static String decrypt(String seed, String encrypted) {
		try {
		    byte[] key = null;
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                key = KeyDerivator.deriveKey(
                        seed.getBytes(), 32);
            } else {
                key = generateAesKey(seed.getBytes());
            }
            byte[] enc = hexToBytes(encrypted);
            byte[] result = aesDecrypt(key, enc);
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}

	private final static String HEX = "0123456789ABCDEF";
	private static void appendHex(StringBuffer sb, byte b) {
		// Writes the high nibble first, then the low one. The mask after the shift drops sign
		// bits, so byte -1 (0xFF) becomes "FF" and 0x3A becomes "3A".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	private static byte[] generateAesKey(byte[] seed)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyGenerator kgen = KeyGenerator.getInstance(ALGORITHM);
		SecureRandom sr = null;
		// Above API 23 the generator comes from the nested provider. API 17 to 23 asks for the
		// provider registered as "Crypto", and older levels take the default SHA1PRNG.
		if (Build.VERSION.SDK_INT > 23) {
			sr = SecureRandom.getInstance("SHA1PRNG", new SecureRandomProvider());
		} else if (Build.VERSION.SDK_INT >= 17) {
			sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		} else {
			sr = SecureRandom.getInstance("SHA1PRNG");
		}
		// Decryption relies on this seeded generator giving the same 256-bit key for the same seed
		// each time.
		sr.setSeed(seed);
		kgen.init(256, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}

	private static byte[] aesEncrypt(byte[] key, byte[] clear)
			throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, ALGORITHM);
		// Only the algorithm name is given, so mode and padding are the provider's defaults.
		// aesDecrypt must use the same name to match.
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clear);
	}

	private static byte[] aesDecrypt(byte[] key, byte[] encrypted)
			throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException{
		SecretKeySpec skeySpec = new SecretKeySpec(key, ALGORITHM);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encrypted);
	}

	private static byte[] hexToBytes(String hex) {
		// Two characters make one byte, and an odd trailing character is ignored. "FF" parses to
		// 255, which byteValue turns into -1.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
		}
		return bytes;
	}

	private static String bytesToHex(byte[] bytes) {
		if (bytes == null)
			return "";
		StringBuffer sb2 = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			appendHex(sb2, bytes[i]);
		}
		return sb2.toString();
	}

	public static class SecureRandomProvider extends Provider {

		/**
		 * Creates a Provider and puts parameters
		 */
		public SecureRandomProvider() {
			super("Crypto", 1.0,
					"HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
			// Maps the SHA1PRNG SecureRandom service to the named implementation class, so
			// getInstance with this provider resolves to it.
			put("SecureRandom.SHA1PRNG",
					"org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
			put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
		}
	}
}
