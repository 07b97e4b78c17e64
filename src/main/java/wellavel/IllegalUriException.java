/*
 * Checked exception carrying only a message; thrown for over-long or malformed URIs.
 */
package wellavel;

public class IllegalUriException extends Exception {

    public IllegalUriException(String message) {
        super(message);
    }
}
