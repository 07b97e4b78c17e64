/*
 * Checked exception that carries only a message, passed to Exception.
 */
package wellavel;

public class IllegalContentDescriptionException extends Exception {

    public IllegalContentDescriptionException(String message) {
        super(message);
    }
}
