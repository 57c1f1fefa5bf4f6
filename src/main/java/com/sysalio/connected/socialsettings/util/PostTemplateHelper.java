package com.sysalio.connected.socialsettings.util;

import android.content.Context;
import android.util.SparseArray;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.Connected;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.socialsettings.business.CdsManager;
import com.sysalio.connected.socialsettings.db.PostTemplateDao;
import com.sysalio.connected.socialsettings.model.CdsVariableEnum;
import com.sysalio.connected.socialsettings.model.PostTemplate;
import com.sysalio.connected.socialsettings.model.PostTemplateCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IllegalFormatException;
import java.util.List;

public class PostTemplateHelper {

    private static final Logger sLogger = Logger
            .getLogger("connected.socialsettings");
    
    private final CdsManager mCdsManager;
    private final CarContext mCarContext;
    private final PostTemplateDao mPostTemplateDao;
    
    public PostTemplateHelper(CarContext context, PostTemplateDao dao) {
        mPostTemplateDao = dao;
        mCarContext = context;

        mCdsManager = CdsManager.INSTANCE;
    }
    
    /**
     * This method is used to retrieve the post template list from the database
     * and apply conditions to filter the templates that should be filtered out
     * because the condition for them is not matched.
     * It also fills the posts with variable values if needed; templates whose
     * variable values are not available are left out.
     * 
     * @return the filtered list of all available post templates
     */
    public List<String> getFilteredPostTemplateList() {
        List<PostTemplate> templateList = mPostTemplateDao
                .getAllOrdered(mCarContext.getAndroidContext());
        List<PostTemplate> filteredTemplateList = new ArrayList<PostTemplate>();
        List<String> result = new ArrayList<String>();

        sLogger.d("Original Templates List size: " + templateList.size());

        for (PostTemplate postTemplate : templateList) {
            // check if template has condition
            if ((postTemplate.getCondition() == null)
                    || checkCondition(postTemplate.getCondition())) {
                filteredTemplateList.add(postTemplate);
            }
        }

        sLogger.d("Filtered Templates List size: "
                + filteredTemplateList.size());

        for (PostTemplate postTemplate : filteredTemplateList) {
            // Localizing must happen before parsing, because parsing works on the stored text and
            // overwrites it.
            postTemplate.setText(localizePost(postTemplate));
            String initializedPostTemplateText = getInitializedPostTemplateText(postTemplate);

            if (initializedPostTemplateText != null) {
                result.add(initializedPostTemplateText);
            }
        }

        // Debug builds append one diagnostic entry per CDS variable after the real posts.
        if (Connected.isDebug()) {
            // create test info post
            result.addAll(createCdsVarTestPost());
        }

        return result;
    }

    public String localizePost(PostTemplate post) {
        String postText = null;
        // A null or 0 resource id means the stored text is used. When there is a resource id but
        // no context, the result is null.
        if ((post.getTextRid() != null) && (post.getTextRid() != 0)) {
            if (mCarContext != null) {
                postText = mCarContext.getAndroidContext().getResources()
                        .getString(post.getTextRid());
            }
        } else {
            postText = post.getText();
        }
        return postText;
    }

    public static String localizePost(PostTemplate post, Context context) {
        String postText = null;
        if ((post.getTextRid() != null) && (post.getTextRid() != 0)) {
            if (context != null) {
                postText = context.getResources().getString(
                        post.getTextRid());
            }
        } else {
            postText = post.getText();
        }
        return postText;
    }

