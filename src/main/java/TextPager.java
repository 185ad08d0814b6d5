/*
 * Reads text resources under /textfile/ into trimmed lines and draws them one page at a time. page
 * is shared by turnPage and both draw methods. rowsPerPage is set by whichever draw method ran
 * last (3 or 12), and turnPage's limit depends on it.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPager {

    int page;
    int rowsPerPage;
    CruiseCanvas canvas;
    InputStream stream;

    public TextPager(CruiseCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Each piece that ends in "\n" becomes one line; text after the last newline is dropped, so
     * "a\nb" gives only "a".
     */
    public Vector splitLines(String input) {
        int codePos;
        Vector lines = new Vector();
        do {
            codePos = input.indexOf("\n");
            if (codePos == -1) {
                break;
            }
            String nextLine = input.substring(0, codePos);
            lines.addElement(nextLine);
            input = input.substring(codePos + 1);
        } while (true);
        return lines;
    }

    /**
     * length sets the buffer size; reads repeat until it is full or the file ends. Any exception,
     * including a missing resource, returns null. trim removes any trailing '\r'.
     */
    public String[] readTextFile(String fileName, int length) {
        try {
            String fullPath = "/textfile/" + fileName;
            stream = this.getClass().getResourceAsStream(fullPath);
            // Bytes past the end of the file stay zero; they lie after the last newline, so
            // splitLines drops them. The bytes are decoded with the platform's default encoding.
            byte encodedIn[] = new byte[length];
            int read = 0, count;
            while (read < length && (count = stream.read(encodedIn, read, length - read)) > 0) {
                read += count;
            }
            Vector lines = splitLines(new String(encodedIn));
            String message[] = new String[lines.size()];
            for (int i = 0; i < lines.size(); i++) {
                message[i] = ((String) lines.elementAt(i)).trim();
            }

            lines.removeAllElements();
            encodedIn = null;
            stream.close();
            return message;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * DOWN moves on only if the next page's first row index is below lines.length; UP stops at
     * page 0. With 30 lines and 12 per page, DOWN goes 0 to 1 to 2 and then stays.
     */
    public void turnPage(String lines[], int gameAction) {
        if (gameAction == CruiseCanvas.DOWN) {
            if ((page + 1) * rowsPerPage < lines.length) {
                page += 1;
            }
        } else {
            if (gameAction == CruiseCanvas.UP && page > 0) {
                page -= 1;
            }
        }
    }

    /**
     * Copies canvas.roomText entries startIndex through endIndex inclusive, then draws this page's
     * 3 of them 20 px apart from rowY. Example: start 4 and end 9 give 6 entries, and page 1 shows
     * entries 3 to 5.
     */
    public void drawLines(Graphics g, String lines[], int startIndex, int endIndex, int rowY, int rowX) {

        String[] data = new String[endIndex - startIndex + 1];
        for (int i = startIndex; i <= endIndex; i++) {
            data[i - startIndex] = canvas.roomText[i].trim();
        }
        rowsPerPage = 3;
        try {
            for (int i = rowsPerPage * page; i < rowsPerPage * page + rowsPerPage; i++) {
                g.setColor(0, 0, 0);
                g.setFont(canvas.makeFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                // Rows past the data are skipped without moving the next row down.
                if (i < data.length && data[i] != null) {
                    g.drawString(data[i].trim(), rowX, rowY, Graphics.TOP | Graphics.LEFT);
                    rowY += 20;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws 12 rows per page from y=40, 20 px apart. secondColumn, if given, is a second column at
     * x=75 indexed like lines. On "about", row 1 shows canvas.version instead.
     */
    public void drawPage(Graphics g, String lines[], String secondColumn[], String title) {
        int x = 10, indent = 0;
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0, 128, 255);
        g.drawString(title, 12, 12, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 0);
        rowsPerPage = 12;
        int offset = 40;
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        try {
            for (int i = rowsPerPage * page; i < rowsPerPage * page + rowsPerPage; i++) {
                if (i < lines.length && lines[i] != null) {

                    if (canvas.screenName.equals("about") && i == 1) {
                        g.drawString(canvas.version, x + indent + 5, offset, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawString(lines[i].trim(), x + indent + 5, offset, Graphics.TOP | Graphics.LEFT);

                    }


                    // secondColumn must have an entry for each drawn row; an exception is caught
                    // and ends drawing for the rest of the page.
                    if (secondColumn != null) {
                        g.setColor(0, 0, 0);

                        g.drawString(secondColumn[i].trim(), 75, offset, Graphics.TOP | Graphics.LEFT);
                    }
                    offset += 20;
                } else if (i < lines.length && "/".equals(lines[i])) {
                    offset += 5;
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
        // Arrows appear only with more than one page: page 0 shows down, the last page shows up,
        // and pages between show both. With 30 lines, page 1 shows both (12 is not above 17), and
        // page 2 shows up (24 is above 17).
        if (lines.length > rowsPerPage) {
            if (page == 0) {
                g.drawImage(canvas.downArrow, (canvas.screenWidth / 2) - (canvas.downArrow.getWidth() / 2), canvas.screenHeight - 16, Graphics.TOP | Graphics.LEFT);
            } else if (page * rowsPerPage <= lines.length && page * rowsPerPage > lines.length - (rowsPerPage + 1)) {
                g.drawImage(canvas.upArrow, canvas.screenWidth / 2 - canvas.upArrow.getWidth() / 2, canvas.screenHeight - 16 - canvas.upArrow.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(canvas.downArrow, canvas.screenWidth / 2 - canvas.upArrow.getWidth() / 2, canvas.screenHeight - 16, Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.upArrow, canvas.screenWidth / 2 - canvas.upArrow.getWidth() / 2, canvas.screenHeight - 16 - canvas.upArrow.getHeight() + 2, Graphics.TOP | Graphics.LEFT);

            }
        }
    }
}
