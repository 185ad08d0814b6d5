/*
 * Keeps a high-score table as "name:score" text records in a record store, read by record id from
 * 1 to the record count. checkScore compares a result with the last record and writes the outcome
 * to canvas.saveOption. saveScore writes the new record into the first slot whose score is lower
 * and shifts later records down one id, so the table stays in descending order. loadScores copies
 * every record into scores, which drawTable lists, and drawScores shows a message instead when the
 * store holds nothing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

class ScoreStore {

    CruiseCanvas canvas;
    RecordStore store;
    /**
     * Every method opens the store by this name with creation enabled, so a missing store is made
     * empty.
     */
    String storeName = "CSTSonyV710";
    Vector scores;
    int recordCount;
    byte[] recordBytes;
    int nameX, scoreX, rowY, rowGap, rowHeight;
    RecordStore tempStore;
    byte[] currentRecord;
    byte[] newRecord;
    byte[] nextRecord;
    int newScore;
    int numRecords;
    /**
     * Caps the table at 5: saveScore appends a record pushed off the end only while fewer than
     * this are stored.
     */
    int maxRecords = 5;
    boolean isEmpty;
    boolean inserted;

    public ScoreStore(CruiseCanvas canvas) {
        this.canvas = canvas;
        scores = new Vector();
    }

    /**
     * Opens, counts and closes the store on each call; if opening fails, the result stays 0.
     */
    public int countRecords() {
        int records = 0;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            records = store.getNumRecords();
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("in openStore methos  :.. " + e);
        }
        return records;
    }

    public void drawScores(Graphics g) {

        try {
            if (countRecords() == 0) {
                canvas.drawCenteredTextStyled(g, "No Scores to display.",
                        "", 0, (canvas.screenHeight - canvas.fontHeight()) / 2, canvas.screenWidth, "bold");
            } else {
                drawTable(g);
            }
        } catch (Exception e) {
            System.out.println("3 " + e);
        }
    }

    /**
     * The list is cleared first, then each record's bytes become one string; if reading fails
     * partway, the list holds only what was read before.
     */
    protected void loadScores() {
        String buff;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            recordCount = store.getNumRecords();
            scores.removeAllElements();
            for (int index = 1; index <= recordCount; index++) {
                recordBytes = store.getRecord(index);
                buff = new String(recordBytes);
                scores.addElement(buff);
            }
            store.closeRecordStore();
        } catch (Exception err) {
            System.out.println("exception 1 " + err);
        }
    }

    /**
     * Rows start at y=40, 12 px apart. The name is everything before the last colon, so "ANN:1500"
     * draws "ANN" and 1500. A score part that is not a number throws, and drawScores catches it.
     */
    public void drawTable(Graphics g) {
        String name, score;
        int rScore;

        nameX = 20;
        // The score column starts 70 px from the right edge.
        scoreX = canvas.screenWidth - 70;
        rowY = 40;
        rowGap = 0;

        rowHeight = 12;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0, 128, 255);
        g.drawString("Tycoon Scores", 12, 12, Graphics.TOP | Graphics.LEFT);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0, 0, 0);
        for (int p = 0; p < scores.size(); p++) {
            score = (String) scores.elementAt(p);
            int colonPos = score.lastIndexOf(':');

            name = score.substring(0, colonPos);
            rScore = Integer.parseInt(score.substring(colonPos + 1));

            g.drawString("" + name, nameX, rowY, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + rScore, scoreX, rowY, Graphics.TOP | Graphics.LEFT);
            rowY = rowY + rowHeight + rowGap;
        }
    }

    /**
     * checkScore must run first, since it sets isEmpty, numRecords and newScore. Ordering uses
     * newScore, but the stored text takes the current shipData cash. On success the application
     * exits.
     */
    public void saveScore(String name) {
        try {
            tempStore = RecordStore.openRecordStore(storeName, true);
            String record = name + ":" + canvas.shipData.cash;

            newRecord = record.getBytes();
            inserted = false;
            if (isEmpty) {
                tempStore.addRecord(newRecord, 0, newRecord.length);
            } else {
                // find where the new score belongs
                {
                    // Scans from the top for the first stored score below newScore. Example:
                    // stored 900, 700, 500 and newScore 800 put the new record at id 2, move 700
                    // to id 3, and append 500 as id 4.
                    for (int i = 1; i <= numRecords; i++) {
                        currentRecord = tempStore.getRecord(i);
                        String prev = new String(currentRecord);
                        int pos = prev.lastIndexOf(':');

                        int x = Integer.parseInt(prev.substring(pos + 1));
                        if (newScore > x) {
                            inserted = true;
                        } else {
                            continue;
                        }

                        // currentRecord still holds the bytes that were just overwritten, which
                        // move down next.
                        tempStore.setRecord(i, newRecord, 0, newRecord.length);

                        // now move the other records
                        for (int j = i + 1; j <= numRecords; j++) {
                            // Each step writes the carried record into id j and carries j's old
                            // bytes on to the next id.
                            int length = tempStore.getRecordSize(j);
                            nextRecord = tempStore.getRecord(j);
                            tempStore.setRecord(j, currentRecord, 0, currentRecord.length);
                            currentRecord = new byte[length];
                            System.arraycopy(nextRecord, 0, currentRecord, 0, currentRecord.length);
                        }

                        // Below the cap the last carried record is appended; at the cap it is
                        // dropped, so the count stays at 5.
                        if (numRecords < maxRecords) {

                            tempStore.addRecord(currentRecord, 0, currentRecord.length);
                        }
                        break;
                    }

                    // Reached when newScore is not above any stored score, so the record goes
                    // last.
                    if (!inserted) {
                        tempStore.addRecord(newRecord, 0, newRecord.length);
                    }
                }
            }

            tempStore.closeRecordStore();
            // Once the record store is closed, the application exits.
            canvas.midlet.exitApp();
        } catch (Exception e) {
            System.out.println("Exception hello " + e);
        }
    }

    /**
     * The last record is the lowest in a descending table. Example: with 5 stored and the lowest
     * 400, 350 sets saveOption 0; with only 4 stored it sets 1.
     */
    public void checkScore(int money) {
        try {
            // open record store and find how many records
            tempStore = RecordStore.openRecordStore(storeName, true);
            numRecords = tempStore.getNumRecords();
            if (numRecords == 0) {
                newScore = money;
                canvas.saveOption = 1;
                isEmpty = true;
                tempStore.closeRecordStore();
            } else {
                isEmpty = false;
                int score;
                tempStore.getRecordSize(numRecords);
                currentRecord = tempStore.getRecord(numRecords);
                String prev = new String(currentRecord);
                int i = prev.lastIndexOf(':');

                score = Integer.parseInt(prev.substring(i + 1));
                // now we have the lowest stored score and
                // the score of the player

                if (money > score || numRecords < maxRecords) {
                    newScore = money;
                    canvas.saveOption = 1;
                    tempStore.closeRecordStore();
                } else {
                    canvas.saveOption = 0;
                    tempStore.closeRecordStore();
                }
            }
        } catch (Exception e) {
            System.out.println("12Exception " + e);
        }
    }
}
