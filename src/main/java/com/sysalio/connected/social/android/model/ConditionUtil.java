/*
 * Builds Condition lists from two parallel name arrays, giving each entry its own power-of-two
 * mark, and computes one more than the sum of those marks.
 */
package com.sysalio.connected.social.android.model;

import java.util.ArrayList;
import java.util.List;

public class ConditionUtil {
    private static final int CARDINAL_NUM = 2;
    
    public static List<Condition> getConditionMapByArray(String[] array, String[] cnArray) {
        List<Condition> myConditionList = new ArrayList<Condition>();
        int i = 0;
        for (String name : array) {
            // cnArray[i] is read before ++i, so entry k gets cnArray[k] and mark 2^(k+1), e.g. 2,
            // 4, 8; a cnArray shorter than array throws ArrayIndexOutOfBoundsException.
            myConditionList.add(new Condition(name, cnArray[i], (int) Math.pow(CARDINAL_NUM, ++i)));
        }
        return myConditionList;
    }
    
   public static int getMaxMarkNumByArray(String[] array) {
        int maxNum = 0;
        int i = 0;
        for (String name : array) {
           maxNum += (int) Math.pow(CARDINAL_NUM, ++i);
        }
        // For three names the loop sums 2+4+8 = 14, so this returns 15; an empty array returns 1.
        return maxNum + 1;
    }
}
