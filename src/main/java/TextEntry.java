/*
 * Builds a name from keypad presses by multi-tap. A digit key pressed first, or after 1.5 s,
 * appends its first letter. The same key pressed again within 1.5 s moves through its letters and
 * then the digit, and 0 switches between a space and '0'. The left soft key deletes the last
 * character, or opens the menu when the text is empty. drawEntryBox draws the box and text and
 * starts a Timer whose EntryTimerTask repaints until the screen changes.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextEntry {

    StringBuffer text;
    CruiseCanvas canvas;
    Timer timer;
    int frameCount = 0;
    long lastKeyTime = 0;
    /**
     * 100 matches no keypad key code, so the first digit press always appends a new letter.
     */
    int lastKey = 100;
    /**
     * Each key's letters end with the digit; cycleLetter wraps from the digit back to the first
     * letter.
     */
    char keyTwo[] = {'A', 'B', 'C', '2'};
    char keyThree[] = {'D', 'E', 'F', '3'};
    char keyFour[] = {'G', 'H', 'I', '4'};
    char keyFive[] = {'J', 'K', 'L', '5'};
    char keySix[] = {'M', 'N', 'O', '6'};
    char keySeven[] = {'P', 'Q', 'R', 'S', '7'};
    char keyEight[] = {'T', 'U', 'V', '8'};
    char keyNine[] = {'W', 'X', 'Y', 'Z', '9'};
    /**
     * Set by every key press and cleared by drawText after 1.5 s without a key.
     */
    boolean multiTapPending = false;

    public TextEntry(CruiseCanvas canvas) {
        this.canvas = canvas;
        text = new StringBuffer();
    }

    /**
     * Draws a 140 by 25 box, centred across the screen at y=85, with a 1 px black border. A timer
     * is made only when none exists, so repeated paints do not stack timers; EntryTimerTask clears
     * the field again.
     */
    public void drawEntryBox(Graphics g, String screen) {
        int w = 140, h = 25;
        int x = (canvas.screenWidth - w) / 2;
        int y = 85;
        g.setColor(0, 0, 0);
        g.fillRect(x, y, w, h);
        g.setColor(255, 255, 255);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        drawText(g, x, y);
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new EntryTimerTask(this, screen), 0, 10);
        }
    }

    public void drawText(Graphics g, int x, int y) {
        int drawX = x + 7;
        if (System.currentTimeMillis() - lastKeyTime > 1500 && multiTapPending) {
            multiTapPending = false;
        }
        int inputY = y + 2;
        g.setColor(0, 0, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(text.toString(), drawX, inputY, Graphics.TOP | Graphics.LEFT);
        frameCount++;
    }

    /**
     * Replaces the last character with the next one in letters. Setting i to -1 makes i + 1 wrap
     * to index 0, so on key 7 'S' becomes '7' and '7' becomes 'P'. A last character not in the
     * array leaves the text unchanged. On empty text charAt throws, and the exception is caught
     * and printed.
     */
    public void cycleLetter(char letters[]) {
        try {
            char lastChar = text.charAt(text.length() - 1);
            for (int i = 0; i < letters.length; i++) {
                if (lastChar == letters[i]) {
                    text = text.deleteCharAt(text.length() - 1);
                    if (i == letters.length - 1) {
                        i = -1;
                    }
                    text = text.append(letters[i + 1]);
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("2 " + e);
        }

    }

    public void handleKey(int keyCode, int gameAction) {
        int length = text.length();
        // -6 is the left soft key
        if (gameAction == -6) {
            if (length > 0) {
                text = text.deleteCharAt(text.length() - 1);
            } else {
                canvas.openMenu();
            }
            frameCount = 0;
            multiTapPending = false;
            // Resetting lastKey makes the next digit start a new letter instead of cycling.
            lastKey = 100;

        }


        try {

            // A new character is added only while the text plus 8 px is narrower than seven 'W's,
            // and only for a different key or after 1.5 s. The cycling branches below do not check
            // width, so cycling still works at the limit. Example: pressing 2 twice quickly gives
            // "B", and pressing 2 again two seconds later gives "BA".
            if (canvas.stringWidth(text.toString()) + 8 < canvas.stringWidth("WWWWWWW")
                    && (System.currentTimeMillis() - lastKeyTime > 1500 || keyCode != lastKey)) {
                try {
                    if (keyCode == Canvas.KEY_NUM0) {
                        text = text.append(" ");
                        lastKey = Canvas.KEY_NUM0;
                    } else if (keyCode == Canvas.KEY_NUM1) {
                        text = text.append("1");
                        lastKey = Canvas.KEY_NUM1;
                    } else if (keyCode == Canvas.KEY_NUM2) {
                        text = text.append("A");
                        lastKey = Canvas.KEY_NUM2;
                    } else if (keyCode == Canvas.KEY_NUM3) {
                        text = text.append("D");
                        lastKey = Canvas.KEY_NUM3;
                    } else if (keyCode == Canvas.KEY_NUM4) {
                        text = text.append("G");
                        lastKey = Canvas.KEY_NUM4;
                    } else if (keyCode == Canvas.KEY_NUM5) {
                        text = text.append("J");
                        lastKey = Canvas.KEY_NUM5;
                    } else if (keyCode == Canvas.KEY_NUM6) {
                        text = text.append("M");
                        lastKey = Canvas.KEY_NUM6;
                    } else if (keyCode == Canvas.KEY_NUM7) {
                        text = text.append("P");
                        lastKey = Canvas.KEY_NUM7;
                    } else if (keyCode == Canvas.KEY_NUM8) {
                        text = text.append("T");
                        lastKey = Canvas.KEY_NUM8;
                    } else if (keyCode == Canvas.KEY_NUM9) {
                        text = text.append("W");
                        lastKey = Canvas.KEY_NUM9;
                    }
                } catch (Exception e) {
                    System.out.println("11 " + e);
                }
            } else if (System.currentTimeMillis() - lastKeyTime < 1500 && lastKey == Canvas.KEY_NUM0 && keyCode == Canvas.KEY_NUM0) {

                try {
                    char lastChar = text.charAt(text.length() - 1);
                    if (lastChar == ' ') {
                        text = text.deleteCharAt(text.length() - 1);
                        text = text.append("0");
                    } else if (lastChar == '0') {
                        text = text.deleteCharAt(text.length() - 1);
                        text = text.append(" ");
                    }
                } catch (Exception e) {
                    System.out.println("1 " + e);
                }


            } else if (System.currentTimeMillis() - lastKeyTime < 1500) {
                if (lastKey == Canvas.KEY_NUM2 && keyCode == Canvas.KEY_NUM2) {
                    cycleLetter(keyTwo);
                } else if (lastKey == Canvas.KEY_NUM3 && keyCode == Canvas.KEY_NUM3) {
                    cycleLetter(keyThree);
                } else if (lastKey == Canvas.KEY_NUM4 && keyCode == Canvas.KEY_NUM4) {
                    cycleLetter(keyFour);
                } else if (lastKey == Canvas.KEY_NUM5 && keyCode == Canvas.KEY_NUM5) {
                    cycleLetter(keyFive);
                } else if (lastKey == Canvas.KEY_NUM6 && keyCode == Canvas.KEY_NUM6) {
                    cycleLetter(keySix);
                } else if (lastKey == Canvas.KEY_NUM7 && keyCode == Canvas.KEY_NUM7) {
                    cycleLetter(keySeven);
                } else if (lastKey == Canvas.KEY_NUM8 && keyCode == Canvas.KEY_NUM8) {
                    cycleLetter(keyEight);
                } else if (lastKey == Canvas.KEY_NUM9 && keyCode == Canvas.KEY_NUM9) {
                    cycleLetter(keyNine);
                }

            }
            // Every key press, including the soft key, restarts the 1.5 s multi-tap window.
            multiTapPending = true;
            lastKeyTime = System.currentTimeMillis();
        } catch (Exception e) {
            System.out.println("abcd " + e);
        }
    }
}
