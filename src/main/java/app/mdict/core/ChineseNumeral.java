/*
 * Turns numeral text into int values. parseInt reads an optional sign and decimal digits,
 * returning the given default on empty, malformed or out-of-range text. parseChinese walks Chinese
 * digit and unit characters from right to left, finding each digit through searchDigit's binary
 * search and its value at the same index of digitValues.
 */
package app.mdict.core;

import java.util.regex.Pattern;

public class ChineseNumeral {
    /**
     * Kept in ascending String.compareTo order, which the binary search needs; 两 and 二 both map to
     * 2.
     */
    final static String[] digitChars = {
        "一", "七", "三", "两", "九", "二", "五", "八", "六", "四", "零"
    };
    final static int[] digitValues = {
        1, //一
        7, //七
        3, //三
        2, //两
        9, //九
        2, //二
        5, //五
        8, //八
        6, //六
        4, //四
        0, //零
    };
    final static int[] unitValues = {
        1, //个
        10, //十
        100, //百
        1000, //千
        10000, //万
    };
    public final static Pattern unitCharPattern = Pattern.compile("[十百千万]", Pattern.DOTALL);

    public final static Pattern numeralRunPattern = Pattern.compile("[一七三两九二五八六四零十百千万]+", Pattern.DOTALL);
    public final static Pattern digitPattern = Pattern.compile("[0-9]+", Pattern.DOTALL);
    public final static Pattern unitRecurredPattern = Pattern.compile("[十百千万]", Pattern.DOTALL);

    public static int parseInt(Object csq) {
        return parseInt(csq, -1);
    }

    public static int parseInt(Object csq, int defaultValue) {
        // A null argument becomes the text "null", whose first character is not a digit, so the
        // default comes back.
        String string = String.valueOf(csq);
        int result = 0;
        if (string == null) return defaultValue;
        int length = string.length();
        boolean negative = false;
        int i = 0, len = length;
        int limit = -Integer.MAX_VALUE;
        int multmin;
        int digit;

        if (length > 0) {
            char firstChar = string.charAt(0);
            if (firstChar < '0') { // Possible leading "+" or "-"
                if (firstChar == '-') {
                    negative = true;
                    limit = Integer.MIN_VALUE;
                } else if (firstChar != '+')
                    return defaultValue;

                if (length == 1) // Cannot have lone "+" or "-"
                    return defaultValue;
                i++;
            }
            // multmin is the lowest value that can still be multiplied by 10 without passing
            // limit: "2147483647" fits exactly, while "2147483648" fails after the multiply and
            // yields the default.
            multmin = limit / 10;
            while (i < len) {
                // Accumulating negatively avoids surprises near MAX_VALUE
                digit = Character.digit(string.charAt(i++), 10);
                if (digit < 0) {
                    return defaultValue;
                }
                if (result < multmin) {
                    return defaultValue;
                }
                result *= 10;
                if (result < limit + digit) {
                    return defaultValue;
                }
                result -= digit;
            }
        } else {
            return defaultValue;
        }
        return negative ? result : -result;
    }

    // Binary search in the sorted digitChars; returns -1 when not found.
    public static int searchDigit(String chN, int f, int l) {
        // f is inclusive and l exclusive; each step compares with the last entry of the lower
        // half, e.g. index 4 for 0..11, then recurses into 5..11 or 0..5 until one entry is left.
        if (l - f > 1) {
            return chN.compareTo(digitChars[f + ((l - f) >> 1) - 1]) > 0 ? searchDigit(chN, f + ((l - f) >> 1), l) : searchDigit(chN, f, f + ((l - f) >> 1));
        } else return chN.compareTo(digitChars[f]) == 0 ? f : -1;
    }

    // Parses the Chinese numeral chN[f..l] from right to left, scaled by lastUnit.
    public static int parseChinese(String chN, int f, int l, int lastUnit) {
        // f and l are both inclusive. For "三百二十": 十 sets multiplier 10, 二 adds 20, 百 sets 100, 三
        // adds 300, giving 320.
        int result = 0;
        int lastUnitIdx = 0;
        int multiplier = lastUnit;
        for (int i = l; i >= f; i--) {
            String bch = chN.substring(i,i + 1);
            int digitIdx = searchDigit(bch, 0, digitChars.length);
            if (digitIdx == -1) {
                // Any character that is neither a digit nor 十, 百 or 千 counts as 万.
                int unitIdx = bch.equals("十") ? 1 :
                        bch.equals("百") ? 2 :
                                bch.equals("千") ? 3 : 4;
                // A leading 十 with no digit before it counts as ten, so "十五" gives 15.
                if (i == f && unitIdx == 1) {
                    result += multiplier * unitValues[unitIdx] * 1;
                } else {
                    // A unit not larger than the last one ends this level: in "二千三百万", 百 comes
                    // after 万, so positions 0..3 are parsed alone as 2300 and multiplied by 10000.
                    if (unitIdx <= lastUnitIdx) {
                        result += multiplier * parseChinese(chN, f, i, 1);
                        break;
                    } else {
                        multiplier = unitValues[unitIdx] * lastUnit;
                        lastUnitIdx = unitIdx;
                    }
                }
            } else {
                result += multiplier * digitValues[digitIdx];
            }
        }
        return result;
    }
}
