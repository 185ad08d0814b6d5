import java.util.TimerTask;
import java.util.Vector;

/**
 * Timer task that drives state transitions (logo, splash and feedback screens).
 */
class StateTicker extends TimerTask {
    CruiseCanvas canvas;
    int tickCount = 0;
    int toggle = 0;

    public StateTicker(CruiseCanvas cc) {
        super();
        this.canvas = cc;
    }

    /**
     * Runs on each timer tick. At most one screen branch runs per call, and the canvas is
     * repainted every time.
     */
    public void run() {

        // Counts ticks within the current screen. It is reset to 0 on each logo or splash
        // transition.
        tickCount++;

        // Leave the logo screen once enough ticks have passed and loading has finished.
        if (canvas.screenState.equals("logo") && tickCount >= 33 &&
                canvas.loadProgress >= canvas.loadBarWidth) {

            canvas.introImage = null; // Release the logo image so it can be garbage collected.

            try {
                canvas.stopSound(); // Halt any currently playing audio.
                if (canvas.player == null && canvas.menuController.optionIndex != 0)  // Sound is switched on
                    canvas.playSound("/CST_sounds/CSt.mid", "audio/midi"); // Play the menu theme.
            } catch (Exception e) {
            }

            canvas.screenState = "splash"; // Advance to the splash screen.

            canvas.stopTimer();

            tickCount = 0;
        } else if (canvas.screenState.equals("splash") && tickCount == 2) {
            canvas.splashImage = null;
            canvas.screenState = "menupage";
            canvas.splashFlag = false;
            canvas.stopTimer();
            tickCount = 0;
        } else if ((!canvas.screenState.equals("bookRooms") || !canvas.shipState.bookingOpen)
                && canvas.screenState.equals("feedback") && !canvas.cruiseEnded) {
            // Let the patrons move on the board
            for (int i = 0; i < canvas.feedbackPatrons.size(); i++) {
                Sprite t = (Sprite) canvas.feedbackPatrons.elementAt(i);
                t.update();
            }

            // Flips between 0 and 1 on each feedback tick. Any other value is left unchanged.
            if (toggle == 1)
                toggle = 0;
            else if (toggle == 0)
                toggle = 1;

            if (canvas.shipState.cash < 0)// When cash drops below zero player is bankrupt
            {
                canvas.goBankrupt();
            } else if (System.currentTimeMillis() - canvas.feedbackStartTime > canvas.fuelPricePerStep[canvas.selectedDestination] * 24 * 1000 / 3) {

                // The cruise ends once feedback time exceeds fuelPricePerStep for the destination
                // times 8000 ms (24 * 1000 / 3). For example, a value of 3 gives 24000 ms. The
                // multiplication happens before the division, so no fraction is lost.
                canvas.flagUnused = true;
                canvas.lastMenuIndex = -1;

                canvas.pickSeason();

                // The visited destination is replaced by the string "null" rather than removed, so
                // the other entries keep their indexes.
                if (canvas.selectedItems.contains(canvas.mapDestinations[canvas.selectedDestination])) {
                    int position = canvas.selectedItems.indexOf(canvas.mapDestinations[canvas.selectedDestination]);
                    canvas.selectedItems.setElementAt("null", position);
                }

                canvas.stopTimer();
                canvas.shipState.resetBookings();
                canvas.screenState = "destinationselaction";
                canvas.saveRecord(false);

                // Any destination still left to visit selects sound tag 15
                boolean destinationLeft = false;
                for (int i = 0; i < canvas.selectedItems.size(); i++) {
                    if (!canvas.selectedItems.elementAt(i).equals("null")) {
                        canvas.soundTag = "15";
                        destinationLeft = true;
                        break;
                    }
                }

                canvas.bankrupt = true; // Set the flag
                canvas.cruiseEnded = false;
                // Reaching 1,000,000 in cash is a win, and anything less is game over. Negative
                // cash was already handled by the bankrupt branch above.
                if (canvas.shipState.cash >= 1000000)  // WIN
                {
                    canvas.screenState = "gameEnd";
                    canvas.feedbackPaused = false;
                } else {
                    canvas.screenState = "gameOver";
                    canvas.feedbackPaused = false;

                    try {
                        canvas.stopSound();// Stop any previous music
                    } catch (Exception ee) {
                        canvas.stopSound();
                    }

                }

                // A fresh Vector replaces the message list, so the next cruise starts with no
                // messages.
                canvas.shipState.messages.removeAllElements();
                canvas.shipState.messages = null;
                canvas.shipState.messages = new Vector();

                canvas.shipState.messageLog = ""; // reset log
                canvas.textRenderer.page = 0; // reset paging
                canvas.shipState.tickCount = 0;   // reset
                canvas.shipState.textPaging = 0; // reset scroll to top
                // Lose game sound, only below 1,000,000 with no destination left to visit
                if (!destinationLeft && canvas.screenState.equals("gameOver"))
                    canvas.soundTag = "21";

            } else {
                canvas.flagUnused = false;
            }

        }

        canvas.repaintNow(); // Update the GUI
    }


}
