/*
 * Turns an int into short unpadded Base64 text and back. The value becomes four big-endian bytes,
 * leading zero bytes are dropped down to an optional minimum, the rest is Base64-encoded and
 * trailing '=' bytes are stripped. Decoding re-pads to a multiple of four, decodes, and folds the
 * bytes back into an int.
 */
package com.ObbeVio.codec;

public class Base64IntegerBinaryCodec implements IIntegerBinaryEncoder, IIntegerBinaryDecoder {
	@Override
	public byte[] encodeInteger(int source) throws EncoderException {
		return encodeBase64Integer(source);
	}

	@Override
	public int decodeInteger(byte[] encoded) throws DecoderException {
		return decodeBase64Integer(encoded);
	}
	
	// without a fixed length: all leading zero bytes are pruned.
	public static byte[] encodeBase64Integer(final int source) throws EncoderException {
		return encodeBase64Integer(source, 0);
	}
	
	/**
	 * With fix 3, 250180 is 00 03 D1 44; pruning keeps 03 D1 44, which encodes to four characters
	 * with no padding to strip.
	 */
	public static byte[] encodeBase64Integer(final int source, int fix) throws EncoderException {
		// Endian Mode
		byte[] dWord = changeIntToDWord(source);
		// Base64 Encoded
		byte[] result = Base64BinaryCodec.encodeBase64(pruneZeroBytes(dWord, fix));
		// Remove Appending
		return removeAppending(result);
	}
	
	public static int decodeBase64Integer(final byte[] encoded) throws DecoderException {
		// Add Appending
		byte[] result = addAppending(encoded);
		// Base64 Decoded
		byte[] dWord = Base64BinaryCodec.decodeBase64(result);
		// Endian Mode(DWORD=>Integer) 
		return changeDWordToInt(dWord);
	}
	
	public static byte[] changeIntToDWord(int i) {
		byte[] dword = new byte[4];
		dword[0] = (byte) ((i >> 24) & 0xFF);
		dword[1] = (byte) ((i >> 16) & 0xFF);
		dword[2] = (byte) ((i >> 8) & 0xFF);
		dword[3] = (byte) (i & 0xFF);
		return dword;
	}
	
	public static byte[] pruneZeroBytes(byte[] bytes, int fix) {
		// Searching for non-zero byte index.
		int i = 0;
		int blen = bytes.length;
		for (i = 0; i < bytes.length; i++) {
			if (bytes[i] != 0)
				break;
		}
		
		// A fix from 1 to the array length caps the bytes dropped at length minus fix, so 00 00 00
		// 05 with fix 3 drops one byte rather than three.
		if (fix > blen || fix <= 0) {
			// undefined, nop
		} else {
			int reserve = blen - fix;
			i = (i > reserve) ? reserve: i;
		}
		
		switch (i) {
			case 0:  break;
			// An all-zero input with no minimum leaves a single zero byte, so zero still encodes
			// to non-empty text.
			case 4:  bytes = new byte[1]; break;
			default:
				byte[] pBytes = new byte[bytes.length - i];
				for (int j = 0; j < bytes.length - i; j++)
					pBytes[j] = bytes[j + i];
				bytes = pBytes;
				pBytes = null;
		}
		return bytes;
	}
	
	public static int changeDWordToInt(byte[] array) {
		int value = 0;
		int offset = 0;
	    for (int i = array.length - 1; i >= 0; i--) {
	        // Each byte is masked to its unsigned value and shifted by its distance from the end,
	        // so 03 D1 44 gives 0x44 + (0xD1 << 8) + (0x03 << 16) = 250180.
	        value += (array[i] & 0xFF) << (offset);
	        offset += 8;
	    }
		return value;
	}
	
	public static byte[] removeAppending(byte[] array) {
		int nonAppendingSize = array.length;
		for (nonAppendingSize--; nonAppendingSize >= 0 && array[nonAppendingSize] == Base64BinaryCodec.PAT_APPENDING;
				nonAppendingSize--);
		nonAppendingSize++;
		// "AQ==" becomes "AQ". Input made only of '=' yields null, and empty or unpadded input
		// comes back unchanged.
		if (nonAppendingSize != array.length && nonAppendingSize != 0) {
			byte[] nonAppendingAry = new byte[nonAppendingSize];
			for (int i = 0; i < nonAppendingSize; i++)
				nonAppendingAry[i] = array[i];
			array = nonAppendingAry;
			nonAppendingAry = null;
		} else if (nonAppendingSize == 0 && array.length != 0)
			// nothing but appending
			array = null;
		else {
			// does not need to remove appending
		}
		return array;
	}
	
	public static byte[] addAppending(byte[] array) {
		int len = array.length;
		// A remainder of 0 gives 4, which means no padding is added; a length of 6 gets two '='
		// bytes to reach 8.
		int appendingLen = 4 - (len % 4);		
		if (appendingLen != 4) {
			byte[] appendingAry = new byte[len + appendingLen];
			int i = 0;
			for (; i < len; i++)
				appendingAry[i] = array[i];
			for (; i < appendingAry.length; i++)
				appendingAry[i] = Base64BinaryCodec.PAT_APPENDING;
			array = appendingAry;
			appendingAry = null;
		}
		return array;
	}
}
