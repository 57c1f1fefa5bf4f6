package com.sysalio.connected.social.common.util;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Spells Chinese text in Hanyu Pinyin, e.g. for city names in web API requests and for sorting.
 */
public class ChineseSpelling {

    private static final Transliterator sHanToLatin = Transliterator
            .getInstance("Han-Latin; Latin-ASCII");

    /**
     * Returns the full Pinyin spelling of the text: lower case, without tone marks and spaces,
     * e.g. "北京" gives "beijing". Latin letters and digits stay as they are (in lower case).
     *
     * @param chinese
     *            the text to spell.
     * @return the spelling.
     */
    public static String getFullSpell(String chinese) {
        String latin;
        synchronized (sHanToLatin) {
            latin = sHanToLatin.transliterate(chinese);
        }
        return latin.replaceAll("\\s+", "").toLowerCase(Locale.US);
    }
}
