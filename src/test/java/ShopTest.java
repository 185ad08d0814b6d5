/*
 * Plays new games through name entry, route choice, the shop, ship upgrade, abandoning with * and
 * the help key 0. Shop keys follow Phone.buy: a category digit, an item digit, 3 to buy, the
 * quantity digits, -7 to confirm and 9 to go back to the categories. Pressing 2 in place of 3
 * sells, and -6 deletes a quantity digit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Jobs 8, 10, 11, 12, 18 and 19: name entry, destination, shop, upgrade, abandon and help.
 */
public class ShopTest {

    CruiseCanvas canvas = Phone.start();
    /**
     * The reference is taken once, at construction; the upgrade assertions read the new ship
     * through it, which holds only while the canvas keeps this same ShipData object.
     */
    ShipData ship = canvas.shipData;

    @Test
    public void nameEntryCyclesLettersDeletesAndNeedsAName() {
        Phone.openMenuItem(0);
        assertEquals("gameslot", canvas.screenName);
        // Pressing key 2 three times cycles its letters to C; -6 then deletes it, and -7 on an
        // empty name is refused.
        Phone.press(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2);
        assertEquals("C", canvas.slotEditor.text.toString());
        Phone.press(-6);
        assertEquals("", canvas.slotEditor.text.toString());
        Phone.press(-7);
        assertEquals("Please enter a name", canvas.errorLine1);
        // A single 5 gives J, and confirming starts the game with 50000 in cash and reputation 10.
        Phone.press(Canvas.KEY_NUM5, -7);
        assertEquals("destinationselaction", canvas.screenName);
        assertEquals("J", canvas.playerName);
        assertEquals(50000, ship.cash);
        assertEquals(10, ship.reputation);
    }

    @Test
    public void destinationCyclesTheShipsFourRoutes() {
        Phone.newGame(Canvas.KEY_NUM4);
        assertEquals(0, canvas.mapIndex);
        Phone.press(Phone.key(Canvas.LEFT));
        assertEquals(3, canvas.mapIndex);
        Phone.press(Phone.key(Canvas.RIGHT), Canvas.KEY_NUM3);
        assertEquals(1, canvas.mapIndex);
        assertTrue(canvas.weatherByMap[1].matches("sunny|overcast|rainy"));
        Phone.press(-6);
        assertEquals("gameslot", canvas.screenName);
        Phone.press(-7, Canvas.KEY_NUM9);
        assertEquals("shipCustomization", canvas.screenName);
    }

    @Test
    public void buyAndSellChangeCashSpaceAndStock() {
        Phone.newGame(Canvas.KEY_NUM6);
        // -7 leaves route choice for the shop, 1 opens rooms and 2 picks its second item, Family
        // Room, which takes 4 units of space.
        Phone.press(-7, Canvas.KEY_NUM1, Canvas.KEY_NUM2);
        assertEquals("Family Room", canvas.selectedItem);
        assertEquals("rooms", ship.itemFile);
        assertEquals(1, ship.imageIndex);
        assertEquals(4, canvas.unitSpace);
        // Buying 12 costs 12000, which is 1000 each, and uses 12 × 4 = 48 of the 125 free units.
        Phone.press(Canvas.KEY_NUM3, Canvas.KEY_NUM1, Canvas.KEY_NUM2, -7);
        assertEquals(12, ship.roomLevels[1]);
        assertEquals(50000 - 12000, ship.cash);
        assertEquals(125 - 48, ship.freeSpace);
        assertEquals(12, ship.roomCount);
        assertEquals(38, ship.servicePercents[0]);
        Phone.press(Canvas.KEY_NUM2);
        assertEquals(12, canvas.itemInventory);
        // 2 reselects Family Room and 2 starts a sale. Typing 25 and trimming it to 2 with -6
        // sells two rooms for 1000, half the buying price, and frees 8 units.
        Phone.press(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM5, -6, -7);
        assertEquals(10, ship.roomLevels[1]);
        assertEquals(38000 + 1000, ship.cash);
        assertEquals(125 - 40, ship.freeSpace);
        assertNull(canvas.selectedItem);
        Phone.press(Canvas.KEY_NUM9);
        assertEquals(-1, canvas.submenu);
        Phone.press(-7);
        assertEquals("bookRooms", canvas.screenName);
    }

