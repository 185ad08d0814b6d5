/*
 * Draws the main menu and the room table, and moves and acts on the cursor kept in
 * canvas.cursorIndex. moveSelection changes cursorIndex and pageOffset and then repaints.
 * activateSelection reads cursorIndex to choose the next screen by setting canvas.screenName. For
 * high scores, help and about it also loads the arrow images, and for high scores it loads the
 * stored scores. Both draw methods mark the row whose index equals cursorIndex with a white
 * rounded box.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuPanel {

    CruiseCanvas canvas;
    int scrollOffset = 0;
    String musicState = "off";
    int visibleRows;
    int rowY, rowHeight;
    /**
     * Scroll offset for long lists; moveSelection sets it when the cursor wraps or passes the
     * visible rows.
     */
    int pageOffset = 0;
    int rowGap = 2;
    boolean inHighscores;
    String[] labels = new String[10];
    String values[] = new String[10];

    public MenuPanel(CruiseCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Items start at y=100, and each row is fontHeight plus rowGap lower; with fontHeight 14 the
     * rows sit at 100, 116 and 132. The highlight box is 126 px wide and starts 4 px left of the
     * text.
     */
    public void drawMenu(Graphics g, String[] menuItems, String menuTitle) {
        int itemX = 30;
        int labelHeight = canvas.fontHeight();
        int strHeight = 0;
        int startY = 100;

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0, 0, 0);

        canvas.shipData.drawLabel(g, 8, 10, menuTitle, "big");
        for (int t = 0; t < menuItems.length; t++) {
            if (t == canvas.cursorIndex) {
                g.setColor(255, 255, 255);
                g.fillRoundRect(itemX - 4, startY - 1, 118 + 8, labelHeight, 6, 6);
            }
            g.setColor(0, 0, 0);
            g.drawString(menuItems[t].trim(), itemX, startY, Graphics.TOP | Graphics.LEFT);

            startY += labelHeight + rowGap;
        }
    }

    /**
     * The rooms, rents, booked and revenue arrays are indexed by room type in roomTypes order. The
     * local visibleRows is first capped at labels.length and then sets the number of rows drawn.
     */
    public void drawRoomTable(Graphics g, String[] labels, int visibleRows,
            int[] rooms, int[] rents, int[] booked, int[] revenue) {

        String[] roomTypes = {"Single", "Family", "Twin", "Deluxe"};

        int colType = 5;
        int colRooms = 75;
        int colRent = 125;
        int colBooked = 160;
        int colRevenue = 195;
        if (labels.length < visibleRows) {
            visibleRows = labels.length;
        }
        this.visibleRows = 5;

        // Rows start below the image of the current ship; shipType counts from 1, so one is
        // subtracted to get the array index. One font line and 5 px are added below the image.
        rowY = canvas.shipImages[canvas.shipData.shipType - 1].getHeight() + canvas.fontHeight() + 5;
        rowHeight = 19;

        // Rows are 20 px apart (rowHeight 19 plus 1). The highlight covers only the 69 px
        // room-type column.
        for (int i = 0; i < visibleRows; i++) {
            if (i == canvas.cursorIndex) {
                g.setColor(255, 255, 255);

                g.fillRoundRect(0, rowY - 1, 65 + 4, 15, 5, 5);
            }

            canvas.shipData.drawLabel(g, colType, rowY, roomTypes[i].trim(), "big");



            // Each number is centred in a 30 px cell starting at its column x.
            canvas.drawCenteredTextStyled(g, "" + rooms[i],
                    "", colRooms, rowY, 30, "big");



            canvas.drawCenteredTextStyled(g, "$" + rents[i],
                    "", colRent, rowY, 30, "big");
            canvas.drawCenteredTextStyled(g, "" + booked[i], "", colBooked, rowY, 30, "big");
            canvas.drawCenteredTextStyled(g, "$" + revenue[i], "", colRevenue, rowY, 30, "big");
            rowY += rowHeight + 1;
        }
    }

    /**
     * UP from the first item wraps to the last and sets pageOffset to items.length -
     * verticalCount; 8 items with 5 visible gives 3. DOWN past the end wraps to 0 and clears
     * pageOffset. Each step at or beyond verticalCount adds 1 to the offset.
     */
    public void moveSelection(int key, String items[], int verticalCount) {

        // With fewer items than visible rows, the item count becomes the paging limit.
        if (items.length < verticalCount) {
            verticalCount = items.length;
        }
        switch (key) {
            case CruiseCanvas.UP:
                canvas.cursorIndex--;
                if (canvas.cursorIndex < 0) {
                    canvas.cursorIndex = items.length - 1;
                    // Wrapping to the last item only scrolls when the list is longer than the
                    // visible rows.
                    if (items.length > verticalCount) {

                        pageOffset = items.length - verticalCount;
                    }
                } else if (canvas.cursorIndex >= 0 && canvas.cursorIndex < verticalCount - 1) {
                    // Let the cursor move upward freely
                } else {
                    // Otherwise scroll the view up
                    pageOffset -= 1;
                }
                break;
            case CruiseCanvas.DOWN:

                canvas.cursorIndex++;
                // Wrap around to the first item
                if (canvas.cursorIndex > (items.length - 1)) {
                    canvas.cursorIndex = 0;
                    pageOffset = 0;
                }
                // After a wrap the cursor is 0, so no scroll step is added. Example: 8 items with
                // 5 visible, DOWN from 4 to 5 raises pageOffset from 0 to 1.
                if (canvas.cursorIndex >= verticalCount) {
                    pageOffset += 1;
                }
                break;
        }


        canvas.refresh();
    }

    /**
     * Cursor values 0 to 5 choose new game, load game, high scores, help, about and exit; any
     * other value only repaints.
     */
    public void activateSelection(Graphics g) {
        switch (canvas.cursorIndex) {
            
            case 0:               
                    canvas.screenName = "gameslot";
                    canvas.loadedGame = false;
                    // loadedGame is set to false before startNewGame runs, marking the game as
                    // fresh.
                    canvas.shipData.startNewGame();
                break;
            case 1:               
                    canvas.screenName = "loadGame";
                    // Slot names are loaded and the cursor is reset so selection starts at the
                    // first slot.
                    canvas.loadSlotNames();
                    canvas.cursorIndex = 0;
                break;
            case 2:
                // Both high-score flags are cleared before the scores are read again.
                inHighscores = false;
                canvas.highScoreShown = false;
                canvas.screenName = "highscores";
                canvas.upArrow = canvas.loadImage(canvas.upArrow, "/up_arrow.png");
                canvas.downArrow = canvas.loadImage(canvas.downArrow, "/dn_arrow.png");
                canvas.highScores.loadScores();
                break;
            case 3:
                canvas.screenName = "help";
                canvas.upArrow = canvas.loadImage(canvas.upArrow, "/up_arrow.png");
                canvas.downArrow = canvas.loadImage(canvas.downArrow, "/dn_arrow.png");
                break;
            case 4:
                canvas.screenName = "about";
                canvas.upArrow = canvas.loadImage(canvas.upArrow, "/up_arrow.png");
                canvas.downArrow = canvas.loadImage(canvas.downArrow, "/dn_arrow.png");
                break;
            case 5:
                canvas.screenName = "exitGame";
                break;
        }
        canvas.refresh();
    }
}
