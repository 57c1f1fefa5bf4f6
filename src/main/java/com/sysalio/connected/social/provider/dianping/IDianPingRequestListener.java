/*
 * Fixes the generic request listener's result type to DianPingBusiness for Dianping callbacks.
 */
package com.sysalio.connected.social.provider.dianping;

import com.sysalio.connected.social.provider.IRequestListener;

public interface IDianPingRequestListener extends IRequestListener<DianPingBusiness> {

}
