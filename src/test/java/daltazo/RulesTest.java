package daltazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.Test;

//    the rules the search, the set and the board rest on

public class RulesTest {
    static final int[] F_BARRE = {1, 3, 3, 2, 1, 1};

    @Test
    public void barreFindsItsStringsAndFret() {
        Barre barre = new Barre();
        // the scan from string 5 stops at the open string 2, before the lower fret on 0 and 1
        assertEquals(5, barre.firstString(new int[] {1, 1, 0, 3, 3, 3}));
        // With no pressed string there is no first string, hence -1.
        assertEquals(-1, barre.firstString(new int[] {0, 0, 0, 0, 0, 0}));

        assertEquals(6, barre.size(new int[] {3, 5, 5, 3, 3, 3}));
        assertEquals(0, barre.size(new int[] {-1, -1, -1, -1, 3, 3}));
        assertEquals(0, barre.size(new int[] {3, 3, 3, -1, -1, -1}));

        assertEquals(3, barre.spare(new int[] {3, 5, 5, 3, 3, 3}));
        assertEquals(0, barre.spare(new int[] {-1, -1, -1, -1, 3, 3}));
    }

    @Test
    public void canAddRefusesTooManyFingersAndFallingPitch() {
        ChordPanel panel = new ChordPanel();
        panel.init();
        assertTrue(panel.canAdd(F_BARRE));
        // five pressed strings and no barre
        assertFalse(panel.canAdd(new int[] {-1, 1, 2, 3, 4, 5}));
        // string 2 open sounds the note of string 1 on fret 5
        assertFalse(panel.canAdd(new int[] {-1, 5, 0, -1, -1, -1}));
    }

    AccordSet set(int key, int type, int[]... accords) {
        AccordSet set = new AccordSet();
        set.newAccord(key, type);
        for (int[] at : accords) {
            set.add(at);
        }
        return set;
    }

    @Test
    public void addAndRemoveKeepTheirBounds() {
        // Here the third add is refused, leaving n at 2, and a five-entry array is refused too.
        AccordSet set = new AccordSet(new Barre(), 2, new ChordTypes());
        assertFalse(set.add(new int[] {0, 0, 0, 0, 0}));
        assertTrue(set.add(F_BARRE));
        assertTrue(set.add(new int[] {0, 0, 0, 0, 0, 0}));
        assertFalse(set.add(F_BARRE));
        assertEquals(2, set.n);

        // remove(0, 3) is refused with n at 2; remove(0, 2) leaves only the second fingering,
        // which becomes the actual one.
        assertFalse(set.remove(0, 3));
        assertTrue(set.remove(0, 2));
        assertEquals(1, set.n);
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0}, set.getActual());
    }

    //    one fingering to keep, then fingerings to drop: two are dropped, then the minimum stops the filter
    void assertFilter(Predicate<AccordSet> filter, int minimum, int key, int type, int[] keep, int[]... drop) {
        // A minimum of 4 gives five fingerings, and after the filter n is 3 with the kept one
        // first.
        int[][] accords = new int[minimum + 1][];
        accords[0] = keep;
        for (int i = 1; i <= minimum; i++) {
            // Drop shapes repeat when there are fewer of them than the minimum.
            accords[i] = drop[(i - 1) % drop.length];
        }
        AccordSet set = set(key, type, accords);

        assertFalse(filter.test(set));
        assertEquals(minimum - 1, set.n);
        assertArrayEquals(keep, set.accordFrets[0]);
        for (int i = 1; i < set.n; i++) {
            assertFalse(Arrays.equals(keep, set.accordFrets[i]));
        }
    }

    @Test
    public void filtersDropFingeringsWithoutTheirToneUntilTheMinimum() {
        // F major: the root F on strings 0..4 and the fifth C on strings 2..5
        assertFilter(AccordSet::onlyAccordsWithTheFirstAndLastTon, 4, 5, 0, F_BARRE,
                new int[] {-1, 0, -1, 2, 1, 1}, new int[] {1, 3, 3, 2, -1, 1});
        // the third A on strings 1..5
        assertFilter(AccordSet::onlyAccordsWithSecondTon, 6, 5, 0, F_BARRE,
                new int[] {5, -1, 3, -1, 1, 1});
        // F9 {0, 4, 7, 10, 2}: the seventh Eb on strings 1..5
        assertFilter(AccordSet::onlyAccordsWithPenultTon, 6, 5, 17, new int[] {-1, 6, -1, -1, -1, -1},
                new int[] {11, -1, -1, -1, -1, -1});
    }

    @Test
    public void sortOrdersByLowestPressedFretAndKeepsEqualKeys() {
        int[] fromFive = {-1, 5, 5, 5, -1, -1};
        int[] fromThree = {0, 3, -1, -1, -1, -1};
        int[] open = {0, 0, 0, 0, 0, 0};
        int[] alsoFromFive = {5, 7, 7, 6, 5, 5};
        // The keys are open 0, fromThree 3 with its open string ignored, and 5 for the other two,
        // which keep their insertion order.
        AccordSet set = set(0, 0, fromFive, fromThree, open, alsoFromFive);
        set.sort();
        assertArrayEquals(new int[][] {open, fromThree, fromFive, alsoFromFive},
                Arrays.copyOf(set.accordFrets, 4));
    }

    @Test
    public void chordTypesAnswerFalseOutsideTheTableAndWrapBelowTheKey() {
        ChordTypes chordTypes = new ChordTypes();
        // Type 28 is one past the last of the 28 rows.
        assertFalse(chordTypes.get(0, 28));
        assertFalse(chordTypes.get(12, 0));
        // C# lies below the key A, a major third above it
        assertTrue(chordTypes.tonInAccord(1, 9, 0));
        assertFalse(chordTypes.tonInAccord(2, 9, 0));
    }

    @Test
    public void firstFretShowsShortShapesFromFretOne() {
        Fretboard fretboard = new Fretboard();
        assertEquals(1, fretboard.firstFret());
        fretboard.setValue(new int[] {-1, -1, 2, 4, 3, 2});
        // Frets 2..4 still show from fret 1, while frets 2..5 show from fret 2.
        assertEquals(1, fretboard.firstFret());
        fretboard.setValue(new int[] {2, -1, -1, -1, -1, 5});
        assertEquals(2, fretboard.firstFret());
    }
}
