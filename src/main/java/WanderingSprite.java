/*
 * Patron sprite for the feedback screen: it adds itself to the canvas's feedbackPatrons list,
 * which StateTicker updates each tick, uses frames 0-1 facing right and 2-3 facing left, and every
 * seven seconds toggles a badge whose image index depends on the canvas level counts.
 */
import javax.microedition.lcdui.Image;

/**
 * Patron sprite that walks back and forth on the feedback screen and now and then shows a badge.
 */
class WanderingSprite extends Sprite {
    int direction = 0;
    CruiseCanvas game;

    int limit;
    public WanderingSprite(Image[] image, int startX, int startY,
                           int startSpeedX, int startSpeedY, int limit, CruiseCanvas game, int direction, int badgeState) {
        // Arguments map by position, so startSpeedY becomes minX, the left bounce border, dy is 0,
        // limit becomes maxX and bounce mode 1 is set.
        super(image, 0, startX, startY, startSpeedX, 0, startSpeedY, limit, 1, badgeState);
        this.game = game;
        this.direction = direction;
        this.limit = limit;
        game.feedbackPatrons.addElement(this);

        // Direction 0 or 1 replaces startSpeedX with speed 1 right or left; any other value keeps
        // startSpeedX and frame 0.
        if (this.direction == 0) {
            setVelocity(1, 0);
            movingRight = true;
            imageIndex = 0;
        } else if (this.direction == 1) {
            setVelocity(-1, 0);
            movingRight = false;
            imageIndex = 2;
        }

        lastFlip = System.currentTimeMillis();

        frame = CruiseCanvas.serviceTier;
    }

    boolean movingRight;

    long lastFlip; // store the last flip time

    public void flipFrame() {

        if (System.currentTimeMillis() - lastFlip > 7000) // 7 seconds
        {

            if (badgeType == 0) {

                badgeType = 1;
                int vip = 0;

                // Turning the badge on picks its frame: a random 0-2 maps to 3, 1 or 0 when any
                // listed count matches, 6 when all three counts are 4, else serviceTier.
                if (game.levelCounts[0] == 1 || game.levelCounts[1] == 2 || game.levelCounts[2] == 3) {

                    vip = Math.abs(game.random.nextInt() % 3);

                    if (vip == 0)
                        frame = 3;
                    else if (vip == 1)
                        frame = 1;
                    else if (vip == 2)
                        frame = 0;
                } else if (game.levelCounts[0] == 4 && game.levelCounts[1] == 4 && game.levelCounts[2] == 4) {
                    frame = 6;
                } else frame = game.serviceTier;

                lastFlip = System.currentTimeMillis();

            } else if (badgeType == 1) {
                badgeType = 0; // reset to no
                lastFlip = System.currentTimeMillis();
            }
        }
    }

    public int update() {

       int t = super.update();

       flipFrame();  // see if should flip frame

       if (x <= 0)
       {
        movingRight = true;
        imageIndex = 0;
       }

       if (x + width >= limit)
        {
            movingRight = false;
            imageIndex = 2;
        }

            // Alternate the walking frames
            if (movingRight) {

                // The edge checks set frame 0 or 2 and this step flips it at once, so a sprite at
                // x 0 shows frame 1 after the update.
                if (imageIndex == 0)
                    imageIndex = 1;
                else if (imageIndex == 1)
                    imageIndex = 0;
            } else if (!movingRight) {

               if (imageIndex == 2)
                  imageIndex = 3;
               else if (imageIndex == 3)
                  imageIndex = 2;
            }

        return t;
    }
}
