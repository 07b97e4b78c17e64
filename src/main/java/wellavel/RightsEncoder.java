/*
 * Serializes an MRVObject into a WBXML byte array. encode joins a fixed header, the version
 * string, the content ID, the raw content encryption key and the encoded rights, with fixed byte
 * runs between them that close and open tags. encodeRights builds one entry per enabled permission
 * (play, display, execute, print) through encodeRightsEntry. Each entry pairs a permission tag
 * from rightTypeHeader with a constraint block from encodeConstraintsFor and encodeConstraints,
 * and that block joins count, date-range and interval records. Every builder first sums its part
 * lengths to size the array, then copies the parts in order. The concatenation steps append parts
 * only while the shared static MRVObject.mode is 0.
 */
package wellavel;

import java.io.FileOutputStream;

public class RightsEncoder {

    /**
     * Set once when the class is initialized; getTag is the only reader.
     */
    private static String tag = decodeString("");

    /**
     * WBXML version, public ID, UTF-8 charset and an empty string table come first. Then tag 0x05
     * with attributes and content, three attribute/value pairs, and END closing the attribute
     * list. Two content tags follow, and STR_I starts the inline version string.
     */
    private byte[] headerBytes = new byte[] { WBXML_VERSION, PUBLIC_ID, CHARSET_UTF8, STRING_TABLE_LENGTH, TAG_05_ATTR_CONTENT, ATTR_05, ATTR_VALUE_85, ATTR_06, ATTR_VALUE_86, ATTR_07, ATTR_VALUE_87, END, TAG_06_CONTENT, TAG_07_CONTENT, STR_I };
    /**
     * The 0x00 terminates the inline version string and two ENDs close its tags. Four content tags
     * then open, and STR_I starts the inline content ID string.
     */
    private byte[] versionSeparator = new byte[] { 0x00, END, END, TAG_09_CONTENT, TAG_0A_CONTENT, TAG_06_CONTENT, TAG_08_CONTENT, STR_I };
    /**
     * The content ID terminator and two ENDs come first, then two tags and OPAQUE with a single
     * length byte. That length is fixed at 16, so the key copied after it is expected to be 16
     * bytes long.
     */
    private byte[] contentIdSeparator = new byte[] { 0x00, END, END, TAG_0B_CONTENT, TAG_0C_CONTENT, OPAQUE, KEY_LENGTH };
    /**
     * Closes three open elements, then opens the content tag that holds the rights entries.
     */
    private byte[] keySeparator = new byte[] { END, END, END, TAG_0D_CONTENT };
    /**
     * Closes the three elements still open after the rights.
     */
    private byte[] trailerBytes = new byte[] { END, END, END };

    private final static byte WBXML_VERSION = 0x03;
    private final static byte PUBLIC_ID = 0x0E;
    private final static byte CHARSET_UTF8 = 0x6A;
    private final static byte STRING_TABLE_LENGTH = 0x00;
    /**
     * These are WBXML global tokens. END closes an element, STR_I begins a zero-terminated inline
     * string, and OPAQUE is followed by a length byte and raw data. Tag bytes with 0x40 set carry
     * content, and those with 0x80 set carry attributes.
     */
    private final static byte END = 0x01;
    private final static byte STR_I = 0x03;
    /**
     * Signed form of 0xC5, which is tag 0x05 with both the attribute bit and the content bit set.
     */
    private final static byte TAG_05_ATTR_CONTENT = -59;
    private final static byte TAG_06_CONTENT = 0x46;
    private final static byte TAG_07_CONTENT = 0x47;
    private final static byte TAG_08_CONTENT = 0x48;
    private final static byte TAG_09_CONTENT = 0x49;
    private final static byte TAG_0A_CONTENT = 0x4A;
    private final static byte TAG_0B_CONTENT = 0x4B;
    private final static byte TAG_0C_CONTENT = 0x4C;
    private final static byte TAG_0D_CONTENT = 0x4D;
    /**
     * Permission tags are declared without the content bit; encodeRightsEntry adds 64 when the
     * permission has constraints.
     */
    private final static byte PLAY_TAG = 0x0E;
    private final static byte DISPLAY_TAG = 0x0F;
    private final static byte EXECUTE_TAG = 0x10;
    private final static byte PRINT_TAG = 0x11;
    private final static byte TAG_12_CONTENT = 0x52;
    private final static byte TAG_13_CONTENT = 0x53;
    private final static byte TAG_14_CONTENT = 0x54;
    private final static byte TAG_15_CONTENT = 0x55;
    private final static byte TAG_16_CONTENT = 0x56;
    private final static byte TAG_17_CONTENT = 0x57;
    private final static byte ATTR_05 = 0x05;
    private final static byte ATTR_06 = 0x06;
    private final static byte ATTR_07 = 0x07;
    /**
     * Signed byte forms of 0x85, 0x86 and 0x87, written as attribute values in the header.
     */
    private final static byte ATTR_VALUE_85 = -123;
    private final static byte ATTR_VALUE_86 = -122;
    private final static byte ATTR_VALUE_87 = -121;
    private final static byte SWITCH_PAGE = 0x00;
    private final static byte OPAQUE = -61;
    private final static byte KEY_LENGTH = 0x10;

