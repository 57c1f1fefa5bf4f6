// Stand-in for the AMap search SDK's AMapException (the SDK is not available here).
package com.amap.api.services.core;

/**
 * A failed AMap search request.
 */
public class AMapException extends Exception {

    private static final long serialVersionUID = 1L;

    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
