/*
 * Converts byte arrays to and from hex strings, with two hex digits per byte.
 */
package com.games.GameLibLua;

public class Utils {
	
	public static String toHexString(byte[] bytes) {
		String ret = null;
		
		// Null or empty input gives null, not an empty string.
		if( (bytes != null) && (bytes.length > 0) ) {
			StringBuffer sb = new StringBuffer(bytes.length);
		
			for (byte byt : bytes) {
			    sb.append(String.format("%02X", byt));
			}
		
			ret = sb.toString();
		}
		
		return ret;
	}

	public static byte[] toByteArray(String s) {
		String sb = s.toLowerCase();
		// Odd-length input drops its last character because length/2 rounds down; "abc" gives the
		// single byte 0xAB.
		byte[] arr = new byte[sb.length()/2];
		
		int j=0;
		for(int i=0; i<arr.length; i++) {
			arr[i] = (byte) ((Character.digit(sb.charAt(j), 16) << 4) | Character.digit(sb.charAt(j+1), 16));
			j+=2;
		}

	    return arr;
	}
	
}
