/*
 * Builds a score-submission URL whose one query value is the Base64 form of dot-joined version,
 * platform, checksummed score, mode and token, fetches it through the MIDP Connector, and reads
 * the XML-like reply with plain string searches. The constructor fixes the URL, and download then
 * runs fetch and parseResults in that order. Parsing moves one shared cursor, parsePos, through
 * the text: scanEntries reads each table entry up to the closing highscores tag, then
 * parseIdAndRank reads one more entry plus an id and a rank. Names and scores land in the menu's
 * ten-slot arrays.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;

/**
 * Sends the score in an HTTP request and parses the returned high score table.
 */
public class HighScoreClient {

    /**
     * Counts entries parsed so far and gives each its menu slot; only scanEntries advances it.
     */
    int entryIndex=0;

    MainMenu menu;
    public Vector entries;


    protected String url = null;
    /**
     * Running total of bytes read by fetch; it accumulates across calls.
     */
    protected int bytesRead = 0;
    protected byte[] responseBytes = null;

    private final byte padChar = '=';
    private final byte lineBreak = '\n';

    /**
     * Rebuilt on every encodeChunk call.
     */
    private byte[] alphabet;  //base 64 alphabet

    private String responseText = null;

    private int majorVersion, minorVersion, patchVersion;
    private int platformId;
    private int playerScore;
    private int mode;
    private String token;

    /**
     * Shared read cursor into responseText: each parse step starts its searches here and leaves it
     * past what it consumed.
     */
    private int parsePos = 0;

    // Tag names
    private static String hresultTag = "hresult";
    private static String highscoresTag = "highscores";
    private static String entryTag = "entry";
    private static  String nameTag = "name";
    private static String scoreTag = "score";
    private static String userTag = "user";
    private static String idTag = "id";
    private static String rankTag = "rank";

    public HighScoreClient(MainMenu menu,int majorVersion, int minorVersion,
                           int patchVersion, int platformId,
                           int playerScore, int mode, String token) {
        super();

        this.menu = menu;

        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.patchVersion = patchVersion;
        this.platformId = platformId;
        this.playerScore = playerScore;
        this.mode = mode;
        this.token = token;

        // Every field buildUrl reads is assigned above, so this call has to stay last.
        url = buildUrl();
    }

    private byte[] encodeChunk(byte[] byteBuffer, int offset, int len,
                               byte[] encoded, int encodedOffset) {
        alphabet = new byte[64];
        // Indexes 0-25 map to 'A'-'Z', 26-51 add 'G' (71) to reach 'a'-'z', 52-61 subtract 4 to
        // reach '0'-'9', then '+' and '/' follow.
        for (byte i = 0; i < 62; i++) {
            if (i < 26)
                alphabet[i] = (byte) (i + 'A');
            else if (i > 25 && i < 52)
                alphabet[i] = (byte) (i + 'G');
            else
                alphabet[i] = (byte) (i - 4);
        }
        alphabet[62] = '+';
        alphabet[63] = '/';

        // Packs up to three bytes into 24 bits, first byte highest; shifting left 24 then unsigned
        // right drops sign extension, so byte -1 becomes 0xFF0000 in the first slot, and missing
        // bytes count as 0.
        int bits = (len > 0 ? byteBuffer[offset] << 24 >>> 8 : 0) |
                (len > 1 ? byteBuffer[offset + 1] << 24 >>> 16 : 0) |
                (len > 2 ? byteBuffer[offset + 2] << 24 >>> 24 : 0);

        // Each character takes the next 6 bits from the top; 2 input bytes give 3 characters and
        // one pad, 1 byte gives 2 characters and two pads, and any other len writes nothing.
        switch (len) {
            case 3:
                encoded[encodedOffset] = alphabet[bits >>> 18];
                encoded[encodedOffset + 1] = alphabet[bits >>> 12 & 0x3f];
                encoded[encodedOffset + 2] = alphabet[bits >>> 6 & 0x3f];
                encoded[encodedOffset + 3] = alphabet[bits & 0x3f];
                return encoded;
            case 2:
                encoded[encodedOffset] = alphabet[bits >>> 18];
                encoded[encodedOffset + 1] = alphabet[bits >>> 12 & 0x3f];
                encoded[encodedOffset + 2] = alphabet[bits >>> 6 & 0x3f];
                encoded[encodedOffset + 3] = padChar;
                return encoded;
            case 1:
                encoded[encodedOffset] = alphabet[bits >>> 18];
                encoded[encodedOffset + 1] = alphabet[bits >>> 12 & 0x3f];
                encoded[encodedOffset + 2] = padChar;
                encoded[encodedOffset + 3] = padChar;
                return encoded;
        }

        return encoded;
    }

