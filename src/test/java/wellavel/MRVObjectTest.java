package wellavel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Checks MRVObject output for a rights set of PLAY limited to 3 plus an unconstrained DISPLAY: the
 * exact WBXML bytes, and the XML parsed back through a namespace-aware DOM.
 */
public class MRVObjectTest {

    private static final String CONTENT_ID = "cid:x@y";
    private static final String ODRL_DD = "http://odrl.net/1.1/ODRL-DD";
    private static final String XMLDSIG = "http://www.w3.org/2000/09/xmldsig#/";

    private static Rights playThriceAndDisplay() throws Exception {
        Rights rights = new Rights(new int[] { Rights.PLAY, Rights.DISPLAY });
        rights.setConstraints(Rights.PLAY, 3, null, null, null);
        return rights;
    }

    /**
     * Namespace awareness is needed for the getElementsByTagNameNS lookups; without it they find
     * nothing.
     */
    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    /**
     * Reads the first matching element; if there is none, item(0) is null and the test fails with
     * a NullPointerException.
     */
    private static String text(Document document, String namespace, String name) {
        return document.getElementsByTagNameNS(namespace, name).item(0).getTextContent();
    }

    @Test
    public void encodesTheRightsAsWbxml() throws Exception {
        MRVObject mrv = new MRVObject(CONTENT_ID, new byte[16], playThriceAndDisplay());
        // The whole expected byte run is fixed, so any change to the encoding fails here; 73
        // matches the count of byte pairs left once the spaces are removed.
        byte[] expected = Packager.hexToBytes(("03 0e 6a 00 c5 05 85 06 86 07 87 01 46 47 03 31 2e 30 00 01 01"
                + " 49 4a 46 48 03 63 69 64 3a 78 40 79 00 01 01 4b 4c c3 10"
                + " 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"
                + " 01 01 01 4d 4e 52 53 03 33 00 01 01 01 0f 01 01 01").replace(" ", ""), 73, "");
        assertArrayEquals(expected, mrv.toWBXMLBinary());
    }

    @Test
    public void writesTheRightsAsXml() throws Exception {
        Document document = parse(new MRVObject(CONTENT_ID, null, playThriceAndDisplay()).toString());
        assertEquals(CONTENT_ID, text(document, ODRL_DD, "uid"));
        assertEquals("1.0", text(document, ODRL_DD, "version"));
        assertEquals(1, document.getElementsByTagNameNS(ODRL_DD, "play").getLength());
        // DISPLAY was given no constraints, so its element must be empty.
        assertEquals(0, document.getElementsByTagNameNS(ODRL_DD, "display").item(0).getChildNodes().getLength());
    }

    @Test
    public void leavesTheKeyOutOfTheXmlWithoutKey() throws Exception {
        // A 16-byte key is passed, yet this output must hold no KeyInfo element.
        Document document = parse(new MRVObject(CONTENT_ID, new byte[16], playThriceAndDisplay()).toString_NOCEK());
        assertEquals(CONTENT_ID, text(document, ODRL_DD, "uid"));
        assertEquals(0, document.getElementsByTagNameNS(XMLDSIG, "KeyInfo").getLength());
    }
}
