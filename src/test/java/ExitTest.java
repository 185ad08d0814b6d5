import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Job 6: the exit question; No returns to the menu, Yes ends the MIDlet.
 */
public class ExitTest {

    CruiseCanvas canvas = Phone.start();

    @Test
    public void noReturnsToMenuAndYesEndsTheMidlet() {
        Phone.openMenuItem(5);
        assertEquals("exitGame", canvas.screenName);
        Phone.press(-6);
        assertEquals("menupage", canvas.screenName);
        assertFalse(Phone.ended());
        Phone.openMenuItem(5);
        Phone.pressToEnd(-7);
    }
}
