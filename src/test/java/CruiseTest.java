/*
 * Tests that drive a CruiseCanvas through the Phone helper by key presses, then check the ShipData
 * fields and the records of the store "CST1". Each test starts a game under a name typed with
 * keypad keys, buys units, runs a booking round and often goes on to the supplies and cruise
 * report screens. The helpers toBooking and toSupplies bring a game to the booking and supplies
 * screens. Booking and the cruise run on timers, so tests poll with Phone.waitUntil rather than
 * expect results at once.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Jobs 9, 13 to 17: saves and loading, booking, supplies, the cruise report and its ends.
 */
public class CruiseTest {

    /**
     * JUnit 4 makes a new instance for each test method, so each test gets the canvas that
     * Phone.start returns at that point; ship keeps the ShipData the canvas held then.
     */
    CruiseCanvas canvas = Phone.start();
    ShipData ship = canvas.shipData;

    /**
     * A new game with the given single rooms, on the booking screen, which saves it. The best
     * reputation books fastest, so a booking round fills the rooms well within its 15 s.
     */
    void toBooking(int rooms, int... nameKeys) {
        Phone.newGame(nameKeys);
        // At reputation 20, updateWeatherChance takes 20 / 5 = 4 off the base, so sunny weather in
        // the 4, 5, 6 season gives a turnInterval of 0.
        ship.reputation = 20;
        Phone.press(-7);
        Phone.buy(1, 1, rooms);
        Phone.press(-7);
    }

    /**
     * A new game with ten single rooms at the lowest rent, booked, on the supplies screen.
     */
    void toSupplies(int... nameKeys) {
        toBooking(10, nameKeys);
        // adjustRent takes 10 percent per press and clamps at 150 / 3 = 50: 150, 135, 122, 110,
        // 99, 90, 81, 73, 66, 60, 54, then 49 clamps to 50. Later presses change nothing.
        for (int i = 0; i < 15; i++) {
            Phone.press(Phone.key(Canvas.LEFT));
        }
        Phone.press(-7);
        // A round is over only once bookingRunning is false and the redraw timer is gone;
        // waitUntil gives up after 20000 ms.
        Phone.waitUntil(() -> !ship.bookingRunning && canvas.redrawTimer == null, 20000);
        Phone.press(-7);
        assertEquals("fuleRoom", canvas.screenName);
    }

    /**
     * Keeps the text before the first comma of each record, its save name, so
     * "M,destinationselaction,1,0,..." gives "M".
     */
    String[] names() throws Exception {
        String[] rows = Phone.records("CST1");
        for (int i = 0; i < rows.length; i++) {
            rows[i] = rows[i].substring(0, rows[i].indexOf(','));
        }
        return rows;
    }

