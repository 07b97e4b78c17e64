/*
 * Checks that three MRCCObject setters throw their own exception types for bad input; each empty
 * catch marks a step as passed.
 */
package wellavel;

import static org.junit.Assert.fail;

import org.junit.Test;

public class MRCCObjectTest {

    @Test
    public void settersRefuseIllegalValues() throws Exception {
        MRCCObject mrcc = new MRCCObject();
        try {
            // One byte short of a 16-byte key.
            mrcc.setEncryptionKey(new byte[15]);
            fail("a 15-byte key");
        } catch (IllegalEncryptionKeyException expected) {
        }
        try {
            mrcc.setContentId("a b");
            fail("a content id that is not a URI");
        } catch (IllegalContentIdException expected) {
        }
        try {
            // 256 NUL characters, each replaced by 'n', give a 256-character name.
            mrcc.setContentName(new String(new char[256]).replace('\0', 'n'));
            fail("a 256-character name");
        } catch (IllegalContentNameException expected) {
        }
    }
}
