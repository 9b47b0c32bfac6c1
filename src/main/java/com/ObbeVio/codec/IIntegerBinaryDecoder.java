/*
 * Contract for decoding an encoded byte array back into an int.
 */
package com.ObbeVio.codec;

public interface IIntegerBinaryDecoder {
	public int decodeInteger(final byte[] encoded) throws DecoderException;
}
