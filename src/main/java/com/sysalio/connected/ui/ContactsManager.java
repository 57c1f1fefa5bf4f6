package com.sysalio.connected.ui;

/**
 * Uses the car's telephone.
 */
public interface ContactsManager {
    /**
     * Dials a number on the car's telephone.
     *
     * @param number the phone number
     */
    void callNumber(String number);
}
