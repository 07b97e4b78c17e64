/*
 * Checked exception that carries only a message, passed to Exception.
 */
package wellavel;

public class IllegalPaddingException extends Exception {

    public IllegalPaddingException(String message) {
        super(message);
    }
}
