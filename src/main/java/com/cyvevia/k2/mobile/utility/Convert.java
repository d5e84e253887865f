/*
 * Converts booleans, numbers and UTF-8 text to and from byte arrays; encoders return a new array
 * sized to the type, and decoders read at a given offset.
 */
package com.cyvevia.k2.mobile.utility;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Multi-byte conversions use little-endian order; toInt(String) parses a decimal number.
 */
public class Convert {
	public static byte toByte(boolean bool) {
		return bool ? (byte) 1 : (byte) 0;
	}

	public static byte[] getBytes(short s) {
		return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(s).array();
	}

	public static byte[] getBytes(int i) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(i).array();
	}

	public static byte[] getBytes(long i) {
		return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(i).array();
	}

	/**
	 * Masking with 0xFF gives the unsigned value 0..255, e.g. byte -1 becomes 255.
	 */
	public static int singleByteToInt(byte[] byteArray, int byteArrayPos) {
		return ((int) byteArray[byteArrayPos]) & 0x000000FF;
	}

	/**
	 * Keeps only the low 8 bits, so 300 becomes 44 and 255 becomes -1.
	 */
	public static byte toByte(int i) {
		return Integer.valueOf(i).byteValue();
	}

	public static int toInt(byte[] byteArray, int byteArrayPos) {
		// ByteBuffer throws IndexOutOfBoundsException when fewer than four bytes follow the
		// offset; a negative result is logged but still returned.
		int i = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN).getInt(byteArrayPos);
		if (i < 0)
			Util.logError("integer overflow");
		return i;
	}

	public static int toInt(String strNumber) throws UnsupportedEncodingException {
		int integer = Integer.parseInt(strNumber);
		return integer;
	}

	public static long toLong(byte[] byteArray, int byteArrayPos) {
		long i = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN).getLong(byteArrayPos);
		return i;
	}

	public static short toShort(byte[] byteArray, int byteArrayPos) {
		// The byte after the offset is the high byte, so {0x34, 0x12} at offset 0 gives 0x1234; a
		// negative result is logged and returned.
		short i = (short) (((byteArray[byteArrayPos + 1] & 0xff) << 8) | (byteArray[byteArrayPos] & 0xff));
		if (i < 0)
			Util.logError("short overflow");
		return i;
	}

	public static String toString(byte[] byteArray, int byteArrayPos, int size) throws UnsupportedEncodingException {
		String strResult;
		try {
			// Any failure, including an offset or size outside the array, is logged and becomes an
			// empty string instead of an exception.
			strResult = new String(byteArray, byteArrayPos, size, "UTF-8");
		} catch (Exception e) {
			Util.logError(e);
			strResult = "";
		}
		return strResult;
	}
}