    /**
     * Creates a {@link java.util.Collection} of info text posts in the recommendation list.
     * 
     * @return the collection of post recommendations
     */
    private Collection<String> createCdsVarTestPost() {
        Collection<String> collection = new ArrayList<String>();
        
        // create a test info for all possible CdsVariables and add them to the recommendation
        // list.
        StringBuilder text;
        String carDataValue;
        // Produces one line per enum value, for example "CdsVar 3 <shortcut>:value; ". The
        // shortcut is shown without brackets.
        for (CdsVariableEnum var : CdsVariableEnum.values()) {
            // create text with type and variable name
            text = new StringBuilder("CdsVar ");
            text.append(var.ordinal()).append(" <");
            text.append(var.getVariableShortcut()).append(">:");

            // create text with value
            carDataValue = mCdsManager.getVariableStringValue(var);
            if ((carDataValue != null) && !carDataValue.isEmpty() && !carDataValue.trim().isEmpty()) {
                text.append(carDataValue).append("; ");
            } else {
                text.append("value not set or empty; ");
            }

            // add the recommendation
            collection.add(text.toString());
        }
        return collection;
    }

    private boolean checkCondition(PostTemplateCondition condition) {
        boolean result = false;

        CdsVariableEnum cdsVarEnum = condition.getCdsVariable();
        Object carDataValue = mCdsManager
                .getCdsVariablePlainValue(cdsVarEnum);
        // A missing car value always makes the condition fail, so the template is filtered out.
        if (carDataValue != null) {
            Integer leftOperand = null;
            // Only int and double variables can pass a condition. A double is truncated toward
            // zero, so 12.9 becomes 12 and fails GREATER_THAN 12.
            if (cdsVarEnum.getValueType().equals(int.class)) {
                leftOperand = (Integer) carDataValue;
            } else if (cdsVarEnum.getValueType().equals(double.class)) {
                leftOperand = ((Double) carDataValue).intValue();
            }
            
            if (leftOperand != null) {
                result = isConditionPass(condition.getOperator(),
                        leftOperand, condition.getRightOperand());
            }
        }

        return result;
    }

    private boolean isConditionPass(PostTemplateCondition.PostTemplateConditionOperatorEnum operator,
            int leftOperand, int rightOperand) {
        boolean result = false;

        switch (operator) {
        case EQUALS:
            result = leftOperand == rightOperand;
            break;
        case GREATER_THAN:
            result = leftOperand > rightOperand;
            break;
        case LESS_THAN:
            result = leftOperand < rightOperand;
            break;
        // An operator without a case never passes.
        default:
            sLogger.w("No operand definition found for value %s", operator.name());
            break;
        }

        return result;
    }

    /**
     * Generates text from the given {@link PostTemplate} using
     * {@link String#format(String, Object...)} by using the given values for
     * the defined CdsVariables in the text. If not all
     * CdsVariables are pressent this method
     * returns null because a replacement of the CdsVariable var can not
     * be assured.
     * 
     * @param template
     *            the {@link PostTemplate} to use
     * @return the generated text or null
     */
    private String getInitializedPostTemplateText(PostTemplate template) {
        // The text is read before parsing replaces shortcuts with "%s". A template without
        // recognised variables therefore returns its text unchanged and never passes through
        // String.format.
        String postText = template.getText();
        
        PostTemplate parsedTemplate = CdsVariableHelper
                .parseCdsVariablesFromText(template);
        String carDataValue;
        CdsVariableEnum cdsVariable;

        SparseArray<CdsVariableEnum> parameters = parsedTemplate
                .getParameters();
        if ((parameters != null) && parameters.size() > 0) {
            String[] variableValues = new String[parameters.size()];

            for (int i = 0; i < parameters.size(); i++) {
                // This relies on parsing having used keys 0..n-1. A single missing or blank value
                // drops the whole post rather than posting it with a gap.
                cdsVariable = parameters.get(i);
                carDataValue = mCdsManager
                        .getVariableStringValue(cdsVariable);
                if ((carDataValue != null) && !carDataValue.isEmpty() && !carDataValue.trim().isEmpty()) {
                    variableValues[i] = carDataValue.trim();
                } else {
                    postText = null;
                    break;
                }
            }
            
            if (postText != null) {
                try {
                    // A literal '%' left in a template with variables can make the format fail.
                    // The post is then dropped as null.
                    postText = String.format(parsedTemplate.getText(),
                            (Object[]) variableValues);
                } catch (IllegalFormatException e) {
                    postText = null;
                }
            } 
        }

        return postText;
    }
}
