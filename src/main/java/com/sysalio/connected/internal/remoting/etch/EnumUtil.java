package com.sysalio.connected.internal.remoting.etch;

/**
 * Maps the ordinals the adapters use to the remoting enums.
 */
public final class EnumUtil {

    private EnumUtil() {
    }

    /**
     * @param ordinal the ordinal
     * @param enumClass the enum
     * @return the constant with this ordinal
     * @throws IllegalArgumentException if there is none
     */
    public static <E extends Enum<E>> E mapEnum(int ordinal, Class<E> enumClass) {
        E[] values = enumClass.getEnumConstants();
        if (ordinal < 0 || ordinal >= values.length) {
            throw new IllegalArgumentException("no " + enumClass.getSimpleName() + " with ordinal "
                    + ordinal);
        }
        return values[ordinal];
    }
}
