package com.sysalio.connected.internal.rcs;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.remoting.PermissionDeniedException;
import com.sysalio.connected.internal.remoting.RemoteControlAdapter;
import com.sysalio.connected.internal.remoting.RemoteControlAdapterCallback;

import de.torvatec.idrive.BMWRemoting;

import java.util.ArrayList;
import java.util.List;

/**
 * RemoteControlManager provides the methods to interact with the iDrive Controller.
 * 
 */
public class RemoteControlManager {

    /**
     * -1 means no handle is held. A handle is created lazily by the first send call and reset to
     * -1 by destroy.
     */
    private int mHandle = -1;

    private final RemoteControlAdapter mRemoteControlAdapter;

    /**
     * Listeners are kept in plain ArrayLists that the callback iterates directly. Adding or
     * removing a listener of the same kind from inside its own callback throws
     * ConcurrentModificationException.
     */
    private final List<LockEventListener> mLockEventListener = new ArrayList<LockEventListener>();
    private final List<ControlListener> mControlListener = new ArrayList<ControlListener>();
    private final List<MuteEventListener> mMuteEventListener = new ArrayList<MuteEventListener>();
    private final List<EntListEventListener> mEntListEventListener =
            new ArrayList<EntListEventListener>();
    private final List<EntSourceEventListener> mEntSourceEventListener =
            new ArrayList<EntSourceEventListener>();
    private final List<EntPlaylistEventListener> mEntPlaylistEventListener =
            new ArrayList<EntPlaylistEventListener>();
    private final List<PlaybackEventListener> mPlaybackEventListener =
            new ArrayList<PlaybackEventListener>();
    private final List<HeadphoneEventListener> mHeadphoneEventListener =
            new ArrayList<HeadphoneEventListener>();

    /**
     * The handle argument is ignored. Each event goes to every registered listener of its kind, in
     * registration order.
     */
    private final RemoteControlAdapterCallback mCallback = new RemoteControlAdapterCallback() {

        @Override
        public void onLockEvent(int handle, final BMWRemoting.LockEvent event) {
            for (LockEventListener l : mLockEventListener) {
                l.onLockEvent(event);
            }
        }

        @Override
        public void onControl(int handle, boolean accelOn, boolean reset) {
            for (ControlListener l : mControlListener) {
                l.onControl(accelOn, reset);
            }
        }

        @Override
        public void onMuteEvent(int handle, boolean mute) {
            for (MuteEventListener l : mMuteEventListener) {
                l.onMuteEvent(mute);
            }
        }

        @Override
        public void onEntListEvent(int handle, int entId, String entName, boolean playable,
                boolean upnp) {
            for (EntListEventListener l : mEntListEventListener) {
                l.onEntListEvent(entId, entName, playable, upnp);
            }
        }

        @Override
        public void onEntSourceEvent(int handle, int entId) {
            for (EntSourceEventListener l : mEntSourceEventListener) {
                l.onEntSourceEvent(entId);
            }
        }

        @Override
        public void onEntPlaylistEvent(int handle, int index, int count, String[] titles) {
            for (EntPlaylistEventListener l : mEntPlaylistEventListener) {
                l.onEntPlaylistEvent(index, count, titles);
            }
        }

        @Override
        public void onPlaybackEvent(int handle, BMWRemoting.PlaybackState state) {
            for (PlaybackEventListener l : mPlaybackEventListener) {
                l.onPlaybackEvent(state);
            }
        }

        @Override
        public void onHeadphoneEvent(int handle, boolean headphoneEnabled) {
            for (HeadphoneEventListener l : mHeadphoneEventListener) {
                l.onHeadphoneEvent(headphoneEnabled);
            }
        }
    };

    /**
     * @param carContext given CarContext
     */
    public RemoteControlManager(CarContext carContext) {
        // No handle is created here. The callback is registered only in createHandle, so listeners
        // receive nothing until some send method has run once.
        mRemoteControlAdapter = (RemoteControlAdapter)carContext.getCarConnection().getService(
                "REMOTE_CONTROL_ADAPTER");
    }

    /**
     * The handle must exist before the callback can be registered against it. Either failure is
     * rethrown as an unchecked IllegalStateException.
     */
    private void createHandle() {
        try {
            mHandle = mRemoteControlAdapter.create();
            // If registration throws, the handle is disposed and reset, so a later call runs
            // createHandle again.
            mRemoteControlAdapter.setRemoteControlAdapterCallback(mHandle, mCallback);
        } catch (ConnectionException e) {
            destroyHandle();
            throw new IllegalStateException("Failed to connect to RCS service", e);
        } catch (PermissionDeniedException e) {
            destroyHandle();
            throw new IllegalStateException("Permission denied", e);
        }
    }

