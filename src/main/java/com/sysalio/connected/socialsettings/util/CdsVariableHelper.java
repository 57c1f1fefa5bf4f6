package com.sysalio.connected.socialsettings.util;

import android.content.Context;
import android.util.SparseArray;

import com.sysalio.connected.CarBrand;
import com.sysalio.connected.Connected;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.socialsettings.model.CdsVariable;
import com.sysalio.connected.socialsettings.model.CdsVariableEnum;
import com.sysalio.connected.socialsettings.model.CdsVariablePositionPair;
import com.sysalio.connected.socialsettings.model.PostTemplate;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CdsVariableHelper {

    public final static char SHORTCUT_BRACKET_LEFT = '[';
    public final static char SHORTCUT_BRACKET_RIGHT = ']';

    private static final Logger sLogger = Logger
            .getLogger("connected.socialsettings");

    /**
     * This also matches "[]", because the letter run may be empty.
     */
    private final static String CDS_VARIABLE_REG_EXPRESSION = "\\[[a-zA-Z]*]";
    public final static String SHORTCUT_REPLACEMENT = "%s";

    private final static Pattern CDS_VARIABLE_PATTERN = Pattern
            .compile(CDS_VARIABLE_REG_EXPRESSION);
    private final static Pattern TEXT_CONTAINING_CDS_VARIABLE_PATTERN = Pattern
            .compile(".*" + CDS_VARIABLE_REG_EXPRESSION + ".*", Pattern.DOTALL);

    private final Context mContext;
    /**
     * Static, so every helper instance shares one list. It is filled only once, for the brand
     * connected at the time of the first call.
     */
    private static ArrayList<CdsVariable> sCdsVariables = new ArrayList<CdsVariable>();

    public CdsVariableHelper(Context context) {
        mContext = context;
    }

    /**
     * Filters {@link CdsVariableEnum} to those variables applicable to the
     * currently connected vehicle.
     */
    private void initCdsVariablesByVehicleType() {
        for (CdsVariableEnum varEnum : CdsVariableEnum.values()) {
            if ((varEnum.getCarBrand() == Connected.sBrand)
                    || (varEnum.getCarBrand() == CarBrand.ALL)) {

                String variableShortcut = varEnum.getVariableShortcut();
                Integer cdsId = varEnum.getCdsId();
                String name = mContext.getResources().getString(
                        varEnum.getRIdentifierVarName());
                // The stored shortcut includes the brackets, so getCdsVariableByShortCut expects
                // the bracketed form, for example "[x]".
                CdsVariable variable = new CdsVariable(cdsId, name, CdsVariableHelper.SHORTCUT_BRACKET_LEFT
                        + variableShortcut + CdsVariableHelper.SHORTCUT_BRACKET_RIGHT,
                        varEnum.getRIdentifierVarDescription(),
                        varEnum.getRIdentifierVarLimitation(),
                        varEnum.getRIdentifierVarHeading());
                sCdsVariables.add(variable);
            }
        }
    }

    /**
     * Returns a list of {@link CdsVariable} that are filtered by connected
     * vehicle type.
     * 
     * @return a list of {@link CdsVariable} that are filtered by connected
     *         vehicle type
     */
    public ArrayList<CdsVariable> getCdsVariables() {
        // If no enum value applies to the current brand, the list stays empty and the enum is
        // scanned again on every call.
        if (sCdsVariables.isEmpty()) {
            initCdsVariablesByVehicleType();
        }

        return sCdsVariables;
    }

    /**
     * Finds a {@link CdsVariable} in the {@link #getCdsVariables()} list by
     * it's short cut.
     * 
     * @param shortCut
     *            the short cut of the {@link CdsVariable} to find
     * @return the found {@link CdsVariable} or null
     */
    public CdsVariable getCdsVariableByShortCut(String shortCut) {
        for (CdsVariable cdsVariable : getCdsVariables()) {
            if (cdsVariable.getShortCut().equals(shortCut)) {
                return cdsVariable;
            }
        }

        return null;
    }

    /**
     * Finds a {@link CdsVariable} in the {@link #getCdsVariables()} list by the
     * given {@link CdsVariableEnum} value
     * 
     * @param varEnum
     *            the {@link CdsVariableEnum} of the {@link CdsVariable} to find
     * @return the found {@link CdsVariable} or null
     */
    public CdsVariable getCdsVariableByEnum(CdsVariableEnum varEnum) {
        for (CdsVariable cdsVariable : getCdsVariables()) {
            if (cdsVariable.getShortCut().equals(SHORTCUT_BRACKET_LEFT
                    + varEnum.getVariableShortcut() + SHORTCUT_BRACKET_RIGHT)) {
                return cdsVariable;
            }
        }

        return null;
    }
    
    /**
     * Finds a {@link CdsVariableEnum} among all {@link CdsVariableEnum} values
     * by it's short cut.
     * 
     * @param shortCut
     *            the short cut of the {@link CdsVariableEnum} to find
     * @return the found {@link CdsVariableEnum} or null
     */
    public static CdsVariableEnum getCdsVariableEnumByShortCut(String shortCut) {
        if (isCdsVariableDefinitionIncluded(shortCut)) {
            // This strips the first and last character, so the argument is expected to be exactly
            // one "[...]" token. The enum shortcuts are compared without brackets.
            String extractedShortCut = shortCut.substring(1, shortCut.length() - 1);
            for (CdsVariableEnum var : CdsVariableEnum.values()) {
                if (var.getVariableShortcut().equals(extractedShortCut)) {
                    return var;
                }
            }
        }

        return null;
    }

    /**
     * Finds the first {@link CdsVariableEnum} in the given {@link String}.
     * 
     * @param text
     *            the {@link String} to check for an {@link CdsVariableEnum}
     * @return the containing {@link CdsVariableEnum} or null if none found
     */
    public static CdsVariableEnum findCdsVariableEnumInText(String text) {
        // The first enum constant in declaration order whose shortcut occurs anywhere in the text
        // wins. A match does not have to sit inside brackets.
        for (CdsVariableEnum varEnum : CdsVariableEnum.values()) {
            if (text.contains(varEnum.getVariableShortcut())) {
                return varEnum;
            }
        }
        return null;
    }

    /**
     * Checks if the given {@link String} contains the definition of a
     * {@link CdsVariable}.
     * 
     * @param text
     *            the {@link String} to check for a {@link CdsVariable}
     *            definition
     * @return true if the {@link String} contains the definition of a
     *         {@link CdsVariable} and retruns false otherwise
     */
    public static boolean isCdsVariableDefinitionIncluded(String text) {
        // DOTALL lets a multi-line text match. The result is true only when there is a bracketed
        // run of letters and some enum shortcut occurs as a plain substring anywhere in the text.
        Matcher matcher = TEXT_CONTAINING_CDS_VARIABLE_PATTERN.matcher(text);
        return matcher.matches() && findCdsVariableEnumInText(text) != null;
    }

    /**
     * Parses the text of the given {@link PostTemplate} for
     * {@link CdsVariable} short cuts and replaces them with a "%s" place
     * holder. The found {@link CdsVariableEnum}s are put into the parameter
     * field of the given {@link PostTemplate}.
     * 
     * @param template
     *            the {@link PostTemplate} to parse
     * @return the enhanced {@link PostTemplate}
     */
    public static PostTemplate parseCdsVariablesFromText(
            PostTemplate template) {
        // Keys run 0..n-1 in the order the variables appear, which is the same order as the "%s"
        // placeholders put into the text, so String.format fills each placeholder with its own
        // value.
        int index = 0;
        SparseArray<CdsVariableEnum> parameters = new SparseArray<CdsVariableEnum>();
        
        String text = template.getText();
        String initializedText = text;
        Matcher matcher = CDS_VARIABLE_PATTERN.matcher(text);

        while (matcher.find()) {
            String variableShortcut = text.substring(matcher.start(),
                    matcher.end());
            CdsVariableEnum cdsVariableType = CdsVariableHelper
                    .getCdsVariableEnumByShortCut(variableShortcut);
            
            
            if (cdsVariableType != null) {
                // Each recognised match turns one bracketed token into "%s". Matching still runs
                // on the untouched text, so match positions stay valid while the text is
                // rewritten.
                initializedText = initializedText.replaceFirst(Pattern.quote(variableShortcut),
                        SHORTCUT_REPLACEMENT);
                
                parameters.put(index++, cdsVariableType);
            }
        }
        
        sLogger.d("parameters size: %s", parameters.size());
        sLogger.d("text: %s", text);

        // The given template is changed in place and the same object is returned. Its text now
        // holds placeholders instead of shortcuts.
        template.setParameters(parameters);
        template.setText(initializedText);

        return template;
    }

    /**
     * Takes a list of {@link CdsVariablePositionPair} and calculates the length
     * of the String after variable substitution. This does
     * not cover all edge cases but for all supported {@link CdsVariableEnum}
     * the calculated length will be approximately correct.
     * 
     * @param text
     *            the String that was used to extract the positions
     * @param extractedCdsVariablePositions
     *            the position pairs extracted from the String via
     *            {@link #extractCdsVariablePositionsFromString(String)}
     * @return the length of the String after variable substitution
     */
    public int getTextLengthWithVariableSubstitution(String text,
            List<CdsVariablePositionPair> extractedCdsVariablePositions) {
        // A null text or a null list gives 0 rather than an exception.
        int textLength = 0;

        // fail fast
        if (text == null || extractedCdsVariablePositions == null) {
            return textLength;
        }

        // find placeholders and replace with entry of same length
        int lastEnd = 0;
        for (CdsVariablePositionPair pair : extractedCdsVariablePositions) {
            // add the length of the already parsed text ( ends at pair.start )
            // and the substitutet variable which is unknown but normaly not
            // more than one character
            textLength += pair.getStartIndex() - lastEnd + 1;
            // set the start for the next iteration to the end of the current
            // variable
            lastEnd = pair.getEndIndex();
        }
        // add the length of the remainder of the string
        textLength += text.length() - lastEnd;

        return textLength;
    }

    /**
     * This is a shortcut for
     * {@link #getTextLengthWithVariableSubstitution(String, List)} that creates
     * the needed {@link CdsVariablePositionPair} via the local
     * {@link #CDS_VARIABLE_PATTERN}.
     * 
     * @param string
     *            the String for which you want to know the length with
     *            {@link CdsVariable} substitution
     * @return the text length with substitution
     */
    public int getTextLengthWithVariableSubstitution(String string) {
        List<CdsVariablePositionPair> extractedCdsVariablePositionsFromString = extractCdsVariablePositionsFromString(string);
        return getTextLengthWithVariableSubstitution(string,
                extractedCdsVariablePositionsFromString);
    }

    /**
     * Takes a String and extracts all positions as {@link CdsVariablePositionPair} that can be found within
     * the String.
     * 
     * @param test
     *            the String to extract the information from
     * @return the list of extracted {@link CdsVariablePositionPair}
     */
    public List<CdsVariablePositionPair> extractCdsVariablePositionsFromString(
            String test) {
        List<CdsVariablePositionPair> positionPairs = Lists.newArrayList();

        Matcher matcher = CDS_VARIABLE_PATTERN.matcher(test);
        // Pairs come out in text order with exclusive end indexes, which is what the length
        // calculation relies on.
        while (matcher.find()) {
            positionPairs.add(new CdsVariablePositionPair(matcher.start(),
                    matcher.end()));
        }

        return positionPairs;
    }
}
