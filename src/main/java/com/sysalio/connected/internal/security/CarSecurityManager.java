package com.sysalio.connected.internal.security;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.Connected;
import com.sysalio.connected.internal.remoting.CarConnection;
import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.remoting.PermissionDeniedException;
import com.sysalio.connected.internal.remoting.SasAdapter;
import com.sysalio.connected.internal.util.Logger;

/**
 * Security provider module for application remoting.
 */

public class CarSecurityManager {
    /**
     * The timeout in milliseconds to wait for the connection to the security service to be established.
     */
    private static final long SECURITY_SERVICE_CONNECT_TIMEOUT = 10000;

	/** The Logger. */
    private static final Logger sLogger = Logger.getLogger("connected.library.sas");

	/** The ICarSecurityService stub to use to access the car's security service. */
	private ICarSecurityService mICarSecurityService;

    /** The SasAdapter, which is used to send authorization requests, etc. */
    private final SasAdapter mSasAdapter;

	/** The CarContext. */
	private final CarContext mCarContext;
	/** Semaphore, mutex */
	private final Object mIsConnectedSync = new Object();

    /** ServiceConnection for the ICarSecurityService. */
    private final ServiceConnection mICarSecurityServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service process goes away. The stub and the flag are
            // cleared together.
            mICarSecurityService = null;
            mIsConnected = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        	// The stub is stored before the lock is taken, so it is set by the time the waiting
        	// constructor sees mIsConnected.
        	mICarSecurityService = ICarSecurityService.Stub.asInterface(service);
            sLogger.d("onServiceConnected() attempting to gain mutex mIsConnectedSync");
            // The flag and notifyAll use the same monitor the constructor waits on.
            synchronized (mIsConnectedSync) {   			
            	sLogger.d("onServiceConnected() going to mIsConnectedSync.notifyAll()");
            	// unblock application from waiting for service connect
    			mIsConnected = true;
    			mIsConnectedSync.notifyAll();
			}
        }
    };
   
	/**
	 * Written by the connection callbacks and read by the constructor under mIsConnectedSync.
	 */
	private boolean mIsConnected = false;
	
	/**
	 * A flag to remember in a state of binding with service.
	 * CarSecurityManager keeps it here so that 
	 * it knows when to stop the service on destroy()
	 */
	private final Boolean mICarSecurityServiceBind;


    /**
     * Blocks the calling thread for up to SECURITY_SERVICE_CONNECT_TIMEOUT (10 s) until the
     * security service is bound. Android delivers ServiceConnection callbacks on the main thread,
     * so if this runs on the main thread, onServiceConnected cannot fire until the wait has timed
     * out.
     */
    public CarSecurityManager(CarContext carContext) throws RemoteSecurityException {
        mCarContext = carContext;
        // The SAS adapter comes from the car connection, so that connection must already be
        // connected.
        mSasAdapter = (SasAdapter) carContext.getCarConnection().getService(CarConnection.SAS_ADAPTER);
        // bindService is issued while holding mIsConnectedSync. A callback arriving at once on
        // another thread then blocks on the monitor until wait() releases it, so its notifyAll
        // cannot be missed.
        synchronized (mIsConnectedSync) {
        	mICarSecurityServiceBind = bindCarSecurityService(carContext.getSecurityServiceAction(), carContext.getSecurityServicePkgName());
       
            try {
            	// wait for service connected before return
            	sLogger.d("going to mIsConnectedSync.wait(%d)", SECURITY_SERVICE_CONNECT_TIMEOUT);
    			// The wait can end by notify, by timeout or spuriously. mIsConnected, not the way
    			// wait returned, decides whether construction succeeds.
    			mIsConnectedSync.wait(SECURITY_SERVICE_CONNECT_TIMEOUT);
    			sLogger.d("returned from mIsConnectedSync.wait(%d)", SECURITY_SERVICE_CONNECT_TIMEOUT);
    		} catch (InterruptedException e) {
    			// the connection state is checked in the finally block
    			Thread.currentThread().interrupt();
    		}finally {        
    	        // Timeout and interrupt both end here, and the constructor fails with
    	        // RemoteSecurityException.
    	        if (!mIsConnected) {
    	            unbindAndStopCarSecurityService(carContext.getSecurityServiceAction(), carContext.getSecurityServicePkgName());
    	            throw new RemoteSecurityException("Cannot connect to security service. Is Connected App for " + Connected.sBrand + " installed?");
    	        } 
    		} 
        }
        
    }


    /**
     * Releases the binding made in the constructor.
     */
    public void destroy() {
    	unbindAndStopCarSecurityService(mCarContext.getSecurityServiceAction(), mCarContext.getSecurityServicePkgName());
    }

    /**
     * Tries to log in to the target system.
     *
     * @throws com.sysalio.connected.internal.security.RemoteSecurityException
     *             When an error occurred while communicating with the
     *             Connected App.
     * @throws com.sysalio.connected.internal.remoting.ConnectionException
     *             if there is no connection.
     * @throws com.sysalio.connected.internal.remoting.PermissionDeniedException
     *             if the login is denied on the head unit.
     */
    public synchronized void login() throws RemoteSecurityException, ConnectionException,
            PermissionDeniedException {

        // Stays -1 if createSecurityContext throws, and -1 is still passed to
        // destroySecurityContext in the finally block.
        long handle = -1;

        // The process-wide lock lets only one login handshake run at a time, across all instances.
        synchronized (Connected.sSecurityLock) {
        	final ICarSecurityService securityService = mICarSecurityService;
        	if (securityService == null) {
        		throw new RemoteSecurityException("Security service is not connected.");
        	}
        	try {
        		String appName = mCarContext.getApplicationName();
        		sLogger.d("login(): attempt for application " + appName);

				/* create a security context */
                sLogger.v("creating security context");
				// Dots in the application name become underscores, e.g. "my.app" is sent as
				// "my_app".
				handle = securityService.createSecurityContext(
						mCarContext.getAndroidContext().getPackageName(), appName.replaceAll("\\.","_"));
                sLogger.v("got handle %d for application " + appName.replaceAll("\\.","_"), handle);

				/* get certificates */
                sLogger.v("get certificates for handle " + handle);
				byte[] certificates = securityService
						.getCertificates(handle);
				/* retrieve challenge */
                sLogger.v("get challenge for handle " + handle);
				// The steps must run in this order: the certificates get a challenge from the car,
				// the service signs that challenge, and the signature logs in.
				byte[] challenge = mSasAdapter.getChallenge(certificates);

				/* sign challenge */
                sLogger.v("sign challenge for handle " + handle);
				byte[] signature = securityService.signChallenge(handle,
						challenge);
				/* log in */
                sLogger.v("login for handle " + handle);
				mSasAdapter.login(signature);
                sLogger.d("login(): succeeded for handle " + handle);
			} catch (SecurityException e) {
                // Android SecurityException and RemoteException are wrapped. ConnectionException
                // and PermissionDeniedException from the adapter propagate unchanged.
                throw new RemoteSecurityException(e.getMessage(), e);
            } catch (RemoteException e) {
                throw new RemoteSecurityException(e.getMessage(), e);
			} finally {
				try {
					// Runs on success and on failure. A cleanup error is only logged, so it cannot
					// replace the exception already thrown.
					securityService.destroySecurityContext(handle);
				} catch (RemoteException e) {
                    sLogger.e("Unable to clean up security context.");
				}
			}
		}
	}

    /**
     * Logout from car.
     */
    public void logout() {
        // Not synchronized and does not create a security context. It goes straight to the SAS
        // adapter.
        mSasAdapter.logout();
    }


	/**
	 * A true result only means binding was requested. The connection arrives later through
	 * onServiceConnected.
	 */
	private boolean bindCarSecurityService(String action, String pkg) {
		
		sLogger.d("bindCarSecurityService %s %s", action, pkg);
		
		Intent serviceIntent = new Intent(action);
        // provide the package name to ensure the target service can be found
        if (pkg != null) {
            // Sets an explicit component so the intent resolves to the service in the given
            // package.
            serviceIntent.setComponent(new ComponentName(pkg, "com.sysalio.connected.core.services.security.CarSecurityService"));
        }

		// Binding to the application context ties the binding to the process rather than to an
		// Activity.
		boolean retVal = mCarContext.getAndroidContext().getApplicationContext().bindService(
				serviceIntent, mICarSecurityServiceConnection,
				Context.BIND_AUTO_CREATE);

		return retVal;
	}

	private void unbindAndStopCarSecurityService(String action, String pkg) {

		// Unbinds only if bindService returned true, because unbindService throws
		// IllegalArgumentException for a connection that is not bound.
		if (mICarSecurityServiceBind) {
			sLogger.d("unbindCarSecurityService");
			mCarContext.getAndroidContext().getApplicationContext()
					.unbindService(mICarSecurityServiceConnection);

			Intent stopServiceIntent = new Intent(action);
	        // provide the package name to ensure the target service can be found

	        if (pkg != null) {
	        	stopServiceIntent.setComponent(new ComponentName(pkg, "com.sysalio.connected.core.services.security.CarSecurityService"));
	        }
			// Also stops the service in case it was started, not only bound.
			mCarContext.getAndroidContext().getApplicationContext().stopService(stopServiceIntent);
		}
	
	}


}
