/*
 * Multi-tap phone keypad text entry drawn inside a prompt box on the canvas. handleKey turns
 * number-key presses into edits of the shared text buffer. A new key, or the same key after 1.5
 * seconds, appends that key's first letter. Repeating the same key sooner replaces the last
 * character with the next one in its cycle through cycleLetter. paintText draws the buffer with a
 * blinking cursor, and showPrompt draws the box and starts a repeating timer task once.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MultiTapInput
{

  /**
   * Entered text; handleKey and cycleLetter edit it and paintText draws it.
   */
  StringBuffer text;
  CruiseCanvas canvas;

  /**
   * Null until the first showPrompt call, which creates and schedules it.
   */
  Timer timer;

  /**
   * Counts paints; the cursor shows when it is a multiple of 5 and it then restarts at 0, so at
   * most one paint in five shows the cursor.
   */
  int blinkCounter = 0;

  //keeps track of time in between key presses for multi-tap
  long lastKeyTime = 0;
  /**
   * Key code of the last numeric press. 100 matches none of the KEY_NUM codes (48 to 57), so the
   * next digit always starts a new letter.
   */
  int lastKey = 100;

  /**
   * Cycle order for each key, ending in its digit: pressing 2 four times quickly gives A, B, C, 2,
   * and a fifth press returns to A.
   */
  char key2Letters[] = new char[]
      {
          'A', 'B', 'C', '2'};
  char key3Letters[] = new char[]
      {
          'D', 'E', 'F', '3'};
  char key4Letters[] = new char[]
      {
          'G', 'H', 'I', '4'};
  char key5Letters[] = new char[]
      {
          'J', 'K', 'L', '5'};
  char key6Letters[] = new char[]
      {
          'M', 'N', 'O', '6'};
  char key7Letters[] = new char[]
      {
          'P', 'Q', 'R', 'S', '7'};
  char key8Letters[] = new char[]
      {
          'T', 'U', 'V', '8'};
  char key9Letters[] = new char[]
      {
          'W', 'X', 'Y', 'Z', '9'};

  /**
   * Set on every key press and cleared by paintText 1500 ms later; while set, the cursor is hidden
   * because the last letter may still change.
   */
  boolean keyPending = false;

  public MultiTapInput(CruiseCanvas canvas)
  {
    this.canvas = canvas;
    text = new StringBuffer();
  }

  public void showPrompt(Graphics g, String hint)
  {

    // A black 100x20 box with a white interior inset by 1 px, leaving a one-pixel border around
    // the text drawn at (40, 64).
    g.setColor(0, 0, 0);
    g.fillRect(36, 60, 100, 20);
    g.setColor(255, 255, 255);
    g.fillRect(37, 61, 98, 18);

    paintText(g);

    // Only the first call starts the 10 ms repeating StateWatchTask, so the hint passed on that
    // call is the one the task keeps.
    if (timer == null)
    {
      timer = new Timer();
      timer.schedule(new StateWatchTask(this, hint), 0l, 10l);
    }

  }

  public void paintText(Graphics g)
  {
    if ((System.currentTimeMillis() - lastKeyTime) > 1500 && keyPending)
    {

      keyPending = false;

    }
    int xCursor = 44 + (text.length() * 6);
    g.setColor(0, 0, 0);

    //font for the entered text
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

    // The cursor is also hidden once the text reaches 10 characters.
    if (((blinkCounter % 5) == 0)
        && !keyPending && text.length() < 10
        )
    {
      g.drawString(text.toString() + "|", 40, 64, Graphics.TOP | Graphics.LEFT);
      blinkCounter = 0;
    }
    else
    {
      g.drawString(text.toString(), 40, 64, Graphics.TOP | Graphics.LEFT);
    }
    blinkCounter++;
  }

  /**
   * Replaces the last character with the one after it in opts, wrapping from the last entry to the
   * first. If the last character is not in opts, nothing changes; on empty text, charAt throws
   * inside the try and the error is only printed.
   */
  public void cycleLetter(char[] opts)
  {

    try
    {
      char lastChar = text.charAt(text.length() - 1);
      for (int idx = 0; idx < opts.length; idx++)
      {
        if (lastChar == opts[idx])
        {
          text = text.deleteCharAt(text.length() - 1);
          // For key 9, '9' sits at index 4, the last one, so idx becomes -1 and opts[0] 'W' is
          // appended.
          if (idx == opts.length - 1)
          {
            idx = -1; //go to top of list
          }
          text = text.append(opts[idx + 1]);
          break;
        }
      }
    } catch(Exception ecyc)
    {
      System.out.println("2 "+ecyc);
    }
  }

  public void handleKey(int keyCode, int gameCode)
  {
    int length = text.length();

    // Game code -6 deletes the last character and resets lastKey, so the next digit starts a new
    // letter instead of cycling the deleted one. Flow then continues into the checks below.
    if (gameCode == -6)
    {
      if (length > 0)
      {
        text = text.deleteCharAt(length - 1);
      }
      length = text.length();
      blinkCounter = 0;
      keyPending = false;
      lastKey = 100;

    }
    // An append also needs either more than 1500 ms since the last press or a key different from
    // lastKey.
    try
    {
      // A new character is appended only while the text is narrower than "WWWWWWW" minus 8 px.
      // Cycling in the branches below still works once that width is reached.
      if (canvas.stringWidth(text.toString()) + 8 < canvas.stringWidth("WWWWWWW")
          && (
          (System.currentTimeMillis() - lastKeyTime > 1500l)
              || (keyCode != lastKey)
      )
          )
      {

        try
        {
          // Each digit appends its first option and records itself in lastKey; 0 gives a space and
          // 1 gives '1'. Other key codes append nothing.
          if (keyCode == Canvas.KEY_NUM0)
          {

            text = text.append(" ");
            lastKey = Canvas.KEY_NUM0;
          }
          else if (keyCode == Canvas.KEY_NUM1)
          {

            text = text.append("1");
            lastKey = Canvas.KEY_NUM1;
          }
          else if (keyCode == Canvas.KEY_NUM2)
          {

            text = text.append("A");
            lastKey = Canvas.KEY_NUM2;
          }
          else if (keyCode == Canvas.KEY_NUM3)
          {

            text = text.append("D");
            lastKey = Canvas.KEY_NUM3;
          }
          else if (keyCode == Canvas.KEY_NUM4)
          {

            text = text.append("G");
            lastKey = Canvas.KEY_NUM4;
          }
          else if (keyCode == Canvas.KEY_NUM5)
          {

            text = text.append("J");
            lastKey = Canvas.KEY_NUM5;
          }
          else if (keyCode == Canvas.KEY_NUM6)
          {

            text = text.append("M");
            lastKey = Canvas.KEY_NUM6;
          }
          else if (keyCode == Canvas.KEY_NUM7)
          {

            text = text.append("P");
            lastKey = Canvas.KEY_NUM7;
          }
          else if (keyCode == Canvas.KEY_NUM8)
          {

            text = text.append("T");
            lastKey = Canvas.KEY_NUM8;
          }
          else if (keyCode == Canvas.KEY_NUM9)
          {

            text = text.append("W");
            lastKey = Canvas.KEY_NUM9;
          }

        } catch(Exception ea)
        {
          System.out.println("11 "+ea);
        }
      } // else use multitap buffer logic
      else if (
          ((System.currentTimeMillis() -
              lastKeyTime) < 1500l)
              && (lastKey == Canvas.KEY_NUM0) && (keyCode == Canvas.KEY_NUM0) //check zero case
          )
      {
        // Pressing 0 again within 1500 ms toggles the last character between a space and '0'. Any
        // other last character is left as is.
        try
        {
          char lastChar = text.charAt(text.length() - 1);
          if (lastChar == ' ')
          {
            text = text.deleteCharAt(text.length() - 1);
            text = text.append("0");

          }
          else if (lastChar == '0')
          {
            text = text.deleteCharAt(text.length() - 1);
            text = text.append(" ");
          }

        } catch(Exception eb)
        {
          System.out.println("1 "+eb);
        }

      }
      //other number keys cycle through their letters
      else if ((System.currentTimeMillis() -
          lastKeyTime) < 1500l)
      {
        // Reached when the key repeats within 1500 ms, or when a different key arrives while the
        // text is full; in that second case no branch matches and the text is unchanged.
        if (
            (lastKey == Canvas.KEY_NUM2) && (keyCode == Canvas.KEY_NUM2)
            )
        {
          cycleLetter(key2Letters);
        }
        else if (
            (lastKey == Canvas.KEY_NUM3) && (keyCode == Canvas.KEY_NUM3)
            )
        {
          cycleLetter(key3Letters);
        }
        else if (
            (lastKey == Canvas.KEY_NUM4) && (keyCode == Canvas.KEY_NUM4)
            )
        {
          cycleLetter(key4Letters);
        }
        else if (
            (lastKey == Canvas.KEY_NUM5) && (keyCode == Canvas.KEY_NUM5)
            )
        {
          cycleLetter(key5Letters);
        }
        else if (
            (lastKey == Canvas.KEY_NUM6) && (keyCode == Canvas.KEY_NUM6)
            )
        {
          cycleLetter(key6Letters);
        }
        else if (
            (lastKey == Canvas.KEY_NUM7) && (keyCode == Canvas.KEY_NUM7)
            )
        {
          cycleLetter(key7Letters);
        }
        else if (
            (lastKey == Canvas.KEY_NUM8) && (keyCode == Canvas.KEY_NUM8)
            )
        {
          cycleLetter(key8Letters);
        }
        else if (
            (lastKey == Canvas.KEY_NUM9) && (keyCode == Canvas.KEY_NUM9)
            )
        {
          cycleLetter(key9Letters);
        }

      }

      // Runs for every key, including deletes and unmatched keys. lastKeyTime is what both the
      // 1500 ms cycle window and paintText's cursor hiding measure from.
      keyPending = true;
      lastKeyTime = System.currentTimeMillis();
    } catch (Exception ec)
    {
      System.out.println("abcd "+ec);
    }
  }
}
