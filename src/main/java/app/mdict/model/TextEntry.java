package app.mdict.model;

public class TextEntry {
    public String text = "";

    /**
     * size and id are not stored; only text is kept.
     */
    public TextEntry(int size, String id, String text) {
        this.text = text;
    }
}
