package com.sysalio.connected;

/**
 * The car brands a car application can be built for.
 */
public enum CarBrand {
    /** BMW. */
    BMW("BMW"),
    /** MINI. */
    MINI("MINI"),
    /** BMW i. */
    BMWi("BMWi"),
    /** Any brand. */
    ALL("ALL");

    private final String mBrand;

    CarBrand(String brand) {
        mBrand = brand;
    }

    /**
     * @return the brand name, as the car and the accessory report it
     */
    public String getBrand() {
        return mBrand;
    }
}
