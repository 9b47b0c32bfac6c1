/*
 * Base64-encodes and decodes byte arrays without a compile-time dependency, by looking up a codec
 * class by name and calling its static encodeBase64 or decodeBase64 method through reflection. The
 * default class name is tried first. On any failure the same call is retried once with the
 * alternative name, and an EncoderException or DecoderException is thrown only if that also fails.
 * The instance methods just delegate to the static ones, so both routes behave the same.
 */
package com.ObbeVio.codec;

import java.lang.reflect.Method;

public class Base64BinaryCodec implements IBinaryEncoder, IBinaryDecoder {
	/**
	 * Both named classes must offer public static methods that take and return byte[], because
	 * Method.invoke is called with a null receiver.
	 */
	public final static String DefaultBase64CodecReflectionClass = "org.apache.commons.codec.binary.Base64";
	public final static String ExtBase64CodecReflectionClass     = "org.apache.base64codec.binary.Base64";
	
	public static final char PAT_63        = '+';
	public static final char PAT_64        = '/';
	public static final char PAT_APPENDING = '=';
	
	public static byte[] encodeBase64(final byte[] source) throws EncoderException {
		return encodeBase64ByReflection(source, DefaultBase64CodecReflectionClass);
	}
	
	public static byte[] decodeBase64(final byte[] encoded) throws DecoderException {
		return decodeBase64ByReflection(encoded, DefaultBase64CodecReflectionClass);
	}
	
	public static byte[] encodeBase64ByReflection(final byte[] data, String pName) throws EncoderException {
		try {
			Class<?> clzBase64 = Class.forName(pName);
			Method mtBase64Encode = clzBase64.getMethod("encodeBase64", byte[].class);
			return (byte[]) mtBase64Encode.invoke(null, data);
		} catch (Exception e) {
			e.printStackTrace();
			// fall back to the alternative codec class
			if (!pName.equals(ExtBase64CodecReflectionClass)) {
				return encodeBase64ByReflection(data, ExtBase64CodecReflectionClass);
			}
		}
		// Reached only after the alternative class name has also failed, since every other failure
		// returns the recursive call's result or its exception.
		throw new EncoderException("There is no base64-encoder supported in your system.");
	}
	
	public static byte[] decodeBase64ByReflection(final byte[] data, String pName) throws DecoderException {
		try {
			Class<?> clzBase64 = Class.forName(pName);
			Method mtBase64Decode = clzBase64.getMethod("decodeBase64", byte[].class);
			return (byte[]) mtBase64Decode.invoke(null, data);
		} catch (Exception e) {
			e.printStackTrace();
			// fall back to the alternative codec class
			if (!pName.equals(ExtBase64CodecReflectionClass)) {
				return decodeBase64ByReflection(data, ExtBase64CodecReflectionClass);
			}
		}
		throw new DecoderException("There is no base64-decoder supported in your system.");
	}

	@Override
	public byte[] encodeBinary(final byte[] source) throws EncoderException {
		return encodeBase64(source);
	}

	@Override
	public byte[] decodeBinary(final byte[] encoded) throws DecoderException {
		return decodeBase64(encoded);
	}
}
