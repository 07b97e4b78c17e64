/*
 * Checked exception that carries only a message, passed to Exception.
 */
package wellavel;

public class IllegalContentVendorException extends Exception {

    public IllegalContentVendorException(String message) {
        super(message);
    }
}
