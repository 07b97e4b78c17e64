/*
 * Checked exception that carries only a message, passed to Exception.
 */
package wellavel;

public class IllegalInitializationVectorException extends Exception {

    public IllegalInitializationVectorException(String message) {
        super(message);
    }
}
