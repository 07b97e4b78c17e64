/*
 * Runs the Packager entry point twice over: once in this JVM with no arguments to count the usage
 * lines printed, and five times as a separate JVM with an unknown option to check the exit code
 * and the output.
 */
package wellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PackagerTest {

    @Test
    public void noArgumentsPrintsTheUsage() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            Packager.main(new String[0]);
        } finally {
            System.setOut(original);
        }
        // Splitting with limit -1 keeps the trailing empty piece, so pieces minus one counts line
        // breaks: "a\nb\n" gives 3 pieces, 2 lines.
        assertEquals(44, out.toString().split("\r?\n", -1).length - 1);
    }

    @Test
    public void anUnknownOptionIsReportedAndTheRunEnds() throws Exception {
        // Starts the same Java that runs the tests, with the test class path.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        for (int run = 0; run < 5; run++) {
            Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                    "wellavel.Packager", "-x", "y").redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            // The output is drained to end of stream before waitFor, so the child can't block on a
            // full pipe.
            for (int b = in.read(); b != -1; b = in.read()) {
                out.write(b);
            }
            String output = out.toString();
            // The run must still exit with status 0.
            assertEquals(output, 0, process.waitFor());
            assertTrue(output, output.contains("-x"));
            assertFalse(output, output.contains("Exception"));
        }
    }
}
