import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MyMidlet once per JVM in MicroEmulator's headless runner, as a phone would, and drives
 * its canvas with the device's key codes.
 */
class Phone {

    static MyMidlet midlet;
    static CruiseCanvas canvas;
    /**
     * The screens shown from the start to the menu.
     */
    static String startScreens;

    static CruiseCanvas start() {
        if (canvas == null) {
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320", "--propertiesjad", "CruiseLine.jad", "MyMidlet"});
            waitUntil(() -> MIDletBridge.getCurrentMIDlet() instanceof MyMidlet, 20000);
            midlet = (MyMidlet) MIDletBridge.getCurrentMIDlet();
            canvas = midlet.game;
            startScreens = canvas.screenName;
            waitUntil(() -> {
                if (!startScreens.endsWith(canvas.screenName)) {
                    startScreens += " " + canvas.screenName;
                }
                return canvas.screenName.equals("menupage");
            }, 20000);
        }
        return canvas;
    }

    static boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    static void press(int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
        }
    }

    /**
     * Presses a key that ends the MIDlet and waits for the end. After the end the canvas's
     * repaint waits for a paint that never comes, so the key is pressed on a thread of its own.
     */
    static void pressToEnd(int key) {
        Thread thread = new Thread(() -> canvas.keyPressed(key));
        thread.setDaemon(true);
        thread.start();
        waitUntil(Phone::ended, 10000);
    }

    /**
     * Puts another screen in front of the canvas and brings the canvas back, as an incoming call
     * would.
     */
    static void hideAndShow() {
        Display display = Display.getDisplay(midlet);
        display.setCurrent(new Form(""));
        waitUntil(() -> !canvas.isShown(), 5000);
        display.setCurrent(canvas);
        waitUntil(canvas::isShown, 5000);
    }

    static int key(int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    static void waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the menu, abandoning any game with *.
     */
    static void toMenu() {
        start();
        if (!canvas.screenName.equals("menupage")) {
            press(Canvas.KEY_STAR);
        }
    }

    static void openMenuItem(int index) {
        toMenu();
        while (canvas.cursorIndex != index) {
            press(key(Canvas.DOWN));
        }
        press(key(Canvas.FIRE));
    }

    /**
     * New Game with a name typed on the given keys, one letter each, and confirmed once.
     */
    static void typeName(int... nameKeys) {
        openMenuItem(0);
        while (canvas.slotEditor.text.length() > 0) {
            press(-6);
        }
        for (int k : nameKeys) {
            press(k);
            canvas.slotEditor.lastKeyTime = 0;
        }
        press(-7);
    }

    /**
     * New Game up to destination selection; three saves already there rotate out the oldest.
     */
    static void newGame(int... nameKeys) {
        typeName(nameKeys);
        if (canvas.storeFull) {
            press(-7);
        }
    }

    /**
     * In the shop's category list: buys quantity units of item (1-based) of category (1-based)
     * and returns to the list.
     */
    static void buy(int category, int item, int quantity) {
        press(Canvas.KEY_NUM0 + category, Canvas.KEY_NUM0 + item, Canvas.KEY_NUM3);
        for (char c : String.valueOf(quantity).toCharArray()) {
            press(c);
        }
        press(-7, Canvas.KEY_NUM9);
    }

    static String[] records(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        String[] rows = new String[store.getNumRecords()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new String(store.getRecord(i + 1));
        }
        store.closeRecordStore();
        return rows;
    }
}
