package com.sysalio.connected.util.hmi;

import java.text.BreakIterator;
import java.util.Locale;

/**
 * Helper class to assist with truncating texts.
 * <p>
 * This helper provides various methods to truncate a text by word, sentence, line or chapter.
 * The truncated text never exceeds maxLength. It will be undercut, if the method had to
 * break the truncation on a too high level (i.e. it is not possible to split the string
 * at a sentence marker and staying below minLength/maxLength at the same time).
 * </p>
 */
public class TruncationHelper {

    /**
     * Platform line separator; where it is "\n" the RHMI fallback finds the same positions.
     */
    private static final String WP_EOL        = System.getProperty("line.separator");
    /**
     * A chapter break is two consecutive line separators.
     */
    private static final String WP_EOC        = WP_EOL + WP_EOL;
    private static final String WP_H_ELLIPSIS = "...";
    private static final String WP_EOL_RHMI   = "\n";
    private static final String WP_EOC_RHMI   = "\n\n";

    /**
     * Truncates a text by word. Will not break the truncation on partially hidden words.
     * @param text to truncate
     * @param minLength the minimum length of the result. The text will be truncated by word until this condition is met.
     * @param maxLength the maximum length of the result. The result will never exceed this value.
     */
    public static String truncateByWord(String text, int minLength, int maxLength) {
        // maxLength must be at least 1; smaller values make preceding or substring throw.
        if (text != null && text.length() > maxLength) {
            BreakIterator wordIt = BreakIterator.getWordInstance(Locale.getDefault());
            wordIt.setText(text);
            // preceding returns the last word boundary strictly before maxLength - 1, so the
            // result is at most maxLength - 2 chars. Example: "Hello world again", maxLength 12:
            // boundaries 0,5,6,11,12,17, preceding(11) is 6, result "Hello ".
            int cutPoint = wordIt.preceding(maxLength - 1);
            // A boundary at 0 would give an empty string and DONE is -1, so both fall through to
            // the hard cut of maxLength - 1 chars.
            if(cutPoint != 0 && cutPoint >= minLength){
                text = text.substring(0, cutPoint);
            } else {
                text = text.substring(0, maxLength - 1);
            }
        }
        return text;
    }

    /**
     * Truncates a text by word. Will not break the truncation on partially hidden words.
     * This method appends an ellipsis if eoc is set.
     * @param text to truncate
     * @param minLength the minimum length of the result. The text will be truncated by word until this condition is met.
     * @param maxLength the maximum length of the result. The result will never exceed this value.
     * @param eoc Boolean value, whether ellipsis should be added
     */
    public static String truncateByWord(String text, int minLength, int maxLength, boolean eoc){
        // Three chars are reserved for the ellipsis, which is appended whether or not the text was
        // shortened.
        return eoc && text != null ? truncateByWord(text, minLength, maxLength-3) + WP_H_ELLIPSIS : truncateByWord(text, minLength, maxLength);
    }

    /**
     * Truncates a text by sentence. Will not break the truncation on partially hidden sentences.
     * If the text can not be broken at the requested level, the method will automatically truncate the text at a lower level (word).
     * @param text to truncate
     * @param minLength the minimum length of the result. The text will be truncated by sentence until this condition is met.
     * @param maxLength the maximum length of the result. The result will never exceed this value.
     */
    public static String truncateBySentence(String text, int minLength, int maxLength) {
        if (text != null && text.length() > maxLength) {
            BreakIterator wordIt = BreakIterator.getSentenceInstance(Locale.getDefault());
            wordIt.setText(text);
            int cutPoint = wordIt.preceding(maxLength - 1);
            if(cutPoint != 0 && cutPoint >= minLength){
                text = text.substring(0, cutPoint);
            } else {
                // Falls back with the same bounds, so the word level's hard cut is the final
                // fallback.
                text = truncateByWord(text, minLength, maxLength);
            }
        }
        return text;
    }

    /**
     * Truncates a text by sentence. Will not break the truncation on partially hidden sentences.
     * If the text can not be broken at the requested level, the method will automatically truncate the text at a lower level (word).
     * This method appends an ellipsis if eoc is set.
     * @param text to truncate
     * @param minLength the minimum length of the result. The text will be truncated by sentence until this condition is met.
     * @param maxLength the maximum length of the result. The result will never exceed this value.
     * @param eoc Boolean value, whether an ellipsis should be added
     */
    public static String truncateBySentence(String text, int minLength, int maxLength, boolean eoc) {
        return eoc && text != null ? truncateBySentence(text, minLength, maxLength - 3) + WP_H_ELLIPSIS : truncateBySentence(text, minLength, maxLength);
    }

