/*
 * Bankrupts a new game and answers Yes to exit, then presses -6 on the save-score screen. This
 * ends the MIDlet and leaves the score store with no rows.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Job 7: the left soft key ends the MIDlet without saving the score.
 */
public class SkipScoreTest {

    CruiseCanvas canvas = Phone.start();

    @Test
    public void leftSoftKeyEndsWithoutSaving() throws Exception {
        Phone.newGame(Canvas.KEY_NUM2);
        canvas.shipData.cash = 580;
        canvas.goBankrupt();
        Phone.press(-6);
        Phone.openMenuItem(5);
        Phone.press(-7);
        assertEquals("saveHighScore", canvas.screenName);
        Phone.pressToEnd(-6);
        assertEquals(0, Phone.records("CSTSonyV710").length);
    }
}
