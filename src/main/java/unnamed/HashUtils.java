/*
 * Static helpers that turn strings or bytes into lowercase hexadecimal: a CRC32 checksum and an
 * MD5 digest of a string's platform-default-charset bytes.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

public class HashUtils {
    private static final String TAG = HashUtils.class.getSimpleName();

    /**
     * Returns null for null or empty input. Long.toHexString drops leading zeros, so a checksum of
     * 0x0abc comes out as "abc".
     */
    public static String crc32Hex(String arg) {
	String hexValue = null;
	if (arg != null && arg.length() >= 1) {
	    CRC32 checksum = new CRC32();
	    checksum.update(arg.getBytes());
	    long crcValue = checksum.getValue();
	    hexValue = Long.toHexString(crcValue);
	}
	return hexValue;
    }

    /**
     * Writes exactly two lowercase hex digits per byte, leading zeros kept. The byte is masked
     * before shifting so negative bytes do not sign-extend: byte -1 gives 0xf0>>4 = 15 and 0x0f =
     * 15, which makes "ff".
     */
    public static String toHex(final byte[] bytes) {
	if (bytes == null) {
	    throw new IllegalArgumentException("byte array must not be null");
	}
	final StringBuffer hexBuf = new StringBuffer(bytes.length * 2);
	final int upperHalfByteMask = 0xf0;
	final int lowerHalfByteMask = 0x0f;
	final int bitsInNibble = 4;
	for (int i = 0; i < bytes.length; i++) {
	    hexBuf.append(Character.forDigit((bytes[i] & upperHalfByteMask)
		    >> bitsInNibble, 16));
	    hexBuf.append(Character.forDigit(bytes[i] & lowerHalfByteMask, 16));
	}
	return hexBuf.toString();
    }

    /**
     * Returns a 32-character hex digest, or "" if the platform has no MD5 provider.
     */
    public static String md5Hex(final String arg) {
	String md5Hex = "";
	try {
	    final MessageDigest md = MessageDigest.getInstance("MD5");
	    byte[] md5 = md.digest(arg.getBytes());
	    if (md5 != null) {
		md5Hex = HashUtils.toHex(md5);
	    }
	} catch (NoSuchAlgorithmException e) {
	    Logger2.error(TAG, "No such Algorithm.");
	}
	return md5Hex;
    }

}
