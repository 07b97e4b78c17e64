/*
 * Checked exception carrying only a message; thrown for unknown transfer encodings.
 */
package wellavel;

public class UnSupportedEncodingException extends Exception {

    public UnSupportedEncodingException(String message) {
        super(message);
    }
}
