import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.control.VolumeControl;

/**
 * The main menu options and their handling.
 * The options on the menu are:
 * New Game
 * Load Game
 * Sound On/Off
 * Highscores
 * Help
 * About
 * Exit Game
 */
public class MainMenu implements VolumeControl {

    CruiseCanvas game;
    int selected = 0;
    /**
     * Indexed by optionIndex, so optionIndex must stay 0 or 1.
     */
    String[] muteOptions = {"(Off)", "(On)"};

    int columns, rowY, scrollOffset=0,rowGap=1;
    boolean timerStarted;

    /**
     * Filled by HighScoreClient.parseEntry. Only ten slots exist, so later entries are dropped.
     */
    String[] names = new String[10];
    String[] scores = new String[10];
    /**
     * Sound setting, toggled between 0 and 1 by handleAction. StateTicker plays the menu theme
     * only when it is not 0.
     */
    int optionIndex;

    public MainMenu(CruiseCanvas game)  // Constructor
    {
        this.game = game;
    }


    // The VolumeControl methods do nothing.
    public void setMute(boolean mute) {
    }

    public boolean isMuted() {
        return false;
    }

    public int setLevel(int level) {
        return level;
    }

    public int getLevel() {
        return 0;
    }

    /**
     * Draws the title at the top left, then one option per row, highlighting the row at
     * game.listIndex. Rows start below the menu logo, or at y 50 on the load screen, and step by
     * font height plus rowGap.
     */
    public void drawOptions(Graphics r,String[] options, String title)
    {
        int startX = game.canvasWidth / 5; // Start here
        int startY = game.menuLogoImage.getHeight()+15;

        r.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int optionHeight = game.fontHeight();  // Font height as line space

        if (game.screenState.equals("loadGame"))
            startY = 50;

        if(startY < 0 ) startY = 0;

        r.setColor(0x00,0x00,0x00);
        r.setFont(game.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,Font.SIZE_SMALL));
        r.drawString(title,8,10,Graphics.TOP|Graphics.LEFT);

