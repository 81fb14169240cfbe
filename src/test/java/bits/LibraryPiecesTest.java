/*
 * Unit checks of two bit containers, a byte-array ordering, a locale-aware upper-casing transform
 * and a sectioned-list position lookup, each pinned to exact values that changes to those classes
 * must keep.
 */
package bits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.dispatch.ByteArrayComparator;
import app.ui.pager.UpperCaseTransformationMethod;
import listing.Section;
import position.ItemPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Job 21: the library pieces work as their comments say. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void libraryPiecesWorkAsDocumented() {
        BitArray a = new BitArray();
        a.appendBits(5, 3);
        a.appendBits(0xFF, 8);
        a.appendBits(-1, 32);
        a.appendBit(false);
        // 3 + 8 + 32 + 1 bits make 44, stored in two 32-bit words.
        assertEquals(44, a.size);
        assertEquals(2, a.bits.length);
        assertTrue(a.get(0) && !a.get(1) && a.get(2) && a.get(3) && a.get(42) && !a.get(43));
        // 44 bits round up to 6 whole bytes.
        assertEquals(6, a.getSizeInBytes());
        // Each set bit prints X and each clear bit a dot, with a space before every group of
        // eight.
        assertEquals(" X.XXXXXX XXXXXXXX XXXXXXXX XXXXXXXX XXXXXXXX XXX.", a.toString());
        BitArray copy = (BitArray) a.clone();
        assertEquals(a, copy);
        assertEquals(a.hashCode(), copy.hashCode());
        copy.appendBit(true);
        assertNotEquals(a, copy);
        // Appending to the clone left the original's bit 44 clear, so the two do not share
        // storage.
        assertFalse(a.get(44));

        BitMatrix m = new BitMatrix(33, 2);
        // 33 columns need two 32-bit words per row, so word 3 is row 1's second word and its
        // lowest bit is column 32.
        assertEquals(2, m.rowSize);
        m.bits[0] = 1;
        m.bits[3] = 1;
        BitMatrix mc = (BitMatrix) m.clone();
        assertEquals(m, mc);
        assertEquals(m.hashCode(), mc.hashCode());
        String row = "  ".repeat(32);
        // A set cell prints "X " and a clear one two spaces, with a newline after each row.
        assertEquals("X " + row + "\n" + row + "X \n", m.toString());
        mc.bits[1] = 1;
        assertNotEquals(m, mc);

        List<byte[]> arrays = new ArrayList<>(List.of(new byte[]{1, 2, 3}, new byte[]{1}, new byte[]{(byte) 0x80, 0, 0}, new byte[]{5, 5}));
        arrays.sort(new ByteArrayComparator());
        // Shorter arrays sort first; equal lengths compare bytes as signed values, so -128 comes
        // before 1.
        assertEquals("[[1], [5, 5], [-128, 0, 0], [1, 2, 3]]", Arrays.deepToString(arrays.toArray()));
        assertEquals(0, new ByteArrayComparator().compare(new byte[]{7, 8}, new byte[]{7, 8}));

        UpperCaseTransformationMethod upper = new UpperCaseTransformationMethod();
        upper.locale = new Locale("tr");
        // The locale set on the transform decides how i is upper-cased, and the newline is turned
        // into a space.
        assertEquals("T\u0130TLE ONE \u0130", upper.getTransformation("title\none i", null).toString());

        ArrayList<Section> sections = new ArrayList<>();
        for (int n : new int[]{3, 0, 2}) {
            Section s = new Section("s" + n);
            for (int i = 0; i < n; i++) {
                s.items.add(null);
            }
            sections.add(s);
        }
        ItemPosition first = Section.findPosition(0, sections);
        ItemPosition last = Section.findPosition(4, sections);
        // Flat index 4 skips the three items of section 0 and the empty section 1, landing on item
        // 1 of section 2.
        assertEquals("0/0 1/2", first.itemIndex + "/" + first.sectionIndex + " " + last.itemIndex + "/" + last.sectionIndex);
        // Index 3 is the first item of section 2, since the empty section takes no positions.
        assertEquals(0, Section.findPosition(3, sections).itemIndex);
    }

    @Test
    public void appendBitsRejectsCountsOutside0To32() {
        BitArray a = new BitArray();
        assertThrows(IllegalArgumentException.class, () -> a.appendBits(1, 33));
        assertThrows(IllegalArgumentException.class, () -> a.appendBits(1, -1));
        // A count of 0 is accepted and appends nothing.
        a.appendBits(1, 0);
        assertEquals(0, a.size);
    }
}
