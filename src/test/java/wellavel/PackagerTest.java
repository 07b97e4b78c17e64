package wellavel;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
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
        assertEquals(44, out.toString().split("\r?\n", -1).length - 1);
    }
}
