package daltazo;

//    barre detection: three or more strings held on the same fret by one finger

final class Barre {
    //    index of the string with the lowest pressed fret, scanning from index 5
    //    until an open string is met; -1 if there is none
    //    values in at: -1 - not played, 0 - open, 1, 2, 3, ... - pressed fret

    int firstString(int at[]) {
        int i;
        int minPressure;
        int pos;

        // The scan stops at the first open string, so strings below it are never considered.
        for (i = 5, pos = -1, minPressure = Integer.MAX_VALUE; i >= 0 && at[i] != 0; i--) {
            if (at[i] > 0 && at[i] < minPressure) {
                minPressure = at[i];
                pos = i;
            }
        }
        return pos;
    }

    //    number of strings covered by the barre, or 0 if fewer than three
    int size(int at[]) {
        int i;
        int size;
        int this_s;

        this_s = firstString(at);

        size = 0;

        i = this_s - 1;
        // A barre needs its first string at index 3 or above. Lower strings are scanned until one
        // sits on a lower fret, and the size reaches the farthest string on the same fret. E.g.
        // {3,5,5,3,3,3}: first string 5, size 6.
        if (i > 1) {
            for (; i >= 0; i--) {
                if (at[i] >= 0) {
                    if (at[i] < at[this_s]) {
                        break;
                    } else if (at[i] == at[this_s]) {
                        size = this_s - i + 1;
                    }
                }
            }
        }

        // Fewer than three strings on the fret is not treated as a barre.
        return (size > 2) ? size : 0;
    }

    //    number of strings within the barre, besides its first one, pressed on the barre's fret
    int spare(int at[]) {
        int lowest_s, id_end;
        int i;
        int k;

        lowest_s = firstString(at);
        // With no barre (size 0), id_end is lowest_s+1 and nothing is counted.
        id_end = lowest_s - size(at) + 1;

        for (i = lowest_s - 1, k = 0; i >= id_end; i--) {
            if (at[i] == at[lowest_s]) {
                k++;
            }
        }

        return k;
    }
}
