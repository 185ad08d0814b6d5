/*
 * Seeds two high scores, bankrupts a new game holding 580 in cash, and checks that answering Yes
 * to the exit question offers the score, saves it and ends the MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Jobs 6 and 7: after a bankruptcy a qualifying score is offered on exit and stored in order.
 */
public class SaveScoreTest {

    CruiseCanvas canvas = Phone.start();

    @Test
    public void bankruptPlayerSavesNameAndCashInOrderThenEnds() throws Exception {
        RecordStore store = RecordStore.openRecordStore("CSTSonyV710", true);
        for (String row : new String[]{"ANN:9000", "BOB:100"}) {
            store.addRecord(row.getBytes(), 0, row.length());
        }
        store.closeRecordStore();
        Phone.newGame(Canvas.KEY_NUM2);
        canvas.shipData.cash = 580;
        canvas.goBankrupt();
        canvas.refresh();
        assertEquals("bankrrupt", canvas.screenName);
        Phone.press(-6);
        Phone.openMenuItem(5);
        Phone.press(-7);
        assertEquals("saveHighScore", canvas.screenName);
        Phone.pressToEnd(-7);
        // A:580 lands between 9000 and 100, because the single 2 press names the player A and rows
        // are kept highest first.
        assertArrayEquals(new String[]{"ANN:9000", "A:580", "BOB:100"}, Phone.records("CSTSonyV710"));
    }
}
