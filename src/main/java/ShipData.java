import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One game's ship: inventory, cash, reputation, room rents and bookings, and the screens that
 * show them. Each category keeps parallel arrays indexed by type: units (*Levels), buy price
 * (*Buy), resale price (*Sell) and the space one unit takes (*Space).
 */
public class ShipData {

    CruiseCanvas canvas;
    Random random = new Random();
    /**
     * 1 to 3; ship 1 owns maps 0-3, ship 2 maps 4-7 and ship 3 maps 8-11.
     */
    int shipType = 1;
    int cash;
    /**
     * Reputation, 0 to 20; a new game starts at 10.
     */
    int reputation;
    /**
     * Real milliseconds of the running cruise report, stored by getTimeRemaining.
     */
    long reportElapsed;
    int fuel;
    /**
     * Free space units; capacity is the ship's whole space.
     */
    int freeSpace, capacity;
    /**
     * Per room type: rent, rooms booked, revenue, and rooms on board when the booking round
     * started (roomsToBook). bookings is [room type][guest group].
     */
    int[] rents, roomsBooked, revenue, roomsToBook = new int[4];
    int[][] bookings;
    int turnInterval;
    boolean bookingRunning, bookingOpen;
    int totalBooked;
    int firstMap, lastMap;
    boolean canUpgrade;
    int upgradeCost, netWorth;
    int canBuy, canSell;
    int roomCount;
    int imageIndex;
    String itemFile;
    /**
     * First and last line of the selected item's description in canvas.roomText.
     */
    int descriptionStart, descriptionEnd;
    String[] serviceNames, eventComments, cruiseReport;
    int[] serviceCounts = new int[7], servicePercents = new int[7];
    String[] roomTypes, facilityTypes, bathTypes, barTypes, restTypes, entTypes, shopTypes;
    int[] roomLevels, facilityLevels, bathLevels, barLevels, restLevels, entLevels, shopLevels;
    int[] roomBuy = {300, 1000, 750, 1200};
    int[] roomSell = {150, 500, 375, 600};
    int[] roomSpace = {1, 4, 2, 9};
    int[] facilityBuy = {1700, 1200, 1700, 2100};
    int[] facilitySell = {850, 600, 850, 1050};
    int[] facilitySpace = {2, 2, 2, 4};
    int[] bathBuy = {200, 500, 1000};
    int[] bathSell = {100, 250, 500};
    int[] bathSpace = {1, 2, 4};
    int[] barBuy = {2400, 5600, 4500, 3600};
    int[] barSell = {1200, 2800, 2250, 1800};
    int[] barSpace = {4, 4, 4, 9};
    int[] restBuy = {1500, 3300, 1800, 3000, 3000, 3900, 3000};
    int[] restSell = {750, 1650, 900, 1500, 1500, 1850, 1500};
    int[] restSpace = {4, 4, 4, 4, 4, 4, 9};
    int[] entBuy = {3500, 8400, 2570, 8000, 1200, 2500, 3900, 3500};
    int[] entSell = {1750, 4200, 1285, 4000, 600, 1250, 1850, 1750};
    int[] entSpace = {4, 4, 1, 9, 4, 4, 4, 9};
    int[] shopBuy = {2400, 3600, 5600};
    int[] shopSell = {1200, 1800, 2800};
    int[] shopSpace = {4, 9, 2};

    /**
     * Ship prices and capacities by shipType - 1; base rents by room type.
     */
    private final int[] shipPrices = {50000, 80000, 250000};
    private final int[] capacities = {125, 300, 475};
    private final int[] baseRents = {150, 500, 325, 600};
    /**
     * First item number of each category in canvas.itemNames, and the item strip it shows.
     */
    private final int[] firstItem = {0, 4, 8, 11, 15, 22, 30, 33};
    private final String[] itemFiles = {"rooms", "facilities", "bathrooms", "bars", "restaurants",
        "entertainment", "shopping"};
    private int[] barWidths = new int[7];
    private int usedSpace;
    /**
     * Stays between -4 and 4; reaching 5 or -5 moves reputation by one and starts again at 0.
     */
    private int reputationStreak;
    private Vector messages = new Vector();
    private String newsText = "";
    private int newsIndex, tickCount, textPaging, serviceIncome, remainingHours;

