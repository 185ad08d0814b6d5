/*
 * Checks the start screens, menu wrapping, the help, about, load-game and high-score screens, and
 * each ship's item lists, routes and images, all on the one canvas that Phone.start launches per
 * JVM. Each test first returns to the menu through Phone.toMenu or Phone.openMenuItem. State a
 * test changes, such as the ship type or the score store, is reset before it ends.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Jobs 1 to 5 and Load Game without saves; the resources of every ship.
 */
public class MenuScreensTest {

    CruiseCanvas canvas = Phone.start();

    @Test
    public void startShowsLogoThenSplashWithVersionThenMenu() {
        // Phone.start appends every new screenName it sees while polling, so this string is the
        // order of screens shown before the menu.
        assertEquals("logo splash menupage", Phone.startScreens);
        assertEquals("v1.0.0", canvas.version);
        assertEquals(240, canvas.screenWidth);
    }

    @Test
    public void menuMovesWrapsAndOpens() {
        Phone.toMenu();
        // The cursor is set first because earlier tests may have moved it; UP from item 0 wraps to
        // 5, the last of six, and DOWN wraps back to 0.
        canvas.cursorIndex = 0;
        Phone.press(Phone.key(Canvas.UP));
        assertEquals(5, canvas.cursorIndex);
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(0, canvas.cursorIndex);
        Phone.press(Phone.key(Canvas.DOWN), Phone.key(Canvas.DOWN), Phone.key(Canvas.DOWN), -6);
        assertEquals("help", canvas.screenName);
    }

    @Test
    public void helpPagesAndBack() {
        Phone.openMenuItem(3);
        assertEquals("help", canvas.screenName);
        assertTrue(canvas.helpText.length > 12);
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(1, canvas.textLoader.page);
        // A second DOWN leaves the page at 1, so the help has two pages and paging stops at the
        // last one.
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(1, canvas.textLoader.page);
        Phone.press(Phone.key(Canvas.UP), -6);
        assertEquals(0, canvas.textLoader.page);
        assertEquals("menupage", canvas.screenName);
    }

    @Test
    public void aboutAndBack() {
        Phone.openMenuItem(4);
        assertEquals("about", canvas.screenName);
        assertTrue(canvas.aboutText.length > 2);
        Phone.press(-6);
        assertEquals("menupage", canvas.screenName);
    }

    @Test
    public void loadGameWithoutSavesSaysSo() {
        Phone.openMenuItem(1);
        assertEquals("loadGame", canvas.screenName);
        assertNull(canvas.savedSlotNames);
        Phone.press(-6);
        assertEquals("menupage", canvas.screenName);
    }

    @Test
    public void highScoresEmptyThenHighestFirst() throws Exception {
        Phone.openMenuItem(2);
        assertEquals("highscores", canvas.screenName);
        assertEquals(0, canvas.highScores.countRecords());
        assertTrue(canvas.highScores.scores.isEmpty());
        Phone.press(-6);
        // Rows go straight into the record store as NAME:SCORE bytes; they are ASCII, so
        // row.length() equals the byte count.
        RecordStore store = RecordStore.openRecordStore("CSTSonyV710", true);
        for (String row : new String[]{"ANN:900", "BOB:500"}) {
            store.addRecord(row.getBytes(), 0, row.length());
        }
        store.closeRecordStore();
        // Reopening the screen reloads the list from the store, and the expected list keeps the
        // stored order, higher score first.
        Phone.openMenuItem(2);
        assertEquals(Arrays.asList("ANN:900", "BOB:500"), canvas.highScores.scores);
        // Deleting the store leaves no score rows for later tests that share the JVM.
        RecordStore.deleteRecordStore("CSTSonyV710");
        Phone.press(-6);
    }

    @Test
    public void eachShipGetsItsShareOfTheListsAndRoutes() {
        Phone.toMenu();
        // One row per ship and one column per list returned by types(): ship 1 gets 17 items, ship
        // 2 gets 29 and ship 3 gets 33.
        int[][] counts = {{2, 3, 1, 1, 4, 5, 1}, {3, 4, 3, 4, 6, 7, 2}, {4, 4, 3, 4, 7, 8, 3}};
        String[] all = new String[0];
        for (int ship = 1; ship <= 3; ship++) {
            canvas.shipData.shipType = ship;
            canvas.loadRoomConfig();
            String[][] lists = canvas.shipData.types();
            all = new String[0];
            for (int k = 0; k < 7; k++) {
                assertEquals("ship " + ship + " list " + k, counts[ship - 1][k], lists[k].length);
                int at = all.length;
                all = Arrays.copyOf(all, at + lists[k].length);
                System.arraycopy(lists[k], 0, all, at, lists[k].length);
            }
            // Each ship owns four consecutive routes (ship 2, for example, has maps 4 to 7), and
            // loadRoomConfig moves mapIndex to the first of them.
            assertEquals((ship - 1) * 4, canvas.shipData.firstMap);
            assertEquals((ship - 1) * 4 + 3, canvas.shipData.lastMap);
            assertEquals(canvas.shipData.firstMap, canvas.mapIndex);
        }
        // By this point all holds only the last ship's lists, so ship 3's 33 items must equal the
        // whole itemNames array in order.
        assertArrayEquals(canvas.itemNames, all);
        assertEquals(12, canvas.mapNames.length);
        assertEquals(12, canvas.mapDestinations.length);
        assertEquals(12, java.util.stream.Stream.of(canvas.mapDestinations).distinct().count());
        assertEquals(7, canvas.helpLines.length);
        assertEquals(18, canvas.softKeys.length);
        for (String name : canvas.itemNames) {
            assertTrue(name, Arrays.asList(canvas.roomText).contains("1 " + name));
        }
        // The shared ShipData is set back to ship 1 for the tests that follow.
        canvas.shipData.shipType = 1;
    }

    @Test
    public void everyImageTheCodeNamesResolves() {
        String[] names = {"init/airborne.png", "init/intro.png", "menuItem/bgim.png",
            "menuItem/upgrade_bg.png", "menuItem/menu_logo.png", "menuItem/alpha.png",
            "menuItem/map_scrl_arrow.png", "side_arrows.png", "shp_small.png", "shp_med.png",
            "shp_big.png", "up_arrow.png", "dn_arrow.png", "icon_rooms.png", "icon_fac.png",
            "icon_rest.png", "icon_stores.png", "ship.png", "commentscreen.png", "tab.png",
            "custom/font_normal_240X320.png", "custom/bold240X320.png", "custom/small.png",
            "item_imgs/rooms.png", "item_imgs/facilities.png", "item_imgs/bathrooms.png",
            "item_imgs/bars.png", "item_imgs/restaurants.png", "item_imgs/entertainment.png",
            "item_imgs/shopping.png", "maps/0.png", "maps/11.png"};
        for (String name : names) {
            assertNotNull(name, canvas.loadImage(null, "/" + name));
        }
    }
}
