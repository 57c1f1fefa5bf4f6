package com.sysalio.connected.car.data;

/**
 * Vehicle series as the vehicle reports it. UNSPECIFIED stands for any series not listed.
 */
public enum VehicleType {
    F15, F18, F25, F26, F30, F45, F80, F82, F83, F85, F86, G11, G12, G30, I01, I12, UNSPECIFIED
}
