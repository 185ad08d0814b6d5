import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base sprite with position, velocity, an optional bounce at the left border and a badge overlay.
 */
class Sprite {

    int badgeType;
    Image[] images;
    int imageIndex;
    int width, height, x, y;
    int dx, dy, minX, maxX;
    int bounceMode;
    int frameCounter;

    int frame;

    boolean hidden = false;

    /**
     * startFrame must be a valid index into images. That frame's size is used as width and height
     * for every frame.
     */
    public Sprite(Image[] images, int startFrame,int startX, int startY,
                  int startSpeedX, int startSpeedY, int minX, int maxX, int bounce, int state)
    {
        // store and configure passed variables

        this.images = images;

        setPosition(startX, startY);
        this.width = images[startFrame].getWidth();
        this.height = images[startFrame].getHeight();

        setVelocity(startSpeedX, startSpeedY);

        imageIndex = startFrame;
        this.minX = minX;

        frameCounter = 0;

        this.maxX = maxX;

        // Set how the engine should treat bounce
        // 1 = bounce at the left border
        bounceMode = bounce;

        badgeType = state;
    }

    // Set the X and Y position of the sprite.
    public void setPosition(int newX, int newY) {
        x = newX;
        y = newY;
    }

    // Set the X and Y velocity of the sprite (speed and direction).
    public void setVelocity(int newDx, int newDy) {
        dx = newDx;
        dy = newDy;
    }

    // Move the sprite by its velocity; always returns 0.
    public int update()
    {

        int stopped = 0;

        int newSpeedX = dx;
        int newSpeedY = dy;

        int oldX = x;
        int oldY = y;
        int newX = oldX + newSpeedX;
        int newY = oldY + newSpeedY;


        // Only mode 1 clamps at minX and reverses the horizontal speed. In other modes the sprite
        // moves with no bounds check.
        if (bounceMode == 1) // Sprite bounces back at the left border
        {
            boolean bounce = false;
            int bounceVelX = newSpeedX;
            int bounceVelY = newSpeedY;

            // For example, x 2, dx -3 and minX 0 give newX -1, so the sprite is placed at 0 and dx
            // becomes 3.
            if (newX < minX) {
                bounce = true;
                newX = minX;
                bounceVelX = -bounceVelX;

            }

            if (bounce) {
                setVelocity(bounceVelX, bounceVelY);

            }
        }

        setPosition(newX, newY);

        return stopped;
    }


    // Draw the current frame of the sprite.
    public void draw(Graphics g, Image[] vips, int frame, int myOffsetX) {

        if (!hidden) {
            g.drawImage(images[imageIndex],
                    x + myOffsetX, y, Graphics.TOP | Graphics.LEFT);

            if (badgeType==1)  // vip type of badge states
            {
                g.drawImage(vips[this.frame], x + myOffsetX + 9, y - 14, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
