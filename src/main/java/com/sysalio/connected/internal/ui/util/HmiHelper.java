package com.sysalio.connected.internal.ui.util;

/**
 * Conversions of values received from the car.
 */
public final class HmiHelper {

    private HmiHelper() {
    }

    /**
     * Converts a number received from the car (Byte, Short, Integer, Long, ...) to an int.
     *
     * @param value the received value
     * @return the int value
     * @throws NullPointerException if value is null
     * @throws ClassCastException if value is not a number
     */
    public static int convertPrimitiveToInteger(Object value) {
        return ((Number) value).intValue();
    }
}