    @Test
    public void saveReadsBackFieldForField() throws Exception {
        Phone.newGame(Canvas.KEY_NUM2, Canvas.KEY_NUM3);
        ship.shipType = 2;
        canvas.mapIndex = 5;
        canvas.weather = "rainy";
        ship.reportElapsed = 9876;
        ship.reputation = 7;
        ship.cash = 12345;
        int[][] levels = ship.levels();
        for (int k = 0; k < 7; k++) {
            for (int i = 0; i < levels[k].length; i++) {
                // k * 10 + i + 1 gives every slot its own nonzero count, such as restLevels[2] =
                // 43, so a field read back into the wrong slot fails the array check.
                levels[k][i] = k * 10 + i + 1;
            }
        }
        for (int i = 0; i < 4; i++) {
            ship.rents[i] = 100 + i;
            ship.revenue[i] = 200 + i;
            for (int j = 0; j < 4; j++) {
                ship.bookings[i][j] = i * 4 + j;
            }
        }
        canvas.season = "winter";
        ship.fuel = 42;
        canvas.startMonth = 3;
        canvas.startDay = 9;
        ship.freeSpace = 77;
        canvas.saveGame(false);
        // The second save must write the changed destinations entry: element 2 shows up as field
        // 69, because the destinations start at field 67.
        canvas.destinationsLeft.setElementAt("null", 2);
        canvas.saveGame(false);
        String[] fields = null;
        // The last record that starts with "AD," is kept.
        for (String save : Phone.records("CST1")) {
            fields = save.startsWith("AD,") ? save.split(",") : fields;
        }
        assertEquals(84, fields.length);
        assertEquals("AD", fields[0]);
        assertEquals("null", fields[69]);

        // Each value is overwritten here, so every assertion after loadGame can pass only if the
        // value came from the record.
        ship.resetShip();
        ship.cash = 0;
        canvas.mapIndex = 0;
        canvas.season = "summer";
        canvas.destinationsLeft.removeAllElements();
        canvas.loadGame();
        assertEquals(2, ship.shipType);
        assertEquals(5, canvas.mapIndex);
        assertEquals("rainy", canvas.weather);
        assertEquals(9876, ship.reportElapsed);
        assertEquals(7, ship.reputation);
        assertEquals(12345, ship.cash);
        // levels still holds the arrays that were filled above; resetShip put new ones in the
        // ship, so this compares contents, not identity.
        assertArrayEquals(levels, ship.levels());
        assertArrayEquals(new int[]{100, 101, 102, 103}, ship.rents);
        assertArrayEquals(new int[]{200, 201, 202, 203}, ship.revenue);
        assertArrayEquals(new int[]{12, 13, 14, 15}, ship.bookings[3]);
        assertEquals("winter", canvas.season);
        assertEquals(42, ship.fuel);
        assertEquals(3, canvas.startMonth);
        assertEquals(9, canvas.startDay);
        assertEquals(77, ship.freeSpace);
        assertEquals(12, canvas.destinationsLeft.size());
        assertEquals("null", canvas.destinationsLeft.elementAt(2));
        assertEquals(canvas.mapDestinations[3], canvas.destinationsLeft.elementAt(3));
        Phone.press(Canvas.KEY_STAR);
    }

    @Test
    public void loadGameRestoresTheShipOnTheScreenItWasSavedOn() {
        toBooking(3, Canvas.KEY_NUM4);
        assertEquals("bookRooms", canvas.screenName);
        Phone.press(Canvas.KEY_STAR);
        assertEquals(0, ship.roomLevels[0]);
        Phone.openMenuItem(1);
        assertEquals("loadGame", canvas.screenName);
        // "G" is the slot saved under KEY_NUM4 by toBooking.
        int slot = Arrays.asList(canvas.savedSlotNames).indexOf("G");
        while (canvas.cursorIndex != slot) {
            Phone.press(Phone.key(Canvas.DOWN));
        }
        Phone.press(-7);
        assertEquals("bookRooms", canvas.screenName);
        assertEquals(3, ship.roomLevels[0]);
        // Three single rooms at roomBuy[0] = 300 take 900 from 50000, and at roomSpace[0] = 1 they
        // take 3 of ship 1's 125 units.
        assertEquals(49100, ship.cash);
        assertEquals(122, ship.freeSpace);
        assertEquals(2, ship.roomTypes.length);
        Phone.press(Canvas.KEY_STAR);
    }

    @Test
    public void threeSavesRotateTheOldestAndATakenNameIsOverridden() throws Exception {
        int[] keys = {Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7};
        for (int key : keys) {
            toBooking(1, key);
            Phone.press(Canvas.KEY_STAR);
        }
        // Three games fill the store; a fourth name reports "Database full." and drops the oldest,
        // "J", to make room for "T".
        assertArrayEquals(new String[]{"J", "M", "P"}, names());
        Phone.typeName(Canvas.KEY_NUM8);
        assertEquals("Database full.", canvas.errorLine1);
        Phone.press(-7);
        assertEquals("destinationselaction", canvas.screenName);
        assertArrayEquals(new String[]{"M", "P", "T"}, names());
        // "M" is already taken; after the error, the store keeps the same three names in order.
        Phone.typeName(Canvas.KEY_NUM6);
        assertEquals("Slot already in use", canvas.errorLine1);
        Phone.press(-7);
        assertEquals("destinationselaction", canvas.screenName);
        assertArrayEquals(new String[]{"M", "P", "T"}, names());
        assertTrue(Phone.records("CST1")[0].startsWith("M,destinationselaction,1,0,"));
        Phone.press(-6, -7, -7);
        assertEquals("destinationselaction", canvas.screenName);
        Phone.press(-7);
        Phone.buy(1, 1, 1);
        Phone.press(-7);
        // Once units are bought on the reused slot, its record is written again with all 84
        // fields.
        assertEquals(84, Phone.records("CST1")[0].split(",").length);
        Phone.press(Canvas.KEY_STAR);
    }

