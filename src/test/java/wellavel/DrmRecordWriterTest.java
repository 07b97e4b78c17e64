/*
 * Checks that DrmRecordWriter puts the key, content id and MIME type of one packaged object into
 * its record, whether written to a file or printed. Each test builds a fresh object with
 * drmObject, and both outputs face the same three substring checks.
 */
package wellavel;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DrmRecordWriterTest {

    private static final String CONTENT_ID = "cid:song@example.com";
    private static final String MIME_TYPE = "audio/mpeg";
    /**
     * The key in drmObject holds i*0x11 at index i for 0 to 15, giving bytes 00, 11, ..., ff, so
     * its lowercase hex equals this string.
     */
    private static final String KEY_HEX = "00112233445566778899aabbccddeeff";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both halves share CONTENT_ID so the ids match; only PLAY is granted, limited to a count of
     * 3.
     */
    private MobileDRMObject drmObject() throws Exception {
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (i * 0x11);
        }
        Rights rights = new Rights(new int[] { Rights.PLAY });
        rights.setConstraints(Rights.PLAY, 3, null, null, null);
        MRCCObject mrcc = new MRCCObject();
        mrcc.setOriginalMimeType(MIME_TYPE);
        mrcc.setContentId(CONTENT_ID);
        mrcc.setPlainData("content".getBytes());
        return new MobileDRMObject(new MRVObject(CONTENT_ID, key, rights), mrcc);
    }

    private static void assertHoldsTheRecord(String record) {
        assertTrue(record, record.contains(KEY_HEX));
        assertTrue(record, record.contains(CONTENT_ID));
        assertTrue(record, record.contains(MIME_TYPE));
    }

    @Test
    public void writesTheRecordFileAtThePrefix() throws Exception {
        // The record is read back from the prefix path itself, so the writer must create the file
        // there with no suffix added.
        File prefix = new File(folder.getRoot(), "song");
        DrmRecordWriter.writeRecordFromObject("type", prefix.getPath(), drmObject(), "buri", "rs", "svr");
        assertHoldsTheRecord(new String(Files.readAllBytes(prefix.toPath())));
    }

    @Test
    public void printsTheRecord() throws Exception {
        MobileDRMObject drm = drmObject();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is put back in finally, so later tests print to the console even if
        // printRecord throws.
        PrintStream original = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            DrmRecordWriter.printRecord("type", "song", "buri", "rs", "svr", drm);
        } finally {
            System.setOut(original);
        }
        assertHoldsTheRecord(out.toString());
    }
}
