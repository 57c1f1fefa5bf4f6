/*
 * Callbacks reporting a request's outcome: an entity list, a failure, or a server error.
 */
package com.sysalio.connected.social.provider;

import java.util.List;

public interface IRequestListener<T> {
    void onSuccess(List<T> Entities);

    void onFailed();

    void onServerError();
}
