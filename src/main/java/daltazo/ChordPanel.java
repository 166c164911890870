/*
 * Builds an AWT panel where the user picks a key and chord type, computes playable guitar
 * fingerings for that chord, and steps through them on a Fretboard. Choice events store the key
 * and type and blank the board. The compute button runs computeChords, which searches fret
 * combinations string by string, stores acceptable ones in the AccordSet, then filters and sorts
 * them. Previous and Next move the set's cursor and redraw. One Barre instance is shared by the
 * fretboard, canAdd and the set. init must run before events arrive, because it creates the
 * controls, chordTypes and accords.
 */
package daltazo;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

final class ChordPanel extends Panel {
    Choice keyChoice;
    Choice typeChoice;

    Button butComp;
    Button butPrev;
    Button butNext;

    Fretboard fretboard;

    ChordTypes chordTypes;
    AccordSet accords;
    Barre barre;

    int key;
    int type;

    //    number of frets the fingers can span
    final int MAX_SPAN = 4;
    //    semitone offset of each entry in the key choice
    final int KEY_SEMITONES[] = {0, 2, 4, 5, 7, 9, 11, 1, 3, 6, 8, 10};

    //    highest fret position tried on a string
    final int MAX_STRING_STATE = 12;

    /**
     * Handles old-style AWT action events and returns whether the event was consumed. A new key or
     * type makes the shown results stale, so it re-enables Compute, disables browsing and blanks
     * the board before storing the selection.
     */
    public final boolean action(Event evt, Object what) {
        boolean handled = true;
        if (evt.target instanceof Button) {
            if (evt.target == butNext) {
                nextChord();
            } else if (evt.target == butPrev) {
                prevChord();
            } else if (evt.target == butComp) {
                computeChords();
            } else {
                handled = false;
            }
        } else if (evt.target instanceof Choice) {
            butComp.enable();
            butPrev.disable();
            butNext.disable();
            invalidateView();

            if (evt.target == keyChoice) {
                // The key list is not in semitone order; e.g. index 7, C# / Db, maps to 1.
                key = KEY_SEMITONES[keyChoice.getSelectedIndex()];
            } else if (evt.target == typeChoice) {
                type = typeChoice.getSelectedIndex();
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Accepts a fingering only if it needs at most MAX_SPAN fingers and its sounding pitches rise
     * strictly from string 0 to string 5.
     */
    boolean canAdd(int at[]) {
        int i, prevPos;
        // These are absolute semitone heights rather than pitch classes, so the order of the
        // strings is kept.
        int openStrings[] = {
                4, 9, 14, 19, 23, 28
        };

        for (i = 0, prevPos = 0; i < 6; i++) {
            if (at[i] > 0) prevPos++;
        }

        // Pressed strings minus those a barre holds on its own fret, as counted by Barre.spare,
        // give the number of fingers needed.
        if ((prevPos - barre.spare(at)) > MAX_SPAN) return false;

        for (i = 0, prevPos = 0; i < 6; i++) {
            if (at[i] >= 0) {
                // Each played string must sound higher than the last played string below it. E.g.
                // fret 5 on string 2 (14+5=19) followed by open string 3 (19) is rejected as
                // equal.
                if ((at[i] + openStrings[i]) <= prevPos) return false;
                prevPos = at[i] + openStrings[i];
            }
        }

        return true;
    }

    //    searches the fretboard for playable fingerings of the selected chord
    final void computeChords() {
        int halfTon[] = {4, 9, 2, 7, 11, 4};

        int atFret[] = new int[6];

        int i, j;
        boolean isFound;
        int maxFret, minFret;

        for (i = 0; i < 6; i++) {
            atFret[i] = 0;
        }

        // Empties the set and stores the key and type that the filters read later.
        accords.newAccord(key, type);

        // Depth-first search. i is the current string, starting at 5; it moves toward 0 whenever a
        // chord tone is found and back up when a string runs out of positions. minFret 13 means no
        // fret is pressed yet, so any fret up to 12 passes the span test. The loop ends when
        // string 5 is exhausted or the set is full.
        for (i = 5, isFound = false, minFret = 13, maxFret = 0;
             accords.n < accords.maxN; ) {
            // A position is tried only if it stays within MAX_SPAN frets of the lowest pressed
            // fret already chosen and does not exceed MAX_STRING_STATE.
            if (atFret[i] - minFret < MAX_SPAN && atFret[i] <= MAX_STRING_STATE) {
                if (chordTypes.tonInAccord((halfTon[i] + atFret[i]) % 12, key, type)) {
                    if (i > 0) {
                        // Once string 1 holds a chord tone, a voicing with string 0 muted is also
                        // recorded when the open low string is not a chord tone.
                        if (i == 1) {
                            if (!chordTypes.tonInAccord(halfTon[0], key, type)) {
                                atFret[0] = -1;
                                if (canAdd(atFret)) {
                                    accords.add(atFret);
                                }
                            }
                        }

                        // Only pressed frets widen the span; open strings don't.
                        if (atFret[i] > 0) {
                            minFret = Math.min(atFret[i], minFret);
                            maxFret = Math.max(atFret[i], maxFret);
                        }

                        // Descends to the next lower string, starting with it open.
                        atFret[--i] = 0;

                        // isFound records whether string 0 has completed any fingering since
                        // string 1 was last entered fresh.
                        if (i == 1) isFound = false;
                    } else {
                        if (canAdd(atFret)) {
                            accords.add(atFret);
                            isFound = true;
                        }

                        atFret[i] = nextStringPosition(atFret[i], maxFret - MAX_SPAN + 1);
                    }
                } else {
                    atFret[i] = nextStringPosition(atFret[i], maxFret - MAX_SPAN + 1);
                }
            } else {
                if ((atFret[2] == 5) && (atFret[3] == 4) && (atFret[4] == 3) && (atFret[5] == 3)) {
                    atFret[0] = 1;
                }

                if (i == 5) {
                    break;
                }

                // If string 1 runs out without any fingering and its open pitch is not a chord
                // tone, the search retries string 0 with string 1 muted. It also records the
                // voicing with both strings muted when string 0's open pitch is outside the chord.
                if (i == 1 && atFret[1] != -1 && isFound == false &&
                        !chordTypes.tonInAccord(halfTon[1], key, type)) {
                    atFret[1] = -1;
                    if (!chordTypes.tonInAccord(halfTon[0] % 12, key, type)) {
                        atFret[0] = -1;
                        if (canAdd(atFret)) {
                            accords.add(atFret);
                        }
                    }
                    i--;
                    atFret[0] = 0;
                } else {
                    // Otherwise the search backs up one string, jumping over a muted string 1, and
                    // recomputes the fret range from the strings above the new i before advancing
                    // it.
                    if (++i == 1 && atFret[1] == -1) {
                        i++;
                    }

                    minFret = 13;
                    maxFret = 0;

                    for (j = 5; j > i; j--) {
                        if (atFret[j] > 0) {
                            minFret = Math.min(atFret[j], minFret);
                        }

                        maxFret = Math.max(atFret[j], maxFret);
                    }

                    atFret[i] = nextStringPosition(atFret[i], maxFret - MAX_SPAN + 1);
                }
            }
        }

        // The root must lie on strings 0..4 and the last tone on 2..5 for every type. Types whose
        // interval array has three entries also need the second tone, and those with five or more
        // entries need the penultimate one.
        if (accords.n > 0) {
            accords.onlyAccordsWithTheFirstAndLastTon();

            if (chordTypes.getType(type).length == 3) {
                accords.onlyAccordsWithSecondTon();
            }

            if (chordTypes.getType(type).length >= 5) {
                accords.onlyAccordsWithPenultTon();
            }

            // Sorted by lowest fret, the set's cursor returns to the first fingering, which is
            // then shown.
            accords.sort();

            setAtFirst();

            fretboard.setValue(accords.getActual());
        } else {
            invalidateView();
        }

        // Compute stays disabled until the key or type changes.
        butComp.disable();
    }

    private final String getString() {
        StringBuffer s = new StringBuffer(20);
        int i;

        s.append('m');

        s.append('~');
        s.append('\203');
        s.append('\204');
        s.append('S');
        s.append('M');
        s.append('R');

        s.append('\237');
        s.append('\244');
        s.append('\251');

        s.append('e');
        s.append('\247');
        s.append('\272');
        s.append('\272');
        s.append('\254');
        s.append('\302');

        s.append('\266');
        s.append('\210');
        s.append('\302');
        s.append('\336');

        for (i = 0; i < 20; i++)
            s.setCharAt(i, (char) (s.charAt(i) - 5 * (i + 1)));

        return s.toString();
    }

    public void init() {
        Panel chordControlPanel = new Panel();
        Label infoLabel;
        Color background = new Color(195, 240, 255);
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        keyChoice = new Choice();
        keyChoice.addItem("C");
        keyChoice.addItem("D");
        keyChoice.addItem("E");
        keyChoice.addItem("F");
        keyChoice.addItem("G");
        keyChoice.addItem("A");
        keyChoice.addItem("B");
        keyChoice.addItem("C# / Db");
        keyChoice.addItem("D# / Eb");
        keyChoice.addItem("F# / Gb");
        keyChoice.addItem("G# / Ab");
        keyChoice.addItem("A# / Bb");
        keyChoice.setBackground(Color.white);

        typeChoice = new Choice();
        typeChoice.addItem("");
        typeChoice.addItem("mi");
        typeChoice.addItem("7");
        typeChoice.addItem("maj7");
        typeChoice.addItem("dim");
        typeChoice.addItem("+");
        typeChoice.addItem("5b");
        typeChoice.addItem("sus4");
        typeChoice.addItem("6");
        typeChoice.addItem("mi6");
        typeChoice.addItem("mi7");
        typeChoice.addItem("mi maj7");
        typeChoice.addItem("7/5#");
        typeChoice.addItem("7/5b");
        typeChoice.addItem("mi7/5b");
        typeChoice.addItem("7/6");
        typeChoice.addItem("7/4");
        typeChoice.addItem("9");
        typeChoice.addItem("9/5#");
        typeChoice.addItem("9/5b");
        typeChoice.addItem("mi9");
        typeChoice.addItem("9#");
        typeChoice.addItem("7/9b");
        typeChoice.addItem("9#/5#");
        typeChoice.addItem("9b/5#");
        typeChoice.addItem("maj9/7");
        typeChoice.addItem("11");
        typeChoice.addItem("13/9");
        typeChoice.setBackground(Color.white);

        barre = new Barre();

        // Width 150, height 210 and fret spacing 40, which leaves four frets visible.
        fretboard = new Fretboard(barre, 150, 210, 40);

        chordControlPanel.add(keyChoice);
        chordControlPanel.add(typeChoice);
        chordControlPanel.setBackground(background);

        setLayout(new BorderLayout());

        add("North", chordControlPanel);

        add("West", fretboard);

        Panel ip = new Panel();
        infoLabel = new Label(getString());
        infoLabel.setForeground(Color.white);
        infoLabel.setFont(new Font("Courier", Font.BOLD, 14));
        ip.add(infoLabel);
        ip.setBackground(Color.blue);
        add("South", ip);

        fretboard.setBackground(background);

        Panel bp = new Panel();

        bp.setLayout(gb);
        bp.setBackground(background);

        gbc.gridwidth = GridBagConstraints.REMAINDER;

        butComp = new Button("Compute Chord !");
        gb.setConstraints(butComp, gbc);
        bp.add(butComp);

        gbc.insets = new Insets(40, 0, 0, 10);
        gbc.gridwidth = GridBagConstraints.RELATIVE;

        butPrev = new Button("Previous");
        butPrev.disable();
        gb.setConstraints(butPrev, gbc);
        bp.add(butPrev);

        gbc.gridwidth = GridBagConstraints.REMAINDER;

        butNext = new Button("  Next  ");
        butNext.disable();
        gb.setConstraints(butNext, gbc);
        bp.add(butNext);

        add("Center", bp);

        setBackground(background);

        chordTypes = new ChordTypes();

        // The capacity of 1024 also bounds the search loop in computeChords.
        accords = new AccordSet(barre, 1024, chordTypes);
        type = 0x00;
        key = 0;

        validate();
    }

    /**
     * All -1 draws an X under every string and no dots.
     */
    void invalidateView() {
        int at[] = {-1, -1, -1, -1, -1, -1};
        fretboard.setValue(at);
    }

    //    step to the next or previous fingering
    final void nextChord() {
        if (accords.next()) {
            // Prev becomes usable after the first step, and Next is disabled on reaching the last
            // fingering.
            if (accords.actual == 1) butPrev.enable();
            if (accords.actual == accords.n - 1) butNext.disable();

            fretboard.setValue(accords.getActual());
        }
    }

    /**
     * From open, a string jumps to lowestFret, or to 1 if that is lower, which skips frets too far
     * below the highest pressed one. E.g. maxFret 7 gives lowestFret 4, so open goes to 4, while
     * maxFret 0 gives -3, so open goes to 1. Otherwise the fret just increases by one.
     */
    int nextStringPosition(int fret, int lowestFret) {
        if (fret == 0) {
            return Math.max(lowestFret, 1);
        } else {
            return fret + 1;
        }
    }

    public final void paint(Graphics g) {
    }

    final void prevChord() {
        if (accords.prev()) {
            if (accords.actual == 0) butPrev.disable();
            // Reaching n-2 means the cursor has just left the last fingering, so Next is enabled
            // again.
            if (accords.actual == accords.n - 2) butNext.enable();

            fretboard.setValue(accords.getActual());
        }
    }

    void setAtFirst() {
        accords.setAtFirst();
        // Next is enabled whenever there is any fingering.
        if (accords.n > 0)
            butNext.enable();
    }
}
