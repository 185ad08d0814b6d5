import java.util.TimerTask;

class GameTickTask extends TimerTask {

    CruiseCanvas canvas;
    int ticksSinceTurn;

    public GameTickTask(CruiseCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Booking runs only within 15 s of startTime. Afterwards, or once the current total matches the
     * target total, booking stops and the tick timer is cancelled.
     */
    public void run() {
        if (System.currentTimeMillis() - canvas.startTime < 15000) {
            // ticksSinceTurn counts runs. When it reaches turnInterval, one turn is advanced and the
            // count restarts.
            if (ticksSinceTurn == canvas.shipData.turnInterval) {
                canvas.shipData.advanceTurn();
                ticksSinceTurn = 0;
            }

            if (canvas.shipData.turnInterval != 0) {
                ticksSinceTurn++;
            }

            if ((canvas.shipData.roomsBooked[0] + canvas.shipData.roomsBooked[1]
                    + canvas.shipData.roomsBooked[2] + canvas.shipData.roomsBooked[3])
                    == (canvas.shipData.roomsToBook[0] + canvas.shipData.roomsToBook[1]
                    + canvas.shipData.roomsToBook[2] + canvas.shipData.roomsToBook[3])) {
                canvas.shipData.bookingRunning = false;
                ticksSinceTurn = 0;
                canvas.stopRedraw();
              
                if (canvas.tickTimer != null) {
                    canvas.tickTimer.cancel();
                }
                canvas.tickTimer = null;
                canvas.refresh();
            }
        } else {
            canvas.shipData.bookingRunning = false;
            ticksSinceTurn = 0;
            canvas.stopRedraw();
            if (canvas.tickTimer != null) {
                canvas.tickTimer.cancel();
            }
            canvas.tickTimer = null;
            canvas.refresh();
        }
    }
}
