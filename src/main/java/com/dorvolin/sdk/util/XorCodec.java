package com.dorvolin.sdk.util;

public class XorCodec {

	/**
	 * Only the low 8 bits of key matter because of the byte cast, so 0x120 acts like 0x20.
	 */
	public static String xorEncode(int key,String txt) {
		byte[] temp = txt.getBytes();
		for (int i = 0; i < temp.length; i++) {
			temp[i] = (byte) (temp[i] ^ key);
		}
		return new String(temp);
	}
	/**
	 * This is the same XOR as xorEncode, so either method undoes the other with the same key.
	 */
	public static String xorDecode(int key,String txt) {
		byte[] temp = txt.getBytes();
		for (int i = 0; i < temp.length; i++) {
			temp[i] = (byte) (temp[i] ^ key);
		}
		return new String(temp);
	}
}
