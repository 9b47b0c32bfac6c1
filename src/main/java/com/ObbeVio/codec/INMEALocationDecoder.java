/*
 * Contract for decoding an encoded string back into an NMEALocation.
 */
package com.ObbeVio.codec;

import com.ObbeVio.NMEALocation;

public interface INMEALocationDecoder {
	public NMEALocation decodeNMEALocation(String encoded) throws DecoderException;
}
