package com.sysalio.connected;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.sysalio.connected.capabilities.CapabilityManager;
import com.sysalio.connected.car.CarDataManager;
import com.sysalio.connected.internal.am.ApplicationManager;
import com.sysalio.connected.internal.capabilities.InternalCapabilityManager;
import com.sysalio.connected.internal.limitation.LimitationManager;
import com.sysalio.connected.internal.map.MapManager;
import com.sysalio.connected.internal.pia.PiaManager;
import com.sysalio.connected.internal.rcs.RemoteControlManager;
import com.sysalio.connected.internal.remoting.CarConnection;
import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.remoting.PermissionDeniedException;
import com.sysalio.connected.internal.security.CarSecurityManager;
import com.sysalio.connected.internal.security.RemoteSecurityException;
import com.sysalio.connected.internal.sys.BroadcastReceiverWrapper;
import com.sysalio.connected.internal.touchcommand.InternalCarTouchCommandManager;
import com.sysalio.connected.internal.util.DateLogFileWriter;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.internal.vds.VehicleDiagnosticsManager;
import com.sysalio.connected.internal.voice.recorder.InternalVoiceRecorder;
import com.sysalio.connected.media.CarAudioManager;
import com.sysalio.connected.touchcommand.CarTouchCommandManager;
import com.sysalio.connected.ui.DiagnoseManager;
import com.sysalio.connected.ui.speechtotext.SpeechToTextManager;
import com.sysalio.connected.voice.VoiceManager;
import com.sysalio.connected.voice.recorder.VoiceRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the superclass for all car applications. Using this class it is
 * possible to communicate with the Car's head unit, from here the user can
 * access all car specific services.
 */
public abstract class CarContext {

  final class TaggedRunnable implements Runnable {

    String mTag;

    Runnable mRunnable;

    public TaggedRunnable(final String tag, final Runnable runnable) {
      mTag = tag;
      mRunnable = runnable;
    }

    /**
     * Runs the wrapped runnable only if it is still the latest one posted
     * for its tag.
     */
    @Override
    public void run() {
      // The map entry for this tag is removed only when it is this exact instance, under the same
      // lock used for put. The wrapped runnable runs only in that case.
      synchronized (CarContext.this) {
        if (mTaggedRunnables.get(mTag) != this) {
          return;
        }
        mTaggedRunnables.remove(mTag);
      }
      mRunnable.run();
    }

  }


  /** The car data manager enables access to car data. */
  public static final String CAR_DATA_SERVICE = "CAR_DATA_SERVICE";

  /** The car audio manager enables access to car audio. */
  public static final String CAR_AUDIO_SERVICE = "CAR_AUDIO_SERVICE";

  /**
   * The car diagnose manager enables access to CIDS diagnostic entries.
   */
  public static final String CAR_DIAGNOSE_SERVICE = "CAR_DIAGNOSE_SERVICE";

  /**
   * The touch command manager reports changes in the user interaction and
   * allows you to change the color for touch buttons.
   */
  public static final String CAR_TOUCH_COMMAND_SERVICE = "CAR_TOUCH_COMMAND"
      + "_SERVICE";

  /** The application manager enables access to application main data. */
  public static final String CAR_AM_SERVICE = "CAR_AM_SERVICE";


  /** The voice manager registers callback to receive voice commands, */
  public static final String CAR_VOICE_SERVICE = "CAR_VOICE_SERVICE";

  /** PIA service */
  public static final String CAR_PIA_SERVICE = "CAR_PIA_SERVICE";

  /** MAP service */
  public static final String CAR_MAP_SERVICE = "CAR_MAP_SERVICE";

  /** Capabilities service */
  public static final String CAR_CAPABILITIES_SERVICE = "CAR_CAPABILITIES_SERVICE";

  /**
   * Speech to text service.
   */
  public static final String CAR_SPEECH_TO_TEXT_SERVICE = "CAR_SPEECH_TO_TEXT_SERVICE";

  /** Car Limitation Interface Service */
  public static final String CAR_LIMITATION_SERVICE = "CAR_LIMITATION_SERVICE";

