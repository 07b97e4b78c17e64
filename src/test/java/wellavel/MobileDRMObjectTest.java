/*
 * Checks that MobileDRMObject refuses to combine parts with different content ids and rejects an
 * unsupported transfer encoding.
 */
package wellavel;

import static org.junit.Assert.fail;

import org.junit.Test;

public class MobileDRMObjectTest {

    @Test
    public void refusesMismatchedIdsAndUnknownEncodings() throws Exception {
        MRCCObject mrcc = new MRCCObject();
        mrcc.setContentId("cid:b@example.com");
        // The id here ends a@ while the MRCC part's ends b@.
        MRVObject mrv = new MRVObject("cid:a@example.com", null, new Rights(new int[] { Rights.PLAY }));
        MobileDRMObject drm = new MobileDRMObject(mrv, mrcc);
        try {
            drm.toCombinedDelivery();
            fail("different content ids");
        } catch (ContentIdsDontMatchException expected) {
        }
        try {
            // The same object is reused; only the encoding value matters for this step.
            drm.setTransferEncoding(2);
            fail("an unknown transfer encoding");
        } catch (UnSupportedEncodingException expected) {
        }
    }
}
