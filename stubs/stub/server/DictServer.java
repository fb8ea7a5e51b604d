// Stand-in for the online dictionary apii.dict.cn (mini.php?q=<word>): HTML definitions from a small word list it holds.
package stub.server;

import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.Response.Status;

public class DictServer extends StubServer {
    /** word, part of speech, definition. */
    private static final String[][] WORDS = {
            {"apple", "n.", "a round fruit with red or green skin and white flesh"},
            {"boat", "n.", "a small vessel for travelling on water"},
            {"bright", "adj.", "full of light; shining"},
            {"bridge", "n.", "a structure that carries a road or path across a river"},
            {"city", "n.", "a large and busy town"},
            {"dream", "n.", "a picture or story in the mind during sleep; a hope for the future"},
            {"evening", "n.", "the part of the day between afternoon and night"},
            {"garden", "n.", "a piece of ground where flowers or vegetables are grown"},
            {"green", "adj.", "having the colour of grass and leaves"},
            {"harbour", "n.", "a sheltered area of water where ships stay safely"},
            {"house", "n.", "a building where people live"},
            {"lamp", "n.", "a device that gives light"},
            {"lawn", "n.", "an area of short, cut grass"},
            {"light", "n.", "the energy from the sun or a lamp that lets us see"},
            {"money", "n.", "coins and notes used to buy things"},
            {"neighbour", "n.", "a person who lives next to or near you"},
            {"party", "n.", "a social event where people eat, drink and dance"},
            {"quiet", "adj.", "making little or no noise"},
            {"river", "n.", "a large natural stream of water"},
            {"shore", "n.", "the land along the edge of a sea or lake"},
            {"storm", "n.", "very bad weather with strong wind and rain"},
            {"summer", "n.", "the warmest season of the year"},
            {"water", "n.", "the clear liquid in rivers, seas and rain"},
            {"window", "n.", "an opening in a wall, with glass, that lets in light"},
            {"winter", "n.", "the coldest season of the year"},
            {"write", "v.", "to put letters or words on paper or a screen"},
    };
    private final Map<String, String[]> entries = new HashMap<>();

    public DictServer() {
        for (String[] word : WORDS) entries.put(word[0], word);
    }

    @Override
    protected Response answer(String path, Map<String, String> params) {
        if (!path.equals("mini.php")) return null;
        String q = params.getOrDefault("q", "").trim();
        // Only the 26 words in WORDS have entries here, found by the trimmed, lower-cased query,
        // whereas a real online dictionary holds far more words; any other query, including a
        // missing or empty q, gets the 404 not-found div.
        String[] entry = entries.get(q.toLowerCase());
        if (entry == null) {
            return text(Status.NOT_FOUND, "text/html", "<div class=\"not-found\">No entry for \"" + q + "\"</div>");
        }
        return text(Status.OK, "text/html", "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\""
                + " content=\"width=device-width, initial-scale=1.0\"></head><body><div class=\"word\"><h2>" + entry[0]
                + "</h2><ul><li><span class=\"pos\">" + entry[1] + "</span> " + entry[2] + "</li></ul>"
                + "<a class=\"more\" href=\"#\">查看详细解释</a></div></body></html>");
    }
}
