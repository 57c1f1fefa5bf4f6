/*
 * Plain mutable holder for one condition: a name, a second name kept in conditionNameCn, a mark
 * number and an enable flag.
 */
package com.sysalio.connected.social.android.model;

public class Condition {
    public String conditionName;
    public int conditionMarkNum;
    /**
     * Neither constructor sets this, so it starts false.
     */
    public boolean enableFlag;
    public String conditionNameCn;
    
    public Condition() {
        
    }
    
    public Condition(String conditionName, String conditionNameCn, int conditionMarkNum) {
        this.conditionName = conditionName;
        this.conditionMarkNum = conditionMarkNum;
        this.conditionNameCn = conditionNameCn;
    }
}
