/*
 * Checks that ChineseSpelling.getFullSpell spells Chinese characters as lower-case Pinyin run
 * together, keeping Latin letters and digits lower-cased and dropping spaces.
 */
package com.sysalio.connected.social.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * City names are spelled in Pinyin for the web APIs and for sorting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChineseSpellingTest {

    @Test
    public void citiesAreSpelledInLowerCasePinyinWithoutSpaces() {
        assertEquals("beijing", ChineseSpelling.getFullSpell("北京"));
        // The trailing 市 is spelled as well, not stripped, so the result is "shanghaishi".
        assertEquals("shanghaishi", ChineseSpelling.getFullSpell("上海市"));
        // Non-Chinese input passes through: "Bei Jing 2" loses its capitals and both spaces but
        // keeps the digit.
        assertEquals("beijing2", ChineseSpelling.getFullSpell("Bei Jing 2"));
    }
}
