/*
 * Holds up to maxN six-string fingerings for one chord key and type, plus a cursor, actual, for
 * browsing them. A search fills the set through newAccord and add. The filter methods then drop
 * fingerings that lack required chord tones, sort orders the rest by lowest pressed fret, and
 * setAtFirst, next and prev move the cursor. Each row stores one value per string, index 0 the low
 * E: -1 not played, 0 open, otherwise the pressed fret. tonOnStrings turns frets into pitch
 * classes by adding openStrings and reducing modulo 12.
 */
package daltazo;

import java.util.BitSet;

final class AccordSet {
    public int maxN;
    public int n;

    Barre barre;
    int[][] accordFrets;

    public int key;
    public int type;

    int actual;
    ChordTypes chordTypes;

    /**
     * Pitch class (0..11) of each open string, string index 0 first.
     */
    final int openStrings[] = {
            4, 9, 2, 7, 11, 4
    };

    public AccordSet() {
        this(new Barre(), 64, new ChordTypes());
    }

    public AccordSet(Barre barre, int maxN, ChordTypes _chordTypes) {
        this.barre = barre;

        this.maxN = maxN;
        reset();

        type = 0;
        key = 0;

        // All rows are allocated once here, and add copies into them.
        accordFrets = new int[this.maxN][6];
        chordTypes = _chordTypes;
    }

    /**
     * Copies the six frets into the next free row, so the caller may reuse its array. Stores
     * nothing and returns false when the set is full or the array is not six long.
     */
    boolean add(int[] s) {
        if (n < maxN && s.length == 6) {
            System.arraycopy(s, 0, accordFrets[n++], 0, 6);
            return true;
        }

        return false;
    }

    boolean existNext() {
        if (n > 0 && actual < n - 1) {
            return true;
        } else {
            return false;
        }
    }

    boolean existPrev() {
        if (n > 0 && actual > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the stored row itself, not a copy.
     */
    int[] getActual() {
        return accordFrets[actual];
    }

    void newAccord(int key, int type) {
        reset();

        this.key = key;
        this.type = type;
    }

    boolean next() {
        if (existNext()) {
            actual++;
            return true;
        }

        return false;
    }

    //    drops fingerings without the penultimate chord tone on strings 1..5
    boolean onlyAccordsWithPenultTon() {
        int[] accordType;

        int i;
        int penultTon;

        accordType = chordTypes.getType(type);

        // The tone is the chord type's second-to-last interval added to the key, wrapped into
        // 0..11.
        penultTon = (key + accordType[accordType.length - 2]) % 12;

        for (i = 0; i < n; i++) {
            if (!tonOnStrings(penultTon, accordFrets[i], 1, 5)) {
                // Removal moves the last row into slot i, so i is decremented to test that row
                // next, and the order is not kept. remove refuses once fewer than six rows remain;
                // that ends the filter with false and leaves the remaining rows unchecked.
                if (!remove(i--, 6)) return false;
            }
        }

        return true;
    }

    boolean onlyAccordsWithSecondTon() {
        int accordType[];
        int thirdTon;
        int i;

        accordType = chordTypes.getType(type);

        thirdTon = (key + accordType[1]) % 12;

        for (i = 0; i < n; i++) {
            if (!tonOnStrings(thirdTon, accordFrets[i], 1, 5)) {
                if (!remove(i--, 6)) return false;
            }
        }

        return true;
    }

    //    drops fingerings without the root on strings 0..4 or without the last chord tone on strings 2..5
    boolean onlyAccordsWithTheFirstAndLastTon() {
        int lastTon;
        int i;
        int accordType[];

        accordType = chordTypes.getType(type);

        lastTon = (key + accordType[accordType.length - 1]) % 12;

        for (i = 0; i < n; i++) {
            if (!tonOnStrings(key, accordFrets[i], 0, 4) ||
                    !tonOnStrings(lastTon, accordFrets[i], 2, 5)) {
                // With a minimum of four, this filter stops removing once fewer than four rows
                // remain.
                if (!remove(i--, 4)) return false;
            }
        }

        return true;
    }

    boolean prev() {
        if (existPrev()) {
            actual--;
            return true;
        }

        return false;
    }

    /**
     * Copies the last row over idx and shrinks n. It refuses when idx is out of range or n is
     * below minAccords, and it leaves actual unchanged.
     */
    boolean remove(int idx, int minAccords) {
        if (idx >= 0 && idx < n && n >= minAccords) {
            System.arraycopy(accordFrets[--n], 0, accordFrets[idx], 0, 6);
            return true;
        } else {
            return false;
        }
    }

    void reset() {
        actual = 0;
        n = 0;
    }

    void setAtFirst() {
        actual = 0;
    }

    //    bubble sort of the fingerings by their lowest pressed fret
    void sort() {
        int[] key = new int[n];
        int[] tmp = new int[6];

        int i, j, t, length;
        int minPos;
        boolean swapped;

        if (n < 2) {
            return;
        }

        for (i = 0; i < n; i++) {
            key[i] = 0;
            // key[i] becomes the lowest positive fret of row i, or stays 0 when every string is
            // open or muted; e.g. {-1,3,2,0,1,0} gives 1.
            for (j = 0, minPos = Integer.MAX_VALUE; j < 6; j++) {
                if (accordFrets[i][j] > 0) {
                    key[i] = minPos = Math.min(accordFrets[i][j], minPos);
                }
            }
        }

        // Each pass moves the largest remaining key to position length and swaps whole rows with
        // it. Sorting stops after a pass with no swap, and the strict > keeps rows with equal keys
        // in their order.
        for (swapped = true, length = n - 1; swapped && length > 0; length--) {
            for (i = 0, swapped = false; i < length; i++) {
                if (key[i] > key[i + 1]) {
                    t = key[i];
                    key[i] = key[i + 1];
                    key[i + 1] = t;

                    System.arraycopy(accordFrets[i], 0, tmp, 0, 6);
                    System.arraycopy(accordFrets[i + 1], 0, accordFrets[i], 0, 6);
                    System.arraycopy(tmp, 0, accordFrets[i + 1], 0, 6);

                    swapped = true;
                }
            }
        }
    }

    /**
     * Collects the pitch classes played on strings from..to inclusive, skipping muted ones, then
     * tests ton; e.g. fret 3 on string 1 gives (9+3)%12 = 0.
     */
    boolean tonOnStrings(int ton, int[] accord, int from, int to) {
        int i;
        BitSet tons = new BitSet(12);

        for (i = from; i <= to; i++) {
            if (accord[i] >= 0) {
                tons.set((openStrings[i] + accord[i]) % 12);
            }
        }

        return tons.get(ton);
    }
}
