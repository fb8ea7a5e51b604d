/*
 * Keeps every vocabulary level's words in an SQLite table, filled once from words/levels.json when
 * the database file is first created. Each row holds a word, its level name and a JSON array of
 * synonyms that LevelWord parses back. Queries open the database lazily on first use and return
 * every row whose level is in the requested set.
 */
package lib.reader.words.level;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.file.JsonAssetReader;
import lib.reader.words.level.model.LevelWord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The level word store: the words of each vocabulary level, filled from the asset
 * words/levels.json when the database is first created.
 */
public class LevelWordsDatabase extends SQLiteOpenHelper {
    /** The levels in the order the analysis assigns words: the first level holding a word wins. */
    private static final List<String> LEVELS = Arrays.asList("CET4", "CET6", "KaoYan", "TOEFL");

    /**
     * Stays null until open runs, either explicitly or on the first query.
     */
    private SQLiteDatabase mDatabase;

    public LevelWordsDatabase(Context context) {
        super(context, "level_words.db", null, 1);
    }

    public static List<String> getLevels() {
        return LEVELS;
    }

    public void open() {
        // getReadableDatabase may run onCreate, so the class lock keeps two callers from creating
        // and filling the table at once.
        synchronized (LevelWordsDatabase.class) { mDatabase = getReadableDatabase(); } // chapters load in parallel: one creates the table
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table level_words (word text, level text, synonyms text)");
        JSONArray levels = JsonAssetReader.loadJsonArray("words/levels.json");
        try {
            for (int i = 0; i < levels.length(); i++) {
                JSONObject level = levels.getJSONObject(i);
                JSONArray words = level.getJSONArray("words");
                for (int j = 0; j < words.length(); j++) {
                    JSONObject word = words.getJSONObject(j);
                    // Each word gets a single synonym built from its pos and gloss; optString
                    // gives "" for a missing field.
                    JSONArray synonyms = new JSONArray().put(new JSONObject()
                            .put("label", word.optString("pos")).put("text", word.optString("gloss")));
                    ContentValues values = new ContentValues();
                    values.put("word", word.getString("word"));
                    values.put("level", level.getString("level"));
                    values.put("synonyms", synonyms.toString());
                    db.insert("level_words", null, values);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<LevelWord> queryByLevel(String level) {
        return queryLevelWords(Collections.singleton(level));
    }

    /**
     * The words of the given levels, each labelled with its level.
     */
    public List<LevelWord> queryLevelWords(Set<String> levels) {
        // Lets callers query without calling open first.
        if (mDatabase == null) {
            open();
        }
        // One placeholder per level: {CET4, TOEFL} becomes "?,?".
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < levels.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        List<LevelWord> words = new ArrayList<>();
        Cursor cursor = mDatabase.rawQuery("select word, level, synonyms from level_words where level in ("
                + marks + ")", levels.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                words.add(new LevelWord(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            // The cursor is closed even if building a LevelWord throws.
            cursor.close();
        }
        return words;
    }
}