  /** The remote control manager enables access to remote control main data. */
  public static final String CAR_REMOTE_CONTROL_SERVICE =
      "CAR_REMOTE_CONTROL_SERVICE";

  /** The vehicle diagnostics manager enables access to DUIS/VDS. */
  public static final String CAR_VEHICLE_DIAGNOSTICS_SERVICE =
      "CAR_VEHICLE_DIAGNOSTICS_SERVICE";

  /** The voice recorder manager registers callback to receive voice commands, */
  public static final String CAR_VOICE_RECORDER_SERVICE =
      "CAR_VOICE_RECORDER_SERVICE";

  /** Show debug data on main screen of the app */
  public static final String DEBUG_INFO_BROADCAST_ACTION =
      "com.sysalio.connected.app.DEBUG_INFO";

  /** Intent extra containing debug data */
  public static final String DEBUG_INFO_EXTRA = "DEBUG_INFO";

  /**
   * Log time for executing runnables on main thread in debug mode. Used to
   * identify if there are tasks running to long on the main thread.
   */
  private static final long MAX_RUNNABLE_RUNTIME = 10000;

  /**
   * Shared by all instances; connection, login and teardown messages go to this tag.
   */
  private static final Logger sLogger = Logger
      .getLogger("connected.library.connection");

  /**
   * Handler on the application's main Looper, created in setAndroidContext(). It stays null until
   * then.
   */
  private Handler mMainLooperHandler;

  /**
   * Hand over the specific CarDataManager.
   */
  private CarDataManager mCarDataManager;

  /**
   * Hand over the specific CarAudioManager.
   */
  private CarAudioManager mAudioManager;

  /**
   * Hand over the specific DiagnoseManager.
   */
  private DiagnoseManager mDiagnoseManager;

  /**
   * Hand over the specific InternalCarTouchCommandManager.
   */
  private CarTouchCommandManager mCarTouchCommandManager;

  /**
   * Hand over the specific ApplicationManager.
   */
  private ApplicationManager mApplicationManager;

  /** Hand over the specific VoiceManager. */
  private VoiceManager mVoiceManager;

  /** Hand over the specific PiaManager. */
  private PiaManager mPiaManager;

  /** Hand over the specific MapManager. */
  private MapManager mMapManager;

  /** Hand over the specific SpeechToTextManager. */
  private SpeechToTextManager mSpeechToTextManager;

  /** Car Limitation Interface manager */
  private LimitationManager mCarLimitationManager;

  /** Hand over the specific VoiceRecorder. */
  private VoiceRecorder mVoiceRecorder;

  /** Hand over the specific CapabilityManager. */
  private CapabilityManager mCapabilityManager;

  /** The car connection thread representation. */
  private volatile Handler mHandler;

  private volatile Looper mLooper;

  /** The car connection representation. */
  private CarConnection mCarConnection;

  /** The connection state. */
  private boolean mIsConnected;

  /**
   * True only between a successful onCreate() and the next disconnect(). It decides whether
   * disconnect() does anything.
   */
  private boolean mIsCreated = false;

  /**
   * Plain HashMap without locking; register and unregister calls must come from one thread.
   */
  private final Map<BroadcastReceiver, BroadcastReceiverWrapper> mReceivers =
      new HashMap<BroadcastReceiver, BroadcastReceiverWrapper>();

  /** Hand over the specific CarSecurityManager. */
  private CarSecurityManager mSecurityManager;

  /**
   * Holds the latest TaggedRunnable per tag. It is written under the instance lock and read by
   * TaggedRunnable.run() on the handler thread.
   */
  private volatile Map<String, TaggedRunnable> mTaggedRunnables =
      new HashMap<String, TaggedRunnable>();

  /** Handle for android service context */
  private Context mAndroidContext;

  /** Name of this application. Transmitted in the login */
  private String mApplicationName;

  /** Security service action. */
  private String mSecurityServiceAction;

  /** Security service packagename. */
  private String mSecurityServicePkgName;

  /** Remote control manager */
  private RemoteControlManager mRemoteControlManager;

