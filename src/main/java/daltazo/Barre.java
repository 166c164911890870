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
        int barreStart;

        barreStart = firstString(at);

        size = 0;

        i = barreStart - 1;
        // A barre needs its first string at index 3 or above. Lower strings are scanned until one
        // sits on a lower fret, and the size reaches the farthest string on the same fret. E.g.
        // {3,5,5,3,3,3}: first string 5, size 6.
        if (i > 1) {
            for (; i >= 0; i--) {
                if (at[i] >= 0) {
                    if (at[i] < at[barreStart]) {
                        break;
                    } else if (at[i] == at[barreStart]) {
                        size = barreStart - i + 1;
                    }
                }
            }
        }

        // Fewer than three strings on the fret is not treated as a barre.
        return (size > 2) ? size : 0;
    }

    //    number of strings within the barre, besides its first one, pressed on the barre's fret
    int spare(int at[]) {
        int barreStart, barreEnd;
        int i;
        int k;

        barreStart = firstString(at);
        // With no barre (size 0), barreEnd is barreStart+1 and nothing is counted.
        barreEnd = barreStart - size(at) + 1;

        for (i = barreStart - 1, k = 0; i >= barreEnd; i--) {
            if (at[i] == at[barreStart]) {
                k++;
            }
        }

        return k;
    }
}
