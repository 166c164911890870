/*
 * Draws a chord diagram on an AWT canvas: a brown board with three-pixel fret bars, six labelled
 * strings, and the number of the first shown fret. The current fingering appears as green dots, X
 * marks below muted strings and a green barre line. setValue copies a six-entry fingering into
 * stringFrets and repaints; paint draws the layers in order so that the fingering lies on top.
 * firstFret picks the window of maxSpan frets that is shown, and both putPress and the fret label
 * depend on it.
 */
package daltazo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

final class Fretboard extends Canvas {
    Barre barre;

    Dimension dim;

    int boardX, boardY;
    int boardW, boardH;

    int fretDist;

    int[] stringFrets;

    Fretboard() {
        this(new Barre(), 150, 210, 40);
    }

    /**
     * The board leaves 40 pixels of width for the fret label and 40 of height for string names and
     * X marks. stringFrets starts as all -1, so an empty diagram shows an X on every string.
     */
    Fretboard(Barre barre, int width, int height, int fretDist) {
        this.barre = barre;

        dim = new Dimension(width, height);

        boardX = 5;
        boardW = width - 40;
        boardY = 20;
        boardH = height - 40;

        this.fretDist = fretDist;

        stringFrets = new int[6];
        for (int i = 0; i < 6; i++) {
            stringFrets[i] = -1;
        }
    }

    void displayBackground(Graphics g) {
        g.setColor(new Color(128, 64, 0));
        g.fillRect(boardX, boardY, boardW, boardH);
    }

    //    draws the number of the first displayed fret
    void displayFirstFretNumb(Graphics g) {
        FontMetrics fm = g.getFontMetrics();

        g.setColor(Color.white);
        g.fillRect(boardX + boardW + 4,
                boardY + fretDist / 2 - fm.getHeight() / 2 - 1,
                22, fm.getHeight() + 4);

        g.setColor(Color.black);
        g.drawRect(boardX + boardW + 4,
                boardY + fretDist / 2 - fm.getHeight() / 2 - 1,
                22, fm.getHeight() + 4);

        g.drawString(Integer.toString(firstFret()),
                boardX + boardW + 8,
                boardY + fretDist / 2 + fm.getHeight() / 2);
    }

    //    draws the frets as yellow cross bars
    void displayFrets(Graphics g) {
        int i;

        // A bar is drawn every fretDist pixels from boardY; e.g. height 210 and fretDist 40 give
        // bars at 20, 60, 100, 140 and 180.
        for (i = boardY, g.setColor(new Color(226, 224, 0)); i < boardY + boardH; i += fretDist) {
            g.drawLine(boardX, i - 1, boardX + boardW, i - 1);
            g.drawLine(boardX, i, boardX + boardW, i);
            g.drawLine(boardX, i + 1, boardX + boardW, i + 1);
        }
    }

    //    draws the current fingering, including a barre
    void displayState(Graphics g) {
        int i;
        int firstFret, barreSize;

        for (i = 0; i < 6; i++) {
            if (stringFrets[i] > 0) {
                putPress(g, stringFrets[i], i + 1);
            } else if (stringFrets[i] == -1) {
                putNoVoicedMark(g, i + 1);
            }
        }

        // barre.size reports three or more strings held on the lowest pressed fret, otherwise 0.
        barreSize = barre.size(stringFrets);

        if (barreSize > 0) {
            firstFret = firstFret();

            i = barre.firstString(stringFrets);

            // The line runs along the barre's fret row from its first string to the string
            // barreSize-1 indexes below it. It is skipped for a three-string barre that starts at
            // string index 5.
            if (barreSize != 3 || i != 5) {
                Point p0 = pressPoint(stringFrets[i] - firstFret + 1, i + 1);
                Point p1 = pressPoint(stringFrets[i] - firstFret + 1, i - barreSize + 2);

                g.setColor(new Color(0, 255, 0));  // barre line
                g.drawLine(p0.x, p0.y, p1.x, p1.y);
            }
        }
    }

    //    draws the strings with their names
    void displayStrings(Graphics g) {
        int i;
        int x;

        FontMetrics fm = g.getFontMetrics();
        // The leading space makes indexes 1..6 match the 1-based string numbers passed to
        // pressPoint.
        char[] c = {' ', 'E', 'A', 'D', 'G', 'B', 'E'};

        for (i = 1; i <= 6; i++) {
            x = pressPoint(1, i).x;
            g.setColor(Color.white);
            g.drawLine(x, boardY, x, boardY + boardH);

            g.setColor(Color.black);
            g.drawChars(c, i, 1,
                    x - fm.charWidth(c[i]) / 2,
                    boardY - 4);
        }
    }

    /**
     * Returns the lowest pressed fret, except it returns 1 when nothing is pressed, or when the
     * lowest is 2 and the highest fits in the window. E.g. {-1,-1,2,2,3,3} gives 1 and
     * {-1,5,7,7,6,-1} gives 5.
     */
    int firstFret() {
        int minFrets, maxFrets;

        minFrets = Integer.MAX_VALUE;
        maxFrets = Integer.MIN_VALUE;
        for (int i = 0; i < 6; i++) {
            maxFrets = Math.max(stringFrets[i], maxFrets);
            if (stringFrets[i] > 0) {
                minFrets = Math.min(stringFrets[i], minFrets);
            }
        }

        if (maxFrets <= 0) {
            return 1;
        }
        return (minFrets == 2 && maxFrets <= maxSpan()) ? 1 : minFrets;
    }

    //    number of frets visible on the board
    int maxSpan() {
        // E.g. (210-40)/40 = 4.
        return this.boardH / this.fretDist;
    }

    public Dimension minimumSize() {
        return dim;
    }

    public void paint(Graphics g) {
        displayBackground(g);
        displayFrets(g);
        displayStrings(g);
        displayFirstFretNumb(g);

        displayState(g);
    }

    public Dimension preferredSize() {
        return dim;
    }

    /**
     * Converts a 1-based window row and a 1-based string number into the centre of that cell. With
     * width 150, columns are 110/6 pixels apart and string 1 sits at x = 5+9 = 14.
     */
    Point pressPoint(int fret, int string) {
        return new Point(boardX + boardW / 12 + (string - 1) * boardW / 6,
                boardY + fretDist / 2 + (fret - 1) * fretDist);
    }

    void putNoVoicedMark(Graphics g, int string) {
        char c[] = {'X'};
        FontMetrics fm = g.getFontMetrics();

        g.setColor(Color.black);
        g.drawChars(c, 0, 1,
                pressPoint(1, string).x - fm.charWidth(c[0]) / 2,
                boardY + boardH + fm.getHeight()
        );
    }

    //    draws a dot for a pressed fret on a string
    void putPress(Graphics g, int fret, int string) {
        Point p;
        int fFret;

        fFret = firstFret();

        // Presses outside the shown window of frets are not drawn.
        if (fret >= fFret && fret < fFret + this.maxSpan()) {
            p = pressPoint(fret - fFret + 1, string);

            g.setColor(new Color(0, 255, 0));
            g.fillOval(p.x - 5, p.y - 5, 11, 11);
        }
    }

    /**
     * Arrays not six long are ignored. Because the values are copied, later changes to the
     * caller's array do not show until setValue is called again.
     */
    public void setValue(int[] accord) {
        if (accord.length == 6) {
            System.arraycopy(accord, 0, stringFrets, 0, 6);
            repaint();
        }
    }
}
