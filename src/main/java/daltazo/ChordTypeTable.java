/*
 * Keeps a fixed list of chord types as semitone offsets from a root and builds a twelve-bit
 * pitch-class set for each type. Callers test membership with get, read raw offsets with getType,
 * and bound type indexes with size.
 */
package daltazo;

import java.util.BitSet;

class ChordTypeTable {
    int size;
    BitSet[] typeNotes;
    int[][] typeIntervals;

    ChordTypeTable() {
        // Offsets lie in 0..11. Some rows repeat 0, so a row can be longer than its count of
        // distinct notes.
        typeIntervals = new int[][] {
                // 3 notes chords
                {0, 4, 7},           // dur
                {0, 3, 7},           // moll
                {0, 4, 7,  10},      // dominant 7
                {0, 4, 7,  11},      // big septim
                {0, 3, 6,  9}, // no 5th
                {0, 4, 8},           // augmented
                {0, 4, 6},           // diminished
                {0, 7, 5},           // cvart & quint
                // 4 notes chords
                {0, 4, 7, 9}, // sixth
                // 5 notes chords
                {0, 7, 0, 3, 9},  // Moll 6
                {0, 7, 0, 3, 10},  // Moll 7
                {0, 7, 0, 3, 11},  // Moll 7 of Moll 6
                {0, 4, 0, 8, 10},  // augmented 7
                {0, 4, 0, 6, 10},  // diminished 7
                {0, 3, 0, 6, 10},  // diminished Moll 7
                {0, 4, 0, 9, 10},  // diminished 6
                {0, 7, 0, 5, 10},

                {0, 4, 7, 10, 2},
                {0, 4, 10, 8, 2},
                {0, 4, 10, 6, 2},
                {0, 10, 7, 3, 2},
                {0, 4, 7,  10, 3},
                {0, 4, 7,  10, 1},
                {0, 4, 10, 8,  3},
                {0, 4, 10, 8,  1},
                {0, 4,  7, 11,  2},

                {0, 4, 7, 10, 2, 5},
                {0, 4, 7, 10, 5, 2, 9},


        };
        typeNotes = new BitSet[typeIntervals.length];
        for (int i = 0; i < typeIntervals.length; i++) {
            typeNotes[i] = new BitSet(12);
            for (int j = 0; j < typeIntervals[i].length; j++) {
                typeNotes[i].set(typeIntervals[i][j]);
            }
        }
    }

    public boolean get(int note, int type) {
        // A note of 12 or more yields false. A negative note or type makes BitSet or the array
        // throw.
        if ((type < typeNotes.length)&&(note<12))
            return typeNotes[type].get(note);
        else
            return false;
    }

    int[] getType(int type) {
        // Returns the stored array itself, so caller edits change the offsets but not typeNotes.
        return typeIntervals[type];
    }

    public int size() {
        return typeNotes.length;
    }
}
