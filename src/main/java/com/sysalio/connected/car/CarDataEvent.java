package com.sysalio.connected.car;

/**
 * A changed car data value, handed to a {@link CarDataEventListener}.
 */
public class CarDataEvent {

    /** The car data type, one of the {@link CarData} constants. */
    public final int type;

    /** The value as the {@code car.data} object of its type, or null if none could be read. */
    public final Object value;

    /**
     * @param type the car data type
     * @param value the converted value
     */
    public CarDataEvent(int type, Object value) {
        this.type = type;
        this.value = value;
    }
}
