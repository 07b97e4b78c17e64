/*
 * Checked exception with a message, plus two static flags shared JVM-wide.
 */
package wellavel;

public class UnSupportException extends Exception {

    public static boolean flag = false;
    public static boolean modeSwitch = false;

    public UnSupportException(String message) {
        super(message);
    }
}
