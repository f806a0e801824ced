package net.lanranor.util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * The search form of a text: accents removed and lower case, as stored in search_ascii.
 */
public class StringNormalizer {

    public static String normalize(String text) {
        // NFD splits an accented letter into its base and a combining mark, which the regex then
        // drops, e.g. "Café" gives "cafe". ROOT keeps lowercasing independent of the device
        // language.
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase(Locale.ROOT);
    }
}
