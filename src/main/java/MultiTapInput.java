import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Phone-keypad multi-tap text entry. Within 1500 ms, repeated presses of the same key cycle its
 * letters. After that, or on a different key, a new character is appended.
 */
public class MultiTapInput
{

  StringBuffer text;
  CruiseCanvas c;

  Timer t;

  int blinkCounter = 0;

  //keeps track of time in between key presses for multi-tap
  long lastKeyTime = 0;
  /**
   * 100 is not a keypad code, so the next press always counts as a new key.
   */
  int lastKey = 100;

  /**
   * Each cycle runs through the letters, then the digit, then wraps back to the first letter.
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

  boolean keyPending = false;

  public MultiTapInput(CruiseCanvas lc)
  {
    c = lc;
    text = new StringBuffer();
  }

  public void showPrompt(Graphics g, String hint)
  {

    g.setColor(0, 0, 0);
    g.fillRect(36, 60, 100, 20);
    g.setColor(255, 255, 255);
    g.fillRect(37, 61, 98, 18);

    paintText(g);

    // The timer is created once. The null check stops repeated calls from starting more timers.
    if (t == null)
    {
      t = new Timer();
      t.schedule(new StateWatchTask(this, hint), 0l, 10l);
    }

  }

  public void paintText(Graphics g)
  {
    // The pending state lapses after the same 1500 ms multi-tap window.
    if ((System.currentTimeMillis() - lastKeyTime) > 1500 && keyPending)
    {

      keyPending = false;

    }
    int xCursor = 44 + (text.length() * 6);
    g.setColor(0, 0, 0);

    //font for the entered text
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

    // The cursor is drawn on every fifth paint, and only when no key is pending and the text is
    // under 10 characters.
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

  public void cycleLetter(char[] opts)
  {

    try
    {
      // Empty text throws here and is only printed. If the last character is not in opts, the text
      // is unchanged.
      char lastChar = text.charAt(text.length() - 1);
      for (int idx = 0; idx < opts.length; idx++)
      {
        if (lastChar == opts[idx])
        {
          text = text.deleteCharAt(text.length() - 1);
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
    int ksLen = text.length();

    // Deletes the last character and resets multi-tap state. The same keyCode is still handled
    // below.
    if (gameCode == -6)
    {
      if (ksLen > 0)
      {
        text = text.deleteCharAt(ksLen - 1);
      }
      ksLen = text.length();
      blinkCounter = 0;
      keyPending = false;
      lastKey = 100;

    }
    try
    {
      // keyCode 48..57 are the character codes '0'..'9'. A new character is appended only while
      // the text is narrower than "WWWWWWW" minus 8 px. Cycling in the branches below still works
      // once that width is reached.
      if (c.stringWidth(text.toString()) + 8 < c.stringWidth("WWWWWWW")
          && (
          (System.currentTimeMillis() - lastKeyTime > 1500l)
              || (keyCode != lastKey)
      )
          )
      {

        try
        {
          if (keyCode == 48)
          {

            text = text.append(" ");
            lastKey = 48;
          }
          else if (keyCode == 49)
          {

            text = text.append("1");
            lastKey = 49;
          }
          else if (keyCode == 50)
          {

            text = text.append("A");
            lastKey = 50;
          }
          else if (keyCode == 51)
          {

            text = text.append("D");
            lastKey = 51;
          }
          else if (keyCode == 52)
          {

            text = text.append("G");
            lastKey = 52;
          }
          else if (keyCode == 53)
          {

            text = text.append("J");
            lastKey = 53;
          }
          else if (keyCode == 54)
          {

            text = text.append("M");
            lastKey = 54;
          }
          else if (keyCode == 55)
          {

            text = text.append("P");
            lastKey = 55;
          }
          else if (keyCode == 56)
          {

            text = text.append("T");
            lastKey = 56;
          }
          else if (keyCode == 57)
          {

            text = text.append("W");
            lastKey = 57;
          }

        } catch(Exception ea)
        {
          System.out.println("11 "+ea);
        }
      } // else use multitap buffer logic
      else if (
          ((System.currentTimeMillis() -
              lastKeyTime) < 1500l)
              && (lastKey == 48) && (keyCode == 48) //check zero case
          )
      {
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
        if (
            (lastKey == 50) && (keyCode == 50)
            )
        {
          cycleLetter(key2Letters);
        }
        else if (
            (lastKey == 51) && (keyCode == 51)
            )
        {
          cycleLetter(key3Letters);
        }
        else if (
            (lastKey == 52) && (keyCode == 52)
            )
        {
          cycleLetter(key4Letters);
        }
        else if (
            (lastKey == 53) && (keyCode == 53)
            )
        {
          cycleLetter(key5Letters);
        }
        else if (
            (lastKey == 54) && (keyCode == 54)
            )
        {
          cycleLetter(key6Letters);
        }
        else if (
            (lastKey == 55) && (keyCode == 55)
            )
        {
          cycleLetter(key7Letters);
        }
        else if (
            (lastKey == 56) && (keyCode == 56)
            )
        {
          cycleLetter(key8Letters);
        }
        else if (
            (lastKey == 57) && (keyCode == 57)
            )
        {
          cycleLetter(key9Letters);
        }

      }

      // Set on every call, including the delete key, so each press restarts the 1500 ms window.
      keyPending = true;
      lastKeyTime = System.currentTimeMillis();
    } catch (Exception ec)
    {
      System.out.println("abcd "+ec);
    }
  }
}