    public ShipData(CruiseCanvas canvas) {
        this.canvas = canvas;
        resetShip();
    }

    int[][] levels() {
        return new int[][]{roomLevels, facilityLevels, bathLevels, barLevels, restLevels,
            entLevels, shopLevels};
    }

    int[][] spaces() {
        return new int[][]{roomSpace, facilitySpace, bathSpace, barSpace, restSpace, entSpace,
            shopSpace};
    }

    String[][] types() {
        return new String[][]{roomTypes, facilityTypes, bathTypes, barTypes, restTypes, entTypes,
            shopTypes};
    }

    /**
     * A font image is one row of the characters 32..126; other characters only advance.
     */
    public void drawLabel(Graphics g, int x, int y, String text, String fontType) {
        Image font = canvas.normalFontImage;
        int charWidth = 7;
        if (fontType.equals("bold")) {
            font = canvas.boldFontImage;
        } else if (fontType.equals("small")) {
            font = canvas.smallFontImage;
            charWidth = 5;
        }
        for (int i = 0; i < text.length(); i++) {
            int c = text.charAt(i);
            if (c >= 32 && c <= 126) {
                g.setClip(x, y, charWidth, font.getHeight());
                g.drawImage(font, x - (c - 32) * charWidth, y, Graphics.TOP | Graphics.LEFT);
            }
            x += charWidth;
        }
        g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
    }

    /**
     * Packs words into lines shorter than maxWidth at charWidth a character; "~nl " closes the
     * line and adds an empty one.
     */
    public Vector wrapText(String text, int charWidth, int maxWidth) {
        Vector words = new Vector();
        Vector lines = new Vector();
        while (true) {
            int index = text.indexOf(" ");
            if (index == -1) {
                words.addElement(text);
                break;
            }
            words.addElement(text.substring(0, index + 1));
            text = text.substring(index + 1);
        }
        String line = "";
        for (int i = 0; i < words.size(); i++) {
            String word = (String) words.elementAt(i);
            if ((line + word).length() * charWidth < maxWidth && !word.equals("~nl ")) {
                line += word;
            } else {
                lines.addElement(line);
                line = "";
                if (word.equals("~nl ")) {
                    lines.addElement("");
                } else {
                    line = word;
                }
            }
            if (i == words.size() - 1) {
                lines.addElement(line);
            }
        }
        return lines;
    }

    /**
     * Menu New Game: ship 1 with 50000 cash and reputation 10, nothing visited yet.
     */
    public void startNewGame() {
        shipType = 1;
        cash = 50000;
        reputation = 10;
        setCapacity();
        resetShip();
        canvas.loadRoomConfig();
        canvas.destinationsLeft.removeAllElements();
    }

    /**
     * Load Game: restores the slot named canvas.playerName and opens the screen it was saved on.
     */
    public void loadSavedGame() {
        canvas.loadGame();
        int mapIndex = canvas.mapIndex;
        setCapacity();
        canvas.loadRoomConfig();
        canvas.mapIndex = mapIndex;
        bookingOpen = true;
        refreshStock();
        if (canvas.screenName.equals("bookRooms")) {
            canvas.loadScreenImages();
        } else {
            canvas.enterDestination();
        }
    }

    /**
     * Empties the ship; cash, shipType and reputation stay.
     */
    public void resetShip() {
        roomLevels = new int[4];
        facilityLevels = new int[4];
        bathLevels = new int[3];
        barLevels = new int[4];
        restLevels = new int[7];
        entLevels = new int[8];
        shopLevels = new int[3];
        bookings = new int[4][4];
        roomsBooked = new int[4];
        revenue = new int[4];
        rents = new int[4];
        System.arraycopy(baseRents, 0, rents, 0, 4);
        totalBooked = 0;
        fuel = 0;
        reputationStreak = 0;
        freeSpace = capacity;
        bookingOpen = true;
        bookingRunning = false;
    }

