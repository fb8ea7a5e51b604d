package lib.reader.words.level.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A word of a vocabulary level. Equal by word only, so sets of words can be matched with
 * retainAll whatever their labels.
 */
public class LevelWord {
    public final String word;
    /** The level the word belongs to, e.g. CET4 or KaoYan. */
    public final String label;
    public final List<Synonym> synonyms = new ArrayList<>();

    /**
     * @param synonyms a JSON array of {label, text} objects (part of speech and gloss), or empty
     */
    public LevelWord(String word, String label, String synonyms) {
        this.word = word;
        this.label = label;
        try {
            JSONArray array = new JSONArray(synonyms == null || synonyms.isEmpty() ? "[]" : synonyms);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                this.synonyms.add(new Synonym(item.optString("label"), item.optString("text")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LevelWord)) return false;
        return Objects.equals(word, ((LevelWord) o).word);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(word);
    }

    public static class Synonym {
        public final String label;
        public final String text;

        public Synonym(String label, String text) {
            this.label = label;
            this.text = text;
        }
    }
}
