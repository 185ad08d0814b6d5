import java.util.TimerTask;

class GameTickTask extends TimerTask {

    CruiseCanvas canvas;
    int lastTurn;

    public GameTickTask(CruiseCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Booking runs only within 15 s of playTime. Afterwards, or once the current total matches the
     * target total, booking stops and the scroll timer is cancelled.
     */
    public void run() {
        if (System.currentTimeMillis() - canvas.playTime < 15000) {
            // lastTurn counts runs. When it reaches daysLeft, one turn is advanced and the count
            // restarts.
            if (lastTurn == canvas.shipData.daysLeft) {
                canvas.shipData.advanceTurn();
                lastTurn = 0;
            }

            if (canvas.shipData.daysLeft != 0) {
                lastTurn++;
            }

            if ((canvas.shipData.currentCounts[0] + canvas.shipData.currentCounts[1]
                    + canvas.shipData.currentCounts[2] + canvas.shipData.currentCounts[3])
                    == (canvas.shipData.targetCounts[0] + canvas.shipData.targetCounts[1]
                    + canvas.shipData.targetCounts[2] + canvas.shipData.targetCounts[3])) {
                canvas.shipData.booked = false;
                lastTurn = 0;
                canvas.stopRedraw();
              
                if (canvas.scrollTimer != null) {
                    canvas.scrollTimer.cancel();
                }
                canvas.scrollTimer = null;
                canvas.refresh();
            }
        } else {
            canvas.shipData.booked = false;
            lastTurn = 0;
            canvas.stopRedraw();
            if (canvas.scrollTimer != null) {
                canvas.scrollTimer.cancel();
            }
            canvas.scrollTimer = null;
            canvas.refresh();
        }
    }
}
