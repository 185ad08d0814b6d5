/*
 * Runs a ship-management game on a MIDP Canvas, where the string in screenName chooses the screen:
 * paint draws by it, and keyPressed, keyRepeated and the show and hide callbacks act by it. Key
 * handlers change state and then call refresh, which repaints at once, and the drawing helpers
 * draw on the Graphics that paint keeps in the graphic field. A saved game is one comma-separated
 * record in the record store "CST1". saveGame or appendNewSave builds it and loadGame reads it
 * back through offsets and fieldValue, so all three must keep the same field order. redrawTimer
 * runs a StateTimerTask for the logo, splash, booking and cruise report screens, and tickTimer
 * runs a GameTickTask from the moment booking begins. Ship values live in the ShipData object, and
 * helper objects draw the menus, text pages, scores and name entry box.
 */
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class CruiseCanvas extends Canvas {

    /**
     * Number of staged loads that loadIntroImages must finish before a key press may leave the
     * logo screen; it matches the two loadStage increments made there.
     */
    byte logoTargetLoads = 2;

    /**
     * Counts finished intro load stages: 0 before any, 1 after the logo image, 2 after the splash
     * image and the menu text files.
     */
    byte loadStage = 0;
    /**
     * Created by startRedraw and set back to null by stopRedraw, so a null value tells other code,
     * such as the booking keys, that no timed redraw is running.
     */
    Timer redrawTimer;
    StateTimerTask redrawTask;
    /**
     * Only index 0 of the three colour arrays is read here, giving the fill colour 215, 189, 172
     * that drawBackground paints under the background image.
     */
    final int backgroundRed[] = {215, 0, 255};
    final int backgroundGreen[] = {189, 0, 255};
    final int backgroundBlue[] = {172, 0, 255};
    Image airborneImage, introImage, backgroundImage, tileImage, upgradeBg;  // buffer
    Image mapArrow, smallFontImage, normalFontImage, boldFontImage;
    Image upArrow, downArrow, shipImage, commentImage, tabImage;
    Image sideArrows, menuLogo, itemImage;
    Image roomsIcon, facilitiesIcon, restIconImage, storesIcon;
    /**
     * One image per ship type, indexed by shipType - 1; drawServices uses its height to place the
     * column headers and rows below it.
     */
    Image shipImages[] = new Image[3];
    /**
     * True until the splash screen is left; while it is true, keyPressed handles only the logo and
     * splash steps and ignores every other screen branch.
     */
    boolean introShowing = true;
    String menuItems[], helpText[], aboutText[], itemNames[], mapNames[];
    String softKeys[], helpLines[], visibleLines[], mapDestinations[];
    String roomText[];
    /**
     * The two message lines shown under the name entry box on the gameslot screen, cleared
     * whenever a question is answered or another key is typed.
     */
    String version, errorLine1 = "", errorLine2 = "";
    /**
     * storeFull is set when a new name is confirmed while the store already holds three or more
     * records; the second confirm then makes appendNewSave replace the oldest record.
     */
    boolean highScoreShown, storeFull = false;
    /**
     * Passed to moveSelection on the booking screen and to drawServices as its square size.
     */
    byte gridSize = 8;
    /**
     * lastGameAction holds the key's game action, or -6 or -7 for the two soft keys, so each
     * handler compares one value against UP, DOWN, FIRE and the soft keys.
     */
    int lastKeyCode, lastGameAction;
    int screenWidth, screenHeight;
    /**
     * mapIndex selects the map image, name, destination, route fuel and route days; the arrow keys
     * keep it inside the range firstMap..lastMap of the current ship type.
     */
    int mapIndex, mapScrollY;
    /**
     * Top of the map image on the destination screen; the name, destination and weather lines are
     * placed from mapScrollY + mapY plus the image height.
     */
    byte mapY = 40;
    /**
     * Fuel needed for each route, indexed by mapIndex 0 to 11; the fuel screen requires at least
     * this much before departure, and each RIGHT press adds half of it.
     */
    int[] routeFuel = {
        14, 14, 21, 49, 84,
        28, 56, 21,
        70, 28, 100,
        100
    };
    /**
     * Days for each route, indexed like routeFuel; a cruise costs routeDays times 300 in cash, so
     * map 4 with 12 days costs 3600.
     */
    int[] routeDays = {
        2, 2, 3, 7, 12,
        4, 8, 3,
        10, 4, 14,
        14
    };
    /**
     * One image per map index, drawn centred on the destination screen.
     */
    Image mapImages[] = new Image[12];
    /**
     * Screen selector read by paint, keyPressed, keyRepeated, hideNotify and showNotify; it is
     * also saved as field 1, so a loaded game carries the saved screen name.
     */
    String screenName = "logo";
    MenuPanel menuPanel;
    /**
     * itemX is the left edge of the quantity panel. submenu is -1 while the category list shows
     * and 1 to 7 while the items of one category show, matching the number key pressed.
     */
    int itemX, menuState = 0, submenu = -1;
    /**
     * 0 shows the service list and 1 shows the detail panel of the chosen item on the
     * customization screen.
     */
    byte itemState = 0;
    TextPager textLoader;
    int screenIndex;
    /**
     * While helpMode is true, the current screen draws its help page and keys go to the help
     * handler first. loadedGame marks a game taken from the load screen, which changes where back
     * leads from route selection.
     */
    boolean helpMode, loadedGame;
    /**
     * startMonth is a zero-based month index into the month names of drawDestination, and startDay
     * the day of that month; both are saved as fields 65 and 66.
     */
    int startDay, startMonth;
    /**
     * Set by goBankrupt; together with saveOption 1 it sends the exit confirm to the score save
     * screen instead of exiting.
     */
    boolean gameEnded;
    String season;
    Font currentFont;
    boolean quantityMode;
    String screenTitle;
    /**
     * sellPrice and itemPrice hold the chosen item's prices; itemPrice is kept as a string and
     * parsed each time a buy is checked.
     */
    int saveOption = 0, itemInventory, sellPrice;
    String staticText = "", selectedItem, itemPrice;
    ScoreStore highScores;
    /**
     * pauseStartTime marks when the cruise report was paused, by hiding the canvas or by opening
     * the shop, so that the return can add the paused time to startTime.
     */
    long pauseStartTime;
    boolean pausedFlag;
    /**
     * Toggled between 0 and 1 by LEFT and RIGHT on the report screen, wrapping around at both
     * ends.
     */
    int feedbackSelection;
    byte tradeMode = 0; // 0: item view, 1: quantity entry
    /**
     * Digits typed in the quantity panel, at most five; quantityValue holds its parsed value.
     */
    StringBuffer inputBuffer;
    /**
     * "buy" or "sell", chosen in the item panel before quantity entry; commitTrade clears it.
     */
    String tradeAction;
    int quantityValue, cursorIndex = 0;
    /**
     * Weather for the four maps of the current ship, indexed by mapIndex minus the ship's first
     * map; rollWeather fills it on every entry to the destination screen.
     */
    String[] weatherByMap = new String[4];
    RecordStore recordStore;
    /**
     * Names of saved games read by loadSlotNames, one per record in record order; it stays null
     * while the store is empty, which the load screen shows as no slots.
     */
    String savedSlotNames[];
    int selectedIndex = -1;
    MyMidlet midlet;
    int weatherRoll;
    /**
     * Start of the timed report in milliseconds; every pause moves it forward by the paused time,
     * so elapsed time excludes pauses.
     */
    long startTime;
    /**
     * Set on the first confirm of a name that already has a save; the second confirm then
     * overwrites that save through saveGame(true).
     */
    boolean slotOverwrite = false;
    Random random;
    String weather, statusMessage = "";
    /**
     * The key of a save: the first field of its record and the name that slotExists, saveGame and
     * loadGame look up.
     */
    String playerName = "";
    /**
     * True while the shop is opened from the running cruise report; the list then hides the first
     * category, the upgrade key and the booking key, and -7 returns to the report.
     */
    boolean feedbackMode = false;
    boolean cruiseOver;
    TextEntry slotEditor;
    /**
     * Start indexes of the fields in the record being loaded, filled by loadGame and read by
     * fieldValue; they are valid only for that record string.
     */
    Vector offsets = new Vector();
    ShipData shipData;
    /**
     * Destination strings saved after field 66; saveGame(false) writes these back, while
     * saveGame(true) and appendNewSave replace them with mapDestinations.
     */
    Vector destinationsLeft;
    /**
     * Free space one unit of an item takes; buying requires shipData.freeSpace to be at least
     * this.
     */
    int unitSpace;
    /**
     * Graphics of the current paint call; drawButton, drawPanel and drawHelpOverlay draw on it, so
     * they only work from within paint.
     */
    Graphics graphic;
    /**
     * Runs the GameTickTask created when booking starts; resetGame cancels it and sets it back to
     * null.
     */
    Timer tickTimer;

    /**
     * Wraps the help text for the current screenIndex into visibleLines through shipData.wrapText,
     * so the overlay pages the text for the screen that opened it. screenIndex is set while
     * painting, so this uses the value from the last draw of that screen.
     */
    void loadVisibleLines() {
        Vector wrapped = shipData.wrapText(helpLines[screenIndex], 6, 200);
        visibleLines = new String[wrapped.size()];
        for (int i = 0; i < wrapped.size(); i++) {
            visibleLines[i] = (String) wrapped.elementAt(i);
        }
    }

    /**
     * Creates the helper objects, picks a random start date, and loads the help text, map images,
     * ship images and font images. Errors while loading the ship or font images are printed, and
     * the version is still read afterwards.
     */
    public CruiseCanvas(MyMidlet midlet) {
        this.midlet = midlet;
        // Full-screen mode first, so the width is the whole display's.
        setFullScreenMode(true);
        this.screenWidth = getWidth();
        // The height is not read from the display; the layouts below place their elements from
        // this fixed 320, while the width comes from getWidth.
        this.screenHeight = 320;
        this.itemX = 32;
        this.mapScrollY = 0;
        this.feedbackSelection = 0;
        this.pausedFlag = false;
        gridSize = 8;

        textLoader = new TextPager(this);
        menuPanel = new MenuPanel(this);
        slotEditor = new TextEntry(this);
        shipData = new ShipData(this);
        highScores = new ScoreStore(this);
        inputBuffer = new StringBuffer();
        random = new Random();
        destinationsLeft = new Vector();
        // Needs the Random created just above.
        randomizeStartDate();
        helpLines = textLoader.readTextFile("help0.txt", 1720);
        loadMapImages();
        try {
            shipImages[0] = loadImage(shipImages[0], "/shp_small.png");
            shipImages[1] = loadImage(shipImages[1], "/shp_med.png");
            shipImages[2] = loadImage(shipImages[2], "/shp_big.png");
            loadFontImages();
        } catch (Exception e) {
            System.out.println(e + "bufferCreate err");
        }
        // Reads the version from the application descriptor and prefixes it with v, as drawn on
        // the splash screen.
        version = midlet.getAppProperty("MIDlet-Version");
        version = "v" + version;

    }

    /**
     * Draws the paged help text for the current screen with a back button. The arrow images load
     * on first use only, and a load failure is ignored. It draws on the graphic field, so it runs
     * only from paint, and it clears shipData.canUpgrade each time it draws.
     */
    void drawHelpOverlay() {
        try {
            if (upArrow == null) {
                upArrow = loadImage(upArrow, "/up_arrow.png");
                downArrow = loadImage(downArrow, "/dn_arrow.png");
            }
        } catch (Exception e) {
        }
        drawBackground(graphic, "bg", "", "");
        textLoader.drawPage(graphic, visibleLines, null, screenTitle);
        drawButton(9, screenHeight - 25, 50, 15, softKeys[1]);
        shipData.canUpgrade = false;
    }

    /**
     * Reads every record of "CST1" and keeps the text before the first comma, the player name, in
     * savedSlotNames. Record IDs are read as 1 up to the record count. The true argument creates
     * the store when it does not exist yet. With no records, savedSlotNames keeps its earlier
     * value, and any error is printed and ends the scan.
     */
    public void loadSlotNames() {
        String requiredDelim = ",";
        try {
            recordStore = RecordStore.openRecordStore("CST1", true);
            int numRecords = recordStore.getNumRecords();
            if (numRecords > 0) {
                savedSlotNames = new String[numRecords];
                for (int i = 1; i <= numRecords; i++) {
                    byte[] rec = recordStore.getRecord(i);
                    String record = new String(rec);
                    int comma = record.indexOf(requiredDelim);
                    String name = record.substring(0, comma);
                    savedSlotNames[i - 1] = name;
                }
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the current game under playerName. If a record with that name exists, the whole
     * record is rebuilt and overwritten in place; otherwise the store is closed and appendNewSave
     * adds a new record. option chooses which destination list is written. All errors are caught
     * and not reported.
     */
    public void saveGame(boolean option) {
        String requiredDelim = ",";
        int i = 0;
        try {
            recordStore = RecordStore.openRecordStore("CST1", true);
            int numRecords = recordStore.getNumRecords();
            // slotExists reopens the store and scans all records again; when the name is missing,
            // the else branch adds a new record instead.
            if (numRecords != 0 && slotExists()) {
                // Record IDs are walked as 1..numRecords; this class only adds or overwrites
                // records, so the IDs stay contiguous. After a match, i is the ID to overwrite.
                for (i = 1; i <= numRecords; i++) {
                    byte[] rec = recordStore.getRecord(i);
                    String record = new String(rec);
                    int comma = record.indexOf(requiredDelim);
                    String name = record.substring(0, comma);

                    if (name.equals(playerName)) {
                        break;
                    }
                }
                // The trailing numbers are the field indexes loadGame passes to fieldValue, so
                // adding or moving a field here needs the same change in appendNewSave and
                // loadGame. Fields 38 and 39 are always written as 0 and loadGame does not read
                // them. No field may contain a comma, since loading splits on commas.
                String data = new StringBuffer()
                        .append(playerName).append(requiredDelim) // 0
                        .append(screenName).append(requiredDelim) // 1
                        .append(shipData.shipType).append(requiredDelim) // 2
                        .append(mapIndex).append(requiredDelim) // 3
                        .append(weather).append(requiredDelim) // 4
                        .append(shipData.reportElapsed).append(requiredDelim) // 5
                        .append(shipData.reputation).append(requiredDelim) // 6
                        .append(shipData.cash).append(requiredDelim) // 7
                        .append(shipData.roomLevels[0]).append(requiredDelim) // 8
                        .append(shipData.roomLevels[1]).append(requiredDelim) // 9
                        .append(shipData.roomLevels[2]).append(requiredDelim) // 10
                        .append(shipData.roomLevels[3]).append(requiredDelim) // 11
                        .append(shipData.facilityLevels[0]).append(requiredDelim) // 12
                        .append(shipData.facilityLevels[1]).append(requiredDelim) // 13
                        .append(shipData.facilityLevels[2]).append(requiredDelim) // 14
                        .append(shipData.facilityLevels[3]).append(requiredDelim) // 15
                        .append(shipData.bathLevels[0]).append(requiredDelim) // 16
                        .append(shipData.bathLevels[1]).append(requiredDelim) // 17
                        .append(shipData.bathLevels[2]).append(requiredDelim) // 18
                        .append(shipData.barLevels[0]).append(requiredDelim) // 19
                        .append(shipData.barLevels[1]).append(requiredDelim) // 20
                        .append(shipData.barLevels[2]).append(requiredDelim) // 21
                        .append(shipData.barLevels[3]).append(requiredDelim) // 22
                        .append(shipData.restLevels[0]).append(requiredDelim) // 23
                        .append(shipData.restLevels[1]).append(requiredDelim) // 24
                        .append(shipData.restLevels[2]).append(requiredDelim) // 25
                        .append(shipData.restLevels[3]).append(requiredDelim) // 26
                        .append(shipData.restLevels[4]).append(requiredDelim) // 27
                        .append(shipData.restLevels[5]).append(requiredDelim) // 28
                        .append(shipData.restLevels[6]).append(requiredDelim) // 29
                        .append(shipData.entLevels[0]).append(requiredDelim) // 30
                        .append(shipData.entLevels[1]).append(requiredDelim) // 31
                        .append(shipData.entLevels[2]).append(requiredDelim) // 32
                        .append(shipData.entLevels[3]).append(requiredDelim) // 33
                        .append(shipData.entLevels[4]).append(requiredDelim) // 34
                        .append(shipData.entLevels[5]).append(requiredDelim) // 35
                        .append(shipData.entLevels[6]).append(requiredDelim) // 36
                        .append(shipData.entLevels[7]).append(requiredDelim) // 37
                        .append(0).append(requiredDelim) // 38
                        .append(0).append(requiredDelim) // 39
                        .append(shipData.shopLevels[0]).append(requiredDelim) // 40
                        .append(shipData.shopLevels[1]).append(requiredDelim) // 41
                        .append(shipData.shopLevels[2]).append(requiredDelim) // 42
                        .append(shipData.rents[0]).append(requiredDelim) // 43
                        .append(shipData.rents[1]).append(requiredDelim) // 44
                        .append(shipData.rents[2]).append(requiredDelim) // 45
                        .append(shipData.rents[3]).append(requiredDelim) // 46
                        .append(shipData.bookings[0][0]).append(requiredDelim) // 47
                        .append(shipData.bookings[0][1]).append(requiredDelim) // 48
                        .append(shipData.bookings[0][2]).append(requiredDelim) // 49
                        .append(shipData.bookings[0][3]).append(requiredDelim) // 50
                        .append(shipData.bookings[1][0]).append(requiredDelim) // 51
                        .append(shipData.bookings[1][1]).append(requiredDelim) // 52
                        .append(shipData.bookings[1][2]).append(requiredDelim) // 53
                        .append(shipData.bookings[1][3]).append(requiredDelim) // 54
                        .append(shipData.bookings[2][0]).append(requiredDelim) // 55
                        .append(shipData.bookings[2][1]).append(requiredDelim) // 56
                        .append(shipData.bookings[2][2]).append(requiredDelim) // 57
                        .append(shipData.bookings[2][3]).append(requiredDelim) // 58
                        .append(shipData.bookings[3][0]).append(requiredDelim) // 59
                        .append(shipData.bookings[3][1]).append(requiredDelim) // 60
                        .append(shipData.bookings[3][2]).append(requiredDelim) // 61
                        .append(shipData.bookings[3][3]).append(requiredDelim) // 62
                        .append(season).append(requiredDelim) // 63
                        .append(shipData.fuel).append(requiredDelim) // 64
                        .append(startMonth).append(requiredDelim) // 65
                        .append(startDay) // 66
                        .toString();

                // With option false, the destination list already held in destinationsLeft is
                // written. With true, the current mapDestinations are written and replace
                // destinationsLeft.
                if (!option) {
                    for (int j = 0; j < destinationsLeft.size(); j++) {
                        data = new StringBuffer()
                                .append(data).append(requiredDelim)
                                .append((String) destinationsLeft.elementAt(j))
                                .toString();
                    }
                } else {
                    destinationsLeft.removeAllElements();
                    for (int j = 0; j < mapDestinations.length; j++) {
                        data = new StringBuffer()
                                .append(data).append(requiredDelim)
                                .append(mapDestinations[j])
                                .toString();
                        destinationsLeft.addElement(mapDestinations[j]);
                    }
                }

                // loadGame reads freeSpace at field 79 and the revenue at 80 to 83. That holds
                // only when exactly 12 destination fields sit between startDay (field 66) and
                // them.
                String destData = new StringBuffer()
                        .append(data).append(requiredDelim)
                        .append(shipData.freeSpace)
                        .toString();

                // The four revenues follow freeSpace, taking fields 80 to 83 when the list holds
                // twelve destinations.
                for (int k = 0; k < 4; k++) {
                    destData = new StringBuffer()
                            .append(destData).append(requiredDelim)
                            .append(shipData.revenue[k])
                            .toString();
                }
                // getBytes uses the platform default encoding, which matches the new String used
                // when records are read back.
                byte bt[] = destData.getBytes();
                // i is the ID of the matching record found by the loop above.
                recordStore.setRecord(i, bt, 0, bt.length);
                recordStore.closeRecordStore();
            } else {
                recordStore.closeRecordStore();
                appendNewSave();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a full record in the same layout and either adds it as a new record or, when
     * storeFull is set, rotates it in as record 3. The destination list written is always
     * mapDestinations, which is also copied into destinationsLeft. Errors are caught and not
     * reported.
     */
    public void appendNewSave() {
        String requiredDelim = ",";
        try {
            recordStore = RecordStore.openRecordStore("CST1", true);

            // Same layout as saveGame and loadGame: fields 0 to 66, then the destinations from 67,
            // then freeSpace and the four revenues.
            String data = new StringBuffer()
                    .append(playerName).append(requiredDelim) // 0
                    .append(screenName).append(requiredDelim) // 1
                    .append(shipData.shipType).append(requiredDelim) // 2
                    .append(mapIndex).append(requiredDelim) // 3
                    .append(weather).append(requiredDelim) // 4
                    .append(shipData.reportElapsed).append(requiredDelim) // 5
                    .append(shipData.reputation).append(requiredDelim) // 6
                    .append(shipData.cash).append(requiredDelim) // 7
                    .append(shipData.roomLevels[0]).append(requiredDelim) // 8
                    .append(shipData.roomLevels[1]).append(requiredDelim) // 9
                    .append(shipData.roomLevels[2]).append(requiredDelim) // 10
                    .append(shipData.roomLevels[3]).append(requiredDelim) // 11
                    .append(shipData.facilityLevels[0]).append(requiredDelim) // 12
                    .append(shipData.facilityLevels[1]).append(requiredDelim) // 13
                    .append(shipData.facilityLevels[2]).append(requiredDelim) // 14
                    .append(shipData.facilityLevels[3]).append(requiredDelim) // 15
                    .append(shipData.bathLevels[0]).append(requiredDelim) // 16
                    .append(shipData.bathLevels[1]).append(requiredDelim) // 17
                    .append(shipData.bathLevels[2]).append(requiredDelim) // 18
                    .append(shipData.barLevels[0]).append(requiredDelim) // 19
                    .append(shipData.barLevels[1]).append(requiredDelim) // 20
                    .append(shipData.barLevels[2]).append(requiredDelim) // 21
                    .append(shipData.barLevels[3]).append(requiredDelim) // 22
                    .append(shipData.restLevels[0]).append(requiredDelim) // 23
                    .append(shipData.restLevels[1]).append(requiredDelim) // 24
                    .append(shipData.restLevels[2]).append(requiredDelim) // 25
                    .append(shipData.restLevels[3]).append(requiredDelim) // 26
                    .append(shipData.restLevels[4]).append(requiredDelim) // 27
                    .append(shipData.restLevels[5]).append(requiredDelim) // 28
                    .append(shipData.restLevels[6]).append(requiredDelim) // 29
                    .append(shipData.entLevels[0]).append(requiredDelim) // 30
                    .append(shipData.entLevels[1]).append(requiredDelim) // 31
                    .append(shipData.entLevels[2]).append(requiredDelim) // 32
                    .append(shipData.entLevels[3]).append(requiredDelim) // 33
                    .append(shipData.entLevels[4]).append(requiredDelim) // 34
                    .append(shipData.entLevels[5]).append(requiredDelim) // 35
                    .append(shipData.entLevels[6]).append(requiredDelim) // 36
                    .append(shipData.entLevels[7]).append(requiredDelim) // 37
                    .append(0).append(requiredDelim) // 38
                    .append(0).append(requiredDelim) // 39
                    .append(shipData.shopLevels[0]).append(requiredDelim) // 40
                    .append(shipData.shopLevels[1]).append(requiredDelim) // 41
                    .append(shipData.shopLevels[2]).append(requiredDelim) // 42
                    .append(shipData.rents[0]).append(requiredDelim) // 43
                    .append(shipData.rents[1]).append(requiredDelim) // 44
                    .append(shipData.rents[2]).append(requiredDelim) // 45
                    .append(shipData.rents[3]).append(requiredDelim) // 46
                    .append(shipData.bookings[0][0]).append(requiredDelim) // 47
                    .append(shipData.bookings[0][1]).append(requiredDelim) // 48
                    .append(shipData.bookings[0][2]).append(requiredDelim) // 49
                    .append(shipData.bookings[0][3]).append(requiredDelim) // 50
                    .append(shipData.bookings[1][0]).append(requiredDelim) // 51
                    .append(shipData.bookings[1][1]).append(requiredDelim) // 52
                    .append(shipData.bookings[1][2]).append(requiredDelim) // 53
                    .append(shipData.bookings[1][3]).append(requiredDelim) // 54
                    .append(shipData.bookings[2][0]).append(requiredDelim) // 55
                    .append(shipData.bookings[2][1]).append(requiredDelim) // 56
                    .append(shipData.bookings[2][2]).append(requiredDelim) // 57
                    .append(shipData.bookings[2][3]).append(requiredDelim) // 58
                    .append(shipData.bookings[3][0]).append(requiredDelim) // 59
                    .append(shipData.bookings[3][1]).append(requiredDelim) // 60
                    .append(shipData.bookings[3][2]).append(requiredDelim) // 61
                    .append(shipData.bookings[3][3]).append(requiredDelim) // 62
                    .append(season).append(requiredDelim) // 63
                    .append(shipData.fuel).append(requiredDelim) // 64
                    .append(startMonth).append(requiredDelim) // 65
                    .append(startDay) // 66
                    .toString();

            // Replaces the destination list with the full set from mapDestinations, as
            // saveGame(true) does.
            destinationsLeft.removeAllElements();
            for (int j = 0;
                    j < mapDestinations.length; j++) {
                data = new StringBuffer()
                        .append(data).append(requiredDelim)
                        .append(mapDestinations[j])
                        .toString();
                destinationsLeft.addElement(mapDestinations[j]);
            }

            String destData = new StringBuffer()
                    .append(data).append(requiredDelim)
                    .append(shipData.freeSpace)
                    .toString();
            for (int i = 0; i < 4; i++) {

                destData = new StringBuffer()
                        .append(destData).append(requiredDelim)
                        .append(shipData.revenue[i])
                        .toString();
            }

            byte bt[] = destData.getBytes();

            // storeFull is only set after hasThreeSlots() reported at least three records, so
            // record IDs 1 to 3 exist here.
            if (storeFull) {
                // store is full: drop the oldest record and put the new one last
                byte[] savedData = recordStore.getRecord(2);
                // Example: with records A, B and C under IDs 1 to 3, the store ends as B, C and
                // the new record, and A is gone.
                recordStore.setRecord(1, savedData, 0, savedData.length);
                byte[] savedDat = recordStore.getRecord(3);
                recordStore.setRecord(2, savedDat, 0, savedDat.length);
                recordStore.setRecord(3, bt, 0, bt.length);
            } else {
                recordStore.addRecord(bt, 0, bt.length);
            }

            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Reports whether "CST1" holds three or more records; the gameslot screen uses it to ask
     * before replacing a save. An error counts as not full.
     */
    public boolean hasThreeSlots() {
        try {
            recordStore = RecordStore.openRecordStore("CST1", true);
            int numRecords = recordStore.getNumRecords();
            recordStore.closeRecordStore();
            if (numRecords < 3) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true when some record's first field equals playerName exactly, case and spaces
     * included; the gameslot screen trims the name before calling. Errors return false.
     */
    public boolean slotExists() {
        String requiredDelim = ",";
        try {
            recordStore = RecordStore.openRecordStore("CST1", true);
            int numRecords = recordStore.getNumRecords();
            for (int i = 1; i <= numRecords; i++) {
                byte[] rec = recordStore.getRecord(i);
                String record = new String(rec);
                int comma = record.indexOf(requiredDelim);
                String name = record.substring(0, comma);

                if (name.equals(playerName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Finds the record for playerName and copies its fields back into this canvas and shipData.
     * The scan stops at the first matching name; if none matches, record holds the last record
     * read and that one is parsed. A parse or store error ends loading at that point, keeping
     * whatever fields were already assigned.
     */
    public void loadGame() {
        String requiredDelim = ",";

        try {
            recordStore = RecordStore.openRecordStore("CST1", true);
            int numRecords = recordStore.getNumRecords();
            String record = "";
            for (int i = 1; i <= numRecords; i++) {
                byte[] rec = recordStore.getRecord(i);
                record = new String(rec);
                int comma = record.indexOf(requiredDelim);
                String name = record.substring(0, comma);
                if (name.equals(playerName)) {
                    break;
                }
            }
            // Records the start index of every field: each comma ends a field and the next begins
            // one past it. For "ann,menupage,1" the offsets are 0, 4 and 13.
            int start = 0;
            int end = 0;
            offsets.removeAllElements();
            while ((end = record.indexOf(requiredDelim, start)) != -1) {
                offsets.addElement(new Integer(start));
                start = end + 1;
            }
            // The last field has no comma after it, so its start is added once the loop ends.
            offsets.addElement(new Integer(start));

            playerName = fieldValue(0, record);
            screenName = fieldValue(1, record);
            shipData.shipType = Integer.parseInt(fieldValue(2, record));
            mapIndex = Integer.parseInt(fieldValue(3, record));
            weather = fieldValue(4, record);
            shipData.reportElapsed = Long.parseLong(fieldValue(5, record));
            shipData.reputation = Integer.parseInt(fieldValue(6, record));
            shipData.cash = Integer.parseInt(fieldValue(7, record));
            for (int i = 0; i < 4; i++) {
                shipData.roomLevels[i] = Integer.parseInt(fieldValue(8 + i, record));
            }
            for (int i = 0; i < 4; i++) {
                shipData.facilityLevels[i] = Integer.parseInt(fieldValue(12 + i, record));
            }
            for (int i = 0; i < 3; i++) {
                shipData.bathLevels[i] = Integer.parseInt(fieldValue(16 + i, record));
            }
            for (int i = 0; i < 4; i++) {
                shipData.barLevels[i] = Integer.parseInt(fieldValue(19 + i, record));
            }
            for (int i = 0; i < 7; i++) {
                shipData.restLevels[i] = Integer.parseInt(fieldValue(23 + i, record));
            }
            for (int i = 0; i < 8; i++) {
                shipData.entLevels[i] = Integer.parseInt(fieldValue(30 + i, record));
            }
            for (int i = 0; i < 3; i++) {
                shipData.shopLevels[i] = Integer.parseInt(fieldValue(40 + i, record));
            }
            for (int i = 0; i < 4; i++) {
                shipData.rents[i] = Integer.parseInt(fieldValue(43 + i, record));
            }
            int idx = 0;
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    // Bookings are read row by row, so bookings[1][2] comes from field 47 + 6 =
                    // 53, matching the order in which they are saved.
                    shipData.bookings[i][j] = Integer.parseInt(fieldValue(47 + idx, record)); // (4 * 4) = 16
                    idx++;
                }
            }
            season = fieldValue(63, record);

            shipData.fuel = Integer.parseInt(fieldValue(64, record));
            startMonth = Integer.parseInt(fieldValue(65, record));
            startDay = Integer.parseInt(fieldValue(66, record));

            destinationsLeft.removeAllElements();

            // Twelve destination fields follow startDay, one per map index, so freeSpace sits
            // right after them at field 79.
            for (int i = 0; i < 12; i++) {
                destinationsLeft.addElement(fieldValue(67 + i, record));
            }

            shipData.freeSpace = Integer.parseInt(fieldValue(79, record));
            for (int i = 0; i < 4; i++) {
                shipData.revenue[i] = Integer.parseInt(fieldValue(80 + i, record));
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the field at index idx of line, using the start offsets stored by loadGame: a field
     * ends one character before the next field's start, which drops the comma. For offsets 0, 4
     * and 13 on "ann,menupage,1", index 1 gives characters 4 to 11, "menupage". The last field
     * runs to the end of the line, and an index past the last field returns null.
     */
    public String fieldValue(int idx, String line) {
        int start = 0, end = 0;
        if (idx > offsets.size() - 1) {
            return null;
        }
        try {
            start = ((Integer) offsets.elementAt(idx)).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (idx == offsets.size() - 1) {
            end = line.length();
        } else {
            try {
                end = ((Integer) offsets.elementAt(idx + 1)).intValue() - 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return line.substring(start, end);
    }

    /**
     * Drops the screen-specific images so that loadScreenImages reloads only those the new screen
     * needs; downArrow, the background, the fonts, the maps and the ship images are kept.
     */
    public void clearImages() {
        itemImage = null;
        mapArrow = null;
        upArrow = null;
        roomsIcon = null;
        facilitiesIcon = null;
        restIconImage = null;
        storesIcon = null;
        tileImage = null;
        upgradeBg = null;
        shipImage = null;
        commentImage = null;
        tabImage = null;
    }

    /**
     * Clears the screen images, then loads those for the current screenName; loadImage creates an
     * image only when its field is null, which clearImages ensures here. Screens not listed get no
     * extra images. Entering the feedback screen also reads the event comment and report texts
     * into shipData each time.
     */
    public void loadScreenImages() {
        clearImages();
        if (screenName.equals("destinationselaction")) {
            mapArrow = loadImage(mapArrow, "/menuItem/map_scrl_arrow.png");
        }

        if (screenName.equals("shipCustomization")) {

            upArrow = loadImage(upArrow, "/up_arrow.png");
            downArrow = loadImage(downArrow, "/dn_arrow.png");
            roomsIcon = loadImage(roomsIcon, "/icon_rooms.png");
            facilitiesIcon = loadImage(facilitiesIcon, "/icon_fac.png");
            restIconImage = loadImage(restIconImage, "/icon_rest.png");
            storesIcon = loadImage(storesIcon, "/icon_stores.png");
            tileImage = loadImage(tileImage, "/menuItem/alpha.png");

        } else if (screenName.equals("feedback")) {

            shipData.eventComments = textLoader.readTextFile("eventComments.txt", 1360);
            shipData.cruiseReport = textLoader.readTextFile("cruiseReport.txt", 784);
            shipImage = loadImage(shipImage, "/ship.png");
            commentImage = loadImage(commentImage, "/commentscreen.png");
            tabImage = loadImage(tabImage, "/tab.png");

        } else if (screenName.equals("bookRooms")) {
            cursorIndex = 0;
            upArrow = loadImage(upArrow, "/up_arrow.png");
            downArrow = loadImage(downArrow, "/dn_arrow.png");
            roomsIcon = loadImage(roomsIcon, "/icon_rooms.png");
            facilitiesIcon = loadImage(facilitiesIcon, "/icon_fac.png");
            restIconImage = loadImage(restIconImage, "/icon_rest.png");
            storesIcon = loadImage(storesIcon, "/icon_stores.png");
        } // end if
        else if (screenName.equals("fuleRoom")) {
            roomsIcon = loadImage(roomsIcon, "/icon_rooms.png");
            facilitiesIcon = loadImage(facilitiesIcon, "/icon_fac.png");
            restIconImage = loadImage(restIconImage, "/icon_rest.png");
            storesIcon = loadImage(storesIcon, "/icon_stores.png");
            upArrow = loadImage(upArrow, "/up_arrow.png");
            downArrow = loadImage(downArrow, "/dn_arrow.png");
        } // end else if
        else if (screenName.equals("shipUpgrade")) {
            upgradeBg = loadImage(upgradeBg, "/menuItem/upgrade_bg.png");
            shipImage = loadImage(shipImage, "/ship.png");
        }// end if
    }

////////////////////////////////////////////////////////////////////////////////
    public void hideNotify() {

        // Only the running report is paused when the canvas is hidden; in the shop (feedbackMode)
        // the report is paused already from pauseStartTime. pausedFlag keeps a repeated hide from
        // resetting the pause start.
        if (screenName.equals("feedback")) {

            if (!pausedFlag) {
                pauseStartTime = System.currentTimeMillis();
                pausedFlag = true;
                stopRedraw();
            }
        }
    }

    /**
     * Example: after 4000 ms hidden, startTime moves 4000 ms later, the pause fields are cleared,
     * and the redraw timer restarts at 150 ms.
     */
    public void showNotify() {
        if (screenName.equals("feedback")) {
            if (pausedFlag) {
                // Moves startTime forward by the hidden interval, so elapsed report time excludes
                // it.
                startTime += System.currentTimeMillis()
                        - pauseStartTime;
                pauseStartTime = 0;
                pausedFlag = false;
                startRedraw(150);
            }
        }
    }

    /**
     * Picks a season with equal chance, then a start month and day. months maps a roll to a
     * zero-based month: summer rolls 0 to 5 give March to August with a day from 1 to 30, and
     * winter rolls 6 to 11 give September to February with a day from 1 to 28. Example: a winter
     * roll of 10 gives month 0, January.
     */
    public void randomizeStartDate() {
        int[] months = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1};

        int num = (Math.abs(random.nextInt()) % 2);
        if (num == 0) { // summer
            startMonth = months[Math.abs(random.nextInt()) % 6];
            startDay = Math.abs(random.nextInt()) % 30 + 1;
            season = "summer";
        } else {
            startMonth = months[Math.abs(random.nextInt()) % 6 + 6];
            startDay = Math.abs(random.nextInt()) % 28 + 1;
            season = "winter";
        }
    }

    /**
     * Starts the redraw timer only when none is running, so repeated calls, such as each paint of
     * the logo screen, keep the first timer and its interval. A new interval takes effect only
     * after stopRedraw. The task runs at once and then every interval milliseconds.
     */
    public void startRedraw(int interval) {
        if (redrawTimer == null) {
            redrawTimer = new Timer();
            redrawTask = new StateTimerTask(this);
            redrawTimer.schedule(redrawTask, 0, interval);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared and startRedraw builds
     * a new Timer next time.
     */
    public void stopRedraw() {
        if (redrawTimer != null) {
            redrawTimer.cancel();
            redrawTimer = null;
        }
    }

    /**
     * Loads the item lists for the current ship type and sets its map range and first map: type 1
     * uses maps 0 to 3, type 2 maps 4 to 7 and type 3 maps 8 to 11, which matches the four-entry
     * weatherByMap offset in drawDestination. For any other type the lists stay null and mapIndex
     * is unchanged.
     */
    public void loadRoomConfig() {
        shipData.roomTypes = null;
        shipData.facilityTypes = null;
        shipData.bathTypes = null;
        shipData.barTypes = null;
        shipData.restTypes = null;
        shipData.entTypes = null;
        shipData.shopTypes = null;
        if (shipData.shipType == 1) {
            shipData.roomTypes = textLoader.readTextFile("roomtype.txt", 28);
            shipData.facilityTypes = textLoader.readTextFile("facilitiesType.txt", 33);
            shipData.bathTypes = textLoader.readTextFile("bathroomsType.txt", 8);
            shipData.barTypes = textLoader.readTextFile("barsType.txt", 13);
            shipData.restTypes = textLoader.readTextFile("restaurantsType.txt", 42);
            shipData.entTypes = textLoader.readTextFile("entertainmentType.txt", 48);
            shipData.shopTypes = textLoader.readTextFile("shoppingType.txt", 11);
            shipData.firstMap = 0;
            shipData.lastMap = 3;
            mapIndex = 0;
        } else if (shipData.shipType == 2) {
            shipData.roomTypes = textLoader.readTextFile("roomtype.txt", 38);
            shipData.facilityTypes = textLoader.readTextFile("facilitiesType.txt", 50);
            shipData.bathTypes = textLoader.readTextFile("bathroomsType.txt", 27);
            shipData.barTypes = textLoader.readTextFile("barsType.txt", 37);
            shipData.restTypes = textLoader.readTextFile("restaurantsType.txt", 62);
            shipData.entTypes = textLoader.readTextFile("entertainmentType.txt", 70);
            shipData.shopTypes = textLoader.readTextFile("shoppingType.txt", 22);
            shipData.firstMap = 4;
            shipData.lastMap = 7;
            mapIndex = 4;
        } else if (shipData.shipType == 3) {
            shipData.roomTypes = textLoader.readTextFile("roomtype.txt", 52);
            shipData.facilityTypes = textLoader.readTextFile("facilitiesType.txt", 61);
            shipData.bathTypes = textLoader.readTextFile("bathroomsType.txt", 27);
            shipData.barTypes = textLoader.readTextFile("barsType.txt", 44);
            shipData.restTypes = textLoader.readTextFile("restaurantsType.txt", 76);
            shipData.entTypes = textLoader.readTextFile("entertainmentType.txt", 78);
            shipData.shopTypes = textLoader.readTextFile("shoppingType.txt", 33);
            shipData.firstMap = 8;
            shipData.lastMap = 11;
            mapIndex = 8;
        }

        // The item descriptions are read for every ship type, after the type-specific lists.
        roomText = textLoader.readTextFile("droom.txt", 1947);
    }

    /**
     * Loads one stage per call so the logo can show between loads: the first call loads the logo
     * image, the next loads the splash image, menu graphics and all menu texts. Each finished
     * stage increments loadStage. A stage whose first image fails is tried again on the next call,
     * since its field stays null.
     */
    public void loadIntroImages() {
        try {
            if (airborneImage == null) {
                airborneImage = Image.createImage("/init/airborne.png");
                loadStage++;
            } else if (introImage == null) {
                introImage = Image.createImage("/init/intro.png");
                sideArrows = Image.createImage("/side_arrows.png");
                menuLogo = Image.createImage("/menuItem/menu_logo.png");
                menuItems = textLoader.readTextFile("menuitem.txt", 55);
                helpText = textLoader.readTextFile("help.txt", 613);
                aboutText = textLoader.readTextFile("about.txt", 273);
                shipData.serviceNames = textLoader.readTextFile("servises.txt", 74);
                itemNames = textLoader.readTextFile("item.txt", 355);
                mapNames = textLoader.readTextFile("mapname.txt", 160);
                mapDestinations = textLoader.readTextFile("mapdest.txt", 256);
                softKeys = textLoader.readTextFile("softkeys.txt", 123);
                loadStage++;
            }
        } catch (Exception e) {
            System.out.println("im is :   " + loadStage);
        }
    }

    /**
     * Loads the three bitmap font images; a failure is printed and leaves the fonts after it null.
     */
    public void loadFontImages() {
        try {
            normalFontImage = Image.createImage("/custom/font_normal_240X320.png");
            smallFontImage = Image.createImage("/custom/small.png");
            boldFontImage = Image.createImage("/custom/bold240X320.png");
        } catch (Exception e) {
            System.out.println("problem in load small image loading.." + e);
        }
    }

    /**
     * Loads /maps/0.png to /maps/11.png in order; a failed load stops the loop and leaves the
     * later map images null.
     */
    public void loadMapImages() {
        try {
            for (int i = 0; i < 12; i++) {
                mapImages[i] = Image.createImage("/maps/" + i + ".png");
            }
        } catch (Exception e) {
            System.out.println("problem in load map image");
        }
    }

    /**
     * Each paint calls loadIntroImages, which does one load stage, so loading advances with each
     * repaint. Until the logo image exists, nothing but the timer start happens here.
     */
    public void drawLogoScreen(Graphics graphic) {
        startRedraw(60);
        try {
            loadIntroImages();
        } catch (Exception e) {
            System.out.println("yahi par " + e);
        }
        if (airborneImage != null) {
            graphic.drawImage(airborneImage,
                    screenWidth / 2 - airborneImage.getWidth() / 2,
                    screenHeight / 2 - airborneImage.getHeight() / 2,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * startRedraw does nothing while a timer runs; keyPressed stops the logo's timer before
     * switching here, so this 2000 ms interval applies.
     */
    public void drawIntro(Graphics graphic) {
        startRedraw(2000);

        graphic.drawImage(introImage,
                screenWidth / 2 - introImage.getWidth() / 2,
                screenHeight / 2 - introImage.getHeight() / 2,
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Switches to the menu with no submenu and text page 0, stops the redraw timer and repaints at
     * once.
     */
    public void openMenu() {
        screenName = "menupage";
        submenu = -1;
        textLoader.page = 0;
        loadScreenImages();
        stopRedraw();
        refresh();
    }

    /**
     * Fills the screen with the base colour, then draws /menuItem/bgim.png when bgImageName is not
     * empty, whatever name is passed. When leftText is not empty, it draws the soft key bar at the
     * bottom, with the two labels centred in its halves and a black divider between them. The
     * background image is loaded on first use and kept.
     */
    public void drawBackground(Graphics g, String bgImageName,
            String leftText, String rightText) {
        g.setColor(backgroundRed[0], backgroundGreen[0], backgroundBlue[0]);
        g.fillRect(0, 0, screenWidth, screenHeight);

        backgroundImage = loadImage(backgroundImage, "/menuItem/bgim.png");
        if (backgroundImage != null && !bgImageName.equals("")) {
            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (!leftText.equals("")) {
            g.setColor(0, 0, 0);
            g.drawRect(9, screenHeight - 25, screenWidth - 18, 16);
            g.setColor(0xffcc00);
            g.fillRect(10, screenHeight - 24, screenWidth - 20, 15);
            g.setColor(0, 0, 0);
            g.setFont(makeFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            drawCenteredTextStyled(g, leftText.trim(), "", 10, screenHeight - 20, screenWidth / 2, "big");
            drawCenteredTextStyled(g, rightText.trim(), "", screenWidth / 2, screenHeight - 20, screenWidth / 2, "big");
            g.setColor(0, 0, 0);
            g.fillRect(screenWidth / 2 - 1, screenHeight - 25, 2, 16);
        }
    }

    /**
     * Keeps g in graphic for the helpers, then draws the screen named by screenName. Any exception
     * while drawing is caught, so a missing image or text leaves that frame partly drawn. Several
     * branches also set screenIndex and screenTitle, which loadVisibleLines and the help overlay
     * read afterwards.
     */
    public void paint(Graphics g) {
        try {
            this.graphic = g;
            if (screenName.equals("logo")) {
                drawLogoScreen(g);

            } else if (screenName.equals("splash")) {
                drawIntro(g);
                shipData.drawLabel(g, screenWidth - 32, screenHeight - 8 - 2, version, "small");

            } else if (screenName.equals("exitGame")) {
                drawBackground(g, "bg", softKeys[10], softKeys[11]);
                drawCenteredTextStyled(g, "Do you want to ", "quit the game?",
                        0, screenHeight / 2 - 20, screenWidth, "bold");

            } else if (screenName.equals("menupage")) {
                drawBackground(g, "bg", "", "");
                drawButton(9, screenHeight - 25, 50, 15, softKeys[0]);
                menuPanel.drawMenu(g, menuItems, "");
                g.drawImage(menuLogo, (screenWidth - menuLogo.getWidth()) / 2,
                        10, Graphics.TOP | Graphics.LEFT);

            } else if (screenName.equals("gameslot")) {
                // Once a question is pending, the soft key labels switch to entries 10 and 11, the
                // pair the exit and score save questions also use.
                if (slotOverwrite || storeFull) {
                    drawBackground(g, "bg", softKeys[10], softKeys[11]);
                } else {
                    drawBackground(g, "bg", softKeys[12], softKeys[6]);
                }
                drawCenteredText(g, "Please select a name", "for your ship:",
                        0, 35, screenWidth);

                drawCenteredText(g, "You will now be asked", "to select a cruise route",
                        0, 130, screenWidth);

                slotEditor.drawEntryBox(g, screenName);
                // The error lines are skipped whenever the entry box's frameCount is a multiple of
                // 4.
                if ((slotEditor.frameCount % 4) != 0) {
                    drawCenteredText(g, errorLine1, errorLine2, 0, 195, screenWidth);
                }
            } else if (screenName.equals("loadGame")) {
                if (savedSlotNames != null) {
                    drawBackground(g, "bg", softKeys[1], softKeys[0]);
                    menuPanel.drawMenu(g, savedSlotNames, "");
                } else {
                    drawBackground(g, "bg", "", "");
                    drawButton(9, screenHeight - 25, 50, 15, softKeys[1]);
                    drawCenteredText(g, "No slots available.", "", 0, screenHeight / 2 - 10, screenWidth);
                }

            } else if (screenName.equals("destinationselaction")) {
                // screenIndex picks the help text for the overlay: 0 route selection, 1 item list,
                // 2 item purchase, 3 ship purchase, 4 room booking, 5 cruise report, 6 supplies.
                screenIndex = 0;
                screenTitle = "Cruise Destination";
                drawDestination(g);

            } else if (screenName.equals("shipCustomization")) {

                if (helpMode) {
                    drawHelpOverlay();
                } else {
                    // Stock is refreshed on every draw of this screen, before the list or panel
                    // reads it.
                    shipData.refreshStock();

                    // The three checks are separate, not chained: tradeMode 1 draws only the
                    // quantity panel, whatever itemState is.
                    if (itemState == 0 && tradeMode == 0) {
                        screenIndex = 1;
                        screenTitle = "Item Selection";
                        drawServices(g, gridSize, shipData.serviceCounts, shipData.roomBuy);
                    } // end if
                    if (itemState == 1 && tradeMode == 0) {
                        screenIndex = 2;
                        screenTitle = "Item Purchase";
                        drawItemPanel(g);
                    } // end if
                    if (tradeMode == 1) {
                        drawQuantityPanel(g);
                    } // end if

                }// end else

            } else if (screenName.equals("shipUpgrade")) {

                if (helpMode) {
                    drawHelpOverlay();
                } else {
                    screenIndex = 3;
                    screenTitle = "Ship Purchase";
                    shipData.drawUpgrade(g);
                }
            } // end if
            else if (screenName.equals("bookRooms")) {
                if (helpMode) {
                    drawHelpOverlay();
                } else {
                    screenIndex = 4;
                    screenTitle = "Room Booking";
                    shipData.drawRoomBooking(g);
                } // end else

            } // end if
            else if (screenName.equals("fuleRoom")) {
                if (helpMode) {
                    drawHelpOverlay();
                } else {
                    screenIndex = 6;
                    screenTitle = "Purchasing Supplies";
                    shipData.drawSupplies(g);

                }// end else
            } // end else if
            else if (screenName.equals("feedback")) {
                if (helpMode) {
                    drawHelpOverlay();
                } else {
                    screenIndex = 5;
                    screenTitle = "Cruise Report";
                    shipData.drawCruiseReport(g);
                }// end else
            } // end else if
            else if (screenName.equals("help")) {
                drawBackground(g, "bg", "", "");
                textLoader.drawPage(g, helpText, null, "Help");
                drawButton(9, screenHeight - 25, 50, 15, softKeys[1]);

            } // end if
            else if (screenName.equals("about")) {
                drawBackground(g, "bg", "", "");
                textLoader.drawPage(g, aboutText, null, "About");
                drawButton(9, screenHeight - 25, 50, 15, softKeys[1]);

            } // end if
            else if (screenName.equals("highscores")) {
                drawBackground(g, "bg", "", "");
                highScores.drawScores(g);
                drawButton(9, screenHeight - 25, 50, 15, softKeys[1]);

            } // end if
            else if (screenName.equals("gameOver") || screenName.equals("gameEnd") || screenName.equals("bankrrupt")) {
                // The three end screens share a background; the bankrupt and final screens use
                // soft key 2, and the completed journey screen uses a wider button with soft key
                // 3.
                drawBackground(g, "bg", "", "");
                if (screenName.equals("bankrrupt") || screenName.equals("gameEnd")) {
                    drawButton(9, screenHeight - 25, 50, 15, softKeys[2]);
                } else {
                    drawButton(9, screenHeight - 25, 60, 15, softKeys[3]);
                }

                if (screenName.equals("bankrrupt")) {
                    drawCenteredText(g, "You're broke -- guess", "", 0, screenHeight / 2 - 10, screenWidth);
                    drawCenteredText(g, "you're sunk, then.", "", 0, screenHeight / 2 + 10, screenWidth);

                } else if (screenName.equals("gameOver")) {
                    drawCenteredTextStyled(g, "CONGRATULATIONS!", "", 0, screenHeight / 2 - 55, screenWidth, "bold");
                    drawCenteredTextStyled(g, "You successfully", "completed a journey.", 0, screenHeight / 2 - 30, screenWidth, "bold");

                } else {
                    drawCenteredTextStyled(g, "CONGRATULATIONS!", "", 0, screenHeight / 2 - 55, screenWidth, "bold");
                    drawCenteredTextStyled(g, "You are a true Tycoon!", "You can now retire to a", 0, screenHeight / 2 - 35, screenWidth, "bold");
                    drawCenteredTextStyled(g, "paradise island... or else", "see how far you can go.", 0, screenHeight / 2 + 20, screenWidth, "bold");
                }

            } // end if
            else if (screenName.equals("saveHighScore")) {

                drawBackground(g, "bg", softKeys[10], softKeys[11]);
                drawCenteredTextStyled(g, "Your tycoon score:",
                        "" + shipData.cash,
                        0, screenHeight / 2 - 60, screenWidth, "bold");
                drawCenteredTextStyled(g, "DO YOU WANT TO",
                        "SAVE TYCOON SCORE",
                        0, screenHeight / 2, screenWidth, "bold");

            } // end if

        } catch (Exception e) {
        } // end try
    }

    public void drawDestination(Graphics g) {
        if (helpMode) {
            drawHelpOverlay();
        } else {
            try {
                // Indexed by startMonth, so 0 is January.
                String[] mon = {"jan", "feb", "mar", "apr", "may", "jun",
                    "july", "aug", "sep", "oct", "nov", "dec", "dec", "dec", "dec"};

                drawBackground(g, "bg", softKeys[1], softKeys[17]);
                g.drawImage(mapImages[mapIndex],
                        (screenWidth - mapImages[mapIndex].getWidth()) / 2,
                        (mapScrollY + mapY + 2), Graphics.TOP | Graphics.LEFT);
                g.drawImage(mapArrow,
                        (screenWidth - mapArrow.getWidth()) / 2,
                        (mapScrollY + mapY + 2) + ((mapImages[mapIndex].getHeight() / 2)
                        - (mapArrow.getHeight() / 2)),
                        Graphics.TOP | Graphics.LEFT);
                drawCenteredTextStyled(g, mapNames[mapIndex], "",
                        0, (mapScrollY + mapY) + mapImages[mapIndex].getHeight() + 10,
                        screenWidth, "big");
                drawCenteredTextStyled(g, mapDestinations[mapIndex], "", 0,
                        (mapScrollY + mapY) + mapImages[mapIndex].getHeight() + 35,
                        screenWidth, "big");

                if (weatherByMap[0] == null || weatherByMap[1] == null
                        || weatherByMap[2] == null || weatherByMap[3] == null) {
                    weatherByMap[0] = rollWeather();
                    weatherByMap[1] = rollWeather();
                    weatherByMap[2] = rollWeather();
                    weatherByMap[3] = rollWeather();
                }

                if (shipData.shipType == 1) {
                    drawCenteredTextStyled(g, "weather : " + weatherByMap[mapIndex], mon[startMonth]
                            + " " + startDay, 0, (mapScrollY + mapY)
                            + mapImages[mapIndex].getHeight() + 60, screenWidth, "big");
                } else if (shipData.shipType == 2) {
                    drawCenteredTextStyled(g, "weather : " + weatherByMap[mapIndex - 4], mon[startMonth]
                            + " " + startDay, 0, (mapScrollY + mapY)
                            + mapImages[mapIndex].getHeight() + 60, screenWidth, "big");
                } else if (shipData.shipType == 3) {
                    drawCenteredTextStyled(g, "weather : " + weatherByMap[mapIndex - 8], mon[startMonth]
                            + " " + startDay, 0, (mapScrollY + mapY)
                            + mapImages[mapIndex].getHeight() + 60, screenWidth, "big");
                }

            } // end try
            catch (Exception e) {
                drawCenteredTextStyled(g, "weather : sunny", "jan 31", 0, (mapScrollY + mapY)
                        + mapImages[mapIndex].getHeight() + 60, screenWidth, "big");
                refresh();
                System.out.println("e   is  " + e);
            } //end catch

        } // end else

    }

    /**
     * Returns a weather name and also stores it in the weather field, which saveGame writes as
     * field 4, so every roll changes the saved weather. A coin flip picks the table; the second
     * roll, 0 to 8, gives sunny for 0 to 7 and overcast for 8 on the first table, and sunny for 0
     * to 4, overcast for 5 to 7 and rainy for 8 on the second.
     */
    public String rollWeather() {
        weatherRoll = (Math.abs(random.nextInt() % 2));

        if (weatherRoll == 0) {
            weather = "sunny";
            int val = (Math.abs(random.nextInt() % 9));
            if (val < 8) {
                weather = "sunny";
            } else if (val == 8) {
                weather = "overcast";
            } else if (val == 9) {
                weather = "rainy";
            } // end else if
        } // end if
        else if (weatherRoll == 1) {
            weather = "overcast";
            int val = (Math.abs(random.nextInt() % 9));
            if (val < 5) {
                weather = "sunny";
            } else if (val == 5 || val == 6 || val == 7) {
                weather = "overcast";
            } else if (val == 8 || val == 9) {
                weather = "rainy";
            }
        }
        if (weather == null) {
            weather = "sunny";
        } // end if

        return weather;
    }

    /**
     * Centres two lines in the width starting at x, measured with the medium monospace font set
     * here; the second line sits 20 pixels below the first.
     */
    public void drawCenteredText(Graphics g, String upper, String lower, int x, int y, int winWidth) {
        g.setColor(0, 0, 0);
        g.setFont(makeFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        int tx = x + (winWidth - stringWidth(upper)) / 2;
        g.drawString(upper, tx, y, Graphics.TOP | Graphics.LEFT);
        int lx = x + (winWidth - stringWidth(lower)) / 2;
        g.drawString(lower, lx, y + 20, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Centres two lines by a fixed width per character instead of measuring: 7 pixels for big and
     * bold, 5 for small, 4 otherwise. Example: "Cost" in bold is 4 times 7, 28 pixels, so in a
     * 30-pixel column at 155 it starts at 156. The lower line goes 14 pixels down for bold and 12
     * for the other types, and text wider than winWidth starts left of x.
     */
    public void drawCenteredTextStyled(Graphics g, String upper, String lower, int x, int y, int winWidth, String fontType) {
        int charWidth;
        if (fontType.equals("big")) {
            charWidth = 7;
        } else if (fontType.equals("small")) {
            charWidth = 5;
        } else if (fontType.equals("bold")) {
            charWidth = 7;
        } else {
            charWidth = 4;
        }

        int tx = x + (winWidth - upper.length() * charWidth) / 2;
        shipData.drawLabel(g, tx, y, upper, fontType);
        int lx = x + (winWidth - lower.length() * charWidth) / 2;
        if (fontType.equals("bold")) {
            shipData.drawLabel(g, lx, y + 14, lower, fontType);
        } else {
            shipData.drawLabel(g, lx, y + 12, lower, fontType);
        }
    }

    /**
     * Creates the image only when img is null and returns either the new image or img unchanged,
     * so callers must assign the result back. On failure a message is printed, and null comes back
     * when img was null.
     */
    public Image loadImage(Image img, String name) {
        try {
            if (img == null) {
                img = Image.createImage(name);
            }
        } catch (Exception e) {
            System.out.println("loadImage");
        }
        return img;
    }

    /**
     * repaint queues a paint and serviceRepaints waits until it has run, so any state changed
     * after refresh returns is not in that frame.
     */
    public void refresh() {
        repaint();
        serviceRepaints();
    }

    /**
     * Also stores the font in currentFont, which stringWidth and fontHeight measure with, so the
     * font must be set through this method before measuring.
     */
    public Font makeFont(int face, int style, int size) {
        currentFont = Font.getFont(face, style, size);
        return currentFont;
    }

    /**
     * Falls back to the default font when no font has been chosen yet.
     */
    public int stringWidth(String s) {
        if (currentFont == null) {
            currentFont = Font.getDefaultFont();
        }
        return currentFont.stringWidth(s);
    }

    public int fontHeight() {
        if (currentFont == null) {
            currentFont = Font.getDefaultFont();
        }
        return currentFont.getHeight();
    }

    /**
     * Clears help and trade state, resets the ship, stops both timers and returns to the menu. An
     * error in the first group is caught, and the timer stop and the menu still follow.
     */
    public void resetGame() {
        try {

            helpMode = false;
            textLoader.page = 0;
            screenIndex = 0;

            shipData.resetShip();
            shipData.clearSelectedItem();
            quantityValue = 0;
            itemInventory = 0;

        } catch (Exception e) {
        }
        cursorIndex = 0;
        stopRedraw();
        if (tickTimer != null) {
            tickTimer.cancel();
        }
        tickTimer = null;
        openMenu();
    }

    /**
     * Held arrows on the fuel screen change fuel by one unit per repeat, each unit costing or
     * refunding 10 cash, within 0 to 100. On the booking screen they keep adjusting the rent of
     * the row at cursorIndex.
     */
    public void keyRepeated(int keyCode) {
        int action = getGameAction(keyCode);
        if (screenName.equals("fuleRoom")) {
            if (action == RIGHT) {
                if (shipData.fuel < 100) {
                    shipData.fuel += 1;
                    shipData.cash -= 10;
                    refresh();
                } // end if
            } else if (action == LEFT) {
                if (shipData.fuel > 0) {
                    shipData.fuel -= 1;
                    shipData.cash += 10;
                    refresh();
                } // end if
            }
        } // end if
        else if (screenName.equals("bookRooms")) {
            if ((action == RIGHT || action == LEFT)) {
                shipData.adjustRent(action, cursorIndex);
                refresh();
            } // end else if
        } // end if
    } // end keyRepeated

    /**
     * One handler for all screens: after the key is recorded, the first branch whose screen and
     * key match runs, changes state and usually calls refresh. Exceptions are caught, which stops
     * a branch where it failed. KEY_STAR outside the menu resets the game from any screen once the
     * intro is over, and it is checked before help mode.
     */
    public void keyPressed(int keyCode) {
        try {
            lastKeyCode = keyCode;
            // -6 and -7 are the left and right soft keys
            if ((keyCode != -6) && (keyCode != -7)) {
                lastGameAction = getGameAction(keyCode);
            } else {
                if (keyCode == -6) {
                    lastGameAction = -6;
                } else if (keyCode == -7) {
                    lastGameAction = -7;
                } // end else if
            } // end else

            if (introShowing) {
                // The logo is left only after both load stages have finished; earlier presses only
                // repaint.
                if (screenName.equals("logo") && loadStage >= logoTargetLoads) {
                    airborneImage = null;
                    screenName = "splash";
                    stopRedraw();
                } // end if
                else if (screenName.equals("splash")) {
                    introImage = null;
                    // openMenu also stops the splash timer.
                    openMenu();
                    introShowing = false;
                } // end else if
                refresh();

            } // end if
            else if (screenName.equals("menupage") == false
                    && lastKeyCode == KEY_STAR) {
                resetGame();
            } // end else if
            else if (helpMode) {
                // While help shows, -6 closes it and UP or DOWN turn its pages; no other key
                // reaches the screen below.
                if (lastGameAction == -6) {
                    helpMode = false;
                    textLoader.page = 0;
                    refresh();
                    return;
                }
                if (lastGameAction == UP || lastGameAction == DOWN) {
                    textLoader.turnPage(visibleLines, lastGameAction);
                    refresh();
                }
            } // end else if
            else if (screenName.equals("exitGame")) {
                if (lastGameAction == -6) {
                    screenName = "menupage";
                } // end if
                else if (lastGameAction == -7) {
                    // A cash of 0 is never passed to checkScore.
                    if (shipData.cash != 0) {
                        highScores.checkScore(shipData.cash);
                    } // end if
                    // Only after a bankruptcy or a finished cruise (gameEnded), and with
                    // saveOption 1, is the player asked to save the score; everyone else exits
                    // directly.
                    if (gameEnded == true && saveOption == 1) {
                        screenName = "saveHighScore";
                    } else {
                        midlet.exitApp();
                    } // end else
                } // end else if
                refresh();
            } // end else if
            else if (screenName.equals("menupage")) {
                if (lastGameAction == UP || lastGameAction == DOWN) {
                    menuPanel.moveSelection(lastGameAction, menuItems, 7);
                } // end else if
                else if (lastGameAction == FIRE || lastGameAction == -6) {
                    // activateSelection is given the Graphics kept from the last paint.
                    menuPanel.activateSelection(graphic);
                } // end else if
            } // end else if
            else if (screenName.equals("help") || screenName.equals("highscores")
                    || screenName.equals("about")) {
                if ((lastGameAction == UP || lastGameAction == DOWN)
                        && screenName.equals("help")) {
                    textLoader.turnPage(helpText, lastGameAction);
                } // end if
                else if ((lastGameAction == UP || lastGameAction == DOWN)
                        && screenName.equals("highscores")) {
                    textLoader.turnPage(menuPanel.labels, lastGameAction);
                } // end else if
                else if ((lastGameAction == UP || lastGameAction == DOWN)
                        && screenName.equals("about")) {
                    textLoader.turnPage(aboutText, lastGameAction);
                } // end else if
                else if (lastGameAction == -6) {
                    openMenu();
                } // end else if
                refresh();
            } // end else if
            else if (screenName.equals("loadGame")) {
                if (lastGameAction == -6) {
                    openMenu();
                } // end if
                else if (lastGameAction == -7 && savedSlotNames != null) {
                    // playerName is set first because loadGame looks the record up by this name.
                    playerName = savedSlotNames[cursorIndex];
                    loadedGame = true;
                    shipData.loadSavedGame();
                } // end else if
                else if (lastGameAction == UP || lastGameAction == DOWN) {
                    menuPanel.moveSelection(lastGameAction,
                            savedSlotNames, savedSlotNames.length);
                } // end else if
                refresh();

            } // end else if
            else if (screenName.equals("gameslot")) {
                // -6 on a pending question cancels it; with no question pending, it is passed to
                // the entry box after the messages are cleared.
                if (lastGameAction == -6) {
                    if (slotOverwrite || storeFull) {
                        errorLine1 = "";
                        errorLine2 = "";
                        slotOverwrite = false;
                        storeFull = false;
                    } else {
                        errorLine1 = "";
                        errorLine2 = "";
                        slotOverwrite = false;
                        storeFull = false;
                        slotEditor.handleKey(keyCode, lastGameAction);
                    }
                } else if (lastGameAction == -7) {
                    // The first confirm for a taken name or a full store only shows a question and
                    // sets slotOverwrite or storeFull; a second confirm acts on it.
                    playerName = slotEditor.text.toString().trim();
                    // A taken name: the new game starts on route selection and overwrites the old
                    // record, with saveGame(true) writing the full destination list.
                    if (slotOverwrite) {
                        errorLine1 = "";
                        errorLine2 = "";
                        slotOverwrite = false;
                        storeFull = false;
                        loadedGame = false;
                        enterDestination();
                        this.saveGame(true);
                    } else if (storeFull) {
                        errorLine1 = "";
                        errorLine2 = "";
                        loadedGame = false;
                        enterDestination();
                        // storeFull is still true here, so appendNewSave rotates out the oldest
                        // record; the flags are cleared only afterwards.
                        this.appendNewSave();
                        slotOverwrite = false;
                        storeFull = false;
                    } else if (playerName.equals("")) {
                        errorLine1 = "Please enter a name";
                        errorLine2 = "for your boat.";
                    } else if (slotExists()) {
                        errorLine1 = "Slot already in use";
                        errorLine2 = "You want to override?";
                        slotOverwrite = true;
                    } else if (hasThreeSlots()) {
                        errorLine1 = "Database full.";
                        errorLine2 = "Do you want to override?";
                        storeFull = true;
                    } else {
                        loadedGame = false;
                        enterDestination();
                    }// end else
                } // end else if
                else {
                    errorLine1 = "";
                    errorLine2 = "";
                    slotEditor.handleKey(keyCode, lastGameAction);
                }// end else
                refresh();
            } else if (screenName.equals("destinationselaction")) {
                // The map index wraps within the current ship's range firstMap..lastMap, for
                // example 4..7 for ship type 2.
                if (keyCode == KEY_NUM1 || (lastGameAction == Canvas.LEFT)) {
                    mapIndex--;
                    if (mapIndex < shipData.firstMap) // here for outof range
                    {
                        mapIndex = shipData.lastMap;
                    }
                    refresh();
                } else if (keyCode == KEY_NUM3 || (lastGameAction == Canvas.RIGHT)) {
                    mapIndex++;
                    if (mapIndex > shipData.lastMap) { // out of range
                        mapIndex = shipData.firstMap;
                    }
                    refresh();
                } else if (keyCode == KEY_NUM0) {

                    helpMode = true;
                    loadVisibleLines();
                    refresh();

                } // end else if
                else if (keyCode == KEY_NUM7 || (lastGameAction == -6)) {
                    // Back goes to the menu for a loaded game, with cursorIndex set to 1, and to
                    // name entry otherwise.
                    if (loadedGame) {
                        cursorIndex = 1;
                        openMenu();
                    } // end if
                    else {
                        screenName = "gameslot";
                    } // end else
                    refresh();

                } // end else if
                else if (keyCode == KEY_NUM9 || (lastGameAction == -7)) {
                    // Confirming the route opens the customization screen with mapIndex kept as
                    // chosen.
                    enterShipCustomization();
                    refresh();

                } // end else if
                refresh();

            } else if (screenName.equals("shipCustomization")) {

                // KEY_NUM0..KEY_NUM9 are consecutive character codes, so keyCode - KEY_NUM0 is the
                // menu number and keyCode - KEY_NUM1 a zero-based row.
                if ((keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) && itemState < 1) {
                    if (submenu == -1) {
                        // KEY_NUM8 never opens a category, and KEY_NUM9 does not in feedback mode;
                        // submenu then stays -1.
                        if (keyCode == KEY_NUM8 || (feedbackMode && keyCode == KEY_NUM9)) {
                        } else {
                            submenu = keyCode - KEY_NUM0;
                        }// end else

                        // In feedback mode the first category is not offered, matching
                        // drawServices, whose list then starts at row 2. Nine returns to route
                        // selection only outside feedback mode.
                        if (submenu == 1 || submenu == 8) {
                            if (feedbackMode) {
                                submenu = -1;
                            }
                        } // end if
                        else if (submenu == 9) {
                            if (!feedbackMode) {
                                submenu = -1;
                                enterDestination();

                            } // end if
                        }// end else if

                    } // end if
                    else if (submenu > -1) {

                        // The seven arrays line up by category, so the entries at [sub][idx] in
                        // all four tables describe one item. Example: submenu 3 and KEY_NUM2 give
                        // sub 2 and idx 1, the second bathroom entry.
                        String[][] allItems = {
                            shipData.roomTypes, shipData.facilityTypes,
                            shipData.bathTypes, shipData.barTypes,
                            shipData.restTypes, shipData.entTypes,
                            shipData.shopTypes
                        };
                        int[][] serviceCountsArr = {
                            shipData.roomLevels, shipData.facilityLevels,
                            shipData.bathLevels, shipData.barLevels,
                            shipData.restLevels, shipData.entLevels,
                            shipData.shopLevels
                        };

                        int[][] buyPrices = {
                            shipData.roomBuy, shipData.facilityBuy,
                            shipData.bathBuy, shipData.barBuy,
                            shipData.restBuy, shipData.entBuy,
                            shipData.shopBuy
                        };

                        int[][] sellPrices = {
                            shipData.roomSell, shipData.facilitySell,
                            shipData.bathSell, shipData.barSell,
                            shipData.restSell, shipData.entSell,
                            shipData.shopSell
                        };
                        int sub = submenu - 1;
                        int idx = keyCode - KEY_NUM1;
                        // Keys past the end of the category are ignored, except 9, which returns
                        // to the category list.
                        if (idx < allItems[sub].length) {

                            selectedItem = allItems[sub][idx];
                            itemInventory = serviceCountsArr[sub][idx];
                            itemPrice = "" + buyPrices[sub][idx];
                            sellPrice = sellPrices[sub][idx];

                            itemState = 1;
                            // The image name is read from shipData.itemFile right after
                            // loadItemImage; a failed load keeps the previous itemImage.
                            shipData.loadItemImage();
                            try {
                                itemImage = Image.createImage(
                                        "/item_imgs/" + shipData.itemFile + ".png");
                            } // end try
                            catch (Exception exp) {
                            } // end catch

                        }
                        else if (keyCode == KEY_NUM9) {
                            submenu = -1;
                        }
                    }
                } // end else if
                else if (keyCode == KEY_NUM0 && tradeMode == 0) {

                    // KEY_NUM0 opens help only outside quantity entry; during entry it falls
                    // through and is typed as a digit.
                    helpMode = true;
                    loadVisibleLines();
                    refresh();

                } // end else if
                else if (lastGameAction == -6 && shipData.canUpgrade
                        && (itemState == 0) && tradeMode == 0 && !feedbackMode) {
                    // The upgrade soft key works only on the plain list outside feedback mode and
                    // while shipData.canUpgrade is set, which drawHelpOverlay clears.
                    screenName = "shipUpgrade";
                    loadScreenImages();
                    refresh();

                } // end else if
                else if (lastGameAction == -7 && itemState == 0
                        && shipData.roomCount > 0 && !feedbackMode) {
                    submenu = -1;
                    screenName = "bookRooms";
                    // Saved on the booking screen, so a load returns there.
                    saveGame(false);
                    loadScreenImages();
                    cursorIndex = 0;
                    refresh();

                } // end else if
                else if (lastGameAction == -7 && itemState == 0
                        && shipData.roomCount > 0 && feedbackMode) {

                    // Back from the shop to the running report, whose redraw timer restarts at 150
                    // ms.
                    screenName = "feedback";
                    // Returning from the shop during the report adds the time spent there to
                    // startTime, so it does not count as report time.
                    startTime += (System.currentTimeMillis()
                            - pauseStartTime);
                    pauseStartTime = 0;
                    startRedraw(150);
                    feedbackMode = false;
                    loadScreenImages();

                    refresh();
                } // end else
                else if ((keyCode == KEY_NUM3 || lastGameAction == -7) && selectedItem != null && itemState == 1
                        && tradeMode == 0 && shipData.canBuy == 1
                        && shipData.freeSpace >= unitSpace
                        && shipData.cash > Integer.parseInt(itemPrice)) {

                    // Buying needs canBuy from the last draw, free space for one unit, and cash
                    // strictly above one unit's price: with cash 500 and price 500 nothing
                    // happens.
                    tradeMode = 1;
                    tradeAction = "buy";

                    refresh();
                } // end else if
                else if (keyCode == KEY_NUM2 && selectedItem != null && itemState == 1
                        && tradeMode == 0 && shipData.canSell == 1 && itemInventory > 0) {
                    // Selling needs an owned item, and canSell as set when the panel was last
                    // drawn.
                    tradeMode = 1;
                    tradeAction = "sell";

                    refresh();
                } // end else if
                else if ((keyCode == KEY_NUM1 || lastGameAction == -6) && selectedItem != null
                        && itemState == 1 && tradeMode == 0) {
                    // Key 1 or -6 backs out of the item panel to the service list.
                    enterShipCustomization();
                } // end else if
                else if (lastGameAction == -6 && selectedItem != null && tradeMode == 1) {

                    // In quantity entry, -6 deletes the last digit; with no digits left, it leaves
                    // entry and returns to the list. Example: "120" becomes "12"; deleting the
                    // only digit leaves an empty buffer whose parse fails and sets quantityValue
                    // to 0.
                    int len = inputBuffer.length(); // finds len

                    statusMessage = "";

                    if (len > 0) {
                        try {
                            inputBuffer = inputBuffer.deleteCharAt(len - 1);
                            quantityValue = Integer.parseInt(inputBuffer.toString());
                        } // end try
                        catch (Exception e) {
                            quantityValue = 0;
                        } // end catch

                    } // end if
                    else {
                        enterShipCustomization();

                        statusMessage = "";

                        try {
                            quantityValue = 0;
                        } // end try
                        catch (Exception e) {
                        } // end catch

                    } // end else
                    refresh();
                } // end else if
                else if (lastGameAction != -7 && selectedItem != null
                        && itemState == 1 && tradeMode == 1) {
                    // Any key but -7 appends a digit while fewer than five are typed, so the
                    // largest quantity is 99999. Non-digit keys add nothing, and a failed parse
                    // keeps the old quantityValue.
                    if (inputBuffer.toString().length() < 5) {
                        appendDigit(keyCode);
                        try {
                            quantityValue = Integer.parseInt(inputBuffer.toString());
                        } // end try
                        catch (Exception e) {
                        } // end catch
                    } // end if
                } // end else if
                else if (lastGameAction == -7 && selectedItem != null
                        && itemState == 1 && tradeMode == 1) {
                    // checkQuantity returning 0 allows a buy, and canSellItem decides a sell. On
                    // refusal, a result of 1 asks for more and any other result for less. Both
                    // trades pass unitSpace and the unit price to shipData.trade before
                    // commitTrade applies quantityValue.
                    if (shipData.checkQuantity() == 0 && tradeAction.equals("buy")) {
                        shipData.trade(unitSpace, Integer.parseInt(itemPrice));
                        commitTrade();
                    } // end if
                    else if (shipData.canSellItem() && tradeAction.equals("sell")) {

                        shipData.trade(unitSpace, sellPrice);
                        commitTrade();
                    } // end else if
                    else {
                        if (shipData.checkQuantity() == 1) {
                            statusMessage = "please increase quantity";
                        } // end if
                        else {
                            statusMessage = "please reduce quantity";
                        } // end else
                        refresh();
                    } // end else

                }// end else if
                refresh();

            } // end else if
            else if (screenName.equals("shipUpgrade")) {

                // -6 buys the next ship type. The reset and the type change come first, so
                // setCapacity, loadRoomConfig and applyUpgrade see the new type, and
                // loadRoomConfig moves mapIndex to its first map. Cash then becomes cash -
                // upgradeCost + netWorth, for example 2000 - 8000 + 7000 = 1000.
                if (lastGameAction == -6) {

                    shipData.resetShip();
                    shipData.shipType = shipData.shipType + 1;
                    shipData.setCapacity();
                    shipData.canUpgrade = false;
                    loadRoomConfig();
                    shipData.applyUpgrade();
                    shipData.cash = shipData.cash - shipData.upgradeCost
                            + shipData.netWorth;
                    shipData.netWorth = 0;
                    shipData.upgradeCost = 0;
                    shipData.clearSelectedItem();
                    quantityValue = 0;
                    itemInventory = 0;
                    selectedIndex = -1;
                    cursorIndex = 0;

                    // The new ship starts at route selection and is saved with that screen name.
                    enterDestination();
                    saveGame(false);

                    refresh();

                } // end if
                else if (keyCode == KEY_NUM0) {

                    helpMode = true;
                    loadVisibleLines();
                    refresh();

                } // end else if
                else if (lastGameAction == -7) {
                    enterShipCustomization();
                    refresh();
                } // end else if

            } // end else if
            else if (screenName.equals("gameOver")
                    || screenName.equals("gameEnd")
                    || screenName.equals("bankrrupt")) {
                // -6 after a completed journey returns to route selection for another voyage; the
                // bankrupt and final screens go back to the menu.
                if (lastGameAction == -6) {
                    shipData.clearSelectedItem();
                    quantityValue = 0;
                    itemInventory = 0;
                    if (screenName.equals("gameOver")) {
                        enterDestination();
                    } else {

                        openMenu();
                    }// end else
                    refresh();
                } // end else if
            } // end else if
            else if (screenName.equals("saveHighScore")) {
                // -6 exits without saving the score; -7 saves it under playerName and shows the
                // score list.
                if (lastGameAction == -6) {
                    midlet.exitApp();
                } else if (lastGameAction == -7) {
                    menuPanel.inHighscores = false;
                    highScoreShown = true;
                    screenName = "highscores";
                    upArrow = loadImage(upArrow, "/up_arrow.png");
                    downArrow = loadImage(downArrow, "/dn_arrow.png");
                    highScores.saveScore(playerName);
                }
                refresh();

            } else if (screenName.equals("bookRooms")) {
                // UP and DOWN go to moveSelection, LEFT and RIGHT change the rent of the row at
                // cursorIndex, 0 opens help, and -7 starts booking, returns to the shop or moves
                // on to fuel, depending on bookingOpen and totalBooked. A running redraw timer
                // means booking is in progress, and meanwhile the help and -7 keys are ignored.
                if (!helpMode && (lastGameAction == UP || (lastGameAction == DOWN))) {
                    menuPanel.moveSelection(lastGameAction, shipData.roomTypes, gridSize);
                } else if (keyCode == KEY_NUM0 && redrawTimer == null) {
                    helpMode = true;
                    loadVisibleLines();
                    refresh();
                } else if (lastGameAction == RIGHT || (lastGameAction == LEFT)) {
                    shipData.adjustRent(lastGameAction, cursorIndex);
                    refresh();
                } else if (lastGameAction == -7 && shipData.bookingOpen
                        && redrawTimer == null) {
                    // startTime marks when booking started, and the redraw timer runs every 80 ms.
                    shipData.startBooking();
                    startTime = System.currentTimeMillis();
                    startRedraw(80);
                    if (tickTimer == null) {
                        tickTimer = new Timer();
                        GameTickTask tickTask = new GameTickTask(this);
                        // Tick period by reputation: above 12 every 20 ms, 9 to 12 every 40 ms, 1
                        // to 8 every 60 ms, otherwise every 180 ms.
                        if (shipData.reputation > 12) {
                            tickTimer.schedule(tickTask, 0, 20);
                        } // end if
                        else if ((shipData.reputation > 8)
                                && (shipData.reputation <= 12)) {
                            tickTimer.schedule(tickTask, 0, 40);
                        } // end else if
                        else if ((shipData.reputation > 0)
                                && (shipData.reputation <= 8)) {
                            tickTimer.schedule(tickTask, 0, 60);
                        } // end else if
                        else {

                            tickTimer.schedule(tickTask, 0, 180);
                        } // end else
                    } // end if

                    refresh();
                } // end else if
                else if (lastGameAction == -7 && shipData.totalBooked == 0
                        && (shipData.bookingOpen == false) && redrawTimer == null) {
                    // Confirm with nothing booked and booking closed goes back to the shop and
                    // reopens booking.
                    enterShipCustomization();
                    shipData.bookingOpen = true;
                } // end else if
                else if (lastGameAction == -7 && (shipData.bookingOpen == false)
                        && redrawTimer == null) {
                    // With booking closed and rooms booked, confirm moves on to buying fuel.
                    screenName = "fuleRoom";
                    loadScreenImages();
                    refresh();
                } // end else if
            }// end else if
            else if (screenName.equals("fuleRoom")) {
                if (lastGameAction == RIGHT) {
                    if (shipData.fuel < 100) {
                        // Each press adds half the route's fuel, rounded down, at 10 cash per
                        // unit. Example: route 3 needs 49, so a press adds 24 and costs 240; from
                        // fuel 90 that gives 114, and the 14 extra units are refunded as 140 with
                        // fuel held at 100.
                        shipData.fuel += routeFuel[mapIndex] / 2;
                        shipData.cash -= (routeFuel[mapIndex] / 2) * 10;
                        if (shipData.fuel > 100) {
                            // refund what did not fit into the tank
                            int extra = shipData.fuel - 100;
                            shipData.cash = shipData.cash + extra * 10;
                            shipData.fuel = 100;
                        } // end if
                        // Falling below the route's sailing cost, routeDays times 300, ends the
                        // game at once.
                        if (shipData.cash < routeDays[mapIndex] * 300) {
                            goBankrupt();
                        } // end if
                    } // end if
                } // end if
                else if (lastGameAction == LEFT) {
                    // LEFT sells back one unit for 10 cash.
                    if (shipData.fuel > 0) {
                        shipData.fuel -= 1;
                        shipData.cash += 10;
                    } // end if
                } // end if
                else if (lastGameAction == -7) {
                    // Departure needs the full route fuel and cash of routeDays times 300, which
                    // is then paid: route 0 needs fuel 14 and 600 cash.
                    if (shipData.fuel >= routeFuel[mapIndex]
                            && shipData.cash >= routeDays[mapIndex] * 300) {
                        screenName = "feedback";
                        shipData.cash -= routeDays[mapIndex] * 300;
                        startTime = 0;
                        loadScreenImages();
                        shipData.prepareReport();
                        // startTime now marks the start of the report; pauses later move it forward
                        // by the paused time.
                        startTime = System.currentTimeMillis();
                        startRedraw(150);
                        refresh();
                    } // end if
                } // end else if
                else if (keyCode == KEY_NUM0) {

                    helpMode = true;
                    loadVisibleLines();
                    refresh();

                } // end else if
                refresh();
            } // end else if
            else if (screenName.equals("feedback")) {
                if (lastGameAction == LEFT) {
                    feedbackSelection--;
                    if (feedbackSelection < 0) {
                        feedbackSelection = 1;
                    } // end if
                } // end if
                else if (lastGameAction == RIGHT) {
                    feedbackSelection++;
                    if (feedbackSelection > 1) {
                        feedbackSelection = 0;
                    } // end if
                } // end else if
                else if (lastGameAction == -7) {
                    // Pauses the report and opens the shop in feedback mode. pauseStartTime lets
                    // the return add the paused time to startTime.
                    feedbackMode = true;
                    enterShipCustomization();
                    pauseStartTime = System.currentTimeMillis();
                    stopRedraw();
                } // end else if
                else if (keyCode == KEY_NUM0) {

                    helpMode = true;
                    loadVisibleLines();
                    refresh();

                } // end else if
            } // end else if

        } // end try
        catch (Exception e) {
        } // end catch
    }

    /**
     * Draws the item detail panel over a tiled strip. On a 240-pixel screen the panel is 220 by
     * 220 from (10, 50), with three 73-pixel buttons in the row at 252: back always, sell when any
     * are owned, and buy when affordable. It also sets shipData.canSell and canBuy, which
     * keyPressed reads, so these flags follow the last draw.
     */
    public void drawItemPanel(Graphics g) {
        if (tileImage != null) {
            int x = 0;
            // One tile more than fits, so a partial tile covers the rest: a 50-pixel tile on 240
            // pixels gives 5 tiles, 250 pixels wide.
            int tilesAcross = (screenWidth / tileImage.getWidth()) + 1;
            for (int i = 0; i < tilesAcross; i++) {
                g.drawImage(tileImage, x, 0, Graphics.TOP | Graphics.LEFT);
                x += tileImage.getWidth();
            } // end for
        } // end if

        int xStart = 10, yStart = 50;
        int wid = screenWidth - xStart * 2, hi = screenHeight - yStart * 2;
        int btnTop = yStart + hi - 18;
        int mid1 = xStart + wid / 3, mid2 = xStart + 2 * (wid / 3);

        g.setColor(0, 0, 0);
        g.fillRect(xStart - 2, yStart - 2, wid + 4, hi + 4);
        drawPanel(xStart, yStart, wid, hi);
        drawButton(xStart, btnTop, wid / 3, 16, softKeys[4]);
        if (itemInventory > 0) {
            drawButton(mid1, btnTop, wid / 3, 16, softKeys[9]);
            shipData.canSell = 1;
        } // end if
        else {
            shipData.canSell = 0;
        } // end else

        // Buying needs at least unitSpace free space and more cash than one unit's price.
        if (shipData.freeSpace >= unitSpace
                && shipData.cash > Integer.parseInt(itemPrice)) {
            drawButton(mid2, btnTop, wid / 3, 16, softKeys[5]);
            shipData.canBuy = 1;
        } // end if
        else {
            shipData.canBuy = 0;
        } // end else

        g.setColor(0, 0, 0);
        g.setFont(makeFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int ty = yStart + 10;
        int tw = stringWidth(selectedItem.trim());
        int tx = xStart + (wid - tw) / 2;
        g.drawString(selectedItem.trim(), tx, ty, Graphics.TOP | Graphics.LEFT);
        int imgY = ty + 30;
        // the item image is a strip of 42 pixel wide frames
        int[] frameOffsets = {0, 42, 84, 126, 168, 210, 252, 294, 336, 378};
        if (itemImage != null) {
            // The clip is a 42-pixel window at the screen centre, and the strip is shifted left by
            // the frame's offset: imageIndex 3 shifts it 126 pixels and shows the fourth frame.
            // The clip is then restored to the full screen.
            g.setClip(screenWidth / 2 - 21, imgY, 42, itemImage.getHeight());
            g.drawImage(itemImage, screenWidth / 2 - 21
                    - frameOffsets[shipData.imageIndex], imgY,
                    Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
        } // end if draw selected img

        int startY = imgY + itemImage.getHeight() + 10;
        g.setFont(makeFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // The description is the range of roomText lines from descriptionStart to descriptionEnd,
        // starting 10 pixels below the item image.
        textLoader.drawLines(g, roomText, shipData.descriptionStart, shipData.descriptionEnd,
                startY, xStart + 50);

        // inventory count, sell price and buy price
        g.drawString("Inv " + itemInventory, xStart + 5, btnTop - 25,
                Graphics.TOP | Graphics.LEFT);
        g.drawString("Sell $" + sellPrice, mid1 + 5, btnTop - 25,
                Graphics.TOP | Graphics.LEFT);
        g.drawString("$" + itemPrice, screenWidth - xStart - 46, btnTop - 25,
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the quantity entry panel: with itemX 32 on a 240-pixel screen it is 176 by 140 from
     * (32, 90), with a white input field, the typed digits, any status message 40 pixels below
     * them, and two half-width buttons at 212.
     */
    public void drawQuantityPanel(Graphics g) {
        if (tileImage != null) {
            int x = 0;
            int tilesAcross = (screenWidth / tileImage.getWidth()) + 1;
            for (int i = 0; i < tilesAcross; i++) {
                g.drawImage(tileImage, x, 0, Graphics.TOP | Graphics.LEFT);
                x += tileImage.getWidth();
            }
        }
        int xStart = itemX, yStart = 90;
        int wid = screenWidth - xStart * 2, hi = screenHeight - yStart * 2;
        int btnTop = yStart + hi - 18;
        g.setColor(0, 0, 0);
        g.fillRect(xStart - 2, yStart - 2, wid + 4, hi + 4);
        drawPanel(xStart, yStart, wid, hi);

        g.setColor(0, 0, 0);
        g.setFont(makeFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int ty = yStart + 10;
        int tw = stringWidth("Quantity");
        int tx = xStart + (wid - tw) / 2;
        g.drawString("Quantity", tx, ty, Graphics.TOP | Graphics.LEFT);

        int nameY = ty + 20;
        g.setColor(0xFFFFFF);
        g.fillRect(xStart + 20, nameY + fontHeight() / 2, screenWidth - (xStart + 20) * 2, 20);
        drawButton(xStart, btnTop, wid / 2, 16, softKeys[12]);
        drawButton(xStart + wid / 2, btnTop, wid / 2, 16, softKeys[6]);

        g.setColor(0, 0, 0);
        g.setFont(makeFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int inputY = nameY + 10;
        // The digits are placed where the word Quantity starts, not centred on their own width.
        g.drawString(inputBuffer.toString(), xStart + (wid - stringWidth("Quantity")) / 2, inputY,
                Graphics.TOP | Graphics.LEFT);
        g.drawString(statusMessage, xStart + (wid - stringWidth(statusMessage)) / 2,
                inputY + 40, Graphics.TOP | Graphics.LEFT);

    } // end drawquantitypanel()
//////////////////////////////////////////////////////////////////////

    public void drawButton(int x, int y, int wid, int hi,
            String text) {
        // Draws a yellow button with a black border on the graphic field, so it only works during
        // paint; the big-font label sits (hi - 7) / 2 below y, which is 4 pixels for a 15-pixel
        // button.
        graphic.setColor(0, 0, 0);
        graphic.drawRect(x, y - 1, wid, hi + 1);
        graphic.setColor(0xffcc00);
        graphic.fillRect(x + 1, y, wid - 2, hi - 1);
        drawCenteredTextStyled(graphic, text, "", x, y + (hi - 7) / 2, wid, "big");
    }

    public void drawPanel(int x, int y, int wid, int hi) {
        // A black border with a body of colour 0xddBBAA one pixel inside, also drawn on the
        // graphic field.
        graphic.setColor(0, 0, 0);
        graphic.drawRect(x, y, wid, hi);
        graphic.setColor(0xddBBAA);
        graphic.fillRect(x + 1, y + 1, wid - 2, hi - 2);
    }

    /**
     * Draws the customization list: status and background from shipData, the cash total at the
     * bottom, the upgrade and booking or return soft keys, then the column headers and either the
     * category list or the items of submenu. Rows are 19 pixels apart, starting below the ship
     * image of the current type. Any exception ends drawing without a message.
     */
    public void drawServices(Graphics g, int sqSize, int[] serviceCounts, int[] order) {
        try {
            String[][] allItems = {
                shipData.roomTypes, shipData.facilityTypes,
                shipData.bathTypes, shipData.barTypes,
                shipData.restTypes, shipData.entTypes,
                shipData.shopTypes
            };
            int[][] countSrc = {
                shipData.roomLevels, shipData.facilityLevels,
                shipData.bathLevels, shipData.barLevels,
                shipData.restLevels, shipData.entLevels, shipData.shopLevels
            };
            int[][] priceSource = {
                shipData.roomBuy, shipData.facilityBuy,
                shipData.bathBuy, shipData.barBuy,
                shipData.restBuy, shipData.entBuy, shipData.shopBuy
            };
            int[][] sellSource = {
                shipData.roomSell, shipData.facilitySell,
                shipData.bathSell, shipData.barSell,
                shipData.restSell, shipData.entSell, shipData.shopSell
            };
            shipData.drawStatus(g);
            shipData.drawBackground(g);

            // Column X positions
            int ICON_X = 5;
            int INVENTORY_X = 115;
            int COST_X = 155;
            int PERCENT_X = 195;

            // formatMoney adds thousands separators, so 12345 becomes 12,345.
            String formattedCash = formatMoney("" + shipData.cash);
            drawCenteredTextStyled(g, "$" + formattedCash, "", 0,
                    screenHeight - 18, screenWidth, "big");

            if (shipData.canUpgrade == true && !feedbackMode) {
                drawButton(2, screenHeight - 18, 60, 16, softKeys[7]);
            }
            if (shipData.roomCount > 0 && !feedbackMode) {
                drawButton(screenWidth - 50, screenHeight - 18, 48, 16, softKeys[8]);
            } // end if
            else if (feedbackMode) {
                drawButton(screenWidth - 50, screenHeight - 18, 48, 16,
                        softKeys[15]);
            } // end else
            // Column headers
            int startY = shipImages[shipData.shipType - 1].getHeight() + 5;
            shipData.drawLabel(g, ICON_X, startY, "Services", "bold");
            drawCenteredTextStyled(g, "Inv.", "", INVENTORY_X, startY, 30, "bold");
            drawCenteredTextStyled(g, "Cost", "", COST_X, startY, 30, "bold");
            drawCenteredTextStyled(g, "%", "", PERCENT_X, startY, 30, "bold");

            // Main category list
            startY = shipImages[shipData.shipType - 1].getHeight() + 22;

            if (submenu == -1) {

                // In feedback mode row 0 is left out and the list starts 18 pixels lower, yet rows
                // keep their numbers, so the first row reads 2.
                if (feedbackMode) {
                    startY = shipImages[shipData.shipType - 1].getHeight() + 40;

                    for (int i = 1; i < shipData.serviceNames.length; i++) {

                        shipData.drawLabel(g, ICON_X, startY,
                                (i + 1) + ". " + shipData.serviceNames[i].trim(), "big");
                        drawCenteredTextStyled(g, "" + shipData.serviceCounts[i], "", INVENTORY_X, startY, 30, "big");
                        drawCenteredTextStyled(g, "-", "", COST_X,
                                startY, 30, "big");
                        drawCenteredTextStyled(g, "" + shipData.servicePercents[i],
                                "", PERCENT_X, startY, 30, "big");
                        startY += 19;
                    } // end for
                } // end if
                else {
                    for (int i = 0; i < shipData.serviceNames.length; i++) {

                        shipData.drawLabel(g, ICON_X, startY,
                                (i + 1) + ". " + shipData.serviceNames[i].trim(), "big");
                        drawCenteredTextStyled(g, "" + shipData.serviceCounts[i], "", INVENTORY_X, startY, 30, "big");
                        drawCenteredTextStyled(g, "-", "", COST_X,
                                startY, 30, "big");
                        drawCenteredTextStyled(g, "" + shipData.servicePercents[i],
                                "", PERCENT_X, startY, 30, "big");
                        startY += 19;
                    } // end for
                } // end else

                // "9. Return to Cruise Selection" shows only outside feedback mode, matching
                // keyPressed, where 9 returns to route selection only then.
                if (!feedbackMode) {
                    shipData.drawLabel(g, ICON_X, startY,
                            "9. Return to Cruise Selection", "big");
                }
            } // end if
            else if (submenu < 8) { // sub-categories

                // Sub-category rows are numbered from 1 to match keyCode - KEY_NUM1 in keyPressed.
                startY = shipImages[shipData.shipType - 1].getHeight() + 22;

                // submenu 1 to 7 picks allItems[submenu - 1]; the counts and buy prices come from
                // the matching arrays at the same row.
                String[] itemTypes = allItems[submenu - 1];
                for (int i = 0; i < itemTypes.length; i++) {
                    shipData.drawLabel(g, ICON_X, startY,
                            (i + 1) + ". " + itemTypes[i].trim(), "big");
                    drawCenteredTextStyled(g, countSrc[submenu - 1][i] + "", "",
                            INVENTORY_X, startY, 30, "big");
                    drawCenteredTextStyled(g, priceSource[submenu - 1][i] + "",
                            "", COST_X, startY, 30, "big");
                    startY += 19;
                } // end for

                shipData.drawLabel(g, 2, startY,
                        "9. Return to Item Screen", "big");

            } // end elseif
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns to the plain service list: clears the typed digits and both item states, sets the
     * screen, reloads its images and repaints at once.
     */
    public void enterShipCustomization() {
        inputBuffer.delete(0, inputBuffer.length());
        itemState = 0;
        tradeMode = 0;
        screenName = "shipCustomization";
        loadScreenImages();
        refresh();
    } // end enter ship

    /**
     * Appends the digit of a number key to inputBuffer and repaints; any other key adds nothing
     * but still clears statusMessage.
     */
    public void appendDigit(final int keyCode) {
        statusMessage = "";

        try {
            if (keyCode == KEY_NUM1) {
                inputBuffer = inputBuffer.append("1");
            } // end if
            else if (keyCode == KEY_NUM2) {

                inputBuffer = inputBuffer.append("2");
            } // end else if
            else if (keyCode == KEY_NUM3) {

                inputBuffer = inputBuffer.append("3");
            } // end else if
            else if (keyCode == KEY_NUM4) {

                inputBuffer = inputBuffer.append("4");
            } // end else if
            else if (keyCode == KEY_NUM5) {

                inputBuffer = inputBuffer.append("5");
            } // end else if
            else if (keyCode == KEY_NUM6) {

                inputBuffer = inputBuffer.append("6");
            } // end else if
            else if (keyCode == KEY_NUM7) {

                inputBuffer = inputBuffer.append("7");
            } // end else if
            else if (keyCode == KEY_NUM8) {

                inputBuffer = inputBuffer.append("8");
            } // end else if
            else if (keyCode == KEY_NUM9) {

                inputBuffer = inputBuffer.append("9");
            } // end else if
            else if (keyCode == KEY_NUM0) {
                inputBuffer = inputBuffer.append("0");
            } // end else if
        } // end try
        catch (Exception ex) {
        } // end catch
        refresh();
    }

    public void commitTrade() {

        // Applies a confirmed trade: the typed digits are cleared first, and quantityValue,
        // already parsed, carries the amount.
        inputBuffer.delete(0, inputBuffer.length());

        // set the quantity number provided by user
        shipData.updateItemCount(quantityValue);

        // Clearing starts only after updateItemCount has used quantityValue.
        tradeAction = "";
        shipData.clearSelectedItem();
        quantityValue = 0;
        itemInventory = 0;
        itemState = 0;
        tradeMode = 0;

        refresh();
    }

    /**
     * Switches to route selection, clearing the typed digits, item states and error lines, and
     * rolls new weather for all four maps on every visit. The last of these rolls also stays in
     * the weather field that saveGame writes.
     */
    public void enterDestination() {

        inputBuffer.delete(0, inputBuffer.length());
        screenName = "destinationselaction";
        loadScreenImages();
        itemState = 0;
        tradeMode = 0;
        errorLine1 = "";
        errorLine2 = "";

        weatherByMap[0] = rollWeather();
        weatherByMap[1] = rollWeather();
        weatherByMap[2] = rollWeather();
        weatherByMap[3] = rollWeather();

    }

    /**
     * Stops the redraw timer and clears the ship. gameEnded makes the exit screen offer a score
     * save.
     */
    public void goBankrupt() {

        screenName = "bankrrupt";
        submenu = -1;
        stopRedraw();
        shipData.clearAll();
        gameEnded = true;
        feedbackMode = false;
    }

    /**
     * Inserts thousands separators for strings of 4 to 7 characters: "1234" becomes "1,234",
     * "123456" becomes "123,456", and "1234567" becomes "1,234567" and then "1,234,567" after the
     * second insert at index 5. Other lengths come back unchanged.
     */
    public String formatMoney(String amount) {

        StringBuffer sbf = new StringBuffer("" + amount);
        if (sbf.length() == 7) {
            sbf.insert(1, ',');
            sbf.insert(5, ',');
        } // end if

        if (sbf.length() == 6) {
            sbf.insert(3, ',');
        } // end if
        else if (sbf.length() == 5) {
            sbf.insert(2, ',');
        } // end else if
        else if (sbf.length() == 4) {
            sbf.insert(1, ',');
        } // end else if

        return sbf.toString();
    }
}
