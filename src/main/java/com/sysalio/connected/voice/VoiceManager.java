package com.sysalio.connected.voice;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.internal.remoting.VoiceAdapter;
import com.sysalio.connected.internal.remoting.VoiceAdapterCallback;
import com.sysalio.connected.internal.util.Logger;

import de.torvatec.idrive.BMWRemoting;

/**
 * Holds the voice service of the head unit for a car application: the service is opened under
 * the application's name when the manager is created and closed by {@link #destroy()}.
 */
public class VoiceManager {

    private static final Logger sLogger = Logger.getLogger("connected.library.voice");

    private final VoiceAdapter mVoiceAdapter;

    /** -1 means no voice handle is held. */
    private int mHandle = -1;

    private final VoiceAdapterCallback mCallback = new VoiceAdapterCallback() {
        @Override
        public void sessionStateChanged(int handle, BMWRemoting.VoiceSessionStateType state) {
            sLogger.d("sessionStateChanged(%d, %s)", handle, state);
        }
    };

    /**
     * Opens the voice service. The application was authenticated at login, so no certificate is
     * sent again.
     *
     * @param carContext the connected car context
     */
    public VoiceManager(CarContext carContext) {
        mVoiceAdapter = (VoiceAdapter) carContext.getCarConnection().getService("VOICE_ADAPTER");
        mHandle = mVoiceAdapter.create(carContext.getApplicationName(), null);
        mVoiceAdapter.setVoiceAdapterCallback(mHandle, mCallback);
    }

    /**
     * Closes the voice service.
     */
    public void destroy() {
        if (mHandle != -1) {
            try {
                mVoiceAdapter.dispose(mHandle);
            } catch (Exception e) {
                sLogger.w(e, "Failed to dispose voice handle %d", mHandle);
            }
            mHandle = -1;
        }
    }
}
