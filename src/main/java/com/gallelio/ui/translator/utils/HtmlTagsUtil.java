/*
 * String helpers for dictionary HTML and text. One strips tags. One wraps whole-word matches in a
 * clickable highlight span. One cuts text into fixed-length chunks. One collects distinct
 * lowercase words of at least three letters.
 */
package com.gallelio.ui.translator.utils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTagsUtil {

    private static final Pattern WORD_PATTERN = Pattern.compile("[a-zA-Z]{3,}");

    public static String plainHtmlText(String text){
        // Each tag, together with any tags separated from it only by whitespace, becomes one
        // space, so "<p> <b>Hi</b></p>" yields " Hi ".
        return text.replaceAll("(?s)<[^>]*>(\\s*<[^>]*>)*", " ");
    }

    public static String replaceHighlightWord(String text, String word, String level){
        // Matches the word only when whitespace sits on both sides, case-insensitively. The
        // lookahead skips matches inside a tag. The word is inserted unescaped, so it is read as a
        // regex.
        final String wordPattern = String.format("(?i)\\s(%s)\\s(?!([^<]+)?>)", word);
        final String replacement = String.format("<span class=\"highlight-level-word-gray\" " +
                "onclick=\"clickLevelWordSpan(this);\" data-level=\"%s\"> $1 </span>", level);
        // The surrounding whitespace is consumed and rebuilt as spaces inside the span, and $1
        // keeps the original casing.
        return text.replaceAll(wordPattern, replacement);
    }

    public static List<String> splitText(String text, int byLength){
        final List<String> list = new LinkedList<>();
        // A non-positive length, or text shorter than it, yields a one-element list holding the
        // whole text.
        if (text.length() < byLength || byLength <= 0){
            // text is too short
            list.add(text);
            return list;
        }
        final int count = text.length() / byLength;
        for (int i = 0; i < count; i++){
            list.add(substring(text, i * byLength, (i + 1) * byLength));
        }
        // Example: length 10 split by 4 gives count 2, pieces [0,4) and [4,8), then remainder 2
        // adds [8,10).
        int remainder = text.length() % byLength;
        if (remainder > 0){
            list.add(substring(text, count * byLength, count * byLength + remainder));
        }
        return list;
    }

    public static Set<String> splitWords(String text) {
        final String[] split = text.split("\\s+");
        final Set<String> set = new HashSet<>();
        for (String s : split) {
            if (s.trim().length() >= 3 && !set.contains(s.trim())) {
                Matcher matcher = WORD_PATTERN.matcher(s);
                // Only the first run of three or more letters in each token is kept, so
                // "world-wide" yields "world" and "it's" yields nothing.
                if (matcher.find()){
                    set.add(matcher.group().trim().toLowerCase());
                }
            }
        }
        return set;
    }

    private static String substring(String text, int begin, int end){
        if (begin > text.length()){
            return null;
        }
        if (end > text.length()){
            return text.substring(begin);
        }
        return text.substring(begin, end);
    }
}
