import java.util.TimerTask;

/**
 * Timer task that repaints the canvas and cancels the controller's timer once the screen state changes.
 */
class StateWatchTask extends TimerTask {

    MultiTapInput controller;
    String expectedState;

    public StateWatchTask(MultiTapInput controller, String expectedState) {
        super();
        this.controller = controller;
        this.expectedState = expectedState;

    }

    /**
     * Repaints on every run and cancels the timer once screenState differs from expectedState.
     * Exceptions are caught so they do not end the Timer thread.
     */
    public void run() {

        try {

            controller.canvas.repaintNow();

            // Stop once the screen has changed
            if (!controller.canvas.screenState.equals(expectedState)) {
                // Cancel the timer
                controller.timer.cancel();
                controller.timer = null;
            }

        } catch (Exception e) {
        }
    }

}
