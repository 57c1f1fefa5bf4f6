package com.sysalio.connected.base.ui.main.draggrid;

/**
 * Told when the user gives a car application a new status on the dashboard grid.
 */
public interface ICarApplicationStatusListener {

    /**
     * @param carAppId the id of the car application
     * @param status the new status, e.g. "ACTIVATED"
     */
    void statusChanged(String carAppId, String status);
}
