/*
 * A lazily created singleton that finds the reader's storage folders under an "EReader" root and
 * keeps the chosen dictionary file names as a string set in shared preferences. The root is fixed
 * when the singleton is built. The books, dict and notes folders are created on each call if
 * missing, and dict and notes sit inside books. An empty stored selection reads as the single name
 * "WEBS.mdx", so the selection list is never empty.
 */
package com.gallelio.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import app.common.util.prefs.AppPreferences;

import com.gallelio.AppContext;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ReaderPreference {

    private String mAppRootDir;
    private ReaderPreferenceConfig mConfig;

    private static ReaderPreference sInstance;
    /**
     * The first call needs AppContext.get() to be usable, because the constructor resolves the
     * root folder.
     */
    public static ReaderPreference get() {
        if (sInstance == null) {
            synchronized (ReaderPreference.class) {
                if (sInstance == null) {
                    sInstance = new ReaderPreference();
                }
            }
        }
        return sInstance;
    }

    private ReaderPreference() {
        mAppRootDir = getOwnCacheDirectory(AppContext.get(), "EReader", true).getAbsolutePath();
        mConfig = new ReaderPreferenceConfig();
    }

    public static File getOwnCacheDirectory(Context context, String cacheDir, boolean preferExternal) {
        File appCacheDir = null;

        // The app's external files folder is used only when external storage is mounted.
        // Otherwise, or if that folder cannot be created, the internal cache folder is used.
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appCacheDir = new File(context.getExternalFilesDir(null), cacheDir);
        }
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = new File(context.getCacheDir(), cacheDir);
        }

        try {
            // The result of mkdirs is ignored, so the returned folder may still not exist.
            appCacheDir.mkdirs();
        } catch (Exception e) {
            Log.e("ReaderPreference", "Exception when getOwnCacheDirectory !");
        }
        return appCacheDir;
    }

    /**
     * 阅读器小说存储目录
     */
    public String getBooksDir() {
        File f = new File(mAppRootDir, "books");
        if (!f.exists()) {
            f.mkdirs();
        }

        return f.getAbsolutePath();
    }

    /**
     * 阅读器词典存储目录
     */
    public String getDictDir(){
        File f = new File(getBooksDir(), "dict");
        if (!f.exists()) {
            f.mkdirs();
        }

        return f.getAbsolutePath();
    }

    /**
     * 阅读器笔记存储目录
     */
    public String getExportNoteDir() {
        File f = new File(getBooksDir(), "notes");
        if (!f.exists()) {
            f.mkdirs();
        }

        return f.getAbsolutePath();
    }

    public String getPrimarySelectedDictFileName() {
        // The list is built from a HashSet, so the "primary" name is whichever name the set's
        // iteration yields first.
        return getSelectedDictFileNames().get(0);
    }

    public String getPrimarySelectedDictFullFilePath() {
        return getDictDir() + File.separator + getPrimarySelectedDictFileName();
    }

    public final List<String> getSelectedDictFileNames() {
        // A copy: the set that the preferences hold is never changed in place.
        Set<String> strings = new HashSet<>(mConfig.getStringSet("dict_select_set_key"));
        if (strings.size() == 0) {
            strings.add("WEBS.mdx");
        }

        return new LinkedList<>(strings);
    }

    public String getSelectedDictFullFilePath(String fileName) {
        return getDictDir() + File.separator + fileName;
    }

    public void saveDictFileName(String fileName, boolean isSelect) {
        List<String> strings = getSelectedDictFileNames();
        // 最多保留两个，选择第三个时移除最早的一个
        if (isSelect && strings.size() >= 2) {
            strings.remove(0);
        }

        if (isSelect) {
            strings.add(fileName);
        } else {
            strings.remove(fileName);
        }
        Log.e("", "### saveDictFileName dict : " + fileName + ", all : " + strings);

        // If "WEBS.mdx" was only the empty-set default, it is now saved as a real selection.
        // apply() writes the change asynchronously.
        mConfig.saveStringSet("dict_select_set_key", new HashSet<>(strings));
    }

    private static class ReaderPreferenceConfig extends AppPreferences {

        public ReaderPreferenceConfig() {
            super("reader.pref");
        }

        @Override
        protected SharedPreferences getConfigPreferences() {
            return super.getConfigPreferences();
        }

        Set<String> getStringSet(String key) {
            // A missing key reads as an empty set.
            return getConfigPreferences().getStringSet(key, new HashSet<String>());
        }

        void saveStringSet(String key, Set<String> set) {
            getConfigPreferences().edit().putStringSet(key, set).apply();
        }
    }
}
