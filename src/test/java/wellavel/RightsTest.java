/*
 * Checks that Rights rejects constraints on an ungranted right, a count below -1, and an unknown
 * right code.
 */
package wellavel;

import static org.junit.Assert.fail;

import org.junit.Test;

public class RightsTest {

    @Test
    public void refusesIllegalRightsAndConstraints() throws Exception {
        Rights rights = new Rights(new int[] { Rights.PLAY });
        try {
            rights.setConstraints(Rights.DISPLAY, 3, null, null, null);
            fail("constraints on a right that is not granted");
        } catch (IllegalConstraintsExeption expected) {
        }
        try {
            // -2 is the first count below the lowest accepted value, -1.
            rights.setConstraints(Rights.PLAY, -2, null, null, null);
            fail("a count below -1");
        } catch (IllegalCountException expected) {
        }
        try {
            // 9 is used here as a right code that is not accepted.
            new Rights(new int[] { 9 });
            fail("an unknown right");
        } catch (IllegalRightsException expected) {
        }
    }
}
