package com.sysalio.connected.socialsettings.model;

/**
 * The condition under which a message template is offered: the raw value of a car data variable
 * compared with a number, e.g. "TempOut LESS_THAN 0".
 */
public class PostTemplateCondition {

    /**
     * How the variable's value is compared with the right operand.
     */
    public enum PostTemplateConditionOperatorEnum {
        EQUALS, GREATER_THAN, LESS_THAN
    }

    private final CdsVariableEnum mCdsVariable;
    private final PostTemplateConditionOperatorEnum mOperator;
    private final int mRightOperand;

    /**
     * @param cdsVariable
     *            the variable whose value is the left operand.
     * @param operatorName
     *            the name of a {@link PostTemplateConditionOperatorEnum} constant.
     * @param rightOperand
     *            the number compared with.
     */
    public PostTemplateCondition(CdsVariableEnum cdsVariable, String operatorName, int rightOperand) {
        mCdsVariable = cdsVariable;
        mOperator = PostTemplateConditionOperatorEnum.valueOf(operatorName);
        mRightOperand = rightOperand;
    }

    /**
     * @return the variable whose value is the left operand.
     */
    public CdsVariableEnum getCdsVariable() {
        return mCdsVariable;
    }

    /**
     * @return the comparison.
     */
    public PostTemplateConditionOperatorEnum getOperator() {
        return mOperator;
    }

    /**
     * @return the number compared with.
     */
    public int getRightOperand() {
        return mRightOperand;
    }
}