    public String encode(byte[] byteBuffer, boolean addLineBreaks) {
        return encodeBytes(byteBuffer, 0, byteBuffer.length, addLineBreaks);
    }


    public String encodeBytes(byte[] byteBuffer, int offset, int len,
                              boolean addLineBreaks)
    {
        int wsCount = 0;
        int lineLength = 0;
        int stopIndex = 0;
        int startIndex = 0;
        int intLen = len * 4 / 3;
        int fourChunks;
        // For 5 bytes this gives 6 + 4 = 10 slots, and only the first wsCount of them become the
        // string.
        byte[] outBuffer = new byte[intLen + (len % 3 > 0 ? 4 : 0) +
                (addLineBreaks ? intLen / 76 : 0)];
        // Full groups run while startIndex < len - 2; for len 5 only start 0 qualifies, leaving 2
        // bytes for the tail. len 0 runs no group and returns an empty string.
        fourChunks = len - 2;

        for (startIndex = 0; startIndex < fourChunks; startIndex += 3) {
            encodeChunk(byteBuffer, startIndex + offset, 3, outBuffer,
                    wsCount);
            lineLength += 4;
            // After 19 groups (76 characters) a newline goes right after the group just written,
            // and wsCount moves one extra slot past it.
            if (addLineBreaks && lineLength == 76) {
                outBuffer[wsCount + 4] = lineBreak;
                wsCount += 1;
                lineLength = 0;
            }
            wsCount += 4;
        }

        stopIndex = startIndex;

        // One or two leftover bytes become one padded group.
        if (stopIndex < len) {
            encodeChunk(byteBuffer, stopIndex + offset, len - stopIndex,
                    outBuffer, wsCount);
            wsCount += 4;
        }

        return new String(outBuffer, 0, wsCount);
    }

    public String encodeString(String str, boolean addLineBreaks) {
        // getBytes uses the platform default charset.
        return encode(str.getBytes(), addLineBreaks);
    }


    private String buildUrl() {
        String api = "http://highscores.example/j_index.cfm?gv=";

        // For example version 1.2.3 on platform 4 with score 12, mode 0 and token t encodes the
        // text 1.2.3.4.85012.0.t, with no line breaks.
        String encodedToken = encodeString(majorVersion + "." + minorVersion +
                "." + patchVersion + "." + platformId + "." +
                checksum(playerScore) + "." + mode + "." + token, false);

        return api + encodedToken;
    }

    /**
     * A score of 0 maps to 8500. Otherwise each digit d at 1-based position i adds d * (i * i +
     * i), and the result is 85, then that sum mod 7, then the score digits. For example, 12 gives
     * 2 + 12 = 14 and 14 % 7 = 0, so the result is 85012. A long holds the result of any
     * positive score; a negative score makes parseInt throw from the constructor.
     */
    private long checksum(int x) {
        String playerScore = Integer.toString(x);
        long checksum = 0;

        if (x == 0) {
            checksum = 8500;
        } else {
            for (int i = 1; i <= playerScore.length(); i++) {
                int j = Integer.parseInt(playerScore.substring(i - 1, i));
                checksum += j * (i * i + i);
            }

            checksum = Long.parseLong("85" + checksum % 7 + playerScore);
        }

        return checksum;
    }

    public void download() {

        try {

            // A failure in fetch or parsing ends here with a printed line; the menu arrays keep
            // any values written before it.
            fetch(url);
            parseResults();

        } catch (Exception e) {
            System.out.println("Exception at download");

        }

    }

    public void parseResults() throws Exception {

       try {
          entries = new Vector();
          entries.removeAllElements();

          // Decoded with the platform default charset.
          responseText = new String(responseBytes);

          scanEntries();

          // Has to follow scanEntries, since it continues from the cursor scanEntries leaves
          // before the closing highscores tag.
          parseRankSection();

        } catch (Exception e) {

          e.printStackTrace();
          throw new Exception();

        } finally {

          // Clearing cursor and text lets the next call start at the beginning of a fresh
          // response.
          parsePos=0;
          responseText=null;

          System.gc();
        }
    }


    public void scanEntries() throws Exception {

        String tagEnd;
        int len;

        tagEnd = "</" + highscoresTag + ">";

        // Without the closing tag len is -1, so parsePos >= len holds at once and no entry is
        // read.
        len = responseText.indexOf(tagEnd, parsePos);

        while (true)  {
            // Stops at the closing tag or when under 64 characters of pure whitespace remain
            // before it; with parsePos 100 and len 130, thirty spaces stop the loop, but any
            // non-space text parses another entry.
            if ((parsePos >= len) || ((len - parsePos < 64) && (responseText.substring(parsePos, len).trim().length() == 0)))
                 break;

            parseEntry(entryIndex);
            entryIndex++; // Go through the list
        }
    }

