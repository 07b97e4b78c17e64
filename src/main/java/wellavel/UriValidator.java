/*
 * Validates URI strings. requireMaxLength checks only a length limit, while validateUri checks the
 * length and then the syntax through java.net.URI. Both report failures as IllegalUriException
 * with messages built by decodeString.
 */
package wellavel;

import java.net.URI;

/**
 * Utility class to validate URIs.
 */
public class UriValidator {

    // Reject a URI longer than the given maximum
    public static String requireMaxLength(String uri, int maxLength) throws IllegalUriException {
        // The check runs only while MRVObject.mode is 0. A length equal to maxLength passes.
        if (MRVObject.mode == 0)
            if (uri.length() > maxLength)
                throw
                new IllegalUriException(decodeString(""));
        return uri;
    }

    /**
     * Validate a URI's length and syntax.
     *
     * @throws IllegalUriException
     **/

    public static String validateUri(String uri, int maxLength) throws IllegalUriException {
        try {
        // A null uri raises NullPointerException here. The catch turns it, and the length failure
        // itself, into IllegalUriException keeping the message.
        if (uri.length() > maxLength)
            throw
        new IllegalUriException(decodeString(""));
        }catch(Exception ex){
        throw 
				new IllegalUriException(ex.getMessage());
			                          
}
        try {
        // Parsing is used only to reject bad syntax, such as an embedded space; the URI object is
        // discarded.
        new URI(uri);
        }catch (Exception ex){
        throw
        new IllegalUriException(decodeString(""));
        }
        return uri;
    }

    // Decryption method
    private static String decodeString(String s) {
        // Same position-mod-5 XOR scheme, with keys 122, 39, 21, 127 and 99.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
            case 0:
                key = 122;
                break;
            case 1:
                key = 39;
                break;
            case 2:
                key = 21;
                break;
            case 3:
                key = 127;
                break;
            default:
                key = 99;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