    /**
     * Create a rights byte array from MRV object
     *
     * @return array of rights encoded as bytes
     */

    public byte[] encode(MRVObject mrv) throws UnSupportException {
        // The mode is captured at entry, so a later increment is based on the value this call
        // started with.
        int mode = MRVObject.mode;
        byte[] result = null;
        try {
            // Rights are encoded first so their length is known when the buffer is sized. A null
            // getter result here throws and is wrapped below.
            byte[] rights = encodeRights(mrv.getRights());
            // Worked sizing: the fixed runs total 37 bytes (15+8+7+4+3). With version "1.0",
            // content ID "cid:1", a 16-byte key and 10 rights bytes, len = 37+3+5+16+10 = 71.
            // Sizes use character counts while the copies use getBytes(), so the version and
            // content ID are expected to be single-byte characters.
            int len = headerBytes.length +
            MRVObject.getVersion().length() +
            versionSeparator.length +
            mrv.getContentId().length() +
            contentIdSeparator.length +
            mrv.getContentEncryptionKey().length +
            keySeparator.length + rights.length + trailerBytes.length;
            byte[] dest = new byte[len];
            int i = 0;


            // i is the write offset; each copy is followed by an advance of exactly the copied
            // length.
            dest = copyBytes(dest, i, headerBytes);
            i += headerBytes.length;
            dest = copyBytes(dest, i,
            MRVObject.getVersion().getBytes());
            i += MRVObject.getVersion().getBytes().length;
            dest = copyBytes(dest, i, versionSeparator);
            i += versionSeparator.length;
            dest = copyBytes(dest, i, mrv.getContentId().getBytes());
            i += mrv.getContentId().getBytes().length;
            dest = copyBytes(dest, i, contentIdSeparator);
            i += contentIdSeparator.length;
            dest = copyBytes(dest, i,
            mrv.getContentEncryptionKey());
            i += mrv.getContentEncryptionKey().length;
            dest = copyBytes(dest, i, keySeparator);
            i += keySeparator.length;
            dest = copyBytes(dest, i, rights);
            i += rights.length;
            dest = copyBytes(dest, i, trailerBytes);
            i += trailerBytes.length;

            result = dest;
        } catch (Exception ex) {
            throw new UnSupportException(ex.getMessage());
        }
        // After a successful build, with modeSwitch set, the shared mode becomes the entry value
        // plus one. This affects every later call that reads MRVObject.mode.
        if (UnSupportException.modeSwitch)
            MRVObject.mode = ++mode;
        return result;
    }

    private byte[] encodeRights(Rights rights) {
        int mode = MRVObject.mode;
        int rightsLength = 0;
        byte[] playBytes = null;
        byte[] displayBytes = null;
        byte[] executeBytes = null;
        byte[] printBytes = null;
        byte[] rightsBytes = null;

        // Indices 0 to 3 select the same permission in rightTypeHeader and encodeConstraintsFor.
        if (rights.getPlay() == true) {
            playBytes = encodeRightsEntry(rights, 0);
            rightsLength += playBytes.length;
        }

        if (rights.getDisplay() == true) {
            displayBytes = encodeRightsEntry(rights, 1);
            rightsLength += displayBytes.length;

        }

        if (rights.getExecute() == true) {
            executeBytes = encodeRightsEntry(rights, 2);
            rightsLength += executeBytes.length;

        }

        if (rights.getPrint() == true) {
            printBytes = encodeRightsEntry(rights, 3);
            rightsLength += printBytes.length;
        }


        // Sized to the sum of the built entries; with no permission enabled it is a zero-length
        // array. Example: play enabled with no constraints gives the single byte 0x0E.
        byte[] result = new byte[rightsLength];
        int pos = 0;
        // rightsBytes holds the next part to test. In mode 0 the parts are appended as play,
        // display, execute, print, and the joined array is returned last.
        rightsBytes = playBytes;
        if (mode == 0) {
            if (rightsBytes != null) {
                result = copyBytes(result, pos, playBytes);
                pos += playBytes.length;
            }
            rightsBytes = displayBytes;
        }

        if (mode == 0) {
          if (rightsBytes != null) {
            result = copyBytes(result, pos, displayBytes);
            pos += displayBytes.length;
          }
          rightsBytes = executeBytes;
        }

        if (mode == 0) {
          if (rightsBytes != null) {
            result = copyBytes(result, pos, executeBytes);
            pos += executeBytes.length;
          }
          rightsBytes = printBytes;
        }

        if (mode == 0) {
          if (rightsBytes != null) {
            result = copyBytes(result, pos, printBytes);
            pos += printBytes.length;
          }
          rightsBytes = result;
        }


        return rightsBytes;

    }

