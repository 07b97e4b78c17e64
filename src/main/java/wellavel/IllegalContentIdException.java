/*
 * Checked exception carrying only a message; thrown for content ids that aren't URIs.
 */
package wellavel;

public class IllegalContentIdException extends Exception {

    public IllegalContentIdException(String message) {
        super(message);
    }
}