    public void setCapacity() {
        capacity = capacities[shipType - 1];
    }

    public void applyUpgrade() {
        freeSpace = capacity;
        refreshStock();
    }

    /**
     * Units, percent of space and bar width per category; the bars of bars and restaurants, and
     * of facilities, bathrooms and entertainment, are drawn as one.
     */
    public void refreshStock() {
        final int[] scale = {100, 132, 150, 166};
        int[][] levels = levels();
        int[][] spaces = spaces();
        usedSpace = 0;
        for (int k = 0; k < 7; k++) {
            int units = 0, used = 0;
            for (int i = 0; i < levels[k].length; i++) {
                units += levels[k][i];
                used += levels[k][i] * spaces[k][i];
            }
            serviceCounts[k] = units;
            servicePercents[k] = used * 100 / capacity;
            barWidths[k] = used * scale[shipType] / capacity;
            usedSpace += used;
        }
        barWidths[4] += barWidths[3];
        barWidths[1] += barWidths[2] + barWidths[5];
        roomCount = serviceCounts[0];
        canUpgrade = shipType < 3 && cash >= shipPrices[shipType];
    }

    public void clearSelectedItem() {
        canvas.selectedItem = null;
        canvas.unitSpace = 0;
        canBuy = 0;
        canSell = 0;
    }

    /**
     * Category k and place i of canvas.selectedItem in canvas.itemNames, or null.
     */
    private int[] findItem() {
        for (int j = 0; j < canvas.itemNames.length; j++) {
            if (canvas.selectedItem.trim().equals(canvas.itemNames[j].trim())) {
                int k = 0;
                while (j >= firstItem[k + 1]) {
                    k++;
                }
                return new int[]{k, j - firstItem[k]};
            }
        }
        return null;
    }

    /**
     * The description lies between the lines "1 name" and "2 name" of canvas.roomText.
     */
    public void loadItemImage() {
        String name = canvas.selectedItem.trim();
        for (int i = 0; i < canvas.roomText.length; i++) {
            if (canvas.roomText[i].equals("1 " + name)) {
                descriptionStart = i + 1;
            }
            if (canvas.roomText[i].equals("2 " + name)) {
                descriptionEnd = i - 1;
                break;
            }
        }
        int[] item = findItem();
        if (item != null) {
            canvas.unitSpace = spaces()[item[0]][item[1]];
            itemFile = itemFiles[item[0]];
            imageIndex = item[1];
        }
    }

    /**
     * 1 asks for a larger quantity, 0 allows the buy, 2 asks for a smaller one.
     */
    public int checkQuantity() {
        int q = canvas.quantityValue;
        if (q == 0) {
            return 1;
        }
        if (freeSpace >= canvas.unitSpace * q && cash > Integer.parseInt(canvas.itemPrice) * q) {
            return 0;
        }
        return 2;
    }

    public boolean canSellItem() {
        return canvas.quantityValue > 0 && canvas.quantityValue <= canvas.itemInventory;
    }

    /**
     * space and price are per unit; no limits are checked here.
     */
    public void trade(int space, int price) {
        int q = canvas.quantityValue;
        if (canvas.tradeAction.equals("buy")) {
            freeSpace -= space * q;
            cash -= price * q;
        } else if (canvas.tradeAction.equals("sell")) {
            freeSpace += space * q;
            cash += price * q;
        }
    }

    public void updateItemCount(int q) {
        int[] item = findItem();
        if (item != null) {
            if (canvas.tradeAction.equals("buy")) {
                levels()[item[0]][item[1]] += q;
            } else if (canvas.tradeAction.equals("sell")) {
                levels()[item[0]][item[1]] -= q;
            }
        }
    }