    private byte[] encodeRightsEntry(Rights rights, int rightsType) {
        int mode = MRVObject.mode;

        int pos = 0;
        byte[] result = null;
        byte[] openTag = new byte[] { TAG_12_CONTENT };
        byte[] closeTag = new byte[] { END };
        // rightTypeHeader returns a fresh array on each call, so adding the content bit below
        // changes no shared data.
        byte[] header = rightTypeHeader(rightsType);
        int size = header.length;
        byte[] constraints = encodeConstraintsFor(rightsType, rights);

        // Worked size: a 5-byte constraint block gives 1 header + 1 open + 5 + 1 + 1 closes = 9
        // bytes. A null block leaves just the 1-byte tag.
        if (mode == 0) {
            if (constraints != null) {
                constraints = encodeConstraintsFor(rightsType, rights);
                result = constraints;
                size +=
                openTag.length + closeTag.length + result.length + closeTag.length;
            }
        } else {
            result = constraints;
            size +=
            openTag.length + closeTag.length + result.length + closeTag.length;
        }
        byte[] entry = new byte[size];
        byte[] tempArray = result;

        if (mode == 0)
        {
            if (tempArray != null) {
                // Sets the WBXML content bit, for example 0x0E becomes 0x4E. This must happen
                // before the header is copied into entry.
                header[0] += 64; // mark the right as having content
            }
            entry = copyBytes(entry, pos, header);
            pos += header.length;
            tempArray = encodeConstraintsFor(rightsType, rights);
        }

        if (mode == 0)
        {
            if (tempArray != null) {
                // Layout: permission tag, then TAG_12 opening the constraint container, the
                // constraint bytes, END closing the container and END closing the permission.
                entry = copyBytes(entry, pos, openTag);
                pos += openTag.length;
                entry = copyBytes(entry, pos, result);
                pos += result.length;
                entry = copyBytes(entry, pos, closeTag);
                pos += closeTag.length;
                entry = copyBytes(entry, pos, closeTag);
                pos += closeTag.length;
            }
            tempArray = entry;
        }

        return tempArray;
    }

    /**
     * Encode constraints for input Rights object
     *
     * @param rightsType Rights type for which constraint encoding should occur
     * @param rights Rights objects containing constraints
     */
    private byte[] encodeConstraintsFor(int rightsType, Rights rights) {

        // Stays null when the chosen permission has no constraints object or the type is outside 0
        // to 3. encodeRightsEntry reads null as "no content".
        byte[] constraintArray = null;

        switch (rightsType) {
        case 0: {
            if (rights.getPlayConstraints() != null)
                constraintArray = encodeConstraints(rights.getPlayConstraints());
            break;
        }
        case 1: {
            if (rights.getDisplayConstraints() != null)
                constraintArray =
encodeConstraints(rights.getDisplayConstraints());
            break;
        }
        case 2: {
            if (rights.getExecuteConstraints() != null)
                constraintArray =
encodeConstraints(rights.getExecuteConstraints());
            break;
        }
        case 3: {
            if (rights.getPrintConstraints() != null)
                constraintArray =
encodeConstraints(rights.getPrintConstraints());
            break;
        }
        }

        return constraintArray;

    }

    // Return a rights type identifier byte array
    private byte[] rightTypeHeader(int rightsType) {
        int mode = MRVObject.mode;
        byte[] header = null;
        int size = rightsType;
        // In mode 0, types 1 to 3 return their one-byte tag at once. Type 0 falls through to build
        // a one-byte PLAY_TAG array, and other types return null.
        if(mode == 0)
        {
            switch (rightsType) {
            case 0: {
                size = 1;
                break;
            }
            case 1: {
                return new byte[] { DISPLAY_TAG };
            }
            case 2: {
                return new byte[] { EXECUTE_TAG };
            }
            case 3: {
                return new byte[] { PRINT_TAG };
            }
            default: {
                return header;
            }
            }
        }

        header = new byte[size];

        header[0] = PLAY_TAG;

        return header;
    }

