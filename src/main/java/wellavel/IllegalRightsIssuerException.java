/*
 * Checked exception that carries only a message, passed to Exception.
 */
package wellavel;

public class IllegalRightsIssuerException extends Exception {

    public IllegalRightsIssuerException(String message) {
        super(message);
    }
}