    @Test
    public void rentStaysWithinLimitsAndBookingFollowsTheGroupShares() {
        toBooking(10, Canvas.KEY_NUM9);
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(1, canvas.cursorIndex);
        for (int i = 0; i < 15; i++) {
            Phone.press(Phone.key(Canvas.RIGHT));
        }
        // Twelve presses take the base of 500 up to 1563 (500, 550, 605, ... 1421, 1563), which
        // clamps to 1500 = 3 * 500; the rest change nothing.
        assertEquals(1500, ship.rents[1]);
        Phone.press(Phone.key(Canvas.UP), Phone.key(Canvas.RIGHT));
        // 150 plus 150 * 10 / 100 gives 165.
        assertEquals(165, ship.rents[0]);
        for (int i = 0; i < 15; i++) {
            Phone.press(Phone.key(Canvas.LEFT));
        }
        assertEquals(50, ship.rents[0]);
        Phone.press(-7);
        assertTrue(ship.bookingRunning);
        Phone.waitUntil(() -> !ship.bookingRunning && canvas.redrawTimer == null, 20000);
        // At rent 50 each attempt books once. The type 0 shares 80, 0, 0, 20 of 10 rooms cap the
        // groups at 8, 0, 0 and 2, which fill all 10 rooms.
        assertArrayEquals(new int[]{8, 0, 0, 2}, ship.bookings[0]);
        assertEquals(10, ship.roomsBooked[0]);
        assertEquals(500, ship.revenue[0]);
        // Ten rooms at 300 cost 3000, and ten bookings at 50 earn 500.
        assertEquals(50000 - 3000 + 500, ship.cash);
        Phone.press(-7);
        assertEquals("fuleRoom", canvas.screenName);
        Phone.press(Canvas.KEY_STAR);
    }

    @Test
    public void nothingBookedGoesBackToTheShop() {
        // With one room each share rounds down to 1 * 80 / 100 = 0 or less, so bookItem never
        // books.
        toBooking(1, Canvas.KEY_NUM3);
        Phone.press(-7);
        Phone.waitUntil(() -> !ship.bookingRunning && canvas.redrawTimer == null, 20000);
        assertEquals(0, ship.totalBooked);
        Phone.press(-7);
        assertEquals("shipCustomization", canvas.screenName);
        assertTrue(ship.bookingOpen);
        Phone.press(Canvas.KEY_STAR);
    }

    @Test
    public void fuelRefundAndTheBankruptcyLine() {
        toSupplies(Canvas.KEY_NUM2);
        int cash = ship.cash;
        Phone.press(Phone.key(Canvas.RIGHT));
        assertEquals(7, ship.fuel);
        // Fuel costs 10 a unit, the same rate drawSupplies shows as "$" + fuel * 10.
        assertEquals(cash - 70, ship.cash);
        Phone.press(Phone.key(Canvas.LEFT));
        assertEquals(6, ship.fuel);
        assertEquals(cash - 60, ship.cash);
        ship.fuel = 95;
        Phone.press(Phone.key(Canvas.RIGHT));
        assertEquals(100, ship.fuel);
        // The gauge stops at 100, so going from 95 costs only five units, 50 in all.
        assertEquals(cash - 60 - 70 + 20, ship.cash);
        ship.fuel = 0;
        ship.cash = 670;
        Phone.press(Phone.key(Canvas.RIGHT));
        assertEquals(600, ship.cash);
        assertEquals("fuleRoom", canvas.screenName);
        Phone.press(Phone.key(Canvas.LEFT), Phone.key(Canvas.RIGHT));
        assertEquals("bankrrupt", canvas.screenName);
        assertTrue(canvas.gameEnded);
        // Bankruptcy empties the ship as clearAll does, so the rooms bought are gone.
        assertEquals(0, ship.roomLevels[0]);
        Phone.press(-6);
        assertEquals("menupage", canvas.screenName);
    }

