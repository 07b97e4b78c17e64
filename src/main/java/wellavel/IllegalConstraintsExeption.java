/*
 * Checked exception carrying only a message; thrown for constraints on ungranted rights.
 */
package wellavel;

public class IllegalConstraintsExeption extends Exception {

    public IllegalConstraintsExeption(String message) {
        super(message);
    }
}
