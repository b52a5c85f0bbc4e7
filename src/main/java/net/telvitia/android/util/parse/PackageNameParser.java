package net.telvitia.android.util.parse;

/**
 * Normalises names and values read from intents, settings and caches: trimmed text, or null when
 * the text is null or blank.
 */
public final class PackageNameParser {
    private PackageNameParser() {
    }

    public static String parse(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        return trimmed.length() == 0 ? null : trimmed;
    }

    public static boolean isEmpty(String text) {
        return parse(text) == null;
    }

    /**
     * Stored keys and values are normalised the same way as names.
     */
    public static String decode(String text) {
        return parse(text);
    }
}
