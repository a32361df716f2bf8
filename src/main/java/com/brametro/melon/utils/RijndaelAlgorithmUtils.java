/*
 * Turns strings or byte arrays into encrypted or decrypted strings through the Rijndael_Algorithm
 * class, trimming each result. Null or empty strings, and empty arrays, give null.
 */
package com.brametro.melon.utils;

import java.io.UnsupportedEncodingException;

import security.Rijndael_Algorithm;

public class RijndaelAlgorithmUtils {
	/**
	 * Used only by the single-argument decode(String).
	 */
	private static final String DEFAULT_CHARACTER_ENCODING = "euc-kr";

	public static String encode(final String message) {
		if(message != null && !"".equals(message)) {
			// Both getBytes here and new String below use the platform default charset, so the
			// result depends on the device's setting.
			byte[] msgBytes = message.getBytes();
			byte[] encBytes = Rijndael_Algorithm.Encrypt_String(msgBytes, msgBytes.length);
			return new String(encBytes).trim();
		}
		return null;
	}

	public static String decode(final String message) {
		return decode(message, DEFAULT_CHARACTER_ENCODING);
	}

	public static String decode(final String message, final String charsetName) {
		if(message == null || "".equals(message))
			return null;

		byte[] msgBytes = message.getBytes();
		byte[] encBytes = Rijndael_Algorithm.Decrypt_String(msgBytes, msgBytes.length);
		String decodedStr = null;
		try {
			// An unknown charset name surfaces as IllegalArgumentException, with the original
			// exception as its cause.
			decodedStr = new String(encBytes, charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Could not support a character encoding: " + charsetName, e);
		}

		return decodedStr.trim();
	}

	public static String encode(final byte[] message) {
		// A null array throws NullPointerException here rather than returning null.
		if(message.length == 0)
			return null;

		byte[] encBytes = Rijndael_Algorithm.Encrypt_String(message, message.length);
		return new String(encBytes).trim();
	}

	public static String decode(final byte[] message) {
		if(message.length == 0)
			return null;

		byte[] decodeBytes = Rijndael_Algorithm.Decrypt_String(message, message.length);
		return new String(decodeBytes).trim();
	}
}
