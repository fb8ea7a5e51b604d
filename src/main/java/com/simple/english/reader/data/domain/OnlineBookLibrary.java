/*
 * Describes one online book library entry with display text, icon, address and type, and can
 * serialize itself to JSON with Gson.
 */
package com.simple.english.reader.data.domain;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Objects;

/**
 * 在线书库
 */
public class OnlineBookLibrary {
    public String name = "";
    public String desc = "";
    public String iconUrl = "";
    public String url = "";
    public boolean isWeb;
    public String type = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OnlineBookLibrary that = (OnlineBookLibrary) o;
        // Identity is name plus url only, so entries that differ just in desc, iconUrl, type or
        // isWeb count as equal; hashCode uses the same two fields.
        return Objects.equals(name, that.name) && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, url);
    }

    @Override
    public String toString() {
        return "OnlineBookLibrary{" +
                "name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", url='" + url + '\'' +
                ", isWeb=" + isWeb +
                '}';
    }

    public boolean isGithubResource() {
        // This is a plain substring test anywhere in url, so a path or query containing either
        // host string also matches; an empty url returns false.
        return !TextUtils.isEmpty(url) && (url.contains("githubusercontent.com") || url.contains("github.com"));
    }

    public boolean isOPDS() {
        return "opds".equalsIgnoreCase(type);
    }

    /**
     * Gson writes every public field, so the empty-string defaults appear as empty strings rather
     * than being left out.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