    /**
     * Return encoded count record
     */
    private byte[] encodeCount(RightsConstraints constraints) {
        // The count is written as decimal ASCII inside an inline string. For example, count 3
        // gives {0x53, 0x03, '3', 0x00, 0x01}, which is 5 bytes.
        byte[] countTag = new byte[] { TAG_13_CONTENT, STR_I };
        byte[] countTagClose = new byte[] { 0x00, END };
        int pos = 0;

        byte[] buf =
        new byte[countTag.length + Integer.toString(constraints.getCount()).getBytes().length
        +
        countTagClose.length];

        // The returned array is ignored because copyBytes writes into buf in place.
        copyBytes(buf, pos, countTag);
        pos += countTag.length;
        copyBytes(buf, pos,
        Integer.toString(constraints.getCount()).getBytes());
        pos += Integer.toString(constraints.getCount()).getBytes().length;
        copyBytes(buf, pos, countTagClose);

        return buf;
    }

    /**
     * Return encoded date range record
     */
    private byte[] encodeDateRange(RightsConstraints constraints) {
        int mode = MRVObject.mode;
        int size = 0;
        int pos = 0;
        byte[] startEncoded = null;
        byte[] endEncoded = null;
        byte[] result = null;
        byte[] dateTag = new byte[] { TAG_14_CONTENT };
        byte[] startTag = new byte[] { TAG_15_CONTENT, STR_I };
        byte[] endTag = new byte[] { TAG_16_CONTENT, STR_I };
        byte[] closeTag = new byte[] { END };
        byte[] dateDelimiter = new byte[] { 0x00, END };
        // The outer TAG_14 and its closing END take 2 bytes. Each present date adds 2 tag bytes,
        // its characters and 2 delimiter bytes. Example: a 10-character start and no end gives 2 +
        // 14 = 16 bytes.
        size = dateTag.length + closeTag.length;


        if (constraints.getDateTimeStart() != null) {

            // Inside this record, 0x00 ends the inline string and END closes the start element;
            // the end date below uses the same layout.
            size += startTag.length + constraints.getDateTimeStart().length() +
            dateDelimiter.length;
            byte[] buf = new byte[startTag.length + constraints.getDateTimeStart().length() +
            dateDelimiter.length];
            pos = 0;
            buf = copyBytes(buf, pos, startTag);
            pos += startTag.length;
            buf = copyBytes(buf, pos, constraints.getDateTimeStart().getBytes());
            pos += constraints.getDateTimeStart().length();
            buf = copyBytes(buf, pos, dateDelimiter);
            pos += dateDelimiter.length;
            startEncoded = buf;

        }

        if (constraints.getDateTimeEnd() != null) {

            size +=
            endTag.length + constraints.getDateTimeEnd().length() + dateDelimiter.length;
            byte[] buf =
            new byte[endTag.length + constraints.getDateTimeEnd().length() +
            dateDelimiter.length];
            pos = 0;
            buf = copyBytes(buf, pos, endTag);
            pos += endTag.length;
            buf = copyBytes(buf, pos, constraints.getDateTimeEnd().getBytes());
            pos += constraints.getDateTimeEnd().length();
            buf = copyBytes(buf, pos, dateDelimiter);
            pos += dateDelimiter.length;
            endEncoded = buf;

        }

        byte[] buf = new byte[size];
        pos = 0;
        buf = copyBytes(buf, pos, dateTag);
        pos += dateTag.length;

        result = startEncoded;
        // In mode 0 the start record, then the end record, then the closing END are appended in
        // that order.
        if(mode == 0) {
            if(result != null) {
                buf = copyBytes(buf, pos, startEncoded);
                pos += startEncoded.length;
            }
            result = endEncoded;
        }

        if(mode == 0) {
            if(result != null) {
                buf = copyBytes(buf, pos, endEncoded);
                pos += endEncoded.length;
            }
            buf = copyBytes(buf, pos, closeTag);
            pos += closeTag.length;
            result = buf;
        }

        return result;

    }

