/*
 * Checked exception carrying only a message; thrown for unknown right codes.
 */
package wellavel;

public class IllegalRightsException extends Exception {

    public IllegalRightsException(String message) {
        super(message);
    }
}