    /**
     * Errors from dispose are swallowed, so destroy always finishes clearing state.
     */
    private void destroyHandle() {
        if (mHandle != -1) {
            try {
                mRemoteControlAdapter.dispose(mHandle);
            } catch (Exception e) {
                /* ignore */
            }
        }
        // The handle is reset even when dispose failed, so the next send creates a fresh handle
        // and registers the callback again.
        mHandle = -1;
    }

    /**
     * @param l the listener to add.
     */
    public void addLockEventListener(LockEventListener l) {
        // Duplicates, as judged by equals, are ignored, so a listener is notified at most once per
        // event.
        if (!mLockEventListener.contains(l)) {
            mLockEventListener.add(l);
        }
    }

    /**
     * @param l the listener to remove.
     */
    public void removeLockEventListener(LockEventListener l) {
        // Removing a listener that was never added is a no-op.
        if (mLockEventListener.contains(l)) {
            mLockEventListener.remove(l);
        }
    }

    /**
     * @param l the listener to add.
     */
    public void addControlListener(ControlListener l) {
        if (!mControlListener.contains(l)) {
            mControlListener.add(l);
        }
    }

    /**
     * @param l the listener to remove.
     */
    public void removeControlListener(ControlListener l) {
        if (mControlListener.contains(l)) {
            mControlListener.remove(l);
        }
    }

    /**
     * @param l the listener to add.
     */
    public void addMuteEventListener(MuteEventListener l) {
        if (!mMuteEventListener.contains(l)) {
            mMuteEventListener.add(l);
        }
    }

    /**
     * @param l the listener to remove.
     */
    public void removeMuteEventListener(MuteEventListener l) {
        if (mMuteEventListener.contains(l)) {
            mMuteEventListener.remove(l);
        }
    }

    /**
     * @param l the listener to add.
     */
    public void addEntListEventListener(EntListEventListener l) {
        if (!mEntListEventListener.contains(l)) {
            mEntListEventListener.add(l);
        }
    }

    /**
     * @param l the listener to remove.
     */
    public void removeEntListEventListener(EntListEventListener l) {
        if (mEntListEventListener.contains(l)) {
            mEntListEventListener.remove(l);
        }
    }

    /**
     * @param l the listener to add.
     */
    public void addEntSourceEventListener(EntSourceEventListener l) {
        if (!mEntSourceEventListener.contains(l)) {
            mEntSourceEventListener.add(l);
        }
    }

    /**
     * @param l the listener to remove.
     */
    public void removeEntSourceEventListener(EntSourceEventListener l) {
        if (mEntSourceEventListener.contains(l)) {
            mEntSourceEventListener.remove(l);
        }
    }

    /**
     * @param l the listener to add.
     */
    public void addEntPlaylistEventListener(EntPlaylistEventListener l) {
        if (!mEntPlaylistEventListener.contains(l)) {
            mEntPlaylistEventListener.add(l);
        }
    }

    /**
     * @param l the listener to remove.
     */
    public void removeEntPlaylistEventListener(EntPlaylistEventListener l) {
        if (mEntPlaylistEventListener.contains(l)) {
            mEntPlaylistEventListener.remove(l);
        }
    }

    /**
     * @param l the listener to add.
     */
    public void addPlaybackEventListener(PlaybackEventListener l) {
        if (!mPlaybackEventListener.contains(l)) {
            mPlaybackEventListener.add(l);
        }
    }

    /**
     * @param l the listener to remove.
     */
    public void removePlaybackEventListener(PlaybackEventListener l) {
        if (mPlaybackEventListener.contains(l)) {
            mPlaybackEventListener.remove(l);
        }
    }

    /**
     * @param l the listener to add.
     */
    public void addHeadphoneEventListener(HeadphoneEventListener l) {
        if (!mHeadphoneEventListener.contains(l)) {
            mHeadphoneEventListener.add(l);
        }
    }

    /**
     * @param l the listener to remove.
     */
    public void removeHeadphoneEventListener(HeadphoneEventListener l) {
        if (mHeadphoneEventListener.contains(l)) {
            mHeadphoneEventListener.remove(l);
        }
    }

