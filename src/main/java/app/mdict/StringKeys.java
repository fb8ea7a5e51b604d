package app.mdict;

/**
 * Dictionary keys compare without case, spaces and punctuation: "Book," and "book" are one key.
 */
public class StringKeys {

    public static String normalize(String key) {
        StringBuilder sb = new StringBuilder(key.length());
        for (char c : key.toLowerCase().toCharArray()) {
            if (Character.isLetterOrDigit(c)) sb.append(c);
        }
        return sb.toString();
    }
}
