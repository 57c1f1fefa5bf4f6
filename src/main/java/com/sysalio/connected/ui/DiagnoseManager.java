package com.sysalio.connected.ui;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.internal.remoting.DiagnoseAdapter;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Gives access to the diagnose functions of the car connection.
 * 
 * @see CarContext#getCarConnection()
 */
public class DiagnoseManager {

    /**
     * Diagnose Adapter.
     */
    private final DiagnoseAdapter mDiagnoseAdapter;

    /**
     * Constructor.
     * 
     * @param carContext {@link CarContext}
     */
    public DiagnoseManager(CarContext carContext) {
        // The adapter is looked up once by its service key and kept for the lifetime of this
        // manager. If the registered service has another type, the cast throws ClassCastException.
        mDiagnoseAdapter = (DiagnoseAdapter) carContext.getCarConnection()
                .getService("DIAGNOSE_ADAPTER");
    }

    /**
     * Transmits a diagnose echo.
     * 
     * @param data the data to send
     * @param mode the echo mode
     * @param parameter the mode parameter
     * @param testCount number of repeats
     * @param elapsedTime receives the time needed
     * @param receivedDatasSize receives the number of received data
     * @return true if sending echo is successful
     */
    public boolean diag_echo(Object data, int mode, int parameter, int testCount, AtomicLong elapsedTime, AtomicInteger receivedDatasSize) { //NOSONAR
        // elapsedTime and receivedDatasSize are output holders that the adapter fills in. The
        // caller reads them after the call returns.
        return mDiagnoseAdapter.diag_echo(data, mode, parameter, testCount, elapsedTime, receivedDatasSize);
    }
    
    /**
     * Returns the USB port in use.
     * 
     * @return the USB port
     */
    public int getUSBPort() { //NOSONAR
        return mDiagnoseAdapter.getUSBPort();
    }
    
}
