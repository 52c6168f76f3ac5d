/*
 * Hashes a byte array with MD5 and returns the digest as 32 lower-case hex characters.
 */
package com.alvitia.qyj3d;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text.
 */
public class MD5Util {
	public static String getBytesMD5String(byte[] bytes) throws NoSuchAlgorithmException {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			// Masking with 0xff turns the byte -1 into 255, so it prints as ff.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