    /**
     * Truncates a text by line. Will not break the truncation on partially hidden lines.
     * If the text can not be broken at the requested level, the method will automatically truncate the text at a lower level (sentence or word).
     * Note: If you need a method for truncating by visible line, it is your own responsibility to calculate the byte number of characters per line
     * to pass to the minLength parameter before invoking this method.
     * @param text to truncate
     * @param minLength the minimum length of the result. The text will be truncated by line until this condition is met.
     * @param maxLength the maximum length of the result. The result will never exceed this value.
     */
    public static String truncateByLine(String text, int minLength, int maxLength) {
        if (text != null && text.length() > maxLength) {
            // Only the first maxLength chars are searched; the cut falls before the separator, so
            // the separator itself is dropped.
            int cutPoint = text.substring(0, maxLength).lastIndexOf(WP_EOL);
            if(cutPoint == -1){
                cutPoint = text.substring(0, maxLength).lastIndexOf(WP_EOL_RHMI);
            }

            // Strictly greater than minLength here, unlike the word and sentence levels, so a
            // break exactly at minLength drops to the sentence level.
            if(cutPoint != -1 && cutPoint > minLength){
                text = text.substring(0, cutPoint);
            } else {
                text = truncateBySentence(text, minLength, maxLength);
            }
        }
        return text;
    }

    /**
     * Truncates a text by line. Will not break the truncation on partially hidden lines.
     * If the text can not be broken at the requested level, the method will automatically truncate the text at a lower level (sentence or word).
     * Note: If you need a method for truncating by visible line, it is your own responsibility to calculate the byte number of characters per line
     * to pass to the minLength parameter before invoking this method.
     * This method appends a new line and an ellipsis if eoc is set.
     * @param text to truncate
     * @param minLength the minimum length of the result. The text will be truncated by line until this condition is met.
     * @param maxLength the maximum length of the result. The result will never exceed this value.
     * @param eoc Boolean value, whether the new line and ellipsis should be added
     */
    public static String truncateByLine(String text, int minLength, int maxLength, boolean eoc) {
        // Four chars cover a one-char line separator plus the three dots; the suffix is appended
        // even when nothing was cut.
        return eoc && text != null ? truncateByLine(text, minLength, maxLength - 4)+ WP_EOL + WP_H_ELLIPSIS : truncateByLine(text, minLength, maxLength);
    }

    /**
     * Truncates a text by chapter.
     * If the text can not be broken at the requested level, the method will automatically truncate the text at a lower level (line or lower).
     * @param text to truncate
     * @param minLength the minimum length of the result. The text will be truncated by chapter until this condition is met.
     * @param maxLength the maximum length of the result. The result will never exceed this value.
     */
    public static String truncateByChapter(String text, int minLength, int maxLength) {
        if (text != null && text.length() > maxLength) {
            int cutPoint = text.substring(0, maxLength).lastIndexOf(WP_EOC);
            // The RHMI pair is tried only when no platform-separator pair lies within maxLength.
            if(cutPoint == -1){
                cutPoint = text.substring(0, maxLength).lastIndexOf(WP_EOC_RHMI);
            }

            if(cutPoint != -1 && cutPoint > minLength){
                text = text.substring(0, cutPoint);
            } else {
                text = truncateByLine(text, minLength, maxLength);
            }
        }
        return text;
    }

    /**
     * Truncates a text by chapter.
     * If the text can not be broken at the requested level, the method will automatically truncate the text at a lower level (line or lower).
     * This method appends a new line and an ellipsis if eoc is set.
     * @param text to truncate
     * @param minLength the minimum length of the result. The text will be truncated by chapter until this condition is met.
     * @param maxLength the maximum length of the result. The result will never exceed this value.
     * @param eoc Boolean value, whether the new line and ellipsis should be added
     */
    public static String truncateByChapter(String text, int minLength, int maxLength, boolean eoc) {
        return eoc && text != null ? truncateByChapter(text, minLength, maxLength-4)+ WP_EOL + WP_H_ELLIPSIS : truncateByChapter(text, minLength, maxLength);
    }

}
