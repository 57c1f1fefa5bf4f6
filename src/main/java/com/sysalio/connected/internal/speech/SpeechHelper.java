package com.sysalio.connected.internal.speech;

import com.sysalio.connected.internal.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * The Class SpeechHelper. Helper class to split the readout string
 * (multiple-articles) into articles, and into articles meeting the size
 * requirements for the target frontend/dds.
 * 
 */
public class SpeechHelper {

    private static final Logger logger = Logger.getLogger("connected.library.speech");

    /**
     * The maximum number of characters allowed by the speech ended up to this
     * limit, it is cut at the next best end of sentence character before this
     * constant value
     */
    private static final int SPEECH_ENGINE_MAX_CHARACTERS_ALLOWED = 9999;
    private static final int ARTICLE_OVERSIZE = 300;
    private static final int ARTICLE_LENGT_TOLERANCE = 150;
    private static final int ARTICLE_MAX_LENGT = 9000;

    /**
     * 
     * Splits the readout text string from the Text To Speech service into
     * several strings of size according to the frontend and dds speech engine
     * requirements. the ReadoutText may contain multiple articles separated by
     * a new line character (\n). Overlong articles are cut after the last
     * end of sentence character ('.') within the maximum number of characters.
     * 
     * @param readoutText
     *            the readout text received from the Text To Speech service
     * @return list of the single articles split according to the max characters
     *         allowed
     */
    public static final List<String> splitReadoutText(String readoutText) {

        List<String> lines = new ArrayList<String>();

        int start = 0;
        int limit = ARTICLE_MAX_LENGT - ARTICLE_LENGT_TOLERANCE;
        // Scanning starts 8850 characters in, so a '\n' earlier than that stays inside the
        // article. The last character is never checked, so a trailing '\n' produces no empty
        // article.
        for (int i = limit; i < readoutText.length() - 1; i++) {
            if (readoutText.charAt(i) == '\n') {
                String newLine = readoutText.substring(start, i);
                lines.add(newLine);
                start = i + 1;
                // The loop's i++ runs next, so scanning resumes at start + 8851.
                i = start + (ARTICLE_MAX_LENGT - ARTICLE_LENGT_TOLERANCE);
                
                // Once fewer than 9300 characters remain, the rest becomes one final piece,
                // newlines included.
                if((readoutText.length() - start) < ARTICLE_MAX_LENGT + ARTICLE_OVERSIZE) {
                    break;
                }
            }
            else if ((i - start) == SPEECH_ENGINE_MAX_CHARACTERS_ALLOWED - 1) {

                // Searches backwards for the last '.', and the cut falls just after it. If no '.'
                // is found, nothing is cut here.
                for (int stop = i; stop > start; stop--) {

                    if (readoutText.charAt(stop) == '.') {
                        String newLine = readoutText.substring(start, stop + 1);
                        lines.add(newLine);
                        start = stop + 1;
                        i = start + (ARTICLE_MAX_LENGT - ARTICLE_LENGT_TOLERANCE);
                        break;
                    }
                }

            }
        }

        // Always appends the remainder, so the list is never empty. An empty input gives [""].
        lines.add(readoutText.substring(start));

        logger.d("Split into %d articles", lines.size());
        for (int i = 0; i < lines.size(); i++) {

            logger.d("Line %d size = %d : %s", i, lines.get(i).length(), lines.get(i));
        }
        return lines;
    }
}
