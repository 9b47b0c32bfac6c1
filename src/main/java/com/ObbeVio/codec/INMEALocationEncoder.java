/*
 * Contract for encoding an NMEALocation into an encoded string.
 */
package com.ObbeVio.codec;

import com.ObbeVio.NMEALocation;

public interface INMEALocationEncoder {
	public String encodeNMEALocation(NMEALocation source) throws EncoderException;
}
