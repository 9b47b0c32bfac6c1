/*
 * Contract for turning raw bytes into an encoded byte array.
 */
package com.ObbeVio.codec;

public interface IBinaryEncoder {
	public byte[] encodeBinary(final byte[] source) throws EncoderException;
}
