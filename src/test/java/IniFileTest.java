/*
 * JUnit tests of IniFile that write real files under a TemporaryFolder, read them back and check
 * groups, pairs, numbered lists and the error ids and line numbers that reading reports. Each test
 * makes its own IniFile over a fresh folder, so no state is shared between tests.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class IniFileTest {
    private static final String VERSION = "Test 1.0";
    /**
     * The expected file text is built with this separator, so the layout check depends on the
     * platform's line ending.
     */
    private static final String NL = System.getProperty("line.separator");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    /**
     * Writes the text in the default charset over any existing file and returns its full path, so
     * a test can build an IniFile straight from the result.
     */
    private String write(String name, String text) throws Exception {
        FileOutputStream fos = new FileOutputStream(path(name));
        fos.write(text.getBytes());
        fos.close();
        return path(name);
    }

    /**
     * Returns the exception that readFromDisk throws; fail throws when none comes, and Java still
     * needs the return after it.
     */
    private IniFileException readError(IniFile ini) {
        try {
            ini.readFromDisk();
        } catch(IniFileException e) {
            return e;
        }
        fail("no IniFileException");
        return null;
    }

    @Test
    public void writtenFileReadsBackWhole() throws Exception {
        IniFile ini = new IniFile(path("a.ini"), VERSION);
        ini.addPair("Main", "Name", "x");
        ini.addPair("Main", "Size", "3");
        ini.addGroup("Empty");
        ini.writeToDisk();
        // The expected layout is the version line, a blank line, then each group as a header, its
        // pairs and a blank line; the empty group still gets its header and blank line.
        assertEquals(VERSION + NL + NL + "[Main]" + NL + "Name=x" + NL
                + "Size=3" + NL + NL + "[Empty]" + NL + NL,
                new String(Files.readAllBytes(new File(path("a.ini")).toPath())));

        // Writing to another path replaces that file's old non-INI text, and reading it back keeps
        // groups and keys in insertion order.
        String other = write("b.ini", "old text that is no INI file");
        ini.writeToDisk(other);
        IniFile back = new IniFile(other, VERSION);
        back.readFromDisk();
        assertArrayEquals(new String[] {"Main", "Empty"}, back.getGroups());
        assertArrayEquals(new String[] {"Name", "Size"}, back.getKeys("Main"));
        assertArrayEquals(new String[] {"x", "3"}, back.getValues("Main"));
        assertEquals(0, back.getKeys("Empty").length);
    }

    @Test
    public void groupsAreAddedOnceListedAndRemoved() {
        IniFile ini = new IniFile(path("a.ini"), VERSION);
        ini.addGroup("One");
        ini.addGroup("Two");
        // Adding an existing group again changes nothing, so the order stays One, Two.
        ini.addGroup("One");
        assertArrayEquals(new String[] {"One", "Two"}, ini.getGroups());
        ini.removeGroup("One");
        assertArrayEquals(new String[] {"Two"}, ini.getGroups());
    }

    @Test
    public void pairsAreAddedReadSetAndRemoved() {
        IniFile ini = new IniFile(path("a.ini"), VERSION);
        ini.addPair("G", "A", "1");
        ini.addPair("G", "B", "2");
        // Adding an existing key replaces its value in place, so A keeps its place before B.
        ini.addPair("G", "A", "3");
        assertArrayEquals(new String[] {"G"}, ini.getGroups());
        assertEquals("3", ini.getValue("G", "A"));
        ini.setValue("G", "B", "4");
        // setValue on a missing key adds nothing, as the key list afterwards shows.
        ini.setValue("G", "C", "5");
        assertArrayEquals(new String[] {"A", "B"}, ini.getKeys("G"));
        assertArrayEquals(new String[] {"3", "4"}, ini.getValues("G"));
        ini.removePair("G", "A");
        assertNull(ini.getValue("G", "A"));
        assertArrayEquals(new String[] {"B"}, ini.getKeys("G"));
        // A missing group gives null, while an existing empty group gives an empty array.
        assertNull(ini.getKeys("Missing"));
        assertNull(ini.getValues("Missing"));
        ini.addGroup("Empty");
        assertEquals(0, ini.getValues("Empty").length);
    }

    @Test
    public void numberedListsAreAppendedInsertedAndRemoved() {
        IniFile ini = new IniFile(path("a.ini"), VERSION);
        assertNull(ini.getIntegralPostfixValues("R", "File"));
        ini.addIntegralPostfixPair("R", "File", "a");
        ini.addIntegralPostfixPair("R", "File", "b");
        ini.addIntegralPostfixPair("R", "File", "c");
        // Positions count from 1: with a, b, c stored, inserting b at 2 without dropping copies
        // gives a, b, b, c.
        ini.addIntegralPostfixPair("R", "File", "b", 2, false);
        assertArrayEquals(new String[] {"a", "b", "b", "c"},
                ini.getIntegralPostfixValues("R", "File"));
        // With dropping on, both older b entries go and the new b comes first: b, a, c.
        ini.addIntegralPostfixPair("R", "File", "b", 1, true);
        assertArrayEquals(new String[] {"b", "a", "c"},
                ini.getIntegralPostfixValues("R", "File"));
        // Removing position 2 drops a, and the following entries move up to give b, c.
        ini.removeIntegralPostfixPair("R", "File", 2);
        assertArrayEquals(new String[] {"b", "c"},
                ini.getIntegralPostfixValues("R", "File"));
        ini.addIntegralPostfixPair("R", "File", "d");
        // From b, c, d, removing from position 2 onward drops c and d.
        ini.removeIntegralPostfixPairs("R", "File", 2);
        assertArrayEquals(new String[] {"b"},
                ini.getIntegralPostfixValues("R", "File"));
        // After the list shrinks, no stale numbered key is left behind, so File3 reads as null.
        assertNull(ini.getValue("R", "File3"));
    }

    @Test
    public void readErrorsNameTheirCause() throws Exception {
        // A file that does not exist reads as empty with no error.
        IniFile missing = new IniFile(path("none.ini"), VERSION);
        missing.readFromDisk();
        assertEquals(0, missing.getGroups().length);

        // A first line other than the expected version gives VERSION_ERROR and carries the version
        // found; an empty file fails the same way.
        IniFileException e = readError(new IniFile(
                write("old.ini", "Test 0.9" + NL + "[G]" + NL), VERSION));
        assertEquals(IniFileException.VERSION_ERROR, e.getErrorId());
        assertEquals("Test 0.9", e.getFileVersion());
        e = readError(new IniFile(write("empty.ini", ""), VERSION));
        assertEquals(IniFileException.VERSION_ERROR, e.getErrorId());

        IniFile bad = new IniFile(write("bad.ini", VERSION + NL + NL
                + "[G]" + NL + "A=1" + NL + "no pair" + NL), VERSION);
        for(int i = 0; i < 2; i++) {
            e = readError(bad);
            assertEquals(IniFileException.PARSE_ERROR, e.getErrorId());
            assertEquals(5, e.getParseLineNumber());
        }
        e = readError(new IniFile(write("group.ini", VERSION + NL + NL
                + "[G]" + NL + NL + "G2]" + NL), VERSION));
        assertEquals(IniFileException.PARSE_ERROR, e.getErrorId());
        assertEquals(5, e.getParseLineNumber());

        // A directory as the path, or a path under a folder that does not exist, gives
        // READWRITE_ERROR.
        e = readError(new IniFile(tmp.getRoot().getPath(), VERSION));
        assertEquals(IniFileException.READWRITE_ERROR, e.getErrorId());
        try {
            new IniFile(path("no/such/dir/a.ini"), VERSION).writeToDisk();
            fail("no IniFileException");
        } catch(IniFileException w) {
            assertEquals(IniFileException.READWRITE_ERROR, w.getErrorId());
        }
    }
}
