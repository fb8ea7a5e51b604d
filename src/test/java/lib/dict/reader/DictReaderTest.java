/*
 * Looks words up in the bundled WEBS.mdx through DictReader, checking entries that are found, a
 * word with no entry, and which entry a mixed-case or punctuated query picks.
 */
package lib.dict.reader;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DictReaderTest {
    private final DictReader reader = new DictReader("src/main/assets/dict/WEBS.mdx");

    @Test
    public void looksUpBundledDictionary() {
        assertTrue(reader.lookup("book", true).text.contains("printed pages"));
        assertTrue(reader.lookup("ran", true).text.contains("move quickly"));
        // A word with no entry gives null.
        assertNull(reader.lookup("zebra", true));
    }

    @Test
    public void normalizedLookupPrefersExactKey() {
        // Happy, with a capital and a trailing comma, still finds the entry for happy; for Polish
        // the key with the same case wins over polish.
        assertTrue(reader.lookup("Happy,", true).text.contains("pleasure"));
        assertTrue(reader.lookup("Polish", true).text.contains("Poland"));
        assertTrue(reader.lookup("polish", true).text.contains("shines"));
    }
}