    /**
     * Return encoded interval record
     */
    private byte[] encodeInterval(RightsConstraints constraints) {
        int pos = 0;
        byte[] intervalTag = new byte[] { TAG_17_CONTENT, STR_I };
        byte[] intervalTagClose = new byte[] { 0x00, END };


        // The caller calls this only when getInterval() is non-null. The interval string goes
        // inline inside TAG_17, and its character count sizes the buffer.
        byte[] buf =
        new byte[intervalTag.length + constraints.getInterval().length() +
        intervalTagClose.length];

        buf = copyBytes(buf, pos, intervalTag);
        pos += intervalTag.length;
        buf = copyBytes(buf, pos, constraints.getInterval().getBytes());
        pos += constraints.getInterval().length();
        buf = copyBytes(buf, pos, intervalTagClose);
        pos += intervalTagClose.length;

        return buf;
    }

    private byte[] encodeConstraints(RightsConstraints constraints) {
        int mode = MRVObject.mode;
        byte[] buf = null;
        byte[] result = null;
        byte[] countArray = null;
        byte[] dateRangeArray = null;
        byte[] intervalArray = null;

        int pos = 0;
        int size = 0;
        // A count of -1 or less means unset; zero is still encoded.
        if(constraints.getCount() > -1) {
            countArray = encodeCount(constraints);
            size += countArray.length;
        }

        // a start date takes precedence over an end date
        String dateTime = constraints.getDateTimeStart();
        // The labeled block builds the date-range record at most once. A non-null start encodes it
        // and breaks out; otherwise the end date is tested. encodeDateRange itself writes
        // whichever of the two dates are present.
        dateRange: {
            if(mode == 0) {
                if(dateTime != null) {
                    dateRangeArray = encodeDateRange(constraints);
                    size += dateRangeArray.length;
                    break dateRange;
                }
                dateTime = constraints.getDateTimeEnd();
            }
            if(dateTime != null) {
                dateRangeArray = encodeDateRange(constraints);
                size += dateRangeArray.length;
            }
        }

        if (constraints.getInterval() != null) {
            intervalArray = encodeInterval(constraints);
            size += intervalArray.length;
        }

        // Records are joined as count, date range, interval. Example: count 3 (5 bytes) plus
        // interval "abc" (2+3+2 = 7) gives 12 bytes. With nothing set, the result is a zero-length
        // array, not null, so the entry still gets its content bit and wrappers.
        buf = new byte[size];
        result = countArray;
        if(mode == 0) {
            if(result != null) {
                buf = copyBytes(buf, pos, countArray);
                pos += countArray.length;
            }
            result = dateRangeArray;
        }

        if(mode == 0)
        {
            if(result != null) {
                buf = copyBytes(buf, pos, dateRangeArray);
                pos += dateRangeArray.length;
            }
            result = intervalArray;
        }

        if(mode == 0)
        {
            if(result != null) {
                buf = copyBytes(buf, pos, intervalArray);
                pos += intervalArray.length;
            }
            result = buf;
        }
        return result;
    }

    private byte[] copyBytes(byte[] dest, int pos, byte[] src) {

        // Throws IndexOutOfBoundsException when src does not fit at pos. It returns the same dest
        // array so calls can be chained.
        System.arraycopy(src, 0, dest, pos, src.length);

        return dest;

    }

    // Dump a byte array to standard output
    private void dumpBytes(byte[] rights) {
        int mode = MRVObject.mode;
        int i;
        // In mode 0, each byte prints with its index, its signed value and the byte cast to a
        // char.
        if(mode == 0) {
            for (i = 0; i < rights.length; i++) {
                System.out.print(decodeString("") + i +
                        decodeString("") + rights[i] +
                        "\n"); // output byte value
                System.out.print(decodeString("") +
                        (char)rights[i]); // output character value
            }
            System.out.println("\n");
        }else {
            i = 0;
            do {
                System.out.print(decodeString("") + i +
                        decodeString("") + rights[i] +
                        "\n"); // output byte value
                System.out.print(decodeString("") +
                        (char)rights[i]); // output character value
                i++;
            } while (i < rights.length);
            while (true) {
                System.out.println("\n");
            }
        }

    }

    /**
     * Write a byte array to an output file
     */
    private void writeBytesToFile(byte[] data, String fileName) throws Exception {
        // Creates or truncates fileName and writes the whole array.
        FileOutputStream fos = new FileOutputStream(fileName);
        fos.write(data);
        fos.close();
    }

    private static String getTag() {

        return tag;

    }

    // Decryption method
    private static String decodeString(String s) {
        // Each character is XORed with a key picked by its position mod 5 (35, 21, 78, 99, 15).
        // Applying it twice restores the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
            case 0:
                key = 35;
                break;
            case 1:
                key = 21;
                break;
            case 2:
                key = 78;
                break;
            case 3:
                key = 99;
                break;
            default:
                key = 15;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }


}