  /** Vehicle diagnostics manager */
  private VehicleDiagnosticsManager mVehicleDiagnosticsManager;

  /** Thread Id of main application thread */
  private long mThreadId;

  /**
   * Constructor.
   */
  public CarContext() {

  }

  /**
   * Connects to the car, logs in and creates the application.
   *
   * @param address
   *          the address of the accessory
   * @param port
   *          the port number of the accessory protocol
   * @param usbPortId
   *          the id of the USB port
   * @param timeout
   *          the timeout to wait for connection
   * @return Returns an error string if errors occurred, else null
   */
  public String connect(final String address, final int port,
                        final int usbPortId, final int timeout) {
    // usbPortId is printed in hex after a literal "0x0", e.g. 26 logs as "0x01a".
    sLogger.d("connect(%s, %d, 0x0%x, %d); application %s", address,
              port, usbPortId, timeout, mApplicationName);

    // The Handler is bound to the Looper of the thread calling the first connect(). Android throws
    // if that thread has no Looper. The Handler is kept across reconnects until disconnect()
    // clears it.
    if (mHandler == null) {
      // Get a handler that can be used to post to the main thread
      mHandler = new Handler();
      // Recorded so disconnect() can tell whether it may run teardown inline or must post it to
      // this thread.
      mThreadId = Thread.currentThread().getId();
    }

    mCarConnection =
        CarConnection.createCarConnection(this, address, port, usbPortId);

    sLogger
        .d("connect(): mCarConnection = %s created for application %s",
           mCarConnection, mApplicationName);

    try {
      mCarConnection.connect(timeout);
      mIsConnected = true;
    } catch (final ConnectionException e) {
      sLogger.e(e, "Failed to connect to %s:%d (timeout: %d); application %s",
                address, port, timeout, mApplicationName);
      // Every ConnectionException maps to "CAUSE_TIMEOUT", whatever its cause. Login and
      // onCreate() are not attempted.
      return "CAUSE_TIMEOUT";
    }

    String loginErrorString = null;

    sLogger.d("connect(): going to login for app %s", mApplicationName);

    // Login to SAS
    loginErrorString = performLogin();

    if (loginErrorString == null) {
      sLogger.d("connect(): login succeeded for app %s", mApplicationName);
      // update the self diagnose screen with the authentication state

      Intent intentToUpdateAuthState =
          new Intent("com.sysalio.connected.app.ACTION_DIAGNOSE_STATE");
      intentToUpdateAuthState.putExtra("EXTRA_SELF_DIAGNOSE_STATE",
                                       "Authentifizierung");
      // mAndroidContext must already be set through setAndroidContext(), or this line throws after
      // a successful login.
      mAndroidContext.sendBroadcast(intentToUpdateAuthState);

      try {
        sLogger.d("connect(): going to call onCreate() for app %s",
                  mApplicationName);
        // Login was successfull: call onCreate()
        onCreate();
        // Set only when onCreate() returns normally. If onCreate() throws, the exception is logged
        // and connect() reports "CAUSE_CANNOT_AUTH" even though login succeeded. The context is
        // then torn down through disconnect().
        mIsCreated = true;
      } catch (final Exception e) {
        // onCreate has the same error handling as onTerminate, same
        // strategy is fine here
        sLogger.e(e, "failed to create application %s", mApplicationName);
        mIsCreated = true;
        disconnect(timeout);
      }

      loginErrorString = null;
    } else {
      try {
        mCarConnection.disconnect(timeout);
      } catch (final ConnectionException e) {
        sLogger.e(e, "Failed to disconnect (timeout: %d)", timeout);
      } finally {
        mIsConnected = false;
        mCarConnection = null;
      }
    }

    /*
     * all CarContext classes which call this method must terminate in case of
     * an error.
     */
    if (mIsCreated == false) {

      /*
       * if there isn't an error please provide now an error
       */
      if (loginErrorString == null) {
        // Any path that did not reach a created application must report a non-null cause.
        // Connection failures return earlier with "CAUSE_TIMEOUT".
        loginErrorString = "CAUSE_CANNOT_AUTH";
      }
    } else {
      // reset error, we were connected successfully
      loginErrorString = null;
    }

    return loginErrorString;
  }