    /**
     * Sends coordinates.
     * 
     * @param eventId1 eventId1
     * @param x1 x1
     * @param y1 y1
     * @param eventId2 eventId2
     * @param x2 x2
     * @param y2 y2
     * @param time time
     */
    public void sendCoords(int eventId1, int x1, int y1, int eventId2, int x2, int y2, int time) {
        // Every send method follows this pattern: create the handle on first use, then forward the
        // call. createHandle can throw IllegalStateException before anything is sent.
        if (mHandle == -1) {
            createHandle();
        }

        try {
            // Adapter connection and permission failures become unchecked IllegalStateExceptions,
            // so callers are not forced to catch them.
            mRemoteControlAdapter.sendCoords(mHandle, eventId1, x1, y1, eventId2, x2, y2, time);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to connect to RCS service", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    /**
     * Sends rotary controller data.
     * 
     * @param pos rotary position
     * @param accelOn acceleration flag
     * @param overflow overflow flag
     * @param tilt signal rotary tilt
     * @param push signal rotary pressed
     */
    public void rotary(int pos, boolean accelOn, boolean overflow, BMWRemoting.RotaryTilt tilt,
            BMWRemoting.ButtonState push) {
        if (mHandle == -1) {
            createHandle();
        }

        try {
            mRemoteControlAdapter.rotary(mHandle, pos, accelOn, overflow, tilt, push);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to connect to RCS service", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    /**
     * Sends lock command.
     */
    public void lock() {
        if (mHandle == -1) {
            createHandle();
        }

        try {
            mRemoteControlAdapter.lock(mHandle);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to connect to RCS service", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    /**
     * Sends button states.
     * 
     * @param b1 state of the first button
     * @param b2 state of the second button
     * @param b3 state of the third button
     * @param b4 state of the fourth button
     * @param b5 state of the fifth button
     * @param b6 state of the sixth button
     * @param b7 state of the seventh button
     */
    public void button(BMWRemoting.ButtonState b1, BMWRemoting.ButtonState b2,
            BMWRemoting.ButtonState b3, BMWRemoting.ButtonState b4,
            BMWRemoting.ButtonState b5, BMWRemoting.ButtonState b6, BMWRemoting.ButtonState b7) {
        if (mHandle == -1) {
            createHandle();
        }

        try {
            mRemoteControlAdapter.button(mHandle, b1, b2, b3, b4, b5, b6, b7);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to connect to RCS service", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    /**
     * Sends the notification for volume change.
     * 
     * @param vol the new volume level
     */
    public void volume(BMWRemoting.VolumeState vol) {
        if (mHandle == -1) {
            createHandle();
        }
        try {
            mRemoteControlAdapter.volume(mHandle, vol);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to connect to RCS service", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    /**
     * Sends skip event.
     * 
     * @param skip the skip state
     */
    public void skip(BMWRemoting.SkipState skip) {
        if (mHandle == -1) {
            createHandle();
        }

        try {
            mRemoteControlAdapter.skip(mHandle, skip);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to connect to RCS service", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    /**
     * Sends mute.
     * 
     * @param mute
     */
    public void mute(boolean mute) {
        if (mHandle == -1) {
            createHandle();
        }

        try {
            mRemoteControlAdapter.mute(mHandle, mute);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to connect to RCS service", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    /**
     * Sends entertainment source control data.
     * 
     * @param entId id of the entertainment source
     * @param entName name of the entertainment source
     * @param playable true if the entertainment source is playable else false
     * @param upnp
     */
    public void entSourceControl(int entId, String entName, boolean playable, boolean upnp) {
        if (mHandle == -1) {
            createHandle();
        }

        try {
            mRemoteControlAdapter.entSourceControl(mHandle, entId, entName, playable, upnp);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to connect to RCS service", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    /**
     * Sends playlist control data.
     * 
     * @param cmd playlist command
     * @param index playlist entry id
     */
    public void playlistControl(BMWRemoting.PlaylistCommand cmd, int index) {
        if (mHandle == -1) {
            createHandle();
        }

        try {
            mRemoteControlAdapter.playlistControl(mHandle, cmd, index);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to connect to RCS service", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    /**
     * Sends playback control data.
     * 
     * @param state playback state
     */
    public void playbackControl(BMWRemoting.PlaybackState state) {
        if (mHandle == -1) {
            createHandle();
        }

        try {
            mRemoteControlAdapter.playbackControl(mHandle, state);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to connect to RCS service", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    /**
     * Sends headphone toggle/set data.
     * 
     * @param headphoneEnabled
     */
    public void headphoneControl(boolean headphoneEnabled) {
        if (mHandle == -1) {
            createHandle();
        }
        try {
            mRemoteControlAdapter.headphoneControl(mHandle, headphoneEnabled);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to connect to RCS service", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    /**
     * Destroy the instance.
     */
    public void destroy() {
        // The handle is released first. A later send on this instance creates a new handle, but
        // listeners cleared below must be added again.
        destroyHandle();

        // After clearing, events from a newly created handle reach no one until listeners are
        // registered again.
        mLockEventListener.clear();
        mControlListener.clear();
        mMuteEventListener.clear();
        mEntListEventListener.clear();
        mEntSourceEventListener.clear();
        mEntPlaylistEventListener.clear();
        mPlaybackEventListener.clear();
        mHeadphoneEventListener.clear();
    }
}