        for (int i = 0; i < options.length; i++) {

            if (i == game.listIndex) {
                r.setColor(0xFF,0xFF,0xFF);
                r.fillRoundRect(startX - 2, startY - 1, 96, 11, 6, 6);
            }

            r.setColor(0x00,0x00,0x00);

            // Display the sound options
            if (i == 2 && !game.screenState.equals("loadGame")) {
                // Outside the load screen, row 2 is the sound option, so the current On/Off label
                // is appended.
                r.drawString(options[i].trim() + "  " + muteOptions[optionIndex], startX, startY,
                        Graphics.TOP | Graphics.LEFT);

            }  else
                r.drawString(options[i].trim(), startX, startY, Graphics.TOP | Graphics.LEFT);

            startY += optionHeight + rowGap;
        }
    } // End of drawOptions() method

    /**
     * Draws one row per entry, up to names.length. Row labels come from the fixed four-entry
     * roomTypes array, so lenNames must be at most 4. rooms, rents, booked and revenue must each
     * hold lenNames values.
     */
    public void drawScoreTable(Graphics r, String[] names, int lenNames, int rooms[], int rents[], int booked[], int revenue[])
    {
           int index = 0;
            String[] roomTypes = {"Single", "Family", "Twin", "Deluxe"};

            if (names.length < lenNames)
                 lenNames=names.length;

            columns = 2;

            // difficulty is 1-based here, so it must be at least 1.
            rowY= game.shipImages[game.shipState.difficulty-1].getHeight()+game.fontHeight()+5;

            while(index < lenNames)
            {

                if (index == game.listIndex) {
                    r.setColor(0xFF,0xFF,0xFF);
                    r.fillRoundRect(0, rowY - 1, 65, 13,
                            5, 5);
                }

                r.setColor(0x00,0x00,0x00);
                r.drawString(""+roomTypes[index].trim(), 2, rowY, Graphics.TOP | Graphics.LEFT);
                game.drawCenteredText(r, "" + rooms[index], "", 45, rowY, 20,0);
                game.drawCenteredText(r,"$"+rents[index],"", 75, rowY, 20,0);
                r.setColor(0xEE,0xBD,0x0);
                r.fillRect(100, rowY, 12, 7);
                DirectGraphics dg = DirectUtils.getDirectGraphics(r);
                dg.drawImage(game.upArrowImage, 100, rowY, Graphics.TOP|Graphics.LEFT, DirectGraphics.ROTATE_90);
                dg.drawImage(game.upArrowImage, 106, rowY, Graphics.TOP|Graphics.LEFT, DirectGraphics.ROTATE_270);

                game.drawCenteredText(r, ""+booked[index], "", 120, rowY, 20, 0);
                game.drawCenteredText(r, "$"+revenue[index], "", 150, rowY, 20, 0);

                // Rows are 14 pixels apart, one more than the 13-pixel highlight.
                rowY += 14;
                index++;
            } // End of while loop

    } // End of drawScoreTable() method

    /**
     * Moves the list selection up or down with the joystick keys, wrapping around
     * at both ends and adjusting the scroll offset.
     */

    public void navigateList(int dir, String[] vector, int maxViewableItems)
    {

        // Limiting the window to the list length means a short list never scrolls.
        if (vector.length < maxViewableItems) maxViewableItems = vector.length;

        switch (dir) {
            case Canvas.DOWN: // down: Move the selected item down by 1 item.
                    {
                        game.listIndex++;
                        // if at the bottom already, go to the top.
                        if (game.listIndex > vector.length - 1) {
                            game.listIndex = 0;
                            game.menuController.scrollOffset = 0;
                        }

                        // Past the visible window, the view scrolls one row per step.
                        if (game.listIndex >= maxViewableItems)
                            game.menuController.scrollOffset++;
                        break;
                    }

            case Canvas.UP: // up: Move the selector item up one item.
                    {
                        game.listIndex--;
                        // if at the top already, go the bottom.
                        if (game.listIndex < 0) {
                            game.listIndex = vector.length - 1;
                            // Wrapping to the bottom of a long list sets the offset to length -
                            // maxViewableItems, as DOWN leaves it there. For example, 10 items
                            // with 4 visible gives 6.
                            if (vector.length > maxViewableItems)
                                game.menuController.scrollOffset = vector.length - maxViewableItems;
                        } else if (game.listIndex < 0 || game.listIndex >= maxViewableItems - 1) {
                            // Scrolls back one row when the new index is at or below the last
                            // visible row.
                            game.menuController.scrollOffset--;
                        }
                        break;
                    }

            default:
                break;
        }

        game.repaintNow();

    } // End of navigateList() method

    /**
     * Same wrap-around as navigateList, but takes an item count instead of an array and does not
     * repaint.
     */
    public void navigateRange(int dir, int vectorLen, int maxViewableItems)
    {
        if (vectorLen < maxViewableItems)
            maxViewableItems = vectorLen;

        switch (dir) {

            case Canvas.UP: // up: Move the selector item up one item.
                    {
                        game.listIndex--;
                        // if at the top already, go the bottom.
                        if (game.listIndex < 0) {
                            game.listIndex = (vectorLen -1);
                            // After wrapping, the offset is the length minus maxViewableItems. For
                            // example, 10 items with 4 visible gives 6.
                            if (vectorLen > maxViewableItems)
                                game.menuController.scrollOffset = (game.listIndex +1) - maxViewableItems ;
                        }  else if (game.listIndex + 1 > maxViewableItems) {
                            game.menuController.scrollOffset = (game.listIndex + 1) - maxViewableItems;
                        }
                        else game.menuController.scrollOffset = 0;

                        break;
                    }

            case Canvas.DOWN: // down: Move the selected item down by 1 items.
            {
                game.listIndex++;
                // if at the bottom already, go to the top.

                if (game.listIndex >= maxViewableItems && game.listIndex < vectorLen) {
                    // Only indexes still inside the list scroll. Stepping past the end wraps to
                    // the top below.
                    game.menuController.scrollOffset++;
                }
                else if (game.listIndex >= vectorLen) {
                    game.listIndex = 0;
                    game.menuController.scrollOffset = 0;
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Carries out the menu option currently selected.
     */
    public void handleAction(Graphics display) {

        // listIndex follows the menu order, from 0 for New Game to 6 for Exit Game.
        switch (game.listIndex) {

            case 0: // New Game
                game.screenState= "gameslot"; // load screen showing
                game.slotNameSet=false;
                game.shipState.resetShip();  // Set to the starting state

                break;

            case 1: // Load Saved Game
                game.screenState = "loadGame";
                game.loadSlotNames();
                game.listIndex = 0; // Reset the options
                break;

            case 2: // Sound On/Off
                if (optionIndex == 0)
                    optionIndex = 1;   // Change it vice versa
                else if (optionIndex == 1)
                    optionIndex = 0;
                game.updateSettings();      // Update the settings
                break;

            case 3: // Highscores
                timerStarted = false;
                game.highscoreFlag = false;
                game.screenState = "highscores"; // Go to the high scores table

                // start the high score timer
                if (game.timer == null) {
                    // A timer is created only when none exists. An existing timer is left running
                    // with whatever task it has.
                    game.timer = new Timer();
                    GameTick tick = new GameTick(game);
                    // GameTick runs at once and then every 200 ms.
                    game.timer.schedule(tick, 0, 200);
                }
                break;

            case 4: // Help
                game.screenState = "help";
                break;

            case 5: // About
                game.screenState = "about";
                break;

            case 6: // Exit Game
                // When bankrupt is set, Exit leads to the high score entry screen instead of
                // quitting.
                if (game.bankrupt) {
                    // enter high score screen
                    game.screenState = "saveHighScore";
                } else
                    game.application.exitGame(); // Exit out of the game
                break;
        }

        // Before leaving this screen, do some cleaning up
        try {
            // Runs after every option so any music stops. A null player throws here, and the empty
            // catch ignores it.
            game.player.stop();  // Stop any type of music
            game.player = null;
        } catch (Exception e) {
        }

        game.repaintNow(); // Update the GUI

    } // End of method
}