  /**
   * @return null if everything was ok, otherwise a string that describes the
   *         error.
   */
  private String performLogin() {
    String loginErrorString = null;
    try {
      sLogger.d("performLogin(): begin");
      // A new security manager is created on every login attempt. On any failure it is destroyed
      // and an error code returned instead of the exception.
      mSecurityManager = new CarSecurityManager(this);
      mSecurityManager.login();

    } catch (final RemoteSecurityException e) {
      sLogger.e(e, "Failed to login to SAS using new authentication mechanism");
      if (mSecurityManager != null) mSecurityManager.destroy();
      // Security and permission failures map to "CAUSE_CANNOT_AUTH". Connection and all other
      // failures map to "CAUSE_TIMEOUT".
      loginErrorString = "CAUSE_CANNOT_AUTH";
    } catch (final ConnectionException e) {
      sLogger.e(e, "Failed to login to SAS using new authentication mechanism");
      if (mSecurityManager != null) mSecurityManager.destroy();
      loginErrorString = "CAUSE_TIMEOUT";

    }catch (final PermissionDeniedException e) {
      sLogger.e(e, "Failed to login to SAS using new authentication mechanism");
      if (mSecurityManager != null) mSecurityManager.destroy();
      loginErrorString = "CAUSE_CANNOT_AUTH";

    } catch (final Exception e) {
      // handle any other failure as general timeout
      sLogger.e(e, "Failed to login to SAS due to other reason");
      if (mSecurityManager != null) mSecurityManager.destroy();
      loginErrorString = "CAUSE_TIMEOUT";
    }
    return loginErrorString;
  }

