/*
 * Checked exception carrying only a message; thrown for keys of wrong length.
 */
package wellavel;

public class IllegalEncryptionKeyException extends Exception {

    public IllegalEncryptionKeyException(String message) {
        super(message);
    }
}