    @Test
    public void quantityLimitsOfSpaceCashAndStock() {
        Phone.newGame(Canvas.KEY_NUM7);
        // Confirming with no quantity is refused, and 126 single rooms exceed the 125 free units.
        Phone.press(-7, Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM3, -7);
        assertEquals("please increase quantity", canvas.statusMessage);
        Phone.press(Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM6, -7);
        assertEquals("please reduce quantity", canvas.statusMessage);
        assertEquals(0, ship.roomLevels[0]);
        Phone.press(-6, -6, -6, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM5, -7);
        assertEquals(125, ship.roomLevels[0]);
        assertEquals(0, ship.freeSpace);
        Phone.press(Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM1, Canvas.KEY_NUM0,
                Canvas.KEY_NUM0, -7);
        assertEquals(100, ship.freeSpace);
        assertEquals(27500, ship.cash);
        // 9 returns to the categories. In category 6, item 2, a quantity of 4 is refused, but 3
        // are bought once -6 clears the 4.
        Phone.press(Canvas.KEY_NUM9, Canvas.KEY_NUM6, Canvas.KEY_NUM2, Canvas.KEY_NUM3,
                Canvas.KEY_NUM4, -7);
        assertEquals("please reduce quantity", canvas.statusMessage);
        Phone.press(-6, Canvas.KEY_NUM3, -7);
        assertEquals(3, ship.entLevels[1]);
        // Trying to sell 4 when only 3 are owned is refused, and the stock stays at 3.
        Phone.press(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM4, -7);
        assertEquals("please reduce quantity", canvas.statusMessage);
        assertEquals(3, ship.entLevels[1]);
    }

    @Test
    public void upgradeSellsTheShipAndBuysTheNext() {
        Phone.newGame(Canvas.KEY_NUM8);
        Phone.press(-7);
        Phone.buy(1, 1, 10);
        assertFalse(ship.canUpgrade);
        ship.cash = 90000;
        canvas.refresh();
        assertTrue(ship.canUpgrade);
        Phone.press(-6);
        assertEquals("shipUpgrade", canvas.screenName);
        // Net worth is 25000 plus 150 for each of the 10 rooms bought, which gives 26500; the
        // upgrade costs 80000.
        assertEquals(80000, ship.upgradeCost);
        assertEquals(25000 + 10 * 150, ship.netWorth);
        Phone.press(-7);
        assertEquals("shipCustomization", canvas.screenName);
        Phone.press(-6, -6);
        assertEquals("destinationselaction", canvas.screenName);
        assertEquals(2, ship.shipType);
        // Accepting credits the old ship's net worth: 90000 − 80000 + 26500 = 36500. The new ship
        // starts empty with 300 free units.
        assertEquals(90000 - 80000 + 26500, ship.cash);
        assertEquals(300, ship.freeSpace);
        assertEquals(0, ship.roomLevels[0]);
        assertEquals(3, ship.roomTypes.length);
        assertEquals(4, canvas.mapIndex);
        Phone.press(Phone.key(Canvas.LEFT));
        assertEquals(7, canvas.mapIndex);
    }

    @Test
    public void starAbandonsTheGame() {
        Phone.newGame(Canvas.KEY_NUM9);
        Phone.press(-7);
        Phone.buy(1, 1, 3);
        Phone.press(Canvas.KEY_STAR);
        assertEquals("menupage", canvas.screenName);
        assertEquals(0, ship.roomLevels[0]);
        // Abandoning clears the three rooms bought, so free space is back to full capacity.
        assertEquals(ship.capacity, ship.freeSpace);
    }

    @Test
    public void zeroShowsTheScreensHelpAndPages() {
        Phone.newGame(Canvas.KEY_NUM3);
        Phone.press(Canvas.KEY_NUM0);
        assertTrue(canvas.helpMode);
        assertEquals(canvas.shipData.wrapText(canvas.helpLines[0], 6, 200).size(),
                canvas.visibleLines.length);
        assertTrue(canvas.visibleLines.length > 1);
        // -6 closes help and -7 enters the shop, whose help is helpLines[1]. It runs over 12
        // lines, so DOWN moves to page 1.
        Phone.press(-6, -7, Canvas.KEY_NUM0);
        assertEquals(canvas.helpLines[1].substring(0, 10), canvas.visibleLines[0].substring(0, 10));
        assertTrue(canvas.visibleLines.length > 12);
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(1, canvas.textLoader.page);
        Phone.press(-6);
        assertFalse(canvas.helpMode);
        assertEquals("shipCustomization", canvas.screenName);
    }
}
