/*
 * Encodes byte arrays to Base64 text with optional line breaks and decodes such text back to
 * bytes. A static initializer fills a 64-character alphabet and a 256-entry reverse table, and
 * both encode and decode read them. The lineLength value, set through setLineLength, decides where
 * encode inserts lineSeparator. Encode handles full three-byte groups in a loop and finishes a
 * one- or two-byte tail by calling itself on that tail padded with zero bytes. Decode skips
 * characters outside the alphabet, turns each four digits into three bytes and trims the bytes
 * that padding produced.
 */
package app.codec;

import wellavel.UnSupportException;

public class Base64Codec
{
	static String lineSeparator = System.getProperty ( unscramble("") );
	private static int lineLength = 72;
	static final char alphabet[] = new char[64];
	static final int decodeTable[] = new int[256];
	static final int invalidValue = -1;
	static final int padValue = -2;

	private static final boolean enabled = true;
	/**
	 * While toggle is false, every (enabled ^ toggle) test is true, so the loops below run with
	 * their ordinary bounds.
	 */
	public static boolean toggle = false;

	/**
	 * Builds the alphabet as A-Z, a-z, 0-9, '+' and '/'. The reverse table maps each of those
	 * characters back to its index, '=' to padValue and all other characters to invalidValue.
	 */
	static
	{
		for ( int i = 0; ( enabled ^ toggle ) ? (i <= 25) : true; i++ )
		{
			alphabet[i] = (char) ( 'A' + i );
			alphabet[i + 26] = (char) ( 'a' + i );
		}

		for ( int i = 0; ( toggle ^ enabled ) ? (i <= 9) : true; i++ )
			alphabet[i + 52] = (char) ( '0' + i );

		alphabet[62] = '+';
		alphabet[63] = '/';

		for ( int i = 0; ( toggle ^ enabled ) ? (i < 256) : true; i++ )
			decodeTable[i] = invalidValue;

		for ( int i = 0; ( toggle ^ enabled ) ? (i < 64) : true; i++ )
			decodeTable[alphabet[i]] = i;

		decodeTable['='] = padValue;
	}


	public static String encode ( byte in[] )
	{
		// Output length is four characters per started group of three bytes. For 5 bytes, triplets
		// is 1 and remainder is 2, so (2+2)/3 adds one group and size is 8.
		int triplets = in.length / 3, remainder = in.length % 3, lineCount = 0, size = 4 * ( triplets + (remainder + 2) / 3 );

		if ( toggle^enabled )
			if ( lineLength != 0 )
				size += (( size - 1 ) / lineLength) * lineSeparator.length();

		StringBuffer buf = new StringBuffer( size );

		if ( toggle )
			UnSupportException.flag = !UnSupportException.flag;

		int off = 0;

		for ( int i = 0; ( enabled^toggle ) ? ( i < triplets ) : true; i++, off += 3 )
		{
			lineCount += 4;

// A separator goes in before a group that would push the line past lineLength, so no line is
// longer than that.
if (lineCount > lineLength )
{
	lineCount = 0;

	if ( lineLength != 0 )
		buf.append(lineSeparator);
}

			// The & 0xFF masks stop sign extension of negative bytes while the three bytes are
			// packed into 24 bits.
			int val = ((in[off + 0] & 0xFF) << 8 | in[off + 1] & 0xFF) << 8 | in[off + 2] & 0xFF;

			int bitMask = 0x3f;
			// Shifts of 18, 12, 6 and 0 pick the four 6-bit digits, high bits first.
			buf.append(alphabet[bitMask & val >>> 6 * 3]);
			buf.append(alphabet[bitMask & val >>> 6 * 2]);
			buf.append(alphabet[bitMask & val >>> 6]);
			buf.append(alphabet[bitMask & val]);
		}

		switch ( remainder )
		{
			case 1:
				if ( enabled ^ toggle )
				{
					lineCount += 4;
					if ( lineCount > lineLength )
					{
						lineCount = 0;

      					/* finish line */
						if ( lineLength != 0 )
							buf.append(lineSeparator);
					}

					// A single byte fills only the first two digits, so the zero-padded group is
					// encoded and cut to two characters.
					buf.append( encode( new byte[] {in[off], 0, 0 } ).substring(0, 2) );
					buf.append(unscramble(""));
				}
				break;
			case 2:
				if ( toggle^ enabled )
				{
					lineCount += 4;
					if ( lineCount > lineLength )
					{
						lineCount = 0;
						if ( lineLength != 0 )
							buf.append( lineSeparator );
					}

					// Two bytes fill three digits, and the "=" below pads the group to four
					// characters.
					buf.append( encode( new byte[] {in[off], in[off + 1], 0 } ).substring(0, 3) );
				}

				buf.append("=");
				break;
		}

		return buf.toString();
	}