  /**
   * Terminates the application, destroys all managers, logs out and
   * disconnects from the car.
   *
   * @param timeout
   *          the timeout to wait for disconnection
   */
  public void disconnect(final int timeout) {

    final Runnable run = new Runnable() {

      @Override
      public void run() {
        try {
          // Each step has its own try block, so a throwing onTerminate(), manager or logout never
          // stops the steps after it.
          CarContext.this.onTerminate();
        } catch (final Exception e) {
          sLogger.e(e, "failed to execute onTerminate()");
        }

        // Throws ClassCastException, which is caught here, when this context is not a
        // CarApplication.
        try {
          ((CarApplication) CarContext.this).terminateInternalApp();
        } catch (final Exception e) {
          sLogger.e(e, "failed to terminate internal app");
        }

        if (mCarDataManager != null) {
          try {
            mCarDataManager.destroy();
          } catch (final Exception e) {
            sLogger.e(e, "failed to destroy car data manager");
          } finally {
            // Cleared in finally so a later getService() builds a fresh manager even when
            // destroy() threw.
            mCarDataManager = null;
          }
        }

        if (mCarTouchCommandManager != null) {
          try {
            mCarTouchCommandManager.destroy();
          } catch (final Exception e) {
            sLogger.e(e, "failed to destroy car touch command manager");
          } finally {
            mCarTouchCommandManager = null;
          }
        }

        if (mAudioManager != null) {
          try {
            mAudioManager.destroy();
          } catch (final Exception e) {
            sLogger.e(e, "failed to destroy audio manager");
          } finally {
            mAudioManager = null;
          }
        }

        if (mVoiceManager != null) {
          try {
            mVoiceManager.destroy();
          } catch (final Exception e) {
            sLogger.e(e, "failed to destroy voice manager");
          } finally {
            mVoiceManager = null;
          }
        }

        if (mPiaManager != null) {
          try {
            mPiaManager.destroy();
          } catch (final Exception e) {
            sLogger.e(e, "failed to destroy pia manager");
          } finally {
            mPiaManager = null;
          }
        }

        if (mMapManager != null) {
          try {
            mMapManager.destroy();
          } catch (final Exception e) {
            sLogger.e(e, "failed to destroy map manager");
          } finally {
            mMapManager = null;
          }
        }

        if (mApplicationManager != null) {
          try {
            mApplicationManager.destroy();
          } catch (final Exception e) {
            sLogger.e(e, "failed to destroy application manager");
          } finally {
            mApplicationManager = null;
          }
        }

        if (mCarLimitationManager != null) {
          try {
            mCarLimitationManager.destroy();
          } catch (final Exception e) {
            sLogger.e(e, "failed to destroy limitation manager");
          } finally {
            mCarLimitationManager = null;
          }
        }

        // Destroy the remote control manager
        if (mRemoteControlManager != null) {
          try {
            mRemoteControlManager.destroy();
          } catch (final Exception e) {
            sLogger.e(e, "failed to destroy the remote control manager");
          } finally {
            mRemoteControlManager = null;
          }
        }

        // Destroy the VDS
        if (mVehicleDiagnosticsManager != null) {
          try {
            mVehicleDiagnosticsManager.destroy();

          } catch (final Exception e) {
            sLogger.e(e, "failed to destroy the vehicle diagnostics manager");
          } finally {
            mVehicleDiagnosticsManager = null;
          }
        }

        sLogger.d("disconnect(): going to logout for app %s", mApplicationName);

        try {
          // Logout runs before the connection is closed below.
          mSecurityManager.logout();
        } catch (final Exception e) {
          sLogger.e(e, "Failed to log out from SAS");
        } finally {
          try {
            mSecurityManager.destroy();
          } catch (final Exception e) {
            sLogger.e(e, "failed to destroy security manager");
          }
          // Cleared even when logout or destroy fails, so the next connect() creates a new
          // security manager.
          mSecurityManager = null;
        }

        if (mCarConnection != null) {
          try {
            mCarConnection.disconnect(timeout);

          } catch (final ConnectionException e) {
            sLogger.e(e, "Failed to disconnect (timeout: %d)", timeout);
          } finally {
            // Cleared even if disconnect throws, so getService() and runOnCarThread() reject calls
            // afterwards.
            mIsConnected = false;
            mCarConnection = null;
          }
        }

        // Cleared so the next connect() builds a Handler on its own calling thread.
        mHandler = null;

        // -1 never matches a real thread id. A disconnect() without a new connect() is already
        // blocked by mIsCreated.
        mThreadId = -1;
      }

    };

    // Teardown runs at most once per successful create. The flag is cleared before the work is
    // posted, so a second disconnect() call while teardown is still queued does nothing.
    if (mIsCreated == true) {
      mIsCreated = false;
      // On a thread other than the one that called connect(), teardown is posted through
      // runOnCarThread. That call only posts while mHandler is set and mIsConnected is true;
      // otherwise it only writes a warning log file and the teardown does not run.
      if (mThreadId != Thread.currentThread().getId()) {
        runOnCarThread(run);
      } else {
        // On the connect() thread, teardown runs synchronously before disconnect() returns.
        run.run();
      }
    }

  }

  public abstract void onTerminating();

  protected abstract void onTerminate();

  protected abstract void onCreate();

