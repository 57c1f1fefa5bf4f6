/*
 * Holds four nullable Integer fields and renders them as newline-separated name=value lines.
 */
package com.sysalio.connected.car.data;

public class HmiGraphicalContext {

    public Integer visibleContext;
    public Integer focusIndex;
    public Integer listIndex;
    public Integer executeFunction;

    @Override
    public String toString() {
        // A null field prints as "null", and every line, including the last, ends with a newline.
        return "visibleContext=" + visibleContext + "\n" + "focusIndex="
                + focusIndex + "\n" + "listIndex=" + listIndex + "\n"
                + "executeFunction=" + executeFunction + "\n";
    }
}