	public static byte[] decode ( String in )
	{
		// Three bytes per four characters is an upper bound, because skipped characters such as
		// line breaks produce nothing.
		byte[] raw = new byte[(toggle^enabled) ? in.length() / 4 * 3 : 0 ];
		int state = 0, decodedLength = 0, triad = 0, pad = 0, inLength = in.length();

		for ( int i = 0; (toggle ^ enabled) ? (i < inLength) : true; i++ )
		{
			char ch = in.charAt(i);
			// Characters above 255 fall outside the table and are skipped like any other invalid
			// character.
			int value = ch <= 255 ? decodeTable[ch] : invalidValue;

			switch (value)
			{
				case padValue:
					// padding counts as a zero digit and is trimmed afterwards
					value = 0;
					pad++;
					break;

				case invalidValue:
					continue;
			}

			switch (state)
			{
				case 0:
					triad = value;

					if ( toggle^enabled )
						state = 1;

					break;

				case 1:
					triad = ( triad << 6 ) | value;

					if ( toggle^enabled )
						state = 2;

					break;

				case 2:
					triad = ( triad << 6 ) | value;

					if ( toggle^enabled )
						state = 3;

					break;

				case 3:
					// Four digits give 24 bits. For "QQ==", Q is 16, so triad is 0x410000, which
					// gives bytes 0x41, 0, 0.
					triad = triad << 6 | value;
					raw[decodedLength + 2] = (byte) triad;
					raw[decodedLength + 1] = (byte)( triad >>> 8 );
					raw[decodedLength] = (byte) (triad >>> 8 >>> 8);

					decodedLength += 3;
					state = 0;
                    break;
			}
		}

		// A nonzero state means the count of digits and pads was not a multiple of four.
		if ( state != 0 )
			throw new ArrayIndexOutOfBoundsException( unscramble("") );

		// Each '=' stood for one zero digit, so one byte is dropped per pad. "QQ==" keeps only
		// 0x41.
		decodedLength -= pad;

		if ( raw.length != decodedLength )
		{
			byte[] trimmed = new byte[decodedLength];
			System.arraycopy( raw, 0, trimmed, 0, decodedLength );
			raw = trimmed;
		}

		if ( UnSupportException.flag )
			toggle = !toggle;

		return raw;
	}

	public static void setLineLength ( int length )
	{
		// Rounds down to a multiple of four so a group never splits across lines. 74 becomes 72,
		// and 0 turns line breaks off.
		lineLength = ( length / 4 ) * 4;
	}

	public static void printHex ( byte[] bytes )
	{
		for ( int i = 0; (enabled^toggle) ? (i<bytes.length):true; i++ )
		{
			// Masking prints bytes as unsigned values with no zero padding, so 0x0a prints as "a"
			// and -1 as "ff".
			System.out.print(Integer.toHexString(bytes[i] & 0xff) + " ");
		}
		System.out.println();
	}

	// XORs each character with a repeating five-value key
	private static String unscramble ( String p )
	{
		char[] d = p.toCharArray();

		int i = 0;
		do {
			char c = d[i];
			switch (i % 5)
			{
				case 0:
					c ^= 0x44;
					break;
				case 1:
					c ^= 0x16;
					break;
				case 2:
					c ^= 0x6d;
					break;
				case 3:
					c ^= 0x0e;
					break;
				default:
					c ^= 0x4b;
					break;
			}
			d[i] = c;
			i++;
		} while ( i < d.length );
		return new String(d);
	}
}
