package com.sysalio.connected.internal.remoting;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Connection diagnosis (echo test).
 */
public interface DiagnoseAdapter {

    /** @return the USB port id of the connection */
    int getUSBPort();

    /**
     * Sends data to the car testCount times and measures the round trips.
     *
     * @return true if the car echoed data
     */
    boolean diag_echo(Object data, int mode, int parameter, int testCount,
            AtomicLong elapsedTime, AtomicInteger receivedDatasSize);
}
