/*
 * Checked exception carrying only a message; thrown for counts below -1.
 */
package wellavel;

public class IllegalCountException extends Exception {

    public IllegalCountException(String message) {
        super(message);
    }
}
