/*
 * Checked exception that carries only a message, passed to Exception.
 */
package wellavel;

public class IllegalDateTimeException extends Exception {

    public IllegalDateTimeException(String message) {
        super(message);
    }
}
