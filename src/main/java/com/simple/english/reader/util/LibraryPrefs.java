/*
 * Singleton over the app_state.pref preferences file, which holds the chosen online book library:
 * its JSON description, name, URL and a category string. Each getter returns a default when its
 * key is absent, and the JSON is parsed into an OnlineBookLibrary with Gson.
 */
package com.simple.english.reader.util;

import android.content.Context;

import com.gallelio.AppContext;
import com.simple.english.reader.data.domain.OnlineBookLibrary;

public class LibraryPrefs {

    private static final LibraryPrefs instance = new LibraryPrefs();

    private LibraryPrefs() {
    }

    public static LibraryPrefs getInstance() {
        return instance;
    }

    public OnlineBookLibrary getOnlineLibrary() {
        // With nothing stored, a built-in JSON object with desc, iconUrl, isWeb, name and url
        // fields is parsed instead, so a first run still has a library.
        String json = AppContext.get().getSharedPreferences("app_state.pref", Context.MODE_PRIVATE).getString("online_library_info",
            "  {\n" +
                "    \"desc\": \"Including top 100 free public domain books, that you can read on any mobile device\",\n" +
                "    \"iconUrl\": \"https://www.feedbooks.com/images/layout/logo.png\",\n" +
                "    \"isWeb\": false,\n" +
                "    \"name\": \"FeedBooks Top 100\",\n" +
                "    \"url\": \"http://books.example/public_domain_books.json\"\n" +
                "  }");
        // Malformed stored JSON makes Gson throw; the caller then receives null and must handle
        // it.
        try {
            return new com.google.gson.Gson().fromJson(json, OnlineBookLibrary.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void setBooksCategory(String category) {
        AppContext.get().getSharedPreferences("app_state.pref", Context.MODE_PRIVATE).edit().putString("books_cate", category).apply();
    }

    public String getBooksCategory() {
        // The default is the text of an empty JSON object, not an empty string.
        return AppContext.get().getSharedPreferences("app_state.pref", Context.MODE_PRIVATE).getString("books_cate", "{}");
    }

    public String getBookLibraryName() {
        return AppContext.get().getSharedPreferences("app_state.pref", Context.MODE_PRIVATE).getString("book_library_name", "");
    }

    public void setOnlineLibraryInfo(String onlineLibraryInfo) {
        // Unlike the other setters, this one writes with commit, which blocks until the value is
        // on disk.
        AppContext.get().getSharedPreferences("app_state.pref", Context.MODE_PRIVATE).edit().putString("online_library_info", onlineLibraryInfo).commit();
    }

    public String getBookLibraryUrl() {
        return AppContext.get().getSharedPreferences("app_state.pref", Context.MODE_PRIVATE).getString("book_library_url", "");
    }

    public void setBookLibraryUrl(String bookLibraryUrl) {
        AppContext.get().getSharedPreferences("app_state.pref", Context.MODE_PRIVATE).edit().putString("book_library_url", bookLibraryUrl).apply();
    }

    public void setBookLibraryName(String bookLibraryName) {
        AppContext.get().getSharedPreferences("app_state.pref", Context.MODE_PRIVATE).edit().putString("book_library_name", bookLibraryName).apply();
    }

}
