/*
 * Checks that UriValidator refuses a URI over the 20-character limit and one holding a space, and
 * that requireMaxLength alone rejects the long one.
 */
package wellavel;

import static org.junit.Assert.fail;

import org.junit.Test;

public class UriValidatorTest {

    /**
     * 26 characters, six over the limit of 20 used below.
     */
    private static final String LONG_URI = "cid:0123456789@example.com";

    @Test
    public void refusesOverLongAndMalformedUris() {
        // "a b" is short enough, so only its space can cause the refusal.
        String[] refused = { LONG_URI, "a b" };
        for (int i = 0; i < refused.length; i++) {
            try {
                UriValidator.validateUri(refused[i], 20);
                fail("validateUri accepted " + refused[i]);
            } catch (IllegalUriException expected) {
            }
        }
        try {
            UriValidator.requireMaxLength(LONG_URI, 20);
            fail("requireMaxLength accepted " + LONG_URI);
        } catch (IllegalUriException expected) {
        }
    }
}
