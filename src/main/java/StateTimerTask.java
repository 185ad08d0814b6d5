/*
 * Moves the game between screens on each timer run and then repaints. tick counts runs since its
 * last reset. The logo gives way to the splash after at least 33 runs once loadStage reaches
 * logoTargetLoads. The splash gives way to the menu on the second run after that. While feedback
 * is shown and booking is not running, each run checks for bankruptcy or the end of the cruise.
 */
import java.util.TimerTask;

class StateTimerTask extends TimerTask {

    CruiseCanvas canvas;
    int tick;

    public StateTimerTask(CruiseCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        tick++;
        if (canvas.screenName.equals("logo") && tick >= 33 && canvas.loadStage >= canvas.logoTargetLoads) {
            canvas.airborneImage = null;
            canvas.screenName = "splash";
            canvas.stopRedraw();
            tick = 0;
        } else if (canvas.screenName.equals("splash") && tick == 2) {
            canvas.introImage = null;
            canvas.screenName = "menupage";
            canvas.introShowing = false;
            canvas.stopRedraw();
            tick = 0;
        } else if (canvas.screenName.equals("bookRooms") && canvas.shipData.bookingRunning) {
            // rooms are still being booked; nothing to check
        } else if (canvas.screenName.equals("feedback") || canvas.feedbackMode) {
            if (canvas.shipData.cash < 0) {
                canvas.goBankrupt();
            } else if (System.currentTimeMillis() - canvas.startTime > (canvas.routeDays[canvas.mapIndex] * 24 * 1000) / 3) {
                canvas.cruiseOver = true;
                canvas.submenu = -1;
                canvas.randomizeStartDate();
                // The destination is marked with the string "null" before saveGame runs.
                if (canvas.destinationsLeft.contains(canvas.mapDestinations[canvas.mapIndex])) {
                    int i = canvas.destinationsLeft.indexOf(canvas.mapDestinations[canvas.mapIndex]);
                    canvas.destinationsLeft.setElementAt("null", i);
                }
                canvas.stopRedraw();
                canvas.shipData.resetBookings();
                canvas.screenName = "destinationselaction";
                canvas.saveGame(false);
                canvas.gameEnded = true;
                canvas.feedbackMode = false;
                
                // The game ends at the earlier screen setting when cash is at least 1,000,000;
                // otherwise it is over.
                if (canvas.shipData.cash >= 1000000) {
                    canvas.screenName = "gameEnd";
                } else {
                    canvas.screenName = "gameOver";
                }
                canvas.refresh();
            } else {
                canvas.cruiseOver = false;
            }
        }
        canvas.refresh();
    }
}
