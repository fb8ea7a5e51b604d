package app.mdict.model;

public class TextEntry {
    public String text = "";

    /**
     * size and id are not stored; only s is kept.
     */
    public TextEntry(int size, String id, String s) {
        text = s;
    }
}