    public void parseRankSection() throws Exception {
        parseIdAndRank();
    }

    public void parseEntry(int n) throws Exception {
        // Parse out a score and a name
        int entryStart;
        int nameStart;
        int nameEnd;
        int scoreStart;
        int scoreEnd;
        String tagBegin;
        String tagEnd;

        tagBegin = "<" + entryTag + ">";
        tagEnd = "</" + entryTag + ">";
        // Each search starts from the previous end, so the name must precede the score inside an
        // entry.
        entryStart = responseText.indexOf(tagBegin, parsePos) + tagBegin.length();

        String tagBegin2 = "<" + nameTag + ">";
        String tagEnd2 = "</" + nameTag + ">";
        nameStart = responseText.indexOf(tagBegin2, entryStart) + tagBegin2.length();
        // A missing closing tag gives -1 here, and substring then throws, which parseResults
        // rethrows.
        nameEnd = responseText.indexOf(tagEnd2, nameStart);
        // Obtain the name
        String name = responseText.substring(nameStart, nameEnd).trim();

        nameEnd += tagEnd2.length();

        tagBegin2 = "<" + scoreTag + ">";
        tagEnd2 = "</" + scoreTag + ">";
        scoreStart = responseText.indexOf(tagBegin2, nameEnd) + tagBegin2.length();
        scoreEnd = responseText.indexOf(tagEnd2, scoreStart);
        // Obtain the score
        String score = responseText.substring(scoreStart, scoreEnd).trim();

        scoreEnd += tagEnd2.length();

        // Moves the shared cursor just past the closing entry tag, where the next loop test and
        // parse begin.
        parsePos = responseText.indexOf(tagEnd, scoreEnd) + tagEnd.length();

        // Later entries still move the cursor.
        if (n<10) { // Only the first ten entries are listed
            menu.names[n] = name;
            menu.scores[n] = score;
        }

    }


    public void parseIdAndRank() throws Exception {
        // Reads the entry after the closing highscores tag, filling slot entryIndex when it is
        // below 10; the id and rank searches then start after it.
        parseEntry(entryIndex);

        int idStart = 0;
        int idEnd = 0;
        int rankStart = 0;
        int rankEnd = 0;
        String tagBegin;
        String tagEnd;

        tagBegin = "<" + idTag + ">";
        tagEnd = "</" + idTag + ">";

        idStart = responseText.indexOf(tagBegin, parsePos) + tagBegin.length();
        idEnd = responseText.indexOf(tagEnd, idStart);

        // The id text is trimmed before parsing; the rank text is not, so it must be bare digits
        // or parseInt throws.
        int id = Integer.parseInt(responseText.substring(idStart, idEnd).trim());
        idEnd += tagEnd.length();

        String tagBegin2 = "<" + rankTag + ">";
        String tagEnd2 = "</" + rankTag + ">";
        rankStart = responseText.indexOf(tagBegin2, idEnd) + tagBegin2.length();
        rankEnd = responseText.indexOf(tagEnd2, rankStart);

        int rank = Integer.parseInt(responseText.substring(rankStart, rankEnd));

        parsePos = rankEnd + tagEnd2.length();

    }

    /**
     * Synchronized, so two calls on one instance don't interleave writes to responseBytes and
     * bytesRead.
     */
    protected synchronized void fetch(String url)
            throws Exception {
        ContentConnection connection = null;
        DataInputStream input = null;
        ByteArrayOutputStream output = null;
        int nextByte = 0;

        try {

            connection = (ContentConnection) Connector.open(url);

            input = connection.openDataInputStream();
            output = new ByteArrayOutputStream();

            // Reads a byte at a time to end of stream, holding the whole body in memory.
            while ((nextByte = input.read()) != -1) {
                bytesRead += 1;
                output.write(nextByte);
            }

            responseBytes = output.toByteArray();

            // Reject HTML pages returned instead of the score data
            String html = new String(responseBytes, 0, Math.min(128, responseBytes.length));
            // Only the first 128 characters are checked, and only for the upper-case tag.
            if (html.indexOf("<HTML>") != -1)
                throw new IOException();

        }  catch (IOException ex) {
            System.out.println("IOException caught");

            // Any IOException, the HTML rejection included, leaves as a new IOException without
            // the first one's message.
            throw new IOException();

        } finally {
            try {

                // If open or stream creation failed, the null reference throws here, the empty
                // catch takes it and the remaining closes are skipped.
                connection.close();
                input.close();
                output.close();

                connection = null;
                input = null;
                output = null;

            } catch (Exception ex) {
            }
        }
    }
}
