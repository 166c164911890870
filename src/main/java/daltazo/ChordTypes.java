package daltazo;

//    chord types; tells whether a semitone belongs to a chord of a given key and type

final class ChordTypes extends ChordTypeTable {
    /**
     * Interval of halfTon above key, wrapped to 0..11; e.g. halfTon 2, key 9 gives 5. Both
     * arguments are expected in 0..11.
     */
    public boolean tonInAccord(int halfTon, int key, int type) {
        int rtInterval = halfTon - key;
        if (rtInterval < 0) {
            rtInterval += 12;
        }

        return get(rtInterval, type);
    }
}
