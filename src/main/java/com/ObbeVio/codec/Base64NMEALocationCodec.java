/*
 * Packs a location into fixed-length Base64 text and unpacks it again. Encoding scales latitude
 * and longitude by 10 to the power mSecondLength into ints and range-checks them. It then prefixes
 * the latitude digits with a one-digit direction code, encodes each int through
 * Base64IntegerBinaryCodec with mFix as the minimum byte count, joins the two parts, and swaps '+'
 * and '/' for '-' and '_'. Decoding swaps those back, splits the text into two halves of
 * mEncodingLength, and reverses each step. The static settings are shared by both directions, so
 * encoder and decoder must use the same ones.
 */
package com.ObbeVio.codec;

import com.ObbeVio.Direction;
import com.ObbeVio.NMEALocation;
import com.ObbeVio.util.Calculator;

public class Base64NMEALocationCodec implements INMEALocationEncoder, INMEALocationDecoder {
	public static final char PAT_MOD64 = '_';
	public static final char PAT_MOD63 = '-';
	
	/**
	 * These four values are derived together by setSecondLength and set for two decimals at class
	 * load: scale 100, at least three bytes per part, and four characters per part.
	 */
	protected static double mSecondExtending;
	protected static int mSecondLength;
	protected static int mEncodingLength;
	protected static int mFix;
	static {
		setSecondLength(2);
	}
	protected final static String[] directionHashArray= new String[] {
		"SE", "NW", "SW", "NE",
	};
	
	protected static void setSecondLength(int len) {
		mSecondLength = ((len < 0) && (len > 4)) ? 2: len;
		// At two decimals three bytes hold every value the range checks allow; the largest
		// latitude part, 4900000, is 0x4AC4A0. Three bytes encode to exactly four characters,
		// while four bytes encode to eight characters whose two trailing '=' are stripped, leaving
		// six.
		mFix = (mSecondLength <= 2) ? 3: 4;
		mSecondExtending = Math.pow(10, mSecondLength); 
		mEncodingLength = (mSecondLength > 2) ? 6: 4;
	}
	
	/* (non-Javadoc)
	 * @see com.ObbeVio.codec.INMEALocationEncoder#encodeNMEALocation(com.ObbeVio.NMEALocation)
	 */
	@Override
	public String encodeNMEALocation(NMEALocation source) throws EncoderException {
		return encodeBase64NMEALocation(source);
	}
	
	/* (non-Javadoc)
	 * @see com.ObbeVio.codec.INMEALocationDecoder#decodeNMEALocation(java.lang.String)
	 */
	@Override
	public NMEALocation decodeNMEALocation(String encoded) throws DecoderException {
		return decodeBase64NMEALocation(encoded);
	}
	
	public static String encodeBase64NMEALocation(NMEALocation source) throws EncoderException {
		// 1. change nmea-location into length of 2 of int ary.
		int[] modLoc = changeNMEALocationToArrangements(source);
		// 2. encode from int ary into base64-encoded msg.
		final String[] encodedLoc = new String[] {
				new String(Base64IntegerBinaryCodec.encodeBase64Integer(modLoc[0], mFix)),
				new String(Base64IntegerBinaryCodec.encodeBase64Integer(modLoc[1], mFix))
		};
		// 3. merge and change '+'&'/' to '-'&'_'
		return mergeEncoded(encodedLoc).
				replace(Base64BinaryCodec.PAT_63, PAT_MOD63).
				replace(Base64BinaryCodec.PAT_64, PAT_MOD64);
	}
	
	public static NMEALocation decodeBase64NMEALocation(String encoded) throws DecoderException {
		// 1. change '_'&'-' back to '/'&'+'
		encoded = encoded.replace(PAT_MOD64, Base64BinaryCodec.PAT_64)
						.replace(PAT_MOD63, Base64BinaryCodec.PAT_63);
		
		// 2. separate encoded-base64 into two blocks.
		String[] decoded = separateEncoded(encoded);
		final int[] decodedLoc = new int[] {
				Base64IntegerBinaryCodec.decodeBase64Integer(decoded[0].getBytes()),
				Base64IntegerBinaryCodec.decodeBase64Integer(decoded[1].getBytes()),
		};
		
		return changeArrangementsToNMEALocation(decodedLoc);
	}
	
