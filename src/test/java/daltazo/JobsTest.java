/*
 * drives a ChordPanel as ChordFrame builds it, without showing the window, by dispatching the same
 * item and action events that AWT sends on a user's choice or click. A fresh frame is built before
 * each test and disposed after it, so no state carries between tests. Most tests start from
 * computeF and then check the panel's AccordSet, the enabled state of the three buttons and the
 * frets the Fretboard holds. The drawing test paints the board into an image and reads single
 * pixels back.
 */
package daltazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

//    one test a job, through the window as ChordFrame builds it and events as AWT delivers them

public class JobsTest {
    /**
     * a fret of -1 marks a muted string, so an empty board holds this on all six strings.
     */
    static final int[] MUTED = {-1, -1, -1, -1, -1, -1};
    /**
     * pitch classes of the open strings, lowest first; (open + fret) % 12 gives the sounding note,
     * e.g. string 1 on fret 3 gives (9 + 3) % 12 = 0.
     */
    static final int[] OPEN_STRINGS = {4, 9, 2, 7, 11, 4};

    ChordFrame frame;
    ChordPanel panel;

    @Before
    public void openWindow() {
        frame = new ChordFrame();
        panel = frame.chordPanel;
    }

    @After
    public void closeWindow() {
        frame.dispose();
    }

    void choose(Choice choice, int index) {
        // select alone notifies no listener, so the event is dispatched by hand to run the panel's
        // handler.
        choice.select(index);
        choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED,
                choice.getSelectedItem(), ItemEvent.SELECTED));
    }

    void press(Button button) {
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
    }

    void computeF() {
        // index 3 is the key whose fingerings the F major checks below expect, with the type left
        // at its start value.
        choose(panel.keyChoice, 3);
        press(panel.butComp);
    }

    void assertChoiceReset() {
        assertTrue(panel.butComp.isEnabled());
        assertFalse(panel.butPrev.isEnabled());
        assertFalse(panel.butNext.isEnabled());
        assertArrayEquals(MUTED, panel.fretboard.stringFrets);
    }

    @Test
    public void startShowsTheChoicesAndAnEmptyBoard() {
        assertEquals(12, panel.keyChoice.getItemCount());
        assertEquals(28, panel.typeChoice.getItemCount());
        assertChoiceReset();
    }

    @Test
    public void choosingKeyOrTypeSetsItAndResetsTheButtons() {
        computeF();
        // the key index and the stored key differ here: index 7 stores key 1.
        choose(panel.keyChoice, 7);
        assertEquals(1, panel.key);
        assertChoiceReset();

        // compute runs again first, so the type choice has buttons and a board to reset.
        press(panel.butComp);
        choose(panel.typeChoice, 5);
        assertEquals(5, panel.type);
        assertChoiceReset();
    }

    @Test
    public void computeFindsSortedFMajorFingerings() {
        computeF();
        AccordSet accords = panel.accords;
        assertTrue(accords.n > 0);

        int previousLowest = 0;
        for (int i = 0; i < accords.n; i++) {
            int[] at = accords.accordFrets[i];
            int lowest = 0;
            for (int s = 0; s < 6; s++) {
                if (at[s] >= 0) {
                    int note = (OPEN_STRINGS[s] + at[s]) % 12;
                    assertTrue("string " + s + " of fingering " + i, note == 5 || note == 9 || note == 0);
                }
                // open (0) and muted strings are skipped, and 0 means nothing pressed yet; for {1,
                // 3, 3, 2, 1, 1} lowest ends at 1.
                if (at[s] > 0 && (lowest == 0 || at[s] < lowest)) lowest = at[s];
            }
            // the fingerings must come in non-decreasing order of their lowest pressed fret.
            assertTrue(lowest >= previousLowest);
            previousLowest = lowest;
        }

        assertArrayEquals(accords.accordFrets[0], panel.fretboard.stringFrets);
        // compute stays disabled until a key or type is chosen again.
        assertFalse(panel.butComp.isEnabled());
        assertTrue(panel.butNext.isEnabled());
    }

    @Test
    public void nextAndPreviousStepThroughTheFingerings() {
        computeF();
        AccordSet accords = panel.accords;
        assertTrue(accords.n > 2);

        // at the first fingering, previous leaves actual at 0.
        press(panel.butPrev);
        assertEquals(0, accords.actual);
        assertFalse(panel.butPrev.isEnabled());
        assertArrayEquals(accords.accordFrets[0], panel.fretboard.stringFrets);

        for (int i = 1; i < accords.n; i++) {
            press(panel.butNext);
            assertEquals(i, accords.actual);
            assertTrue(panel.butPrev.isEnabled());
            // next is enabled only before the last fingering.
            assertEquals(i < accords.n - 1, panel.butNext.isEnabled());
            assertArrayEquals(accords.accordFrets[i], panel.fretboard.stringFrets);
        }

        for (int i = accords.n - 2; i >= 0; i--) {
            press(panel.butPrev);
            assertEquals(i, accords.actual);
            assertTrue(panel.butNext.isEnabled());
            assertEquals(i > 0, panel.butPrev.isEnabled());
            assertArrayEquals(accords.accordFrets[i], panel.fretboard.stringFrets);
        }
    }

    BufferedImage draw(int[] at) {
        Fretboard fretboard = panel.fretboard;
        BufferedImage image = new BufferedImage(fretboard.dim.width, fretboard.dim.height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.createGraphics();
        fretboard.setValue(at);
        fretboard.paint(g);
        g.dispose();
        return image;
    }

    //    whether anything is drawn under the board below a string, where its X belongs
    boolean hasMark(BufferedImage image, int string) {
        Fretboard fretboard = panel.fretboard;
        // pressPoint takes the fret, then the string counted from 1, so string 1 is at[0].
        int x = fretboard.pressPoint(1, string).x;
        // starts two pixels below the board, where only marks under the strings are drawn.
        for (int y = fretboard.boardY + fretboard.boardH + 2; y < image.getHeight(); y++) {
            // eleven columns centred on the string, so a mark a little off centre is still found.
            for (int dx = -5; dx <= 5; dx++) {
                if (image.getRGB(x + dx, y) != 0) return true;
            }
        }
        return false;
    }

    @Test
    public void drawingShowsDotsBarreAndMutedStrings() {
        int green = 0xff00ff00;
        Fretboard fretboard = panel.fretboard;
        BufferedImage barreShape = draw(new int[] {1, 3, 3, 2, 1, 1});
        Point dot = fretboard.pressPoint(1, 1);
        int fretOne = dot.y;
        assertEquals(green, barreShape.getRGB(dot.x, dot.y));
        dot = fretboard.pressPoint(3, 2);
        assertEquals(green, barreShape.getRGB(dot.x, dot.y));
        // between the strings 2 and 3 on fret 1, where only the barre line passes
        int between = (fretboard.pressPoint(1, 2).x + fretboard.pressPoint(1, 3).x) / 2;
        assertEquals(green, barreShape.getRGB(between, fretOne));
        // no string is muted in the barre shape, so nothing is drawn under it.
        assertFalse(hasMark(barreShape, 1));

        // at[0] is muted and at[1] is open, so string 1 has a mark, string 2 has none, and the
        // open string breaks the barre at fret 1.
        BufferedImage mutedShape = draw(new int[] {-1, 0, 3, 2, 1, 1});
        assertTrue(hasMark(mutedShape, 1));
        assertFalse(hasMark(mutedShape, 2));
        assertTrue(mutedShape.getRGB(between, fretOne) != green);
    }
}
