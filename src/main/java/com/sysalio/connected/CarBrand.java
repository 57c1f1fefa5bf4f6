package com.sysalio.connected;

/**
 * The car brands a car application can be built for.
 */
public enum CarBrand {
    /** BMW. */
    BMW,
    /** MINI. */
    MINI,
    /** BMW i. */
    BMWi,
    /** Any brand. */
    ALL;

    /**
     * @return the brand name, as the car and the accessory report it
     */
    public String getBrand() {
        return name();
    }
}
