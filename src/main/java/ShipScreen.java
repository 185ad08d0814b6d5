/*
 * Keeps the state of a cruise-ship management game and draws its ship, fuel, upgrade and voyage
 * screens on a J2ME canvas. Owned items sit in seven groups of parallel arrays (quantity, full
 * price, space per unit, half price), addressed by one item number from 0 to 34 that loadItemImage
 * and updateItemCount map onto a group and slot. recalcCounts and updateBars turn those counts
 * into totals, percentages, bar widths and used space. Buying and selling go through
 * canBuyUpgrade, applyTransaction and updateItemCount, which read the selected item, quantity and
 * transaction kind held on the CruiseCanvas. Each drawVoyage call advances a tick counter that
 * runs generateDailyEvents and generateNewsEvent, which pay income, move reputation and queue
 * messages for wrapText and the text renderer. initCargo must run before anything touches the
 * arrays, and setMaxSpace must run before updateBars, which divides by maxSpace.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class ShipScreen {
	/**
	 * Text for the paged message box: each message that drawVoyage moves in is put in front of it
	 * with a "~nl " marker, which wrapText turns into a blank line.
	 */
	String newsText = "";
	/**
	 * Index of the next element of messages to copy into newsText; drawVoyage advances it by one
	 * on each news step.
	 */
	int newsIndex = 0;
	/**
	 * Running log of every news and event string, newest first, built by prepending with a
	 * separating space.
	 */
	String messageLog = "";
	/**
	 * 0 makes drawVoyage wrap and draw the first message itself; 1, set on each news step,
	 * switches it to pageLines through the text renderer.
	 */
	int textPaging = 0;
	/**
	 * Wrapped lines of newsText, rebuilt by setMessageText.
	 */
	String[] pageLines;
	int lastIncome = 0;
	/**
	 * 0 or 1, picked at random on each news step, chooses between the man and side portraits
	 * unless alertState is 3.
	 */
	int faceIndex = 0;
	/**
	 * Set to 3 when the first message equals one of the first four alarm strings, which shows the
	 * captain portrait; each news step sets it back to 0.
	 */
	int alertState = 0;
	/**
	 * Days already used times 300, recomputed on each drawVoyage call from fuelPricePerStep and
	 * remainingDays.
	 */
	int operatingCosts;
	/**
	 * Index into eventNames of the last daily event message queued.
	 */
	int lastEventId;
	/**
	 * Cycles 0 to 3 across drawVoyage calls; frames 0 to 2 draw an image and step 3 draws nothing.
	 */
	int animFrame = 0;
	/**
	 * Read as firstIndex[eventType] + variant, so it needs at least 29 entries.
	 */
	String[] newsItems;
	int cash;
	/**
	 * Starts at 10; the event code here raises it only while it is below 20 and lowers it only
	 * while it is above 0.
	 */
	int reputation;
	/**
	 * Subtracted from 100000 in initCargo, so a new game starts with 50000 cash; half of it is
	 * also the base resale value on difficulty 1.
	 */
	int startingCashOffset = 50000;
	/**
	 * Price of the liner upgrade; half of it is the base resale value on difficulty 2.
	 */
	int linerCost = 80000;
	int transoceanicCost = 250000;
	/**
	 * Capacity shown on the upgrade screen; the values 300 and 475 match maxSpace for difficulty 2
	 * and 3.
	 */
	int capacity;
	String shipClass;
	boolean canUpgrade;
	int netWorth = 0;
	/**
	 * Assigned while drawing the upgrade screen from shipClass, so it is current only after
	 * drawUpgradeScreen has run.
	 */
	int upgradeCost = 0;
	byte flagByteA = 0;
	byte flagByteB = 0;
	CruiseCanvas game;
	/**
	 * Ship size from 1 to 3: it picks maxSpace, indexes scale and offsets directly and shipImages
	 * at difficulty - 1, and limits which room types and services occur.
	 */
	int difficulty;
	/**
	 * Space still free; purchases subtract from it, while sales and removeRandomItem add back.
	 */
	int freeSpace;
	/**
	 * Capacity in space units: 125, 300 or 475 by difficulty.
	 */
	int maxSpace;
	/**
	 * Sum of quantity times space over every item, rebuilt in updateBars and shown as used/max in
	 * the header.
	 */
	int totalCargo;
	String[] cargoLabels;
	String[] itemLabels;
	String[] priceLabels;
	String[] fuelLabels;
	String[] statusLabels;
	String[] routeLabels;
	String[] optionLabels;
	String[] helpLabels;
	int cabinTotal;
	int suiteTotal;
	int foodTotal;
	int crewTotal;
	int staffTotal;
	int supplyTotal;
	int cargoTotal;
	/**
	 * Item counts per category in the order cabin, suite, food, crew, staff, supply, cargo, copied
	 * from the totals by updateBars.
	 */
	int[] categoryCounts;
	/**
	 * Space used by each category as a whole percentage of maxSpace.
	 */
	int[] categoryPercents;
	/**
	 * Pixel widths of the category bars, merged by updateBars into the four segments that drawBars
	 * draws.
	 */
	int[] barWidths;
	/**
	 * Per-type counts of owned items; each group of four arrays, in declared order, is quantity,
	 * full price, space per unit and half price, the half price being what computeSellValue adds
	 * up.
	 */
	int[] cabinQuantities;
	int[] cabinPrices;
	int[] cabinSpace;
	int[] cabinCosts;
	int[] suiteQuantities;
	int[] suiteRates;
	int[] suiteSpace;
	int[] suitePrices;
	int[] foodQuantities;
	int[] foodRates;
	int[] foodSpace;
	int[] foodPrices;
	int[] crewQuantities;
	int[] crewRates;
	int[] crewSpace;
	int[] crewPrices;
	int[] staffQuantities;
	int[] staffRates;
	int[] staffSpace;
	int[] staffPrices;
	int[] supplyQuantities;
	int[] supplyRates;
	int[] supplySpace;
	int[] supplyPrices;
	int[] cargoQuantities;
	int[] cargoRates;
	int[] cargoSpace;
	int[] cargoPrices;
	/**
	 * Booking price per room type, moved by adjustBookingPrice and charged on each booking.
	 */
	int[] currentPrices;
	/**
	 * Reference prices; adjustBookingPrice keeps currentPrices between a third of these and three
	 * times these.
	 */
	int[] basePrices;
	/**
	 * Rooms booked per type; bookItem books only while this is below cabinQuantities for that
	 * type.
	 */
	int[] bookedCounts;
	/**
	 * Per room type, booked count times the current price, rewritten on each booking.
	 */
	int[] bookingRevenue;
	/**
	 * Both sums are refreshed each time drawShipScreen runs.
	 */
	int totalBooked;
	int totalBookingRevenue;
	/**
	 * Created in initCargo; every random choice in this class draws from it.
	 */
	Random random;
	/**
	 * Chooses which softkeys the ship screen shows; initCargo and both reset methods set it true.
	 */
	boolean bookingOpen;
	/**
	 * Pixels of the 100-pixel fuel bar that are filled; the fuel price shown is ten dollars per
	 * pixel.
	 */
	int fuelGauge;
	String statusText;
	/**
	 * Lines of droomTexts lying between the "1 name" and "2 name" markers of the selected item,
	 * located by loadItemImage.
	 */
	int startIndex;
	int endIndex;
	int pendingCount;
	int spareFlag;
	/**
	 * Set by updateWeatherChance from season, weather and destination, less reputation / 5.
	 */
	int eventChance;
	/**
	 * Booked rooms indexed [room type][guest group], capped per group by the shares in bookItem.
	 */
	int[][] bookingMatrix;
	/**
	 * Income from guest services since the last resetBookings; every amount added here is added to
	 * cash as well.
	 */
	int serviceIncome;
	/**
	 * Message strings for the current voyage; the first element is the one drawVoyage shows with a
	 * portrait.
	 */
	Vector messages;
	/**
	 * Counts drawVoyage calls from 0 to 29 and then wraps to 0.
	 */
	int tickCount;
	/**
	 * Daily event texts; generateDailyEvents reads indexes up to 22.
	 */
	String[] eventNames;
	/**
	 * Milliseconds of voyage already elapsed, written by getTimeRemaining and used by
	 * enterShipScreen to resume the clock.
	 */
	long startTime;
	/**
	 * Net run of met against unmet service checks; reaching 5 or -5 moves reputation by one and
	 * restarts the run at 0.
	 */
	int reputationStreak;
	/**
	 * Holds whole game hours left in the voyage; callers divide it by 24 for days.
	 */
	int remainingDays;
	int spareCounter;
	/**
	 * Scratch value that adjustPrice works on.
	 */
	int tempPrice;

	/**
	 * Only the fixed price and space tables are filled here; the quantity, count and booking
	 * arrays stay null until initCargo runs, so it must run before drawing or buying.
	 */
	public ShipScreen( CruiseCanvas game )
	{
		this.statusText = "";
		this.startIndex = 0;
		this.endIndex = 1;
		this.pendingCount = 0;
		this.spareFlag = 0;
		this.tickCount = 0;
		this.tempPrice = 0;
		this.cabinPrices = new int[] { 300, 1000, 750, 1200 };
		this.cabinSpace = new int[] { 1, 4, 2, 9 };
		// Half of cabinPrices; used as the resale value and also as the cost that
		// applyRandomBookings tests against its booking tiers.
		this.cabinCosts = new int[] { 150, 500, 375, 600 };
		this.suiteRates = new int[] { 1700, 1200, 1700, 2100 };
		this.suiteSpace = new int[] { 2, 2, 2, 4 };
		this.suitePrices = new int[] { 850, 600, 850, 1050 };
		this.foodRates = new int[] { 200, 500, 1000 };
		this.foodSpace = new int[] { 1, 2, 4 };
		this.foodPrices = new int[] { 100, 250, 500 };
		// Crew and cargo full prices, and the first six staff prices, divided by 100 equal the
		// per-guest income generateDailyEvents pays for those services, e.g. 2400 gives 24.
		this.crewRates = new int[] {
				2400,
				5600,
				4500,
				3600 };
		this.crewSpace = new int[] { 4, 4, 4, 9 };
		this.crewPrices = new int[] {
				1200,
				2800,
				2250,
				1800
		};
		this.staffRates = new int[] {
				1500,
				3300,
				1800,
				3000,
				3000,
				3900,
				3000
		};
		this.staffSpace = new int[] {
				4,
				4,
				4,
				4,
				4,
				4,
				9
		};
		this.staffPrices = new int[] {
				750,
				1650,
				900,
				1500,
				1500,
				1850,
				1500
		};
		this.supplyRates = new int[] {
				3500,
				8400,
				2570,
				8000,
				1200,
				2500,
				3900,
				3500,
				5600,
				5200
		};
		this.supplySpace = new int[] {
				4,
				4,
				1,
				9,
				4,
				4,
				4,
				9,
				9,
				2
		};
		this.supplyPrices = new int[] {
				1750,
				4200,
				1285,
				4000,
				600,
				1250,
				1850,
				1750,
				2800,
				2600
		};
		this.cargoRates = new int[] { 2400, 3600, 5600 };
		this.cargoSpace = new int[] { 4, 9, 2 };
		this.cargoPrices = new int[] { 1200, 1800, 2800 };
		// Starting booking prices, one per room type; initCargo puts the same values into
		// currentPrices.
		this.basePrices = new int[] { 150, 500, 325, 600 };
		this.serviceIncome = 0;
		this.startTime = 0L;
		this.reputationStreak = 0;
		this.remainingDays = 0;
		this.spareCounter = 0;
		this.game = game;
	}
	public void setMaxSpace() {
		// Any other difficulty leaves maxSpace as it was; while it is still 0, the divisions in
		// updateBars throw ArithmeticException.
		if ( this.difficulty == 1 )
		{
			this.maxSpace = 125;
		}
		else if ( this.difficulty == 2 )
		{
			this.maxSpace = 300;
		}
		else if ( this.difficulty == 3 )
		{
			this.maxSpace = 475;
		}
	}
	public void resetShip() {
		// initCargo allocates the arrays and sets difficulty 1, so setMaxSpace then picks 125,
		// resetSpace frees all of it and updateBars can divide by it.
		this.initCargo();
		this.setMaxSpace();
		this.resetSpace();
		this.updateBars();
		this.fuelGauge = 0;
		this.reputationStreak = 0;
	}
	public void enterShipScreen() {
		this.reputationStreak = 0;
		// Starts from new-game defaults; setMaxSpace comes after loadRecords, so maxSpace follows
		// whatever difficulty holds once records are loaded.
		this.initCargo();
		this.game.loadRecords();
		this.setMaxSpace();
		this.game.loadTextFiles();
		this.game.buyPhase = 0;
		this.game.sellPhase = 0;
		// Rebuilds the category totals from the quantities, which also refreshes bars, percentages
		// and totalCargo.
		this.recalcCounts();
		this.updateBars();
		if (this.game.screenState.equals("shipCustomization")) {
			// Resets the list cursor and selection, then rebuilds the inventory rows from the
			// labels, counts and percentages just computed.
			this.game.listIndex = 0;
			this.game.menuController.scrollOffset = 0;
			this.game.selectedIndex = -1;
			this.game.selectedRowKey = "";
			this.game.inventoryRows.removeAllElements();
			this.game.inventoryMap.clear();
			this.game.putInventory(this.cargoLabels, this.categoryCounts, this.categoryPercents);
			this.game.fillInventory();
			this.game.buildMenuRows();
			this.game.leaveShop();
		} else if (this.game.screenState.equals("feedback")) {
			// startTime holds the elapsed voyage milliseconds, so backdating feedbackStartTime by
			// that amount lets getTimeRemaining carry on where it stopped; e.g. with 40000 ms
			// elapsed the clock resumes 40 s in.
			this.game.feedbackStartTime = System.currentTimeMillis() - this.startTime;
			this.game.startTimer(50);
		}
		this.fuelGauge = 0;
	}
	public void initCargo() {
		this.canUpgrade = false;
		// New-game defaults: difficulty 1, reputation 10 and 100000 - 50000 = 50000 cash.
		this.difficulty = 1;
		this.messages = new Vector();
		this.reputation = 10;
		this.cash = 100000;
		this.cash -= this.startingCashOffset;
		// maxSpace and freeSpace are not touched here; callers set them afterwards through
		// setMaxSpace and resetSpace.
		this.totalCargo = 0;
		this.game.loadTextFiles();
		this.bookingOpen = true;
		this.random = new Random();
		// Fresh arrays sized by category: 4 cabin, 4 suite, 3 food, 4 crew, 7 staff, 10 supply and
		// 3 cargo slots, plus 7-entry summaries and a 4 by 4 booking matrix.
		this.bookingMatrix = new int[4][4];
		this.categoryCounts = new int[7];
		this.categoryPercents = new int[7];
		this.barWidths = new int[7];
		this.cabinQuantities = new int[4];
		this.suiteQuantities = new int[4];
		this.foodQuantities = new int[3];
		this.crewQuantities = new int[4];
		this.staffQuantities = new int[7];
		this.supplyQuantities = new int[10];
		this.cargoQuantities = new int[3];
		// Same values as basePrices, so booking prices start at their reference price.
		this.currentPrices = new int[4];
		this.currentPrices[0] = 150;
		this.currentPrices[1] = 500;
		this.currentPrices[2] = 325;
		this.currentPrices[3] = 600;
		this.bookedCounts = new int[4];
		this.bookingRevenue = new int[4];
		this.cabinTotal = 0;
		this.suiteTotal = 0;
		this.foodTotal = 0;
		this.crewTotal = 0;
		this.staffTotal = 0;
		this.supplyTotal = 0;
		this.cargoTotal = 0;
		this.fuelGauge = 0;
	}
	public void updateBars() {
		this.categoryCounts[0] = this.cabinTotal;
		this.categoryCounts[1] = this.suiteTotal;
		this.categoryCounts[2] = this.foodTotal;
		this.categoryCounts[3] = this.crewTotal;
		this.categoryCounts[4] = this.staffTotal;
		this.categoryCounts[5] = this.supplyTotal;
		this.categoryCounts[6] = this.cargoTotal;
		// bar length in pixels for each ship size
		final int[] scale = {
				100,
				132,
				150,
				166
		};
		// Each bar is the category's used space scaled so that full capacity spans
		// scale[difficulty] pixels; e.g. difficulty 1 with 10 units of cabin type 0 (space 1) and
		// 5 of type 1 (space 4) uses 30, giving 30 * 132 / 125 = 31 px.
		this.barWidths[0] = (this.cabinQuantities[0] * this.cabinSpace[0] + this.cabinQuantities[1] * this.cabinSpace[1] + this.cabinQuantities[2] * this.cabinSpace[2] + this.cabinQuantities[3] * this.cabinSpace[3]) * scale[this.difficulty] / this.maxSpace;
		this.barWidths[1] = (this.suiteQuantities[0] * this.suiteSpace[0] + this.suiteQuantities[1] * this.suiteSpace[1] + this.suiteQuantities[2] * this.suiteSpace[2] + this.suiteQuantities[3] * this.suiteSpace[3]) * scale[this.difficulty] / this.maxSpace;
		this.barWidths[2] = (this.foodQuantities[0] * this.foodSpace[0] + this.foodQuantities[1] * this.foodSpace[1] + this.foodQuantities[2] * this.foodSpace[2]) * scale[this.difficulty] / this.maxSpace;
		this.barWidths[3] = (this.crewQuantities[0] * this.crewSpace[0] + this.crewQuantities[1] * this.crewSpace[1] + this.crewQuantities[2] * this.crewSpace[2] + this.crewQuantities[3] * this.crewSpace[3]) * scale[this.difficulty] / this.maxSpace;
		this.barWidths[4] = (this.staffQuantities[0] * this.staffSpace[0] + this.staffQuantities[1] * this.staffSpace[1] + this.staffQuantities[2] * this.staffSpace[2] + this.staffQuantities[3] * this.staffSpace[3] + this.staffQuantities[4] * this.staffSpace[4] + this.staffQuantities[5] * this.staffSpace[5] + this.staffQuantities[6] * this.staffSpace[6]) * scale[this.difficulty] / this.maxSpace;
		this.barWidths[5] = (this.supplyQuantities[0] * this.supplySpace[0] + this.supplyQuantities[1] * this.supplySpace[1] + this.supplyQuantities[2] * this.supplySpace[2] + this.supplyQuantities[3] * this.supplySpace[3] + this.supplyQuantities[4] * this.supplySpace[4] + this.supplyQuantities[5] * this.supplySpace[5] + this.supplyQuantities[6] * this.supplySpace[6] + this.supplyQuantities[7] * this.supplySpace[7] + this.supplyQuantities[8] * this.supplySpace[8] + this.supplyQuantities[9] * this.supplySpace[9]) * scale[this.difficulty] / this.maxSpace;
		this.barWidths[6] = (this.cargoQuantities[0] * this.cargoSpace[0] + this.cargoQuantities[1] * this.cargoSpace[1] + this.cargoQuantities[2] * this.cargoSpace[2]) * scale[this.difficulty] / this.maxSpace;
		// Merges crew into the staff bar, and food and supply into the suite bar; drawBars draws
		// only entries 0, 1, 4 and 6, so the ship shows four segments.
		this.barWidths[4] += this.barWidths[3];
		this.barWidths[1] += this.barWidths[2] + this.barWidths[5];
		// Percentages use the unmerged sums; the same 30 used units give 30 * 100 / 125 = 24.
		this.categoryPercents[0] = (this.cabinQuantities[0] * this.cabinSpace[0] + this.cabinQuantities[1] * this.cabinSpace[1] + this.cabinQuantities[2] * this.cabinSpace[2] + this.cabinQuantities[3] * this.cabinSpace[3]) * 100 / this.maxSpace;
		this.categoryPercents[1] = (this.suiteQuantities[0] * this.suiteSpace[0] + this.suiteQuantities[1] * this.suiteSpace[1] + this.suiteQuantities[2] * this.suiteSpace[2] + this.suiteQuantities[3] * this.suiteSpace[3]) * 100 / this.maxSpace;
		this.categoryPercents[2] = (this.foodQuantities[0] * this.foodSpace[0] + this.foodQuantities[1] * this.foodSpace[1] + this.foodQuantities[2] * this.foodSpace[2]) * 100 / this.maxSpace;
		this.categoryPercents[3] = (this.crewQuantities[0] * this.crewSpace[0] + this.crewQuantities[1] * this.crewSpace[1] + this.crewQuantities[2] * this.crewSpace[2] + this.crewQuantities[3] * this.crewSpace[3]) * 100 / this.maxSpace;
		this.categoryPercents[4] = (this.staffQuantities[0] * this.staffSpace[0] + this.staffQuantities[1] * this.staffSpace[1] + this.staffQuantities[2] * this.staffSpace[2] + this.staffQuantities[3] * this.staffSpace[3] + this.staffQuantities[4] * this.staffSpace[4] + this.staffQuantities[5] * this.staffSpace[5] + this.staffQuantities[6] * this.staffSpace[6]) * 100 / this.maxSpace;
		this.categoryPercents[5] = (this.supplyQuantities[0] * this.supplySpace[0] + this.supplyQuantities[1] * this.supplySpace[1] + this.supplyQuantities[2] * this.supplySpace[2] + this.supplyQuantities[3] * this.supplySpace[3] + this.supplyQuantities[4] * this.supplySpace[4] + this.supplyQuantities[5] * this.supplySpace[5] + this.supplyQuantities[6] * this.supplySpace[6] + this.supplyQuantities[7] * this.supplySpace[7] + this.supplyQuantities[8] * this.supplySpace[8] + this.supplyQuantities[9] * this.supplySpace[9]) * 100 / this.maxSpace;
		this.categoryPercents[6] = (this.cargoQuantities[0] * this.cargoSpace[0] + this.cargoQuantities[1] * this.cargoSpace[1] + this.cargoQuantities[2] * this.cargoSpace[2]) * 100 / this.maxSpace;
		// Raw space per category, summed into totalCargo; it is not compared with freeSpace here.
		final int[] used = new int[7];
		used[0] = this.cabinQuantities[0] * this.cabinSpace[0] + this.cabinQuantities[1] * this.cabinSpace[1] + this.cabinQuantities[2] * this.cabinSpace[2] + this.cabinQuantities[3] * this.cabinSpace[3];
		used[1] = this.suiteQuantities[0] * this.suiteSpace[0] + this.suiteQuantities[1] * this.suiteSpace[1] + this.suiteQuantities[2] * this.suiteSpace[2] + this.suiteQuantities[3] * this.suiteSpace[3];
		used[2] = this.foodQuantities[0] * this.foodSpace[0] + this.foodQuantities[1] * this.foodSpace[1] + this.foodQuantities[2] * this.foodSpace[2];
		used[3] = this.crewQuantities[0] * this.crewSpace[0] + this.crewQuantities[1] * this.crewSpace[1] + this.crewQuantities[2] * this.crewSpace[2] + this.crewQuantities[3] * this.crewSpace[3];
		used[4] = this.staffQuantities[0] * this.staffSpace[0] + this.staffQuantities[1] * this.staffSpace[1] + this.staffQuantities[2] * this.staffSpace[2] + this.staffQuantities[3] * this.staffSpace[3] + this.staffQuantities[4] * this.staffSpace[4] + this.staffQuantities[5] * this.staffSpace[5] + this.staffQuantities[6] * this.staffSpace[6];
		used[5] = this.supplyQuantities[0] * this.supplySpace[0] + this.supplyQuantities[1] * this.supplySpace[1] + this.supplyQuantities[2] * this.supplySpace[2] + this.supplyQuantities[3] * this.supplySpace[3] + this.supplyQuantities[4] * this.supplySpace[4] + this.supplyQuantities[5] * this.supplySpace[5] + this.supplyQuantities[6] * this.supplySpace[6] + this.supplyQuantities[7] * this.supplySpace[7] + this.supplyQuantities[8] * this.supplySpace[8] + this.supplyQuantities[9] * this.supplySpace[9];
		used[6] = this.cargoQuantities[0] * this.cargoSpace[0] + this.cargoQuantities[1] * this.cargoSpace[1] + this.cargoQuantities[2] * this.cargoSpace[2];
		this.totalCargo = used[0] + used[1] + used[2] + used[3] + used[4] + used[5] + used[6];
	}
	public void adjustPrice( final int direction ) {
		// Direction 5 raises and direction 2 lowers the price by a tenth, truncated: 150 becomes
		// 165 then 181, and 165 lowered becomes 149. Below 10 the tenth rounds to 0, so the price
		// stops moving, and any other direction does nothing.
		if ( direction == 5 )
		{
			if ( this.tempPrice >= 0 )
			{
				this.tempPrice += this.tempPrice * 10 / 100;
			}
		}
		else if ( direction == 2 && this.tempPrice > 0 )
		{
			this.tempPrice -= this.tempPrice * 10 / 100;
		}
	}
	public void adjustBookingPrice( final int direction, final int i ) {
		// Steps only when the price is not already at its limit in the requested direction,
		// passing the price through tempPrice because adjustPrice works only on that field; i must
		// be a room type from 0 to 3.
		if ( ( this.basePrices[i] * 3 > this.currentPrices[i] && direction == 5 ) || ( this.basePrices[i] / 3 < this.currentPrices[i] && direction == 2 ) )
		{
			this.tempPrice = this.currentPrices[i];
			this.adjustPrice( direction );
			this.currentPrices[i] = this.tempPrice;
		}
		// keep the price within a third and three times the base price
		if ( this.currentPrices[i] > this.basePrices[i] * 3 )
		{
			// E.g. a base of 150 allows 50 to 450: raising 420 gives 462, which is cut back to
			// 450.
			this.currentPrices[i] = this.basePrices[i] * 3;
		}
		else if ( this.currentPrices[i] < this.basePrices[i] / 3 )
		{
			this.currentPrices[i] = this.basePrices[i] / 3;
		}
	}
	public boolean canBuyUpgrade() {
		// selectedItemIndex holds the space per unit set by loadItemImage, so buying 3 units of
		// space 4 needs 12 free. Cash must be strictly greater than the cost, so 3 units at 1200
		// fail with exactly 3600 in hand. parseInt throws NumberFormatException if
		// selectedItemPrice is not a whole number.
		if ( this.game.quantityValue > 0 && this.freeSpace >= this.game.selectedItemIndex * this.game.quantityValue && this.cash > Integer.parseInt( this.game.selectedItemPrice ) * this.game.quantityValue )
		{
			return true;
		}
		return false;
	}
	public boolean canAffordFuel() {
		// True when the quantity is positive and does not exceed game.itemCount; cash is not
		// checked here.
		if ( this.game.quantityValue > 0 && this.game.itemCount >= this.game.quantityValue )
		{
			return true;
		}
		return false;
	}
	public void recalcCounts() {
		// Totals count units, not space; the space-based figures come from updateBars, called at
		// the end.
		this.cabinTotal = this.cabinQuantities[0] + this.cabinQuantities[1] + this.cabinQuantities[2] + this.cabinQuantities[3];
		this.suiteTotal = this.suiteQuantities[0] + this.suiteQuantities[1] + this.suiteQuantities[2] + this.suiteQuantities[3];
		this.foodTotal = this.foodQuantities[0] + this.foodQuantities[1] + this.foodQuantities[2];
		this.crewTotal = this.crewQuantities[0] + this.crewQuantities[1] + this.crewQuantities[2] + this.crewQuantities[3];
		this.staffTotal = this.staffQuantities[0] + this.staffQuantities[1] + this.staffQuantities[2] + this.staffQuantities[3] + this.staffQuantities[4] + this.staffQuantities[5] + this.staffQuantities[6];
		this.supplyTotal = this.supplyQuantities[0] + this.supplyQuantities[1] + this.supplyQuantities[2] + this.supplyQuantities[3] + this.supplyQuantities[4] + this.supplyQuantities[5] + this.supplyQuantities[6] + this.supplyQuantities[7] + this.supplyQuantities[8] + this.supplyQuantities[9];
		this.cargoTotal = this.cargoQuantities[0] + this.cargoQuantities[1] + this.cargoQuantities[2];
		this.updateBars();
	}
	public void resetSpace() {
		this.freeSpace = this.maxSpace;
	}
	public void applyTransaction( final int space, final int price ) {
		// No limits are checked here, so canBuyUpgrade must pass before a buy; e.g. buying 2 of
		// space 4 at 1200 takes 8 space and 2400 cash. Item counts change separately in
		// updateItemCount, and any kind other than "buy" or "sell" changes nothing.
		if ( this.game.transactionKind.equals( "buy" ) )
		{
			this.freeSpace -= space * this.game.quantityValue;
			this.cash -= price * this.game.quantityValue;
		}
		else if ( this.game.transactionKind.equals( "sell" ) )
		{
			this.freeSpace += space * this.game.quantityValue;
			this.cash += price * this.game.quantityValue;
		}
	}
	public void removeRandomItem() {
		// Picks one of six categories, with cabins not among them because 0 maps to suites. Within
		// the chosen category the lowest slot holding a unit loses one and its space is freed; an
		// empty category removes nothing. Totals and bars are not refreshed here.
		final int category = Math.abs( this.random.nextInt() ) % 6;
		if ( category == 0 )
		{
			for ( int i = 0; i < 4; ++i )
			{
				if ( this.suiteQuantities[i] > 0 )
				{
					--this.suiteQuantities[i];
					this.freeSpace += this.suiteSpace[i];
					return;
				}
			}
		}
		else if ( category == 1 )
		{
			for ( int i = 0; i < 3; ++i )
			{
				if ( this.foodQuantities[i] > 0 )
				{
					--this.foodQuantities[i];
					this.freeSpace += this.foodSpace[i];
					return;
				}
			}
		}
		else if ( category == 2 )
		{
			for ( int i = 0; i < 4; ++i )
			{
				if ( this.crewQuantities[i] > 0 )
				{
					--this.crewQuantities[i];
					this.freeSpace += this.crewSpace[i];
					return;
				}
			}
		}
		else if ( category == 3 )
		{
			for ( int i = 0; i < 7; ++i )
			{
				if ( this.staffQuantities[i] > 0 )
				{
					--this.staffQuantities[i];
					this.freeSpace += this.staffSpace[i];
					return;
				}
			}
		}
		else if ( category == 4 )
		{
			for ( int i = 0; i < 10; ++i )
			{
				if ( this.supplyQuantities[i] > 0 )
				{
					--this.supplyQuantities[i];
					this.freeSpace += this.supplySpace[i];
					return;
				}
			}
		}
		else if ( category == 5 )
		{
			for ( int i = 0; i < 3; ++i )
			{
				if ( this.cargoQuantities[i] > 0 )
				{
					--this.cargoQuantities[i];
					this.freeSpace += this.cargoSpace[i];
					return;
				}
			}
		}
	}
	public void generateNewsEvent() {
		final int eventType = Math.abs( this.random.nextInt() ) % 14;
		// number of text variants per event type
		final int[] variantCounts = {
				2,
				2,
				2,
				2,
				3,
				2,
				2,
				2,
				2,
				2,
				2,
				2,
				2,
				2
		};
		// index of the first variant in newsItems
		final int[] firstIndex = {
				0,
				2,
				4,
				6,
				8,
				11,
				13,
				15,
				17,
				19,
				21,
				23,
				25,
				27
		};
		// firstIndex[k] is the sum of the earlier variantCounts; type 4 has three variants at 8 to
		// 10, so type 4 variant 2 reads newsItems[10].
		final int variant = Math.abs( this.random.nextInt() ) % variantCounts[eventType];
		boolean penalty = false;
		// Type 2 always costs a point of reputation, type 8 only when there is no suite in slot 2,
		// and type 5 only when there is no suite in slot 1; reputation does not go below 0.
		if ( ( eventType == 8 && this.suiteQuantities[2] == 0 ) || ( eventType == 5 && this.suiteQuantities[1] == 0 ) || eventType == 2 || eventType == 15 || ( eventType == 16 && this.staffQuantities[0] + this.staffQuantities[1] + this.staffQuantities[2] + this.staffQuantities[3] > 0 ) )
		{
			penalty = true;
		}
		if ( penalty && this.reputation > 0 )
		{
			--this.reputation;
		}
		if ( notSkipped( eventType ) )
		{
			// Type 5 also takes one unit away through removeRandomItem.
			if ( eventType == 5 )
			{
				this.removeRandomItem();
			}
			// With two or more messages the news goes in at index 1, so the first message, which
			// drawVoyage shows with the portrait, keeps its place.
			if ( this.messages.size() >= 2 )
			{
				this.messages.insertElementAt( this.newsItems[firstIndex[eventType] + variant], 1 );
			}
			else
			{
				this.messages.addElement( this.newsItems[firstIndex[eventType] + variant] );
			}
			this.messageLog = this.newsItems[firstIndex[eventType] + variant] + " " + this.messageLog;
		}
	}
	/**
	 * Type 6 is never shown, and type 0 only while reputation is at least 10.
	 */
	private boolean notSkipped( final int eventType ) {
		return eventType != 6 && ( eventType != 0 || this.reputation >= 10 );
	}
	public void generateDailyEvents() {
		// Demand per service slot from 0 to 26: slots 0-2 are food, 3-6 crew, 7-12 staff, 14-21
		// supply and 24-26 cargo, while 13, 22 and 23 match no branch below and are ignored.
		final int[] demand = new int[27];
		// Clears the previous queue, so each 30-tick cycle of drawVoyage starts with fresh
		// messages.
		this.messages.removeAllElements();
		// Guests per booked room are 1, 2, 4 and 2 by type; e.g. 10, 5, 2 and 3 bookings give 10 +
		// 10 + 8 + 6 = 34 guests, each asking for one random service.
		final int guests = this.bookedCounts[0] * 1 + this.bookedCounts[1] * 2 + this.bookedCounts[2] * 4 + this.bookedCounts[3] * 2;
		for ( int i = 0; i < guests; ++i ) {
			int service = Math.abs( this.random.nextInt() ) % 27;
			// The smallest ship folds slots into fewer services: 1-2 into 0, 4-6 into 3, 11-13
			// into 10, 15, 17 and 18 into 14, 21 and 23 into 22, and 25-26 into 24.
			if ( this.difficulty == 1 ) {
				if ( service > 0 && service < 3 ) {
					service = 0;
				} else if ( service > 3 && service < 7 ) {
					service = 3;
				} else if ( service > 10 && service < 14 ) {
					service = 10;
				} else if ( service > 13 && service < 19 && service != 14 && service != 16 ) {
					service = 14;
				} else if ( service > 20 && service < 24 && service != 22 ) {
					service = 22;
				} else if ( service > 24 && service < 27 ) {
					service = 24;
				}
			} else if ( this.difficulty == 2 ) {
				// The middle ship folds only slots 6, 13, 18, 23 and 26 into the slot just before
				// each.
				if ( service == 6 ) {
					service = 5;
				} else if ( service == 13 ) {
					service = 12;
				} else if ( service == 18 ) {
					service = 17;
				} else if ( service == 23 ) {
					service = 22;
				} else if ( service == 26 ) {
					service = 25;
				}
			}
			++demand[service];
		}
		final int[] weights = {
				1,
				2,
				4,
				2
		};
		for ( int j = 0; j < demand.length; ++j ) {
			if ( demand[j] > 0 ) {
				if ( j < 3 ) {
					// Food slots serve up to 1, 2 and 5 guests per unit for j = 0, 1 and 2; above
					// that an eventNames[5] or [6] message is queued. Food earns nothing and
					// leaves reputation alone.
					if ( ( j != 0 || demand[j] > this.foodQuantities[j] ) && ( j != 1 || demand[j] > this.foodQuantities[j] * 2 ) && ( j != 2 || demand[j] > this.foodQuantities[j] * 5 ) ) {
						final byte pick = ( byte )( Math.abs( this.random.nextInt() ) % 2 );
						this.messageLog = this.eventNames[5 + pick] + " " + this.messageLog;
						this.messages.addElement( this.eventNames[5 + pick] );
						this.lastEventId = 5 + pick;
						demand[j] = this.foodQuantities[j];
					}
				} else if ( j > 2 && j < 7 ) {
					// Each crew unit covers 10 guests. Meeting demand adds to reputationStreak;
					// missing it subtracts, queues one of eventNames[0..4] and cuts the paid
					// demand to the unit count, not to ten times it.
					if ( demand[j] <= this.crewQuantities[j - 3] * 10 ) {
						++this.reputationStreak;
						// Every fifth net success in a row lifts reputation by one, up to 20; e.g.
						// a streak running 1 to 5 resets to 0 and adds a point.
						if ( this.reputationStreak >= 5 ) {
							this.reputationStreak = 0;
							if ( this.reputation < 20 ) {
								++this.reputation;
							}
						}
					} else {
						--this.reputationStreak;
						if ( this.reputationStreak <= -5 ) {
							this.reputationStreak = 0;
							if ( this.reputation > 0 ) {
								--this.reputation;
							}
						}
						final byte pick = ( byte )( Math.abs( this.random.nextInt() ) % 5 );
						this.messageLog = this.eventNames[pick] + " " + this.messageLog;
						this.messages.addElement( this.eventNames[pick] );
						this.lastEventId = pick;
						demand[j] = this.crewQuantities[j - 3];
					}
					// Pay per served guest; e.g. 2 units in crew slot 0 facing 25 guests miss (25
					// > 20) and earn 2 * 24 = 48, while 18 guests are met and earn 18 * 24 = 432.
					if ( j == 3 ) {
						this.serviceIncome += 24 * demand[j];
						this.cash += 24 * demand[j];
					} else if ( j == 4 ) {
						this.serviceIncome += 56 * demand[j];
						this.cash += 56 * demand[j];
					} else if ( j == 5 ) {
						this.serviceIncome += 45 * demand[j];
						this.cash += 45 * demand[j];
					} else if ( j == 6 ) {
						this.serviceIncome += 36 * demand[j];
						this.cash += 36 * demand[j];
					}
				} else if ( j > 6 && j < 13 ) {
					// Staff units cover 20 guests each, with the same streak, message and capping
					// rules as crew.
					if ( demand[j] <= this.staffQuantities[j - 7] * 20 ) {
						++this.reputationStreak;
						if ( this.reputationStreak >= 5 ) {
							this.reputationStreak = 0;
							if ( this.reputation < 20 ) {
								++this.reputation;
							}
						}
					} else {
						--this.reputationStreak;
						if ( this.reputationStreak <= -5 ) {
							this.reputationStreak = 0;
							if ( this.reputation > 0 ) {
								--this.reputation;
							}
						}
						final byte pick = ( byte )( Math.abs( this.random.nextInt() ) % 5 );
						this.messageLog = this.eventNames[pick] + " " + this.messageLog;
						this.messages.addElement( this.eventNames[pick] );
						this.lastEventId = pick;
						demand[j] = this.staffQuantities[j - 7];
					}
					if ( j == 7 ) {
						this.serviceIncome += 15 * demand[j];
						this.cash += 15 * demand[j];
					} else if ( j == 8 ) {
						this.serviceIncome += 33 * demand[j];
						this.cash += 33 * demand[j];
					} else if ( j == 9 ) {
						this.serviceIncome += 18 * demand[j];
						this.cash += 18 * demand[j];
					} else if ( j == 10 ) {
						this.serviceIncome += 30 * demand[j];
						this.cash += 30 * demand[j];
					} else if ( j == 11 ) {
						this.serviceIncome += 30 * demand[j];
						this.cash += 30 * demand[j];
					} else if ( j == 12 ) {
						this.serviceIncome += 39 * demand[j];
						this.cash += 39 * demand[j];
					} else if ( j == 13 ) {
						this.serviceIncome += 30 * demand[j];
						this.cash += 30 * demand[j];
					}
				} else if ( j > 13 && j < 22 ) {
					// Supply units cover 20 guests each; on a miss the message set depends on the
					// slot: 14 and 18 use eventNames[13..15], 15, 16, 19 and 20 use [10..12], and
					// 17 and 21 use [20..22].
					if ( demand[j] <= this.supplyQuantities[j - 14] * 20 ) {
						++this.reputationStreak;
						if ( this.reputationStreak >= 5 ) {
							this.reputationStreak = 0;
							if ( this.reputation < 20 ) {
								++this.reputation;
							}
						}
					} else {
						--this.reputationStreak;
						if ( this.reputationStreak <= -5 ) {
							this.reputationStreak = 0;
							if ( this.reputation > 0 ) {
								--this.reputation;
							}
						}
						int choice = 0;
						demand[j] = this.supplyQuantities[j - 14];
						if ( j != 14 && j != 18 ) {
							if ( j != 15 && j != 16 && j != 19 && j != 20 ) {
								if ( j == 17 || j == 21 || j == 22 ) {
									final byte pick = ( byte )( Math.abs( this.random.nextInt() ) % 3 );
									this.messageLog = this.eventNames[20 + pick] + " " + this.messageLog;
									this.messages.addElement( this.eventNames[20 + pick] );
									this.lastEventId = 20 + pick;
								}
							} else {
								final byte pick = ( byte )( Math.abs( this.random.nextInt() ) % 3 );
								this.messageLog = this.eventNames[10 + pick] + " " + this.messageLog;
								this.messages.addElement( this.eventNames[10 + pick] );
								this.lastEventId = 10 + pick;
							}
						} else {
							final byte pick = ( byte )( Math.abs( this.random.nextInt() ) % 3 );
							this.messageLog = this.eventNames[13 + pick] + " " + this.messageLog;
							this.messages.addElement( this.eventNames[13 + pick] );
							this.lastEventId = 13 + pick;
						}
					}
					// Only slots 14 to 18 pay; slots 19 to 21 still move reputation but earn
					// nothing.
					if ( j == 14 ) {
						this.serviceIncome += 35 * demand[j];
						this.cash += 35 * demand[j];
					} else if ( j == 15 ) {
						this.serviceIncome += 25 * demand[j];
						this.cash += 25 * demand[j];
					} else if ( j == 16 ) {
						this.serviceIncome += 84 * demand[j];
						this.cash += 84 * demand[j];
					} else if ( j == 17 ) {
						this.serviceIncome += 39 * demand[j];
						this.cash += 39 * demand[j];
					} else if ( j == 18 ) {
						this.serviceIncome += 56 * demand[j];
						this.cash += 56 * demand[j];
					}
				} else if ( j > 23 ) {
					// Cargo units cover 30 guests each; misses queue eventNames[8] or [9].
					if ( demand[j] <= this.cargoQuantities[j - 24] * 30 ) {
						++this.reputationStreak;
						if ( this.reputationStreak >= 5 ) {
							this.reputationStreak = 0;
							if ( this.reputation < 20 ) {
								++this.reputation;
							}
						}
					} else {
						--this.reputationStreak;
						if ( this.reputationStreak <= -5 ) {
							this.reputationStreak = 0;
							if ( this.reputation > 0 ) {
								--this.reputation;
							}
						}
						final byte pick = ( byte )( Math.abs( this.random.nextInt() ) % 2 );
						this.messageLog = this.eventNames[8 + pick] + " " + this.messageLog;
						this.messages.addElement( this.eventNames[8 + pick] );
						this.lastEventId = 8 + pick;
						demand[j] = this.cargoQuantities[j - 24];
					}
					if ( j == 24 ) {
						this.serviceIncome += 24 * demand[j];
						this.cash += 24 * demand[j];
					} else if ( j == 25 ) {
						this.serviceIncome += 36 * demand[j];
						this.cash += 36 * demand[j];
					} else if ( j == 26 ) {
						this.serviceIncome += 56 * demand[j];
						this.cash += 56 * demand[j];
					}
				}
			}
		}
		// A message from eventNames[18..19] is queued when suite type 0 or 3 is zero or above
		// guests / 50, otherwise one from [16..17] on the same test for types 1 and 2. With fewer
		// than 50 guests, guests / 50 is 0, so the first message is queued every time.
		if ( this.suiteQuantities[0] == 0 || this.suiteQuantities[3] == 0 || guests / 50 < this.suiteQuantities[0] || guests / 50 < this.suiteQuantities[3] ) {
			final byte pick = ( byte )( Math.abs( this.random.nextInt() ) % 2 );
			this.messageLog = this.eventNames[18 + pick] + " " + this.messageLog;
			this.messages.addElement( this.eventNames[18 + pick] );
			this.lastEventId = 18 + pick;
		} else if ( this.suiteQuantities[1] == 0 || this.suiteQuantities[2] == 0 || guests / 50 < this.suiteQuantities[1] || guests / 50 < this.suiteQuantities[2] ) {
			final byte pick = ( byte )( Math.abs( this.random.nextInt() ) % 2 );
			this.messageLog = this.eventNames[16 + pick] + " " + this.messageLog;
			this.messages.addElement( this.eventNames[16 + pick] );
			this.lastEventId = 16 + pick;
		}
	}
	public void updateWeatherChance() {
		// Destinations 4 and 8 swap the season tables: sunny, overcast and rainy give 4, 5 and 6
		// in summer elsewhere and in winter there, and 5, 6 and 8 otherwise. Reputation takes off
		// up to 4, e.g. 20 makes sunny summer elsewhere 0 and 10 makes rainy winter elsewhere 6.
		// An unknown season or weather leaves eventChance as it was.
		if ( this.game.dateSeason.equals( "summer" ) && this.game.selectedDestination != 4 && this.game.selectedDestination != 8 ) {
			if ( this.game.weatherName.equals( "sunny" ) ) {
				this.eventChance = 4 - this.reputation / 5;
			} else if ( this.game.weatherName.equals( "overcast" ) ) {
				this.eventChance = 5 - this.reputation / 5;
			} else if ( this.game.weatherName.equals( "rainy" ) ) {
				this.eventChance = 6 - this.reputation / 5;
			}
		} else if ( this.game.dateSeason.equals( "summer" ) && ( this.game.selectedDestination == 4 || this.game.selectedDestination == 8 ) ) {
			if ( this.game.weatherName.equals( "sunny" ) ) {
				this.eventChance = 5 - this.reputation / 5;
			} else if ( this.game.weatherName.equals( "overcast" ) ) {
				this.eventChance = 6 - this.reputation / 5;
			} else if ( this.game.weatherName.equals( "rainy" ) ) {
				this.eventChance = 8 - this.reputation / 5;
			}
		} else if ( this.game.dateSeason.equals( "winter" ) && this.game.selectedDestination != 4 && this.game.selectedDestination != 8 ) {
			if ( this.game.weatherName.equals( "sunny" ) ) {
				this.eventChance = 5 - this.reputation / 5;
			} else if ( this.game.weatherName.equals( "overcast" ) ) {
				this.eventChance = 6 - this.reputation / 5;
			} else if ( this.game.weatherName.equals( "rainy" ) ) {
				this.eventChance = 8 - this.reputation / 5;
			}
		} else if ( this.game.dateSeason.equals( "winter" ) && ( this.game.selectedDestination == 4 || this.game.selectedDestination == 8 ) ) {
			if ( this.game.weatherName.equals( "sunny" ) ) {
				this.eventChance = 4 - this.reputation / 5;
			} else if ( this.game.weatherName.equals( "overcast" ) ) {
				this.eventChance = 5 - this.reputation / 5;
			} else if ( this.game.weatherName.equals( "rainy" ) ) {
				this.eventChance = 6 - this.reputation / 5;
			}
		}
	}
	public void applyRandomBookings() {
		// One attempt per call: a random guest group and room type, then bookItem runs twice, once
		// or only by chance, depending on the tier that the type's cabinCosts falls in.
		final byte group = ( byte )( Math.abs( this.random.nextInt() ) % 4 );
		byte roomType = ( byte )( Math.abs( this.random.nextInt() ) % 4 );
		// smaller ships offer fewer room types
		if ( this.difficulty == 1 ) {
			// Difficulty 1 leaves types 0 and 1, and difficulty 2 types 0 to 2.
			if ( roomType == 2 ) {
				roomType = 0;
			} else if ( roomType == 3 ) {
				roomType = 1;
			}
		} else if ( this.difficulty == 2 && roomType == 3 ) {
			roomType = 1;
		}
		// With the constructor's cabinCosts (150, 500, 375, 600) each type sits exactly on its
		// one-booking bound, so one bookItem call is made.
		if ( roomType == 0 ) {
			if ( this.cabinCosts[roomType] < 50 ) {
				this.bookItem( group, roomType );
				this.bookItem( group, roomType );
			} else if ( this.cabinCosts[roomType] <= 150 ) {
				this.bookItem( group, roomType );
			} else if ( this.cabinCosts[roomType] < 300 ) {
				if ( Math.abs( this.random.nextInt() ) % 10 == 0 ) {
					this.bookItem( group, roomType );
				}
			} else if ( this.cabinCosts[roomType] < 500 ) {
				if ( Math.abs( this.random.nextInt() ) % 20 == 0 ) {
					this.bookItem( group, roomType );
				}
			} else if ( Math.abs( this.random.nextInt() ) % 35 == roomType ) {
				// The last tier books only when a random value mod 35 equals the room type, about
				// one call in 35.
				this.bookItem( group, roomType );
			}
		} else if ( roomType == 1 ) {
			if ( this.cabinCosts[roomType] < 200 ) {
				this.bookItem( group, roomType );
				this.bookItem( group, roomType );
			} else if ( this.cabinCosts[roomType] <= 500 ) {
				this.bookItem( group, roomType );
			} else if ( this.cabinCosts[roomType] < 800 ) {
				if ( Math.abs( this.random.nextInt() ) % 10 == 0 ) {
					this.bookItem( group, roomType );
				}
			} else if ( this.cabinCosts[roomType] < 1000 ) {
				if ( Math.abs( this.random.nextInt() ) % 20 == 0 ) {
					this.bookItem( group, roomType );
				}
			} else if ( Math.abs( this.random.nextInt() ) % 35 == roomType ) {
				this.bookItem( group, roomType );
			}
		} else if ( roomType == 2 ) {
			if ( this.cabinCosts[roomType] < 75 ) {
				this.bookItem( group, roomType );
				this.bookItem( group, roomType );
			} else if ( this.cabinCosts[roomType] <= 375 ) {
				this.bookItem( group, roomType );
			} else if ( this.cabinCosts[roomType] < 575 ) {
				if ( Math.abs( this.random.nextInt() ) % 10 == 0 ) {
					this.bookItem( group, roomType );
				}
			} else if ( this.cabinCosts[roomType] < 800 ) {
				if ( Math.abs( this.random.nextInt() ) % 20 == 0 ) {
					this.bookItem( group, roomType );
				}
			} else if ( Math.abs( this.random.nextInt() ) % 35 == roomType ) {
				this.bookItem( group, roomType );
			}
		}
		if ( roomType == 3 ) {
			if ( this.cabinCosts[roomType] < 200 ) {
				this.bookItem( group, roomType );
				this.bookItem( group, roomType );
			} else if ( this.cabinCosts[roomType] <= 600 ) {
				this.bookItem( group, roomType );
			} else if ( this.cabinCosts[roomType] < 800 ) {
				if ( Math.abs( this.random.nextInt() ) % 10 == 0 ) {
					this.bookItem( group, roomType );
				}
			} else if ( this.cabinCosts[roomType] < 1000 ) {
				if ( Math.abs( this.random.nextInt() ) % 20 == 0 ) {
					this.bookItem( group, roomType );
				}
			} else if ( Math.abs( this.random.nextInt() ) % 35 == roomType ) {
				this.bookItem( group, roomType );
			}
		}
	}
	public void bookItem( final byte group, final byte roomType ) {
		// each guest group takes at most a set percentage of every room type
		if ( group == 0 ) {
			// Shares are percentages of each room type's owned count, indexed by room type; group
			// 1 has 0 for type 0 and so never books it.
			final int[] shares = {
					80,
					5,
					5,
					10
			};
			// A booking needs an unbooked room of that type and the group below its cap; e.g. 10
			// type-0 rooms let group 0 fill 8 and group 3 fill 2, while 4 type-1 rooms give group
			// 0 a cap of 4 * 5 / 100 = 0.
			if ( this.cabinQuantities[roomType] > this.bookedCounts[roomType] ) {
				if ( this.cabinQuantities[roomType] * shares[roomType] / 100 > this.bookingMatrix[roomType][group] ) {
					++this.bookingMatrix[roomType][group];
					++this.bookedCounts[roomType];
					// Revenue is rewritten as count times the current price, and that price is
					// added to cash at once.
					this.bookingRevenue[roomType] = this.bookedCounts[roomType] * this.currentPrices[roomType];
					this.cash += this.currentPrices[roomType];
				}
			}
		} else if ( group == 1 ) {
			final int[] shares = {
					0,
					5,
					80,
					10
			};
			if ( this.cabinQuantities[roomType] > this.bookedCounts[roomType] ) {
				if ( this.cabinQuantities[roomType] * shares[roomType] / 100 > this.bookingMatrix[roomType][group] ) {
					++this.bookingMatrix[roomType][group];
					++this.bookedCounts[roomType];
					this.bookingRevenue[roomType] = this.bookedCounts[roomType] * this.currentPrices[roomType];
					this.cash += this.currentPrices[roomType];
				}
			}
		} else if ( group == 2 ) {
			final int[] shares = {
					0,
					70,
					10,
					20
			};
			if ( this.cabinQuantities[roomType] > this.bookedCounts[roomType] ) {
				if ( this.cabinQuantities[roomType] * shares[roomType] / 100 > this.bookingMatrix[roomType][group] ) {
					++this.bookingMatrix[roomType][group];
					++this.bookedCounts[roomType];
					this.bookingRevenue[roomType] = this.bookedCounts[roomType] * this.currentPrices[roomType];
					this.cash += this.currentPrices[roomType];
				}
			}
		} else if ( group == 3 ) {
			final int[] shares = {
					20,
					20,
					5,
					60
			};
			if ( this.cabinQuantities[roomType] > this.bookedCounts[roomType] ) {
				if ( this.cabinQuantities[roomType] * shares[roomType] / 100 > this.bookingMatrix[roomType][group] ) {
					++this.bookingMatrix[roomType][group];
					++this.bookedCounts[roomType];
					this.bookingRevenue[roomType] = this.bookedCounts[roomType] * this.currentPrices[roomType];
					this.cash += this.currentPrices[roomType];
				}
			}
		}
	}
	public void loadItemImage() {
		try {
			// Finds the item's text block in droomTexts: startIndex is the line after "1 name" and
			// endIndex the line before "2 name", where the scan stops. Missing markers leave both
			// at their previous values.
			for ( int i = 0; i < this.game.droomTexts.length; ++i ) {
				if ( this.game.droomTexts[i].trim().equals( "1 " + this.game.selectedItemName.trim() ) ) {
					this.startIndex = i + 1;
				}
				if ( this.game.droomTexts[i].trim().equals( "2 " + this.game.selectedItemName.trim() ) ) {
					this.endIndex = i - 1;
					break;
				}
			}
			// Images are listed in item-number order, 35 of them, so images[j] goes with
			// itemNames[j].
			final Image[] images = {
					this.game.singleRoomImage,
					this.game.familyRoomImage,
					this.game.twinRoomImage,
					this.game.deluxeRoomImage,
					this.game.maintenanceImage,
					this.game.maidImage,
					this.game.securityImage,
					this.game.infirmaryImage,
					this.game.suiteBathImage,
					this.game.deluxeBathImage,
					this.game.familyBathImage,
					this.game.pubImage,
					this.game.karaokeImage,
					this.game.pianoImage,
					this.game.discoImage,
					this.game.grinderImage,
					this.game.juiceImage,
					this.game.deliImage,
					this.game.pizzaImage,
					this.game.tacosImage,
					this.game.sushiImage,
					this.game.buffetImage,
					this.game.arcadeImage,
					this.game.spaImage,
					this.game.hotTubImage,
					this.game.largePoolImage,
					this.game.shuffleboardImage,
					this.game.daycareImage,
					this.game.danceImage,
					this.game.basketballImage,
					this.game.casinoImage,
					this.game.climbingImage,
					this.game.shopImage,
					this.game.clothesImage,
					this.game.jewelryImage
			};
			for ( int j = 0; j < this.game.itemNames.length; ++j ) {
				if ( this.game.selectedItemName.trim().equals( this.game.itemNames[j].trim() ) ) {
					this.game.itemPreview = images[j];
					// selectedItemIndex receives space per unit, not a list index; item numbers
					// 0-3, 4-7, 8-10, 11-14, 15-21, 22-31 and 32-34 map to the cabin, suite, food,
					// crew, staff, supply and cargo tables.
					if ( j < 4 ) {
						this.game.selectedItemIndex = this.cabinSpace[j];
					} else if ( j > 3 && j < 8 ) {
						this.game.selectedItemIndex = this.suiteSpace[j - 4];
					} else if ( j > 7 && j <= 10 ) {
						this.game.selectedItemIndex = this.foodSpace[j - 8];
					} else if ( j > 10 && j <= 14 ) {
						this.game.selectedItemIndex = this.crewSpace[j - 11];
					} else if ( j > 14 && j <= 21 ) {
						this.game.selectedItemIndex = this.staffSpace[j - 15];
					} else if ( j > 21 && j <= 31 ) {
						this.game.selectedItemIndex = this.supplySpace[j - 22];
					} else if ( j > 31 && j <= 34 ) {
						this.game.selectedItemIndex = this.cargoSpace[j - 32];
					}
				}
			}
		} catch( final Exception ex ) {
			// Any exception, for example from a null text line, is only printed; fields set before
			// it keep their new values.
			System.out.println( "problem in load itemim image" );
		}
	}
	public void updateItemCount( final int amount ) {
		try {
			for ( int i = 0; i < this.game.itemNames.length; ++i ) {
				// Uses the same item-number ranges as loadItemImage; a buy adds amount and a sell
				// subtracts it, with no floor at 0. Totals and bars catch up only after
				// recalcCounts.
				if ( this.game.selectedItemName.trim().equals( this.game.itemNames[i].trim() ) && this.game.transactionKind.trim().equals( "buy" ) ) {
					if ( i <= 3 ) {
						this.cabinQuantities[i] += amount;
					} else if ( i > 3 && i <= 7 ) {
						this.suiteQuantities[i - 4] += amount;
					} else if ( i > 7 && i <= 10 ) {
						this.foodQuantities[i - 8] += amount;
					} else if ( i > 10 && i <= 14 ) {
						this.crewQuantities[i - 11] += amount;
					} else if ( i > 14 && i <= 21 ) {
						this.staffQuantities[i - 15] += amount;
					} else if ( i > 21 && i <= 31 ) {
						this.supplyQuantities[i - 22] += amount;
					} else if ( i > 31 && i <= 34 ) {
						this.cargoQuantities[i - 32] += amount;
					}
				} else if ( this.game.selectedItemName.trim().equals( this.game.itemNames[i].trim() ) && this.game.transactionKind.trim().equals( "sell" ) ) {
					if ( i <= 3 ) {
						this.cabinQuantities[i] -= amount;
					} else if ( i > 3 && i <= 7 ) {
						this.suiteQuantities[i - 4] -= amount;
					} else if ( i > 7 && i <= 10 ) {
						this.foodQuantities[i - 8] -= amount;
					} else if ( i > 10 && i <= 14 ) {
						this.crewQuantities[i - 11] -= amount;
					} else if ( i > 14 && i <= 21 ) {
						this.staffQuantities[i - 15] -= amount;
					} else if ( i > 21 && i <= 31 ) {
						this.supplyQuantities[i - 22] -= amount;
					} else if ( i > 31 && i <= 34 ) {
						this.cargoQuantities[i - 32] -= amount;
					}
				}
			}
		} catch( final Exception ex ) {
			System.out.println( "problem in updateVaribleValue" );
		}
	}
	public void updateShipClass() {
		// Difficulty 1 offers the liner once cash reaches linerCost, and difficulty 2 offers the
		// transoceanic ship at transoceanicCost, with capacity 300 or 475. Below the price,
		// shipClass and canUpgrade keep their earlier values, and difficulty 3 clears canUpgrade.
		if ( this.difficulty == 1 ) {
			if ( this.cash >= this.linerCost ) {
				this.shipClass = "liner";
				this.canUpgrade = true;
				this.capacity = 300;
			} else if ( this.cash >= this.transoceanicCost ) {
				this.shipClass = "transoceanic";
				this.canUpgrade = true;
				this.capacity = 475;
			}
		} else if ( this.difficulty == 2 ) {
			if ( this.cash >= this.transoceanicCost ) {
				this.shipClass = "transoceanic";
				this.canUpgrade = true;
				this.capacity = 475;
			}
		} else {
			this.canUpgrade = false;
		}
	}
	public void computeSellValue() {
		int total = 0;
		// Starts from half the price of the current ship, 25000 on difficulty 1 and 40000 on
		// difficulty 2, then adds each item's half price; e.g. 10 type-0 cabins at 150 and 2 units
		// in crew slot 1 at 2800 give 25000 + 1500 + 5600 = 32100.
		if ( this.difficulty == 1 ) {
			this.netWorth = this.startingCashOffset / 2;
		} else if ( this.difficulty == 2 ) {
			this.netWorth = this.linerCost / 2;
		}
		for ( int i = 0; i < 4; ++i ) {
			total += this.cabinQuantities[i] * this.cabinCosts[i];
		}
		for ( int i = 0; i < 4; ++i ) {
			total += this.suiteQuantities[i] * this.suitePrices[i];
		}
		for ( int i = 0; i < 3; ++i ) {
			total += this.foodQuantities[i] * this.foodPrices[i];
		}
		for ( int i = 0; i < 4; ++i ) {
			total += this.crewQuantities[i] * this.crewPrices[i];
		}
		for ( int i = 0; i < 7; ++i ) {
			total += this.staffQuantities[i] * this.staffPrices[i];
		}
		for ( int i = 0; i < 10; ++i ) {
			total += this.supplyQuantities[i] * this.supplyPrices[i];
		}
		for ( int i = 0; i < 3; ++i ) {
			total += this.cargoQuantities[i] * this.cargoPrices[i];
		}
		this.netWorth += total;
	}
	public void resetBookings() {
		// Clears one voyage's bookings, revenue and service income and reopens booking; owned
		// items, prices, cash and reputation stay.
		for ( int i = 0; i < 4; ++i ) {
			this.bookedCounts[i] = 0;
		}
		for ( int j = 0; j < 4; ++j ) {
			for ( int k = 0; k < 4; ++k ) {
				this.bookingMatrix[j][k] = 0;
				this.fuelGauge = 0;
			}
		}
		this.totalBooked = 0;
		this.totalBookingRevenue = 0;
		for ( int l = 0; l < 4; ++l ) {
			this.bookingRevenue[l] = 0;
		}
		this.serviceIncome = 0;
		this.game.feedbackIndex = 0;
		this.bookingOpen = true;
	}
	public void resetAll() {
		// Zeroes every owned item and all bookings and reopens booking; bookingRevenue, cash,
		// prices and freeSpace are untouched, and totals other than cabinTotal, and the bars,
		// catch up only after recalcCounts.
		for ( int i = 0; i < 4; ++i ) {
			this.cabinQuantities[i] = 0;
		}
		for ( int i = 0; i < 4; ++i ) {
			this.suiteQuantities[i] = 0;
		}
		for ( int i = 0; i < 3; ++i ) {
			this.foodQuantities[i] = 0;
		}
		for ( int i = 0; i < 4; ++i ) {
			this.crewQuantities[i] = 0;
		}
		for ( int i = 0; i < 7; ++i ) {
			this.staffQuantities[i] = 0;
		}
		for ( int i = 0; i < 10; ++i ) {
			this.supplyQuantities[i] = 0;
		}
		for ( int i = 0; i < 3; ++i ) {
			this.cargoQuantities[i] = 0;
		}
		for ( int i = 0; i < 4; ++i ) {
			this.bookedCounts[i] = 0;
		}
		for ( int i = 0; i < 4; ++i ) {
			for ( int j = 0; j < 4; ++j ) {
				this.bookingMatrix[i][j] = 0;
				this.fuelGauge = 0;
			}
		}
		this.totalBooked = 0;
		this.game.feedbackIndex = 0;
		this.cabinTotal = 0;
		this.bookingOpen = true;
	}
	public void drawSeparators( final Graphics graphics, final int topY, final int bottomY ) {
		// A dark line at topY and a light one at bottomY, both the full canvas width.
		graphics.setColor( 178, 130, 95 );
		graphics.fillRect( 0, topY, this.game.canvasWidth, 1 );
		graphics.setColor( 233, 219, 209 );
		graphics.fillRect( 0, bottomY, this.game.canvasWidth, 1 );
	}
	/**
	 * The box is inset by a twelfth of the width on each side, giving 14 and 148 pixels on a
	 * 176-wide canvas, and spans canvasHeight - 2 * height from y = height. The buttons sit 16
	 * pixels above its bottom, and the right one ends 2 pixels inside its right edge. shipClass
	 * must be set before this draws.
	 */
	public void drawUpgradeScreen( final Graphics graphics ) {
		graphics.drawImage( this.game.shipBodyImage, 0, 0, Graphics.TOP | Graphics.LEFT );
		// When alphaImage is loaded, four copies are tiled left to right directly under the ship
		// image.
		if ( this.game.alphaImage != null ) {
			int tileX = 0;
			for ( int i = 0; i < 4; ++i ) {
				graphics.drawImage( this.game.alphaImage, tileX, this.game.shipBodyImage.getHeight(), Graphics.TOP | Graphics.LEFT );
				tileX += this.game.alphaImage.getWidth();
			}
		}
		final int height = this.game.shipBodyImage.getHeight();
		final int buttonY = height + this.game.canvasHeight - height * 2 - 16;
		final int boxWidth = this.game.canvasWidth - this.game.canvasWidth / 12 * 2;
		final int x = this.game.canvasWidth / 12;
		this.game.drawBox( x, height, boxWidth, this.game.canvasHeight - height * 2 );
		this.game.drawButton( x + 2, buttonY - 1, 52, 15, this.game.softkeyTexts[17] );
		this.game.drawButton( x + 2 + ( boxWidth - 56 ), buttonY - 1, 52, 15, this.game.softkeyTexts[4] );
		this.game.drawCenteredText( graphics, "Upgrade Ship", "", x, height + 10, boxWidth, 1 );
		graphics.setColor( 0, 0, 0 );
		graphics.setFont( this.game.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
		if ( this.shipClass.equals( "transoceanic" ) ) {
			graphics.drawString( "A " + this.shipClass + " with", x + 10, height + 30, Graphics.TOP | Graphics.LEFT );
		} else {
			graphics.drawString( "A cruise " + this.shipClass + " with", x + 10, height + 30, Graphics.TOP | Graphics.LEFT );
		}
		graphics.drawString( "a capacity of " + this.capacity + ".", x + 10, height + 45, Graphics.TOP | Graphics.LEFT );
		// upgradeCost is assigned here during drawing; any other shipClass keeps the previous
		// value.
		if ( this.shipClass.equals( "liner" ) ) {
			this.upgradeCost = this.linerCost;
		} else if ( this.shipClass.equals( "transoceanic" ) ) {
			this.upgradeCost = this.transoceanicCost;
		}
		graphics.drawString( "Cost: $" + this.game.formatDigits( "" + this.upgradeCost ), x + 10, height + 60, Graphics.TOP | Graphics.LEFT );
		// The sale value is recomputed on every draw, so it follows the current items.
		this.computeSellValue();
		graphics.drawString( "Sell: $" + this.game.formatDigits( "" + this.netWorth ), x + 10, height + 75, Graphics.TOP | Graphics.LEFT );
	}
	public void drawBars( final Graphics graphics ) {
		// Left start of the bars per difficulty; entry 0 goes unused because difficulty starts at
		// 1.
		final int[] offsets = {
				0,
				23,
				14,
				5
		};
		// Bars are as tall as the ship image and sit on a white strip, so drawHeader can lay the
		// ship over them.
		final int height = this.game.shipImages[this.difficulty - 1].getHeight();
		graphics.setColor( 255, 255, 255 );
		graphics.fillRect( 0, 0, this.game.canvasWidth, height );
		graphics.setColor( 0, 0, 255 );
		// Segments follow one another: cabins, suites with food and supply, staff with crew, then
		// cargo, each starting where the last ends.
		graphics.fillRect( offsets[this.difficulty], 0, this.barWidths[0], height );
		graphics.setColor( 15, 162, 255 );
		graphics.fillRect( offsets[this.difficulty] + this.barWidths[0], 0, this.barWidths[1], height );
		graphics.setColor( 196, 130, 36 );
		graphics.fillRect( offsets[this.difficulty] + this.barWidths[0] + this.barWidths[1], 0, this.barWidths[4], height );
		graphics.setColor( 58, 190, 19 );
		graphics.fillRect( offsets[this.difficulty] + this.barWidths[0] + this.barWidths[1] + this.barWidths[4], 0, this.barWidths[6], height );
		// Each icon is centred in its segment with its top at half height, and is drawn only when
		// the segment is wider than the icon.
		if ( this.game.roomIcon != null && this.barWidths[0] > this.game.roomIcon.getWidth() ) {
			graphics.drawImage( this.game.roomIcon, offsets[this.difficulty] + ( this.barWidths[0] / 2 - this.game.roomIcon.getWidth() / 2 ), height / 2, Graphics.TOP | Graphics.LEFT );
		}
		if ( this.game.facilitiesIcon != null && this.barWidths[1] > this.game.facilitiesIcon.getWidth() ) {
			graphics.drawImage( this.game.facilitiesIcon, offsets[this.difficulty] + this.barWidths[0] + ( this.barWidths[1] / 2 - this.game.facilitiesIcon.getWidth() / 2 ), height / 2, Graphics.TOP | Graphics.LEFT );
		}
		if ( this.game.restaurantIcon != null && this.barWidths[4] > this.game.restaurantIcon.getWidth() ) {
			graphics.drawImage( this.game.restaurantIcon, offsets[this.difficulty] + this.barWidths[0] + this.barWidths[1] + ( this.barWidths[4] / 2 - this.game.restaurantIcon.getWidth() / 2 ), height / 2, Graphics.TOP | Graphics.LEFT );
		}
		if ( this.game.storesIcon != null && this.barWidths[6] > this.game.storesIcon.getWidth() ) {
			graphics.drawImage( this.game.storesIcon, offsets[this.difficulty] + this.barWidths[0] + this.barWidths[1] + this.barWidths[4] + ( this.barWidths[6] / 2 - this.game.storesIcon.getWidth() / 2 ), height / 2, Graphics.TOP | Graphics.LEFT );
		}
	}
	public void drawHeader( final Graphics graphics ) {
		// Bars first and the ship image over them, then used over maximum space near the right
		// edge, e.g. "30/125".
		this.drawBars( graphics );
		graphics.drawImage( this.game.shipImages[this.difficulty - 1], 0, 0, Graphics.TOP | Graphics.LEFT );
		graphics.setColor( 0, 0, 0 );
		graphics.setFont( this.game.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
		graphics.drawString( "" + this.totalCargo + "/" + this.maxSpace, this.game.canvasWidth - 43, 5, Graphics.TOP | Graphics.LEFT );
	}
	void drawBackground( final Graphics graphics ) {
		// Fills below the ship image and adds separators under the heading row and above the
		// softkey row at canvasHeight - 17; without shipImages only the lower separator is drawn.
		graphics.setColor( 215, 189, 172 );
		if ( this.game.shipImages != null ) {
			graphics.fillRect( 0, this.game.shipImages[this.difficulty - 1].getHeight(), this.game.canvasWidth, this.game.canvasHeight );
			this.drawSeparators( graphics, this.game.shipImages[this.difficulty - 1].getHeight() + this.game.fontHeight(), this.game.shipImages[this.difficulty - 1].getHeight() + this.game.fontHeight() + 1 );
		}
		this.drawSeparators( graphics, this.game.canvasHeight - 17, this.game.canvasHeight - 16 );
	}
	public void drawImageStrip( final Graphics graphics, final int x, final int y, final int mirroredY ) {
		// Nokia DirectGraphics supplies the vertical flip, so the same arrow is drawn upright at y
		// and upside down at mirroredY.
		final DirectGraphics directGraphics = DirectUtils.getDirectGraphics( graphics );
		graphics.drawImage( this.game.upArrowImage, x, y, Graphics.TOP | Graphics.LEFT );
		directGraphics.drawImage( this.game.upArrowImage, x, mirroredY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_VERTICAL );
	}
	synchronized public void drawShipScreen( final Graphics graphics ) {
		this.drawHeader( graphics );
		this.drawBackground( graphics );
		graphics.setColor( 0, 0, 0 );
		graphics.setFont( this.game.getFont( Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL ) );
		// Column heads for the table that drawScoreTable fills from the item labels, counts,
		// prices, bookings and revenue.
		graphics.drawString( "Types   Inv.  Sell      Bkd   Ttl.", 2, this.game.shipImages[this.difficulty - 1].getHeight() + 2, Graphics.TOP | Graphics.LEFT );
		graphics.setFont( this.game.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
		graphics.drawString( "$" + this.game.formatDigits( "" + this.cash ), 2, this.game.canvasHeight - 12, Graphics.TOP | Graphics.LEFT );
		this.game.menuController.drawScoreTable( graphics, this.itemLabels, this.game.visibleRows, this.cabinQuantities, this.currentPrices, this.bookedCounts, this.bookingRevenue );
		graphics.setColor( 0, 0, 0 );
		graphics.fillRect( 0, 150, this.game.canvasWidth, 2 );
		graphics.setFont( this.game.getFont( Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL ) );
		graphics.drawString( "Total", 2, 155, Graphics.TOP | Graphics.LEFT );
		this.game.drawCenteredText( graphics, "" + this.cabinTotal, "", 45, 155, 20, 0 );
		// Both totals are refreshed as a side effect of each draw.
		this.totalBooked = this.bookedCounts[0] + this.bookedCounts[1] + this.bookedCounts[2] + this.bookedCounts[3];
		this.game.drawCenteredText( graphics, "" + this.totalBooked, "", 120, 155, 20, 0 );
		this.totalBookingRevenue = this.bookingRevenue[0] + this.bookingRevenue[1] + this.bookingRevenue[2] + this.bookingRevenue[3];
		this.game.drawCenteredText( graphics, "$" + this.totalBookingRevenue, "", 150, 155, 20, 0 );
		// Open booking with no timer shows two softkeys, a running timer shows a booking notice,
		// and closed booking shows one softkey.
		if ( this.bookingOpen && this.game.timer == null ) {
			this.game.drawButton( this.game.canvasWidth - 50, this.game.canvasHeight - 16, 48, 15, this.game.softkeyTexts[8] );
			this.game.drawButton( this.game.canvasWidth - 99, this.game.canvasHeight - 16, 48, 15, this.game.softkeyTexts[1] );
		} else if ( this.game.timer != null ) {
			graphics.drawString( "Booking......", 120, this.game.canvasHeight - 15, Graphics.TOP | Graphics.LEFT );
		} else {
			this.game.drawButton( this.game.canvasWidth - 60, this.game.canvasHeight - 16, 58, 15, this.game.softkeyTexts[14] );
		}
		this.game.drawCenteredText( graphics, "Overall Reputation:" + this.reputation, "", 0, 175, this.game.canvasWidth, 1 );
	}
	public void drawFuelScreen( final Graphics graphics ) {
		this.drawHeader( graphics );
		this.drawBackground( graphics );
		graphics.setFont( this.game.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
		graphics.setColor( 0, 0, 0 );
		graphics.drawString( "$" + this.game.formatDigits( "" + this.cash ), 2, this.game.canvasHeight - 12, Graphics.TOP | Graphics.LEFT );
		final int height = this.game.shipImages[this.difficulty - 1].getHeight();
		graphics.setColor( 153, 0, 0 );
		graphics.setFont( this.game.getFont( Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL ) );
		this.game.drawCenteredText( graphics, "Buy fuel for the cruise", "", 0, height + 2, this.game.canvasWidth, 2 );
		this.game.drawCenteredText( graphics, this.game.mapNames[this.game.selectedDestination], "", 0, height + 40, this.game.canvasWidth, 1 );
		this.game.drawCenteredText( graphics, this.game.mapDestinations[this.game.selectedDestination], "", 0, height + 55, this.game.canvasWidth, 0 );
		graphics.setColor( 0, 0, 0 );
		// The gauge is 100 px inside a black frame and a white frame: red for its whole width,
		// green for the fuelGauge pixels bought.
		graphics.drawRect( 36, height + 75, 104, 10 );
		graphics.setColor( 255, 255, 255 );
		graphics.drawRect( 37, height + 76, 102, 8 );
		graphics.setColor( 153, 0, 0 );
		graphics.fillRect( 38, height + 77, 100, 6 );
		graphics.setColor( 0, 153, 0 );
		graphics.fillRect( 38, height + 77, this.fuelGauge, 6 );
		graphics.setColor( 0, 0, 0 );
		graphics.drawImage( this.game.upArrowImage, 36, height + 86, Graphics.TOP | Graphics.LEFT );
		graphics.drawString( "Start", 5, height + 94, Graphics.TOP | Graphics.LEFT );
		// Markers at the start and at costPerFuelStep pixels in; past 56 the "Destination" label
		// starts 17 px further left.
		graphics.drawImage( this.game.upArrowImage, 37 + this.game.costPerFuelStep[this.game.selectedDestination], height + 86, Graphics.TOP | Graphics.LEFT );
		if ( this.game.costPerFuelStep[this.game.selectedDestination] > 56 ) {
			graphics.drawString( "Destination", 20 + this.game.costPerFuelStep[this.game.selectedDestination], height + 94, Graphics.TOP | Graphics.LEFT );
		} else {
			graphics.drawString( "Destination", 37 + this.game.costPerFuelStep[this.game.selectedDestination], height + 94, Graphics.TOP | Graphics.LEFT );
		}
		graphics.setColor( 0, 0, 0 );
		graphics.drawRect( 63, height + 112, 50, 20 );
		graphics.setColor( 255, 255, 255 );
		graphics.fillRect( 64, height + 113, 48, 18 );
		// Fuel costs 10 dollars per gauge pixel, e.g. 60 px shows $600.
		this.game.drawCenteredText( graphics, "$" + this.fuelGauge * 10, "", 64, height + 118, 50, 0 );
		// The proceed softkey appears only once the gauge reaches the destination mark and cash
		// covers fuelPricePerStep * 300, the same figure drawVoyage uses for operating costs.
		if ( this.fuelGauge >= this.game.costPerFuelStep[this.game.selectedDestination] && this.cash >= this.game.fuelPricePerStep[this.game.selectedDestination] * 300 ) {
			this.game.drawButton( this.game.canvasWidth - 66, this.game.canvasHeight - 16, 66, 15, this.game.softkeyTexts[14] );
		}
	}
	public void drawFeedbackAndSound( final Graphics graphics ) {
		try {
			// Drawing failures are printed so that the sound handling below still runs.
			this.drawVoyage( graphics, 60 );
		} catch ( final Exception ex ) {
			System.out.println( "feedBackScreen " + ex );
		}
		try {
			// A prefetched player is released and dropped; with none left and optionIndex not 0,
			// the MIDI track starts. Any exception from these calls ends in stopSound.
			if ( this.game.player.getState() == Player.PREFETCHED ) {
				this.game.player.deallocate();
				this.game.player = null;
			}
			if ( this.game.player == null && this.game.menuController.optionIndex != 0 ) {
				this.game.playSound( "/CST_sounds/CSt.mid", "audio/midi" );
			}
		} catch ( final Exception ex2 ) {
			this.game.stopSound();
		}
	}
	public String getTimeRemaining() {
		// Elapsed real milliseconds since feedbackStartTime, kept in startTime so enterShipScreen
		// can resume from it.
		this.startTime = System.currentTimeMillis() - this.game.feedbackStartTime;
		// game time runs three times faster than real time
		this.remainingDays = ( int )( this.game.fuelPricePerStep[this.game.selectedDestination] * 24 * 1000 - this.startTime * 3L ) / 1000;
		// The voyage lasts fuelPricePerStep * 24 game hours of 1000 ms scaled time; e.g. 5 gives
		// 120 hours, and 10 s of real time removes 30, leaving 90, shown as 3 DAYS 18 HOURS.
		int days = this.remainingDays / 24;
		int hours = this.remainingDays % 24;
		// Past the end both parts show 0 instead of negative values.
		if ( days < 0 ) {
			days = 0;
		}
		if ( hours < 0 ) {
			hours = 0;
		}
		return new StringBuffer().append( days ).append( " DAYS " ).append( hours ).append( " HOURS" ).toString();
	}
	public void drawVoyage( final Graphics graphics, final int y ) {
		final String[] alarms = {
				"Ladies and Gentlemen, We seem to have hit an iceberg...",
				"Ladies and Gentlemen, We seem to have hit another boat...",
				"Oh no -- skull and Crossbones usually mean trouble...",
				"Ladies and Gentlemen, We have some engine troubles...",
				"Number 2 engine just blew. This cruise's over - call the tug!"
		};
		graphics.setColor( 0, 0, 0 );
		graphics.setFont( this.game.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
		// Each 30-call cycle rebuilds the queue with generateDailyEvents at tick 0 and adds one
		// news item at tick 10.
		if ( this.tickCount == 0 ) {
			this.generateDailyEvents();
		} else if ( this.tickCount == 10 ) {
			this.generateNewsEvent();
		}
		++this.tickCount;
		if ( this.tickCount == 30 ) {
			this.tickCount = 0;
		}
		// Days used times 300, using remainingDays as left by the previous getTimeRemaining call,
		// which drawStatusBar makes later in this method; e.g. 5 days planned and 90 hours left
		// give (5 - 3) * 300 = 600.
		this.operatingCosts = ( this.game.fuelPricePerStep[this.game.selectedDestination] - this.remainingDays / 24 ) * 300;
		// True only when tickCount has just become 20, once per cycle: the next queued message
		// goes in front of newsText, is rewrapped into pageLines and shown from page 0 in paged
		// mode, with the alert cleared and a random portrait chosen.
		if ( this.tickCount > 0 && this.tickCount % 20 == 0 ) {
			if ( this.newsIndex < this.messages.size() ) {
				this.newsText = this.messages.elementAt( this.newsIndex ) + " ~nl " + this.newsText;
				++this.newsIndex;
			}
			this.setMessageText( this.newsText );
			this.game.textRenderer.page = 0;
			this.textPaging = 1;
			this.alertState = 0;
			this.faceIndex = Math.abs( this.random.nextInt() ) % 2;
		}
		// Paused shows only the deck view and status bar; otherwise the voyage panel below is
		// drawn.
		if ( this.game.feedbackPaused ) {
			this.game.drawDeckView( graphics );
			this.drawStatusBar( graphics );
		} else if ( !this.game.feedbackPaused ) {
			final int[] frameX = {
					1,
					4,
					0
			};
			graphics.setColor( 215, 189, 172 );
			graphics.fillRect( 0, 0, this.game.canvasWidth, this.game.canvasHeight );
			graphics.drawImage( this.game.shipBodyImage, 0, 0, Graphics.TOP | Graphics.LEFT );
			graphics.drawImage( this.game.extraCosts, 0, 35, Graphics.TOP | Graphics.LEFT );
			graphics.setColor( 0, 0, 0 );
			graphics.fillRoundRect( 4, 58, 167, 101, 6, 6 );
			graphics.setColor( 255, 255, 255 );
			graphics.fillRoundRect( 5, 59, 165, 99, 6, 6 );
			this.drawSeparators( graphics, this.game.canvasHeight - 18, this.game.canvasHeight - 17 );
			this.drawStatusBar( graphics );
			// Four-step animation: frames 0 to 2 at their own x offsets, then one step with no
			// image.
			if ( this.animFrame != 3 ) {
				graphics.drawImage( this.game.feedbackAnimFrames[this.animFrame], frameX[this.animFrame], 28, Graphics.TOP | Graphics.LEFT );
			}
			++this.animFrame;
			if ( this.animFrame == 4 ) {
				this.animFrame = 0;
			}
			if ( this.game.feedbackIndex == 0 ) {
				// The first message is compared with the first four alarm texts; a match shows the
				// captain, otherwise faceIndex picks the portrait. elementAt throws if messages is
				// empty here.
				for ( int i = 0; i < 4; ++i ) {
					if ( this.messages.elementAt( 0 ).toString().trim().equals( alarms[i] ) ) {
						this.alertState = 3;
					}
				}
				if ( this.alertState == 3 ) {
					graphics.drawImage( this.game.captainImage, 6, y, Graphics.TOP | Graphics.LEFT );
				} else if ( this.faceIndex == 0 ) {
					graphics.drawImage( this.game.manImage, 6, y, Graphics.TOP | Graphics.LEFT );
				} else if ( this.faceIndex == 1 ) {
					graphics.drawImage( this.game.sideImage, 6, y, Graphics.TOP | Graphics.LEFT );
				}
				graphics.setFont( this.game.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
				// Before the first news step the first message is wrapped at 4 px per character
				// and drawn from y 55; after it, the paged text is used.
				if ( this.textPaging == 0 ) {
					this.drawLines( graphics, this.wrapText( ( String )this.messages.elementAt( 0 ), 4 ), 55 );
				} else {
					this.drawMessagePage( graphics );
				}
			} else if ( this.game.feedbackIndex == 1 ) {
				// Page 1 shows the money summary; netWorth is whatever computeSellValue last
				// stored.
				graphics.setFont( this.game.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
				graphics.drawImage( this.game.tabImage, 0, 39, Graphics.TOP | Graphics.LEFT );
				graphics.drawString( "Income by services: $" + this.serviceIncome, 10, y + 5, Graphics.TOP | Graphics.LEFT );
				this.lastIncome = this.serviceIncome;
				graphics.drawString( "Cash Available: $" + this.cash, 10, y + 20, Graphics.TOP | Graphics.LEFT );
				graphics.drawString( "Net Worth: $" + this.netWorth, 10, y + 35, Graphics.TOP | Graphics.LEFT );
				graphics.drawString( "Operating Costs: $" + this.operatingCosts, 10, y + 50, Graphics.TOP | Graphics.LEFT );
			}
			this.lastIncome = this.serviceIncome;
		}
	}
	public void setMessageText( final String text ) {
		// Copies the wrapped lines into the String array that textRenderer.drawPage takes.
		final Vector wrapText = this.wrapText( text, 4 );
		this.pageLines = new String[wrapText.size()];
		for ( int i = 0; i < wrapText.size(); ++i ) {
			this.pageLines[i] = ( String )wrapText.elementAt( i );
		}
	}
	public void drawMessagePage( final Graphics graphics ) {
		this.game.textRenderer.drawPage( graphics, this.pageLines );
	}
	public void drawStatusBar( final Graphics graphics ) {
		// Each call reads getTimeRemaining, which also updates startTime and remainingDays, so
		// drawing keeps the voyage clock current.
		if ( this.game.feedbackPaused ) {
			this.game.drawCenteredText( graphics, "TIME REMAINING:" + this.getTimeRemaining(), "", 0, this.game.canvasHeight - 32, this.game.canvasWidth, 0 );
		} else {
			this.game.drawCenteredText( graphics, "Overall Reputation:" + this.reputation, "", 0, this.game.canvasHeight - 45, this.game.canvasWidth, 1 );
			this.game.drawCenteredText( graphics, "TIME REMAINING:" + this.getTimeRemaining(), "", 0, this.game.canvasHeight - 32, this.game.canvasWidth, 0 );
		}
		graphics.drawString( "$" + this.game.formatDigits( "" + this.cash ), 2, this.game.canvasHeight - 12, Graphics.TOP | Graphics.LEFT );
		this.game.drawButton( this.game.canvasWidth - 42, this.game.canvasHeight - 16, 42, 15, this.game.softkeyTexts[16] );
		// The second softkey reads CAMERA while running and takes its text from softkeyTexts while
		// paused.
		if ( !this.game.feedbackPaused ) {
			this.game.drawButton( this.game.canvasWidth - 96, this.game.canvasHeight - 16, 54, 15, "CAMERA" );
		} else {
			this.game.drawButton( this.game.canvasWidth - 96, this.game.canvasHeight - 16, 54, 15, this.game.softkeyTexts[15] );
		}
	}
	// Splits the text into words and packs them into lines; "~nl " forces a blank line.
	Vector wrapText( String text, final int charWidth ) {
		// Each word keeps its trailing space; the text after the last space, possibly empty,
		// becomes the last word.
		final Vector words = new Vector();
		final Vector vector = new Vector();
		words.removeAllElements();
		vector.removeAllElements();
		while ( true ) {
			final int index = text.indexOf( " " );
			if ( index == -1 ) {
				words.addElement( text );
				break;
			}
			words.addElement( text.substring( 0, index + 1 ) );
			text = text.substring( index + 1 );
		}
		int maxWidth;
		// The line limit is 100 px on the feedback screen before the high score is ready and 140
		// px elsewhere.
		if ( this.game.screenState.equals( "feedback" ) && !this.game.highscoreReady ) {
			maxWidth = 100;
		} else {
			maxWidth = 140;
		}
		String line = "";
		for ( int i = 0; i < words.size(); ++i ) {
			// Width is estimated as characters times charWidth and must stay below the limit; with
			// charWidth 4 and a limit of 100 a line holds at most 24 characters. A word that does
			// not fit starts a new line even when the current line is empty, which then adds an
			// empty line first.
			if ( ( line + words.elementAt( i ) ).length() * charWidth < maxWidth && !words.elementAt( i ).toString().equals( "~nl " ) ) {
				line += words.elementAt( i );
				if ( i == words.size() - 1 ) {
					vector.addElement( line );
					line = "";
				}
			} else {
				vector.addElement( line );
				line = "";
				if ( !words.elementAt( i ).toString().equals( "~nl " ) ) {
					line += words.elementAt( i );
				} else if ( words.elementAt( i ).toString().equals( "~nl " ) ) {
					// A "~nl " word ends the current line and adds an empty one after it.
					vector.addElement( "" );
				}
				// The last word is flushed at once so nothing is left in line.
				if ( i == words.size() - 1 ) {
					vector.addElement( line );
					line = "";
				}
			}
		}
		return vector;
	}
	void drawLines( final Graphics graphics, final Vector lines, int y ) {
		// Lines start at x 40, right of the portrait drawn at x 6, 15 px apart with the first at y
		// + 5.
		for ( int i = 0; i < lines.size(); ++i ) {
			graphics.drawString( "" + lines.elementAt( i ).toString(), 40, y + 5, Graphics.TOP | Graphics.LEFT );
			y += 15;
		}
	}
	void drawTag( final Graphics graphics, final String text, final int x, final int y ) {
		// An 8 by 10 yellow box with black text starting 2 px in and 1 px above it; the font comes
		// from Font.getFont, not game.getFont.
		graphics.setColor( 255, 204, 0 );
		graphics.fillRect( x, y, 8, 10 );
		graphics.setFont( Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
		graphics.setColor( 0, 0, 0 );
		graphics.drawString( text, x + 2, y - 1, Graphics.TOP | Graphics.LEFT );
	}
}