    /**
     * Bars of space in use under the ship image, and "used/capacity".
     */
    public void drawStatus(Graphics g) {
        final int[] offsets = {0, 23, 14, 5};
        Image[] icons = {canvas.roomsIcon, canvas.facilitiesIcon, canvas.restIconImage,
            canvas.storesIcon};
        int[] slots = {0, 1, 4, 6};
        int[] colours = {0x0000ff, 0x0fa2ff, 0xc48224, 0x3abe13};
        int height = canvas.shipImages[shipType - 1].getHeight();
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, canvas.screenWidth, height);
        int x = offsets[shipType];
        for (int i = 0; i < 4; i++) {
            int width = barWidths[slots[i]];
            g.setColor(colours[i]);
            g.fillRect(x, 0, width, height);
            if (icons[i] != null && width > icons[i].getWidth()) {
                g.drawImage(icons[i], x + width / 2 - icons[i].getWidth() / 2, height / 2,
                        Graphics.TOP | Graphics.LEFT);
            }
            x += width;
        }
        g.drawImage(canvas.shipImages[shipType - 1], 0, 0, Graphics.TOP | Graphics.LEFT);
        drawLabel(g, canvas.screenWidth - 45, 5, usedSpace + "/" + capacity, "small");
    }

    private void drawSeparators(Graphics g, int topY, int bottomY) {
        g.setColor(178, 130, 95);
        g.fillRect(0, topY, canvas.screenWidth, 1);
        g.setColor(233, 219, 209);
        g.fillRect(0, bottomY, canvas.screenWidth, 1);
    }

    /**
     * The background under the header, a separator under the column titles and one above the
     * key row.
     */
    public void drawBackground(Graphics g) {
        int top = canvas.shipImages[shipType - 1].getHeight();
        g.setColor(215, 189, 172);
        g.fillRect(0, top, canvas.screenWidth, canvas.screenHeight);
        drawSeparators(g, top + canvas.fontHeight(), top + canvas.fontHeight() + 1);
        drawSeparators(g, canvas.screenHeight - 21, canvas.screenHeight - 20);
    }

    /**
     * Half the current ship's price plus every unit at its resale price.
     */
    private int computeSellValue() {
        int total = shipPrices[shipType - 1] / 2;
        int[][] levels = levels();
        int[][] sells = {roomSell, facilitySell, bathSell, barSell, restSell, entSell, shopSell};
        for (int k = 0; k < 7; k++) {
            for (int i = 0; i < levels[k].length; i++) {
                total += levels[k][i] * sells[k][i];
            }
        }
        return total;
    }

    /**
     * The offer of ship shipType + 1; sets upgradeCost and netWorth for the buy key.
     */
    public void drawUpgrade(Graphics g) {
        int w = canvas.screenWidth, h = canvas.screenHeight;
        g.drawImage(canvas.upgradeBg, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(canvas.shipImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        int top = canvas.shipImage.getHeight();
        int boxWidth = w - w / 12 * 2;
        int x = w / 12;
        int buttonY = h - top - 16;
        canvas.drawPanel(x, top, boxWidth, h - top * 2);
        canvas.drawButton(x + 2, buttonY - 1, 52, 15, canvas.softKeys[17]);
        canvas.drawButton(x + 2 + (boxWidth - 56), buttonY - 1, 52, 15, canvas.softKeys[4]);
        canvas.drawCenteredTextStyled(g, "Upgrade Ship", "", x, top + 10, boxWidth, "bold");
        upgradeCost = shipPrices[shipType];
        netWorth = computeSellValue();
        if (shipType + 1 == 3) {
            drawLabel(g, x + 10, top + 30, "A transoceanic with", "small");
        } else {
            drawLabel(g, x + 10, top + 30, "A cruise liner with", "small");
        }
        drawLabel(g, x + 10, top + 45, "a capacity of " + capacities[shipType] + ".", "small");
        drawLabel(g, x + 10, top + 60, "Cost: $" + canvas.formatMoney("" + upgradeCost), "small");
        drawLabel(g, x + 10, top + 75, "Sell: $" + canvas.formatMoney("" + netWorth), "small");
    }

    /**
     * RIGHT raises the rent of room type i by 10 percent and LEFT lowers it, within a third and
     * three times its base.
     */
    public void adjustRent(int action, int i) {
        int base = baseRents[i];
        if (action == CruiseCanvas.RIGHT && rents[i] < base * 3) {
            rents[i] += rents[i] * 10 / 100;
        } else if (action == CruiseCanvas.LEFT && rents[i] > base / 3) {
            rents[i] -= rents[i] * 10 / 100;
        }
        if (rents[i] > base * 3) {
            rents[i] = base * 3;
        } else if (rents[i] < base / 3) {
            rents[i] = base / 3;
        }
    }

    public void drawRoomBooking(Graphics g) {
        int w = canvas.screenWidth, h = canvas.screenHeight;
        drawStatus(g);
        drawBackground(g);
        int top = canvas.shipImages[shipType - 1].getHeight();
        String[] titles = {"Types", "Inv.", "Rent", "Bkd", "Ttl."};
        int[] columns = {5, 75, 125, 160, 195};
        drawLabel(g, columns[0], top + 2, titles[0], "bold");
        for (int i = 1; i < 5; i++) {
            canvas.drawCenteredTextStyled(g, titles[i], "", columns[i], top + 2, 30, "bold");
        }
        drawLabel(g, 2, h - 14, "$" + canvas.formatMoney("" + cash), "small");
        canvas.menuPanel.drawRoomTable(g, roomTypes, roomTypes.length, roomLevels, rents,
                roomsBooked, revenue);
        g.setColor(0, 0, 0);
        g.fillRect(0, 150, w, 2);
        drawLabel(g, 5, 155, "Total", "bold");
        totalBooked = roomsBooked[0] + roomsBooked[1] + roomsBooked[2] + roomsBooked[3];
        int totalRevenue = revenue[0] + revenue[1] + revenue[2] + revenue[3];
        canvas.drawCenteredTextStyled(g, "" + roomCount, "", columns[1], 155, 30, "big");
        canvas.drawCenteredTextStyled(g, "" + totalBooked, "", columns[3], 155, 30, "big");
        canvas.drawCenteredTextStyled(g, "$" + totalRevenue, "", columns[4], 155, 30, "big");
        if (bookingOpen && canvas.redrawTimer == null) {
            canvas.drawButton(w - 50, h - 17, 48, 15, canvas.softKeys[8]);
        } else if (canvas.redrawTimer != null) {
            drawLabel(g, w - 100, h - 14, "Booking...", "small");
        } else {
            canvas.drawButton(w - 60, h - 17, 58, 15, canvas.softKeys[14]);
        }
        canvas.drawCenteredTextStyled(g, "Overall Reputation:" + reputation, "", 0, 180, w, "bold");
    }

    /**
     * Starts a booking round for the rooms on board; turnInterval is the number of ticks between
     * two booking attempts.
     */
    public void startBooking() {
        bookingRunning = true;
        bookingOpen = false;
        System.arraycopy(roomLevels, 0, roomsToBook, 0, 4);
        updateWeatherChance();
    }

    /**
     * Season and the chosen map's weather give the base; maps 4 and 8 swap summer and winter.
     * Reputation / 5 is taken off. An unknown weather leaves turnInterval as it was.
     */
    private void updateWeatherChance() {
        // A game loaded on the booking screen has rolled no weather yet.
        String weather = "" + canvas.weatherByMap[canvas.mapIndex - firstMap];
        boolean swapped = canvas.mapIndex == 4 || canvas.mapIndex == 8;
        int[] base = {4, 5, 6};
        if (canvas.season.equals("summer") == swapped) {
            base = new int[]{5, 6, 8};
        }
        if (weather.equals("sunny")) {
            turnInterval = base[0] - reputation / 5;
        } else if (weather.equals("overcast")) {
            turnInterval = base[1] - reputation / 5;
        } else if (weather.equals("rainy")) {
            turnInterval = base[2] - reputation / 5;
        }
    }

    /**
     * A random guest group asks for a random room type; room types the ship lacks fold two down.
     * A rent below the first mark books twice, up to the second once, and dearer rents book by
     * chances of 1 in 10, 1 in 20 and 1 in 35.
     */
    public void advanceTurn() {
        final int[][] marks = {{50, 150, 300, 500}, {200, 500, 800, 1000}, {75, 375, 575, 800},
            {200, 600, 800, 1000}};
        int group = Math.abs(random.nextInt()) % 4;
        int type = Math.abs(random.nextInt()) % 4;
        if (type >= shipType + 1) {
            type -= 2;
        }
        int rent = rents[type];
        if (rent < marks[type][0]) {
            bookItem(group, type);
            bookItem(group, type);
        } else if (rent <= marks[type][1]) {
            bookItem(group, type);
        } else if (rent < marks[type][2]) {
            if (Math.abs(random.nextInt()) % 10 == 0) {
                bookItem(group, type);
            }
        } else if (rent < marks[type][3]) {
            if (Math.abs(random.nextInt()) % 20 == 0) {
                bookItem(group, type);
            }
        } else if (Math.abs(random.nextInt()) % 35 == type) {
            bookItem(group, type);
        }
    }

    /**
     * A group holds at most its percentage share of each room type, rounded down; the four shares
     * of a type add up to 100. A booking earns the rent in force.
     */
    private void bookItem(int group, int type) {
        final int[][] shares = {{80, 5, 5, 10}, {0, 5, 80, 10}, {0, 70, 10, 20}, {20, 20, 5, 60}};
        if (roomLevels[type] > roomsBooked[type]
                && roomLevels[type] * shares[group][type] / 100 > bookings[type][group]) {
            bookings[type][group]++;
            roomsBooked[type]++;
            revenue[type] = roomsBooked[type] * rents[type];
            cash += rents[type];
        }
    }

    /**
     * Gauge of fuel units, an arrow at the route's need and the price of the fuel on board.
     */
    public void drawSupplies(Graphics g) {
        int w = canvas.screenWidth, h = canvas.screenHeight;
        int mapIndex = canvas.mapIndex;
        int need = canvas.routeFuel[mapIndex];
        drawStatus(g);
        drawBackground(g);
        drawLabel(g, 2, h - 14, "$" + canvas.formatMoney("" + cash), "small");
        int top = canvas.shipImages[shipType - 1].getHeight();
        int x = (w - 104) / 2;
        canvas.drawCenteredTextStyled(g, "Buy fuel for the cruise", "", 0, top + 2, w, "big");
        canvas.drawCenteredTextStyled(g, canvas.mapNames[mapIndex], "", 0, top + 40, w, "bold");
        canvas.drawCenteredTextStyled(g, canvas.mapDestinations[mapIndex], "", 0, top + 58, w, "small");
        g.setColor(0, 0, 0);
        g.drawRect(x, top + 75, 104, 10);
        g.setColor(255, 255, 255);
        g.drawRect(x + 1, top + 76, 102, 8);
        g.setColor(153, 0, 0);
        g.fillRect(x + 2, top + 77, 100, 6);
        g.setColor(0, 153, 0);
        g.fillRect(x + 2, top + 77, fuel, 6);
        g.drawImage(canvas.upArrow, x, top + 86, Graphics.TOP | Graphics.LEFT);
        drawLabel(g, x - 30, top + 96, "Start", "small");
        g.drawImage(canvas.upArrow, x + 1 + need, top + 86, Graphics.TOP | Graphics.LEFT);
        drawLabel(g, x + 1 + need - (need > 56 ? 17 : 0), top + 96, "Destination", "small");
        g.setColor(0, 0, 0);
        g.drawRect(x + 27, top + 112, 50, 20);
        g.setColor(255, 255, 255);
        g.fillRect(x + 28, top + 113, 48, 18);
        canvas.drawCenteredTextStyled(g, "$" + fuel * 10, "", x + 28, top + 118, 50, "small");
        if (fuel >= need && cash >= canvas.routeDays[mapIndex] * 300) {
            canvas.drawButton(w - 66, h - 17, 64, 15, canvas.softKeys[13]);
        }
    }

    public void prepareReport() {
        messages.removeAllElements();
        newsText = "";
        newsIndex = 0;
        tickCount = 0;
        textPaging = 0;
        serviceIncome = 0;
        netWorth = computeSellValue();
    }

    /**
     * Each booked room brings guests by type: 1, 2, 4 and 2. Every guest asks for one of 25
     * services: 0-2 bathrooms, 3-6 bars, 7-13 restaurants, 14-21 entertainment, 22-24 shopping.
     * A service the ship does not offer folds to its category's first item.
     */
    private void generateDailyEvents() {
        final int[] covers = {1, 2, 5};
        final int[] requests = {0, 0, 0, 10, 20, 20, 30};
        final int[] firstComment = {0, 0, 5, 0, 0, 9, 7};
        final int[] commentCount = {0, 0, 2, 5, 5, 3, 2};
        int[][] levels = levels();
        String[][] types = types();
        int[][] buys = {roomBuy, facilityBuy, bathBuy, barBuy, restBuy, entBuy, shopBuy};
        int[][] demand = new int[7][];
        for (int k = 2; k < 7; k++) {
            demand[k] = new int[levels[k].length];
        }
        messages.removeAllElements();
        int guests = roomsBooked[0] + roomsBooked[1] * 2 + roomsBooked[2] * 4
                + roomsBooked[3] * 2;
        for (int n = 0; n < guests; n++) {
            int item = firstItem[2] + Math.abs(random.nextInt()) % 25;
            int k = 2;
            while (item >= firstItem[k + 1]) {
                k++;
            }
            int i = item - firstItem[k];
            if (i >= types[k].length) {
                i = 0;
            }
            demand[k][i]++;
        }
        for (int k = 2; k < 7; k++) {
            for (int i = 0; i < demand[k].length; i++) {
                if (demand[k][i] == 0) {
                    continue;
                }
                boolean served;
                if (k == 2) {
                    served = demand[k][i] <= levels[k][i] * covers[i];
                } else {
                    served = demand[k][i] <= levels[k][i] * requests[k];
                    reputationStreak += served ? 1 : -1;
                    if (reputationStreak >= 5) {
                        reputationStreak = 0;
                        if (reputation < 20) {
                            reputation++;
                        }
                    } else if (reputationStreak <= -5) {
                        reputationStreak = 0;
                        if (reputation > 0) {
                            reputation--;
                        }
                    }
                }
                if (!served) {
                    int pick = Math.abs(random.nextInt()) % commentCount[k];
                    messages.addElement(eventComments[firstComment[k] + pick]);
                    demand[k][i] = levels[k][i];
                }
                if (k > 2) {
                    int income = demand[k][i] * (buys[k][i] / 100);
                    serviceIncome += income;
                    cash += income;
                }
            }
        }
        for (int i = 0; i < facilityTypes.length; i++) {
            if (facilityLevels[i] < guests / 50 + 1) {
                messages.addElement(eventComments[12 + i]);
                break;
            }
        }
    }

    /**
     * One news line a day. Type 2 always costs a reputation point, type 5 costs one without
     * facility type 1 and takes a random unit, type 8 costs one without facility type 2. Type 6
     * is never shown, type 0 only at reputation 10 or more.
     */
    private void generateNewsEvent() {
        int type = Math.abs(random.nextInt()) % 14;
        if ((type == 2 || (type == 5 && facilityLevels[1] == 0)
                || (type == 8 && facilityLevels[2] == 0)) && reputation > 0) {
            reputation--;
        }
        if (type != 6 && (type != 0 || reputation >= 10)) {
            if (type == 5) {
                removeRandomItem();
            }
            // The first message of the day stays first.
            if (messages.size() >= 2) {
                messages.insertElementAt(cruiseReport[type], 1);
            } else {
                messages.addElement(cruiseReport[type]);
            }
        }
    }

    /**
     * One unit of the first type that has any, in a random category other than rooms; its space
     * comes free.
     */
    private void removeRandomItem() {
        int k = 1 + Math.abs(random.nextInt()) % 6;
        int[] level = levels()[k];
        for (int i = 0; i < level.length; i++) {
            if (level[i] > 0) {
                level[i]--;
                freeSpace += spaces()[k][i];
                return;
            }
        }
    }

    /**
     * Game time runs three times faster than real time; a route lasts routeDays days.
     */
    private String getTimeRemaining() {
        reportElapsed = System.currentTimeMillis() - canvas.startTime;
        remainingHours = (int) (canvas.routeDays[canvas.mapIndex] * 24 * 1000 - reportElapsed * 3)
                / 1000;
        int days = Math.max(remainingHours / 24, 0);
        int hours = Math.max(remainingHours % 24, 0);
        return days + " DAYS " + hours + " HOURS";
    }

    /**
     * Events follow a 30-frame cycle: the day's services at 0, the news at 10, and the next
     * message is revealed every 20.
     */
    public void drawCruiseReport(Graphics g) {
        int w = canvas.screenWidth, h = canvas.screenHeight, y = 60;
        if (tickCount == 0) {
            generateDailyEvents();
        } else if (tickCount == 10) {
            generateNewsEvent();
        }
        tickCount = (tickCount + 1) % 30;
        int operatingCosts = (canvas.routeDays[canvas.mapIndex] - remainingHours / 24) * 300;
        if (tickCount > 0 && tickCount % 20 == 0) {
            if (newsIndex < messages.size()) {
                newsText = messages.elementAt(newsIndex) + " ~nl " + newsText;
                newsIndex++;
            }
            textPaging = 1;
        }
        g.setColor(215, 189, 172);
        g.fillRect(0, 0, w, h);
        g.drawImage(canvas.shipImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        int boxX = (w - canvas.commentImage.getWidth()) / 2;
        g.drawImage(canvas.commentImage, boxX, 45, Graphics.TOP | Graphics.LEFT);
        drawSeparators(g, h - 21, h - 20);
        if (canvas.feedbackSelection == 0) {
            String text = newsText;
            if (textPaging == 0) {
                text = messages.size() > 0 ? (String) messages.elementAt(0) : "";
            }
            Vector lines = wrapText(text, 5, canvas.commentImage.getWidth() - 10);
            for (int i = 0; i < lines.size() && i < 9; i++) {
                drawLabel(g, boxX + 5, 50 + i * 10, (String) lines.elementAt(i), "small");
            }
        } else {
            g.drawImage(canvas.tabImage, 0, 39, Graphics.TOP | Graphics.LEFT);
            drawLabel(g, 10, y + 5, "Income by services: $" + serviceIncome, "small");
            drawLabel(g, 10, y + 20, "Cash Available: $" + cash, "small");
            drawLabel(g, 10, y + 35, "Net Worth: $" + netWorth, "small");
            drawLabel(g, 10, y + 50, "Operating Costs: $" + operatingCosts, "small");
        }
        canvas.drawCenteredTextStyled(g, "Overall Reputation:" + reputation, "", 0, h - 50, w,
                "bold");
        canvas.drawCenteredTextStyled(g, "TIME REMAINING:" + getTimeRemaining(), "", 0, h - 34, w,
                "small");
        drawLabel(g, 2, h - 14, "$" + canvas.formatMoney("" + cash), "small");
        canvas.drawButton(w - 44, h - 17, 42, 15, canvas.softKeys[16]);
    }

    /**
     * The end of a cruise: bookings, revenue, fuel and service income start again.
     */
    public void resetBookings() {
        roomsBooked = new int[4];
        bookings = new int[4][4];
        revenue = new int[4];
        fuel = 0;
        totalBooked = 0;
        serviceIncome = 0;
        canvas.feedbackSelection = 0;
        bookingOpen = true;
    }

    /**
     * Bankrupt: every unit and booking is gone.
     */
    public void clearAll() {
        int[][] levels = levels();
        for (int k = 0; k < 7; k++) {
            for (int i = 0; i < levels[k].length; i++) {
                levels[k][i] = 0;
            }
        }
        roomsBooked = new int[4];
        bookings = new int[4][4];
        fuel = 0;
        totalBooked = 0;
        canvas.feedbackSelection = 0;
        bookingOpen = true;
    }
}
