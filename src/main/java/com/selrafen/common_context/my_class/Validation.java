package com.selrafen.common_context.my_class;

import java.util.regex.Pattern;

/**
 * Input checks shared by the forms: each answers whether the text is valid, and a null or empty
 * text is never valid.
 */
public class Validation {

    /**
     * 09 and nine more digits make 11 in all, with nothing else allowed.
     */
    private static final Pattern MOBILE = Pattern.compile("^09\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    // Persian letters (with the Arabic forms people type), zero-width non-joiner and spaces.
    private static final Pattern PERSIAN = Pattern.compile("^[\\u0600-\\u06FF\\uFB8A\\u067E\\u0686\\u06AF\\u200C\\s]+$");
    private static final Pattern ENGLISH = Pattern.compile("^[A-Za-z\\s]+$");

    /** An Iranian mobile number: 09 and nine more digits, Persian digits allowed. */
    public static boolean mobile(String text) {
        // Trimmed and converted to Latin digits before matching, so surrounding spaces and Persian
        // digits pass.
        return text != null && MOBILE.matcher(PublicFunction.persianToEnglish(text.trim())).matches();
    }

    public static boolean email(String text) {
        // Trimmed first, so surrounding spaces do not fail the check.
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** At least six characters. */
    public static boolean password(String text) {
        // Not trimmed, so spaces count toward the six characters.
        return text != null && text.length() >= 6;
    }

    public static boolean isPersian(String text) {
        // Not trimmed. The + makes the empty string fail.
        return text != null && PERSIAN.matcher(text).matches();
    }

    public static boolean isEnglish(String text) {
        return text != null && ENGLISH.matcher(text).matches();
    }
}