  /**
   * Get the desired android car service.
   *
   * @param serviceName
   *          The service name. Possible service names: <br/>
   *          {@link CarContext#CAR_DATA_SERVICE} to receive the
   *          CarDataManager. <br/>
   *          {@link CarContext#CAR_AUDIO_SERVICE} to receive the
   *          CarAudioManager. <br/>
   *          {@link CarContext#CAR_DIAGNOSE_SERVICE} to receive the
   *          DiagnoseManager. <br/>
   *          {@link CarContext#CAR_TOUCH_COMMAND_SERVICE} to receive the
   *          InternalCarTouchCommandManager. <br/>
   *          {@link CarContext#CAR_AM_SERVICE} to receive the
   *          ApplicationManager.
   *
   * @return The desired service.
   */
  public Object getService(final String serviceName) {
    Object service = null;
    // Throws while not connected. A null or unknown name returns null rather than throwing.
    if (!mIsConnected) {
      throw new IllegalStateException("Connect the CarContext first");
    }
    if (serviceName != null) {

      if (serviceName.equals(CarContext.CAR_AUDIO_SERVICE)) {
        if (mAudioManager == null) {
          // Managers are created lazily, one instance per context. The same object is returned
          // until disconnect() clears the field.
          mAudioManager = new CarAudioManager(this);
        }
        service = mAudioManager;
      } else if (serviceName.equals(CarContext.CAR_DATA_SERVICE)) {
        if (mCarDataManager == null) {
          mCarDataManager = new CarDataManager(this);
        }
        service = mCarDataManager;
      } else if (serviceName.equals(CarContext.CAR_DIAGNOSE_SERVICE)) {
        if (mDiagnoseManager == null) {
          mDiagnoseManager = new DiagnoseManager(this);
        }
        service = mDiagnoseManager;
      } else if (serviceName.equals(CarContext.CAR_TOUCH_COMMAND_SERVICE)) {
        if (mCarTouchCommandManager == null) {
          mCarTouchCommandManager = new InternalCarTouchCommandManager(this);
        }
        service = mCarTouchCommandManager;
      } else if (serviceName.equals(CarContext.CAR_AM_SERVICE)) {
        if (mApplicationManager == null) {
          mApplicationManager = new ApplicationManager(this);
        }
        service = mApplicationManager;
      } else if (serviceName.equals(CarContext.CAR_VOICE_SERVICE)) {
        if (mVoiceManager == null) {
          mVoiceManager = new VoiceManager(this);
        }
        service = mVoiceManager;
      } else if (serviceName.equals(CarContext.CAR_PIA_SERVICE)) {
        if (mPiaManager == null) {
          mPiaManager = new PiaManager(this);
        }
        service = mPiaManager;
      } else if (serviceName.equals(CarContext.CAR_MAP_SERVICE)) {
        if (mMapManager == null) {
          mMapManager = new MapManager(this);
        }
        service = mMapManager;
      } else if (serviceName.equals(CarContext.CAR_CAPABILITIES_SERVICE)) {
        if (mCapabilityManager == null) {
          mCapabilityManager = new InternalCapabilityManager(this);
        }
        service = mCapabilityManager;
      } else if (serviceName
          .equals(CarContext.CAR_SPEECH_TO_TEXT_SERVICE)) {
        if (mSpeechToTextManager == null) {
          mSpeechToTextManager = new SpeechToTextManager(this);
        }
        service = mSpeechToTextManager;
      } else if (serviceName.equals(CarContext.CAR_LIMITATION_SERVICE)) {
        if (mCarLimitationManager == null) {
          mCarLimitationManager = new LimitationManager(this);
        }
        service = mCarLimitationManager;
      } else if (serviceName.equals(CarContext.CAR_REMOTE_CONTROL_SERVICE)) {
        if (mRemoteControlManager == null) {
          mRemoteControlManager = new RemoteControlManager(this);
        }
        service = mRemoteControlManager;
      } else if (serviceName.equals(CarContext.CAR_VEHICLE_DIAGNOSTICS_SERVICE)) {
        if (mVehicleDiagnosticsManager == null) {
          mVehicleDiagnosticsManager = new VehicleDiagnosticsManager(this);
        }
        service = mVehicleDiagnosticsManager;
      } else if (serviceName.equals(CarContext.CAR_VOICE_RECORDER_SERVICE)) {
        if (mVoiceRecorder == null) {
          mVoiceRecorder = new InternalVoiceRecorder(this);
        }
        service = mVoiceRecorder;
      }
    }
    return service;
  }