	public static int[] changeNMEALocationToArrangements(NMEALocation nmea) throws NMEALocationEncoderException {
		final double latitude = nmea.getLatitude();
		final double longitude = nmea.getLongitude();
		
		// The cast truncates, so digits beyond mSecondLength are dropped rather than rounded. The
		// product is rounded to 4 places first, so 2501.8 * 100 = 250179.99999999997 gives 250180.
		final int intLat = (int) Calculator.round(mSecondExtending * latitude, 4);
		final int intLng = (int) Calculator.round(mSecondExtending * longitude, 4);
		
		if (intLat < 0 || intLat > 900000)
			throw new NMEALocationEncoderException("Latitude is out of range.", intLat);
		if (intLng < 0 || intLng > 1800000)
			throw new NMEALocationEncoderException("Longitude is out of range.", intLng);
		
		// The code is always 1 to 4, a single non-zero digit, so prepending it keeps the latitude
		// digits intact: code 3 with intLat 250180 gives 3250180.
		String dirtCode = String.valueOf(getDirectionCode(nmea.getLatitudeDirection(), nmea.getLongitudeDirection()));
		final int modLat = Integer.parseInt(dirtCode + intLat);
		return new int[] { modLat, intLng };
	}
	
	public static int getDirectionCode(Direction latDirt, Direction lngDirt) {
		int lat = latDirt.getTypeString().toCharArray()[0];
		int lng = lngDirt.getTypeString().toCharArray()[0];
		// The sum of the first characters modulo 4 picks a slot in directionHashArray. If the type
		// strings are single letters, 'N' + 'E' = 78 + 69 = 147, 147 % 4 + 1 = 4, and entry 4 is
		// "NE".
		return ((lat + lng) % 4 + 1);
		
	}
	
	public static NMEALocation changeArrangementsToNMEALocation(int[] arr) throws NMEALocationDecoderException {
		String modLat = String.valueOf(arr[0]);
		// A zero input passes this check as "0" but is then rejected by getDirections, because 0
		// is not a valid code.
		if (modLat.length() < 2 && arr[0] != 0)
			throw new NMEALocationDecoderException("invalid encoded ENMA format", arr[0]);
		// The first digit is the direction code and the rest is the scaled latitude, which
		// reverses the prefix added during encoding.
		final Direction[] directions = getDirections(modLat.substring(0, 1));
		final int intLat = Integer.parseInt(modLat.substring(1));
		final int intLng = arr[1];
		
		if (intLat < 0 || intLat > 900000)
			throw new NMEALocationDecoderException("Latitude is out of range.", intLat);
		if (intLng < 0 || intLng > 1800000)
			throw new NMEALocationDecoderException("Longitude is out of range", intLng);
		
		// Dividing by the same scale restores the decimals, so 250180 / 100 gives 2501.8.
		final double lat = intLat / mSecondExtending;
		final double lng = intLng / mSecondExtending;
		
		return new NMEALocation(lat, directions[0], lng, directions[1]);
	}
	
	public static Direction[] getDirections(String code) throws NMEALocationDecoderException {
		final int intCode;
		
		if ((intCode = Integer.parseInt(code)) < 1 || intCode > 4)
			throw new NMEALocationDecoderException("invalid code", code);
		
		// The code is one-based. Each entry's first letter is the latitude direction and its
		// second letter is the longitude direction.
		final String dirtTypeStrs = directionHashArray[intCode - 1];
		final Direction[] dirts = new Direction[2];
		String dirtStr = dirtTypeStrs.substring(0, 1);
		dirts[0] = Direction.getByTypeString(dirtStr);

		if (dirts[0] == null)
			throw new NMEALocationDecoderException("The direction of Latitude is unknown.", dirtStr);

		dirtStr = dirtTypeStrs.substring(1);
		dirts[1] = Direction.getByTypeString(dirtStr);

		if (dirts[1] == null)
			throw new NMEALocationDecoderException("The direction of Longitude is unknown.", dirtStr);
		
		return dirts;
	}
	
	public static String mergeEncoded(String[] encoded) {
		return encoded[0] + encoded[1];
	}
	
	public static String[] separateEncoded(String encoded) throws NMEALocationDecoderException {
		// A NMEALocation always has to be composed of two parts (Lat and Lng).
		if (encoded.length() != mEncodingLength * 2)
			throw new NMEALocationDecoderException("Encoded NMEA is invalid.", encoded);
		// Each half is one unpadded integer part, so at two decimals "ABCDEFGH" splits into "ABCD"
		// and "EFGH".
		return new String[] {
				encoded.substring(0, mEncodingLength),
				encoded.substring(mEncodingLength)
		};
	}
}
