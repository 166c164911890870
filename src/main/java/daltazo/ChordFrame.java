package daltazo;

import java.awt.Event;
import java.awt.Frame;

//    the program's window: holds the chord panel and ends the program when it is closed

final class ChordFrame extends Frame {
    ChordPanel chordPanel;

    ChordFrame() {
        chordPanel = new ChordPanel();
        // init runs before add and pack, because pack sizes the window to the panel as init leaves
        // it.
        chordPanel.init();
        add("Center", chordPanel);
        pack();
    }

    public boolean handleEvent(Event evt) {
        if (evt.id == Event.WINDOW_DESTROY) {
            System.exit(0);
        }

        return super.handleEvent(evt);
    }

    public static void main(String[] args) {
        new ChordFrame().show();
    }
}