  /**
   * Run this Runnable on the BMW car thread.
   *
   * @param runnable
   *          The Runnable which should run on the BMW thread.
   * @param delayMillis
   *          the delay (in milliseconds) until the Runnable will be executed.
   */
  public synchronized void runOnCarThread(final Runnable runnable,
                                          long delayMillis) {

    // An unconnected context never throws here. The call only writes a warning log file and the
    // runnable is dropped.
    if (mHandler != null && mIsConnected) {
      try {

        Runnable r;
        // The wrapper only measures time: a run longer than MAX_RUNNABLE_RUNTIME (10000 ms) writes
        // a log file with the current stack. The runnable still runs to completion.
        if (Connected.isDebug()) {
          r = new Runnable() {

            @Override
            public void run() {
              long t = System.currentTimeMillis();

              runnable.run();

              t = System.currentTimeMillis() - t;
              if (t > MAX_RUNNABLE_RUNTIME) {
                DateLogFileWriter.writeLogFile("long_runnable_warning_"
                    + getApplicationName(), new Throwable());
              }
            }
          };
        } else {
          r = runnable;
        }

        // A delay of 0 uses post(); any other value goes to postDelayed().
        if (delayMillis == 0) {
          mHandler.post(r);
        } else {
          mHandler.postDelayed(r, delayMillis);
        }
      } catch (final Exception e) {
        // posting may fail, log and ignore
        sLogger.e(e, "could not post runnable, ignoring");
      }
    }
    else {
      DateLogFileWriter.writeLogFile("dead_carapplication_warning_" + getApplicationName(), new IllegalStateException(
        "Called on dead CarApplication '" + mApplicationName + "'"
      ));
    }
  }

  /**
   * Run this Runnable on the BMW car thread.
   *
   * @param runnable
   *          The Runnable which should run on the BMW thread.
   */
  public synchronized void runOnCarThread(final Runnable runnable) {
    runOnCarThread(runnable, 0);
  }

  /**
   * Run this Runnable after a specific delay on the BMW car thread.
   *
   * Same as {@link CarContext#runOnCarThread(Runnable, long)}.
   *
   * @param runnable
   *          The runnable which should run on the BMW thread.
   * @param milliSeconds
   *          The delay after that the runnable should run.
   */
  public synchronized void runOnCarThreadDelayed(final Runnable runnable,
                                                 final long milliSeconds) {
    runOnCarThread(runnable, milliSeconds);
  }

  /**
   * Run this Runnable on the BMW business thread. A runnable posted later
   * with the same tag replaces one that has not run yet.
   *
   * @param tag
   *          the unique tag of this runnable.
   * @param runnable
   *          The runnable which should run on the BMW business thread.
   */
  public synchronized void runOnCarThread(final String tag,
                                          final Runnable runnable) {
    // Unlike the untagged overloads, an unconnected context throws IllegalStateException here.
    if (mHandler != null && mIsConnected) {
      try {
        TaggedRunnable r = new TaggedRunnable(tag, runnable);
        // Replaces any pending entry for the same tag, so the map holds only the most recently
        // posted runnable per tag.
        mTaggedRunnables.put(tag, r);
        mHandler.post(r);
      } catch (final Exception e) {
        // posting may fail, log and ignore
        sLogger.e(e, "could not post runnable, ignoring");
      }
    }
    else {
      throw new IllegalStateException(
            "Called on dead CarApplication '" + mApplicationName + "'");
    }
  }

  /**
   * Register a BroadcastReceiver to be run in the main activity thread.
   * The receiver will be called with any broadcast Intent that matches
   * the filter.
   *
   * @param receiver The BroadcastReceiver to handle the broadcast.
   * @param filter Selects the Intent broadcasts to be received.
   */
  public void registerReceiver(final BroadcastReceiver receiver,
                               final IntentFilter filter) {
    // Calls on an unconnected context are ignored silently, with no exception and no log entry.
    if (mHandler != null && mIsConnected) {
      BroadcastReceiverWrapper receiverWrapper = null;

      try {
        // Needs mMainLooperHandler from setAndroidContext(). The wrapper receives both the
        // main-looper handler and the car-thread handler.
        receiverWrapper = new BroadcastReceiverWrapper(mMainLooperHandler, mHandler, receiver, filter);

        receiverWrapper.register();

        // Keyed by the caller's receiver. Registering the same receiver again replaces the stored
        // wrapper and unregisters the old one.
        BroadcastReceiverWrapper previous = mReceivers.put(receiver, receiverWrapper);
        if (previous != null) {
          previous.unregister();
        }
      } catch (final Exception e) {
        // as android doesn't tell if a receiver is already registered or
        // not, we always catch here
        sLogger.e(e, "receiver cannot be registered, ignoring");
      }
    }
  }

