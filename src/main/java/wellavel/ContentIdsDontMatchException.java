/*
 * Checked exception carrying only a message; thrown when two content ids differ.
 */
package wellavel;

public class ContentIdsDontMatchException extends Exception {

    public ContentIdsDontMatchException(String message) {
        super(message);
    }
}
