/*
 * Contract for encoding an int value into an encoded byte array.
 */
package com.ObbeVio.codec;

public interface IIntegerBinaryEncoder {
	public byte[] encodeInteger(int source) throws EncoderException;
}
