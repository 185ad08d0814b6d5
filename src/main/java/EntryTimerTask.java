/*
 * Repaints the canvas on every run and, once canvas.screenName differs from the screen given at
 * creation, cancels and clears the entry's timer.
 */
import java.util.TimerTask;

class EntryTimerTask extends TimerTask {

    TextEntry entry;
    String screen;

    public EntryTimerTask(TextEntry entry, String screen) {
        this.entry = entry;
        this.screen = screen;
    }

    public void run() {
        try {
            entry.canvas.refresh();
            if (!entry.canvas.screenName.equals(screen)) {
                entry.timer.cancel();
                entry.timer = null;
            }
        } catch (Exception e) {
        }
    }
}
