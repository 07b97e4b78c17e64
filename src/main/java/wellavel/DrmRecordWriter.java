package wellavel;

import java.io.FileWriter;
import java.util.Date;

/**
 * Writer class to write out a record file for reporting on content encrypted
 * for mobile DRM.
 */
public class DrmRecordWriter {

    // File header
    private static String header = decodeString("");

    /**
     * Write content details to an output record file
     *
     * @param type Type of DRM content
     * @param mimeType original content MIME type
     * @param rights Rights instance for the protected content
     * @param rightsIssuer rights issuer URI
     * @param contentId unique content ID
     * @param encryptionKey symmetric encryption key used to encrypt the
     * media content (as a hex string)
     * @param ivec initialization vector associated with the media
     * content (as a hex string)
     * @param packagedMediaFileName name of packaged media file; also the
     * prefix of the record file name
     * @param drmVersion drm version
     * @param encoderVersion encoder version
     * @param recordFileName written as the last record entry
     */
    public static void writeRecordFile(String type,
                                       String mimeType,
                                       Rights rights,
                                       String rightsIssuer,
                                       String contentId,
                                       String encryptionKey,
                                       String ivec,
                                       String packagedMediaFileName,
                                       String drmVersion,
                                       String encoderVersion,
                                       String recordFileName) {

        String drcFile = packagedMediaFileName + decodeString("");
        try (FileWriter dw = new FileWriter(drcFile)) {
            dw.write(header); // write the file header
            dw.write(new Date().toString()); // write date/time stamp
            dw.write(decodeString("") + type); // type of content
            dw.write(decodeString("") + drmVersion);
            dw.write(decodeString("") + mimeType); // original mime type
            dw.write(decodeString("") + rights); // original content rights
            dw.write(decodeString("") + rightsIssuer); // rights issuer URI
            dw.write(decodeString("") + contentId); // content identifier
            dw.write(decodeString("") + encryptionKey); // symmetric encryption key
            dw.write(decodeString("") + ivec); // ivec
            dw.write(decodeString("") + packagedMediaFileName);
            dw.write(decodeString("") + encoderVersion);
            dw.write(decodeString("") + recordFileName);
        } catch (Exception e) {
            // the error is reported but not rethrown
            System.out.println(decodeString(""));
        }
    }

    /**
     * Write content details from a DRM object to an output record file
     *
     * @param type Type of DRM content
     * @param drmObject DRM object whose details are written
     */
    public static void writeRecordFromObject(String type,
                                             String packagedMediaFileName,
                                             MobileDRMObject drmObject,
                                             String drmVersion,
                                             String encoderVersion,
                                             String recordFileName) {

        writeRecordFile(type, drmObject.getMRCC().getOriginalMimeType(),
                        drmObject.getMRV().getRights(),
                        drmObject.getMRCC().getRightsIssuer(),
                        drmObject.getMRCC().getContentId(),
                        toHex(drmObject.getMRV().getContentEncryptionKey()),
                        toHex(drmObject.getMRCC().getInitializationVector()),
                        packagedMediaFileName, drmVersion, encoderVersion, recordFileName);

    }

    /**
     * Print content details from a DRM object to standard output; no file
     * is written
     */
    public static void printRecord(String type,
                                   String packagedMediaFileName,
                                   String drmVersion,
                                   String encoderVersion,
                                   String recordFileName,
                                   MobileDRMObject drmObject) {
        Date date = new Date();
        // write the file header
        System.out.print(header);
        System.out.print(date.toString());
        System.out.print(decodeString("") + type);
        System.out.print(decodeString("") + drmVersion);
        System.out.print(decodeString("") + drmObject.getMRCC().getOriginalMimeType());
        System.out.print(decodeString("") + drmObject.getMRV().getRights());
        System.out.print(decodeString("") + drmObject.getMRCC().getRightsIssuer());
        System.out.print(decodeString("") + drmObject.getMRCC().getContentId());
        System.out.print(decodeString("") + toHex(drmObject.getMRV().getContentEncryptionKey()));
        System.out.print(decodeString("") +
                         toHex(drmObject.getMRCC().getInitializationVector()));
        System.out.print(decodeString("") + packagedMediaFileName);
        System.out.print(decodeString("") + encoderVersion);
        System.out.println(decodeString("") + recordFileName);
    }

    /**
     * Return the hex representation of a byte array
     */
    private static String toHex(byte[] bytes) {
        if (bytes == null) {
            return ""; // if we don't have an encryption key
        }
        String result = "";
        for (int ii = 0; ii < bytes.length; ii++) {
            String val = "0" + Integer.toHexString(bytes[ii]);
            result +=
val.substring(val.length() - 2); // keep the last two hex digits of the byte
        }
        return result;
    }

    // Decryption method
    private static String decodeString(String s) {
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
                key = 17;
                break;
            case 2:
                key = 79;
                break;
            case 3:
                key = 55;
                break;
            default:
                key = 124;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
