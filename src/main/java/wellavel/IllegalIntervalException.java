/*
 * Checked exception that carries only a message, passed to Exception.
 */
package wellavel;

public class IllegalIntervalException extends Exception {

    public IllegalIntervalException(String message) {
        super(message);
    }
}