  /**
   * Unregister a previously registered BroadcastReceiver.
   *
   * @param receiver The BroadcastReceiver to handle the broadcast.
   *
   * @see #registerReceiver
   * @see #unleakReceivers()
   */
  public void unregisterReceiver(final BroadcastReceiver receiver) {
    BroadcastReceiverWrapper receiverWrapper;

    if (mReceivers.containsKey(receiver)) {
      try {
        receiverWrapper = mReceivers.get(receiver);

        // A key mapped to null gets a fresh wrapper so unregister() is still attempted.
        if (receiverWrapper == null) {
          sLogger.e("Receiver (%s) wasn't registered by this carContext (%s, %s)",
                    receiver, this, getApplicationName());
          receiverWrapper = new BroadcastReceiverWrapper(mMainLooperHandler, mHandler, receiver);
        }
        receiverWrapper.unregister();
      } catch (final Exception e) {
        // as android doesn't tell if a receiver is already registered or
        // not, we always catch here
        sLogger.e(e, "receiver wasn't registered, ignoring");
      }

      try {
        // The entry is dropped even when unregister() failed, so the receiver is never retried.
        mReceivers.remove(receiver);
      } catch (final Exception ex) {
      }
    }
  }

  /**
   * Get the Handler used by runOnCarThread().
   *
   * @return the handler.
   */
  public Handler getHandler() {
    return mHandler;
  }

  /**
   * Unregister all BroadcastReceivers that have been registered for this
   * application.
   *
   * @see BroadcastReceiverWrapper#unregister
   */
  public void unleakReceivers() {
    // Unlike unregisterReceiver(), an exception from unregister() is not caught here. It leaves
    // the loop and skips clear().
    for (final BroadcastReceiverWrapper receiverWrapper : mReceivers
        .values()) {
      sLogger.w("removing leaking receiver " + receiverWrapper);
      receiverWrapper.unregister();
    }
    mReceivers.clear();
  }

  /**
   * Get the car connection.
   *
   * @return The car connection.
   */
  public CarConnection getCarConnection() {
    return mCarConnection;
  }

  /**
   * Set the applications context.
   *
   * @param context the android application context.
   */
  public void setAndroidContext(final Context context) {
    // Must run before connect() and registerReceiver(), which use the context and the main-looper
    // handler.
    mMainLooperHandler = new Handler(context.getMainLooper());
    mAndroidContext = context;

    // also make the context available through the Connected class
    Connected.sAndroidContext = context;
  }

  /**
   * Get the applications context.
   *
   * @return the applications context.
   */
  public Context getAndroidContext() {
    return mAndroidContext;
  }

  /**
   * Get the applications Looper.
   *
   * @return the applications Looper.
   */
  public Looper getLooper() {
    // Falls back to the calling thread's Looper, which is null on a thread without one.
    return mLooper != null ? mLooper : Looper.myLooper();
  }

  /**
   * Get name of application.
   *
   * @return name of application
   */
  public String getApplicationName() {
    return mApplicationName;
  }

  /**
   * Set name of application
   *
   * @param applicationName
   */
  public void setApplicationName(final String applicationName) {
    mApplicationName = applicationName;
  }

  /**
   * Get security service action name
   *
   * @return security service action name
   */
  public String getSecurityServiceAction() {
    return mSecurityServiceAction;
  }

  /**
   * Set name of security service action
   * @param securityServiceAction
   */
  public void setSecurityServiceAction(final String securityServiceAction) {
    mSecurityServiceAction = securityServiceAction;
  }

  /**
   * @param pkgName security service packagename
   */
  public void setSecurityServicePkgName(final String pkgName) {
    mSecurityServicePkgName  = pkgName;
    
  }

  /**
   * @return security service packagename
   */
  public String getSecurityServicePkgName() {
    return mSecurityServicePkgName;
  }

}
