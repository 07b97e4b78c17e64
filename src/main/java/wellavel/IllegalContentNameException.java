/*
 * Checked exception carrying only a message; thrown for over-long content names.
 */
package wellavel;

public class IllegalContentNameException extends Exception {

    public IllegalContentNameException(String message) {
        super(message);
    }
}
