package com.sysalio.connected.ui.speechtotext;

import com.sysalio.connected.CarContext;

/**
 * Speech to text service of a car application.
 */
public class SpeechToTextManager {

    /**
     * @param carContext the connected car context
     */
    public SpeechToTextManager(CarContext carContext) {
    }
}
