/*
 * Downloads a chapter's HTML on a shared pool of worker threads, can mark level words in it, and
 * hands the result to a callback on the main thread. Each submission becomes an HtmlLoadTask. Its
 * run method reads the page text, gets the highlight levels chosen for the book, queries the words
 * of those levels from the level words database, and passes them with the stop words to
 * HtmlMapReduce. A failed download reports onError, while a failed highlight step still delivers
 * the plain text.
 */
package com.gallelio.ui.base.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.file.JsonAssetReader;
import lib.reader.words.level.LevelWordsDatabase;
import lib.reader.words.level.model.LevelWord;

import com.gallelio.AppContext;
import com.gallelio.ui.dialysis.highlight.LevelWordsHighlightStore;
import com.gallelio.util.AppUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class HtmlChapterLoader {

    private static final Executor HTML_LOADER_EXECUTOR;

    static {
        // At most five chapters download at once; further submissions wait in the pool's queue.
        HTML_LOADER_EXECUTOR = Executors.newFixedThreadPool(5);
    }

    public static void submitLoadChapter(String bookTitle, String href, HtmlTaskCallback callback) {
        HTML_LOADER_EXECUTOR.execute(new HtmlLoadTask(bookTitle, href, callback));
    }

    private static class HtmlLoadTask implements Runnable {
        /**
         * Held weakly so a pending load does not keep its view alive; if the callback has been
         * collected, the result is dropped.
         */
        private final WeakReference<HtmlTaskCallback> callbackRef;
        private final String mBookTitle;
        private final String mChapterUrl;

        /**
         * Bound to the main looper, so callbacks run on the UI thread even though run executes on
         * a pool thread.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());

        public HtmlLoadTask(String bookTitle, String chapterUrl, HtmlTaskCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
            this.mBookTitle = bookTitle;
            this.mChapterUrl = chapterUrl;
        }

        private Set<String> parseStopWords() {
            Set<String> stopWords = new HashSet<>();
            // The asset is read again on every highlighted load. If it is missing or unreadable,
            // the set is empty and no words are filtered out.
            JSONArray array = JsonAssetReader.loadJsonArray("words/stopwords.json");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    stopWords.add(array.optString(i).toLowerCase());
                }
            }
            Log.e("", "### stop words : " + stopWords.size());

            return stopWords;
        }

        protected void onPostExecute(String html) {
            mHandler.post(() -> {
                // The callback is checked when the posted runnable runs, not when the load ends.
                if (callbackRef.get() == null) {

                } else if (html != null) {
                    callbackRef.get().onReceiveHtml(html);
                } else {
                    // onError is not declared in HtmlTaskCallback, so it comes from BaseMvpView.
                    callbackRef.get().onError();
                }
            });
        }

        @Override
        public void run() {
            String html = null;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(mChapterUrl).openConnection();
                InputStream in = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, AppUtil.charsetNameForURLConnection(urlConnection)));
                StringBuilder content = new StringBuilder();
                String line;

                // readLine strips line endings and each line is rejoined with '\n', so "a\r\nb\n"
                // becomes "a\nb" once the trailing newline is removed below.
                while ((line = reader.readLine()) != null) {
                    content.append(line);
                    content.append('\n');
                }
                if (content.length() > 0) {
                    content.deleteCharAt(content.length() - 1);
                }
                html = content.toString();

                Set<String> highlightWords = LevelWordsHighlightStore.get().obtainHighlightLevels(mBookTitle);
                if (highlightWords != null && highlightWords.size() > 0) {
                    Log.e("", "### 高亮词汇: " + highlightWords.size() + ", " + highlightWords);
                    // html is already set, so any failure in this block leaves the unhighlighted
                    // text to be delivered.
                    try {
                        long st = System.currentTimeMillis();
                        LevelWordsDatabase database = new LevelWordsDatabase(AppContext.get());
                        database.open();
                        // The copy into a HashSet drops duplicate rows returned by the query.
                        Set<LevelWord> levelWordSet = new HashSet<>(database.queryLevelWords(highlightWords));
                        database.close();
                        html = new HtmlMapReduce(levelWordSet, parseStopWords()).mapReduce(html);
                        Log.e("", "### HtmlMapReduce highlight : " + (System.currentTimeMillis() - st));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Throwable e) {
                Log.e("HtmlTask", "HtmlTask failed", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // Runs exactly once per task, after the connection is closed, whether the load
            // succeeded or failed.
            onPostExecute(html);
        }
    }
}
