/*
 * Stateless static helpers. The null-tolerant tests return a boolean instead of throwing. The
 * number formatters all build a BigDecimal from Double.toString and round half up, so the shown
 * values follow the decimal text of the double rather than its exact binary value.
 */
package com.dalrira.android.common.util;

import android.content.ComponentName;
import android.content.Intent;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Null-safe string tests and the number formats the screens and the server payloads use.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isAnyEmpty(String... strs) {
        // A null array counts as empty; an empty array returns false because no element is empty.
        if (strs == null) {
            return true;
        }
        for (String str : strs) {
            if (isEmpty(str)) {
                return true;
            }
        }
        return false;
    }

    /** True when both are null or both hold the same text. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    /** Same day for two yyyyMMdd texts (anything after the date is ignored). */
    public static boolean isSameDay(String day1, String day2) {
        // Texts shorter than eight characters never match, even when they are equal to each other.
        if (day1 == null || day2 == null || day1.length() < 8 || day2.length() < 8) {
            return false;
        }
        return day1.substring(0, 8).equals(day2.substring(0, 8));
    }

    /** An optional minus and up to nine digits, so Integer.parseInt accepts it. */
    public static boolean isNumeric(String str) {
        // Ten-digit texts such as "1000000000" are rejected although they fit in an int; a leading
        // plus sign or spaces are rejected too.
        return str != null && str.matches("-?\\d{1,9}");
    }

    /** Joins with ",". */
    public static String join(String[] strs) {
        if (strs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // A null element is appended as the text "null".
        for (int i = 0; i < strs.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(strs[i]);
        }
        return sb.toString();
    }

    /** Rounds half up to the given number of decimals. */
    public static double formatDouble(double value, int scale) {
        // NaN and infinity return 0 because BigDecimal cannot hold them.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        // Double.toString gives the shortest decimal text, so 2.675 at scale 2 rounds to 2.68,
        // where new BigDecimal(2.675) would give 2.67.
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** Rounds half up and shows exactly the given number of decimals, e.g. (1.005, 2) -> "1.01". */
    public static String formatDecimal(double value, int scale) {
        // NaN and infinity are shown as zero at the requested scale, for example "0.00" for scale
        // 2.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            value = 0;
        }
        // toPlainString never uses exponent notation: 1e-10 at scale 12 shows "0.000000000100"
        // rather than "1.00E-10".
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** A number text shown without decimals; other text is shown as it is, null as "". */
    public static String formatNumber(String number) {
        if (isEmpty(number)) {
            return "";
        }
        try {
            // "12.5" becomes "13" by half-up rounding, while "abc" fails to parse and comes back
            // unchanged.
            return formatDecimal(Double.parseDouble(number), 0);
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** A number text divided by divisor and shown with scale decimals; bad text counts as 0. */
    public static String formatDivided(String number, int scale, double divisor) {
        double value = 0;
        try {
            // Double.parseDouble throws NullPointerException for null, hence the second catch. For
            // example, ("1500", 1, 1000) gives "1.5". A zero divisor yields infinity or NaN, which
            // formatDecimal shows as zero.
            value = Double.parseDouble(number) / divisor;
        } catch (NumberFormatException e) {
            value = 0;
        } catch (NullPointerException e) {
            value = 0;
        }
        return formatDecimal(value, scale);
    }

    /** The target class of an intent, else its action. */
    public static String getIntentName(Intent intent) {
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.getComponent();
        // An explicit component wins over the action; an intent with neither gives null.
        return component != null ? component.getClassName() : intent.getAction();
    }
}