    @Test
    public void fullCruiseFromANewGameToTheNextDestination() throws Exception {
        Phone.newGame(Canvas.KEY_NUM4, Canvas.KEY_NUM8);
        Phone.press(-7);
        Phone.buy(4, 1, 1);
        Phone.buy(5, 1, 1);
        Phone.buy(1, 1, 10);
        ship.reputation = 20;
        Phone.press(-7, -7);
        Phone.waitUntil(() -> !ship.bookingRunning && canvas.redrawTimer == null, 20000);
        Phone.press(-7, Phone.key(Canvas.RIGHT));
        assertEquals("fuleRoom", canvas.screenName);
        Phone.press(Phone.key(Canvas.RIGHT), -7);
        assertEquals("feedback", canvas.screenName);
        int cash = ship.cash;
        Phone.press(Phone.key(Canvas.RIGHT));
        assertEquals(1, canvas.feedbackSelection);
        Phone.press(Phone.key(Canvas.LEFT), -7);
        assertEquals("shipCustomization", canvas.screenName);
        long startTime = canvas.startTime;
        Phone.hideAndShow();
        Thread.sleep(300);
        Phone.press(-7);
        assertEquals("feedback", canvas.screenName);
        // startTime must move on by at least the 300 ms spent hidden, so getTimeRemaining leaves
        // out that time.
        assertTrue(canvas.startTime >= startTime + 300);
        assertTrue(canvas.startTime < System.currentTimeMillis());
        // getTimeRemaining counts 3 game hours per real second, so one route day passes in 8000
        // ms.
        Phone.waitUntil(() -> canvas.screenName.equals("gameOver"), 30000);
        assertTrue(ship.cash > cash);
        // The visited destination becomes "null" and is saved in field 67, the first destinations
        // field.
        assertEquals("null", canvas.destinationsLeft.elementAt(0));
        String[] saves = Phone.records("CST1");
        String mine = null;
        for (String save : saves) {
            mine = save.startsWith("GT,") ? save : mine;
        }
        assertTrue(mine.startsWith("GT,destinationselaction,1,0,"));
        assertEquals("null", mine.split(",")[67]);
        Phone.press(-6);
        assertEquals("destinationselaction", canvas.screenName);
        // resetBookings clears bookings but keeps the units, so the ten rooms stay.
        assertEquals(10, ship.roomLevels[0]);
        assertEquals(0, ship.roomsBooked[0]);
        Phone.press(Canvas.KEY_STAR);
    }

    @Test
    public void aMillionEndsAsTycoonAndNegativeCashIsBankrupt() {
        toSupplies(Canvas.KEY_NUM9, Canvas.KEY_NUM2);
        Phone.press(Phone.key(Canvas.RIGHT), Phone.key(Canvas.RIGHT), -7);
        ship.cash = 1000000;
        // Moving startTime back 20000 ms adds 60 game hours to the report clock.
        canvas.startTime -= 20000;
        Phone.waitUntil(() -> canvas.screenName.equals("gameEnd"), 5000);
        Phone.press(-6);
        assertEquals("menupage", canvas.screenName);

        toSupplies(Canvas.KEY_NUM9, Canvas.KEY_NUM3);
        Phone.press(Phone.key(Canvas.RIGHT), Phone.key(Canvas.RIGHT), -7);
        ship.cash = -1;
        Phone.waitUntil(() -> canvas.screenName.equals("bankrrupt"), 5000);
    }
}
