/*
 * Timer task that, on each tick, starts a scored or free run depending on highscoreFlag, then
 * repaints.
 */
import java.util.TimerTask;

class GameTick extends TimerTask {
    CruiseCanvas game;

    public GameTick(CruiseCanvas game) {
        super();
        this.game = game;
    }
    public void run() {
        if (game.highscoreFlag)
        {
            game.startRun();
        } else
            game.startFreeRun();

        game.repaintNow();
    }
}
