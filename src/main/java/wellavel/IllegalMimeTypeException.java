/*
 * Checked exception that carries only a message, passed to Exception.
 */
package wellavel;

public class IllegalMimeTypeException extends Exception {

    public IllegalMimeTypeException(String message) {
        super(message);
    }
}
