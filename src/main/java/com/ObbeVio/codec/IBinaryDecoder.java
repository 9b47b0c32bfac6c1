/*
 * Contract for turning encoded bytes back into the raw bytes.
 */
package com.ObbeVio.codec;

public interface IBinaryDecoder {
	public byte[] decodeBinary(byte[] encoded) throws DecoderException;
}
