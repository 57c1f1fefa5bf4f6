package com.sysalio.connected.core.services.security;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import com.sysalio.connected.CarBrand;
import com.sysalio.connected.Connected;
import com.sysalio.connected.car.util.CryptoUtil;
import com.sysalio.connected.core.security.NativeRuntimeException;
import com.sysalio.connected.core.security.SecurityModule;
import com.sysalio.connected.internal.security.ICarSecurityService;
import com.sysalio.connected.internal.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Security Service towards the application side.
 */
public class CarSecurityService extends Service {

    protected static final String TAG = "CarSecurityService";
    
    private static final Logger sLogger = Logger.getLogger(TAG);

    /**
     * Resolved once when the class loads. The trailing "/" lets application names be appended
     * directly.
     */
    static final String SYSALIO_RESOURCES_DIR = Environment
            .getExternalStorageDirectory().getPath() + "/sysalio/";

    /**
     * Keyed by the handle returned to clients, which they pass back on every later call.
     */
    private Map<Long, SecurityContext> mSecurityContextMap;
    private PackageManager mPacketManager;

    private final ICarSecurityService.Stub mBinder = new ICarSecurityService.Stub() {

        /**
         * Creates a Security Context and verifies the calling origin on the platform
         * before proceeding.
         * @param packageName
         *              the package name of calling application
         * @param applicationName
         *              the application name of calling application
         * @return
         *              the handle reference to corresponds to specific security context
         * @throws RemoteException
         *              if an unknown or remote exception occurs during the execution of
         *              interface method
         * @throws SecurityException
         *              if native security context cannot be established for the calling
         *              application
         */
        @Override
        public long createSecurityContext(final String packageName, String applicationName)
                throws RemoteException {
            // checking for calling application package name
            verifyCaller(packageName, this.getCallingUid());
            SecurityContext sc = new SecurityContext(packageName);
            // The handle is the context's hashCode() widened to long.
            long handle = sc.hashCode();

            // The entry is stored before the native context exists. The native handle is set into
            // it right after native creation succeeds.
            mSecurityContextMap.put(handle, sc);
            try {
            	int nativeHandle;
	            // Every SecurityModule call holds Connected.sSecurityLock, so native calls from
	            // concurrent binder threads and from onCreate/onDestroy run one at a time.
	            synchronized (Connected.sSecurityLock) {
	                nativeHandle = SecurityModule.createSecurityContext(packageName, applicationName);
            	}
                mSecurityContextMap.get(handle).setmNativeHandle(nativeHandle);
                // A missing certificate container is only logged. The handle is still returned,
                // with no certificate added to the native context.
                try {
                    byte[] certificateContainer = getCertificateContainerFromPackage(packageName,
                            applicationName);
                    synchronized (Connected.sSecurityLock) {
                        SecurityModule.addAndVerifyCertificateFromPackage(nativeHandle,
                                certificateContainer);
                    }
                } catch (IOException e) {
                    // No Certificates found
                    sLogger.w("No Certificates found for package %s", packageName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Raised by getResourcesForApplication when the package is not installed.
                throw new SecurityException(
                        MessageFormat.format("Package {0} is not registred in PacketManager.",
                                packageName));
            } catch (NativeRuntimeException e) {
                // Native failures reach the remote caller as SecurityException.
                throw new SecurityException(e.getMessage());
            }

            return handle;
        }

        /**
         * @see com.sysalio.connected.internal.security.ICarSecurityService.Stub#
         *      destroySecurityContext(long)
         * @param handle
         *              the handle reference to specific security context to be destroyed
         * @throws RemoteException
         *              if an unknown or remote exception occurs during the execution of
         *              interface method
         * @throws SecurityException
         *             if native security context cannot be destroyed for the calling
         *             application
         */
        @Override
        public void destroySecurityContext(long handle) throws RemoteException {
            try {
                synchronized (Connected.sSecurityLock) {
                    // An unknown handle makes get() return null. The resulting exception is caught
                    // below and reported as SecurityException.
                    SecurityModule
                            .destroySecurityContext(mSecurityContextMap.get(handle).getmNativeHandle());
                }
            } catch (Exception e) {
            	sLogger.e(e, "error while destroying the security context");
            	throw new SecurityException(
                        "Error while destroying native security context");
            }
            // The entry is removed only after the native destroy succeeded. On failure it stays in
            // the map.
            mSecurityContextMap.remove(handle);
        }

        /**
         * @see com.sysalio.connected.internal.security.ICarSecurityService.Stub#getCertificates(long)
         * @param handle
         *              the handle reference to specific security context
         * @return
         *          the received certificate information
         * @throws RemoteException
         *              if an unknown or remote exception occurs during the execution of
         *              interface method
         * @throws SecurityException
         *             if you are not using a valid security context handle for your
         *             request
         */
        @Override
        public byte[] getCertificates(long handle) throws RemoteException {
        	SecurityContext sc = mSecurityContextMap.get(handle);

            // Rejects handles that were never created here or were already destroyed.
            if (sc == null) {
                throw new SecurityException("Security Context has not been established.");
            }

            // The calling uid must own the package the context was created for, so a handle is
            // refused when used from another app's uid.
            verifyCaller(sc.getPackageName(), this.getCallingUid());

            try {
	            synchronized (Connected.sSecurityLock) {
	                return SecurityModule.getCertificates(mSecurityContextMap.get(handle)
	                        .getmNativeHandle());
	            }
            } catch (NativeRuntimeException e) {
                throw new SecurityException(e.getMessage());
            }
        }

        /**
         * @see com.sysalio.connected.internal.security.ICarSecurityService.Stub#signChallenge(long,
         *      byte[])
         * @param handle
         *              the handle reference to specific security context
         * @param acChallenge
         *              the certificate challenge to be signed
         * @return
         *              the returned signed certificate challenge data
         * @throws RemoteException
         *              if an unknown or remote exception occurs during the execution of
         *              interface method
         * @throws SecurityException
         *              if you are not using a valid security context handle for your
         *              request
         */
        @Override
        public byte[] signChallenge(long handle, byte[] acChallenge) throws RemoteException {
        	SecurityContext sc = mSecurityContextMap.get(handle);

            if (sc == null) {
                throw new SecurityException("Security Context has not been established.");
            }

            verifyCaller(sc.getPackageName(), this.getCallingUid());

            try {
            	synchronized (Connected.sSecurityLock) {
                    return SecurityModule.signChallenge(mSecurityContextMap.get(handle)
                            .getmNativeHandle(), acChallenge);
            	}
            } catch (NativeRuntimeException e) {
                throw new SecurityException(e.getMessage());
            }
        }
    };

    /**
     * Creates and initializes the Security Service.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mPacketManager = getPackageManager();
        mSecurityContextMap = new ConcurrentHashMap<Long, SecurityContext>();

        sLogger.v("initializing security module");
        synchronized (Connected.sSecurityLock) {
        	// Any brand other than BMW initializes the module as "mini".
        	SecurityModule.init(Connected.sBrand == CarBrand.BMW ? "bmw" : "mini");
        }
    }

    /**
     * @see android.app.Service#onBind(android.content.Intent)
     * @param intent
     *              the intent from the binding process
     * @return
     *          the IBinder object to the Security Service
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     * @param intent
     *              the intent from the starting process
     * @param flags
     *              the flags parameter from the starting process
     * @param startId
     *              the startId parameter from the starting process
     * @return
     *          the start mode of the service
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * De-Initialize the Security Service module.
     */
    @Override
    public void onDestroy() {
        sLogger.v("deinitializing security module");
        // Native state is released under the same lock before the service itself is torn down.
        synchronized (Connected.sSecurityLock) {
            SecurityModule.deInit();
        }
        super.onDestroy();
    }

    /**
     * Verifies the calling origin for the CarSecurityService.
     * @param packageName
     *              the packageName of the calling application
     * @param userId of the calling application
     * @throws SecurityException
     *              if the calling application cannot be verified
     */
    private void verifyCaller(String packageName, int userId) throws SecurityException {
        // Several packages can share one uid; a match on any of them is accepted. The concatenated
        // names serve only the error message.
        String[] packageNames = mPacketManager.getPackagesForUid(userId);
        String serializedPackageNames = "";
        for (String pn : packageNames) {
            serializedPackageNames += pn;
            if (pn.equals(packageName)) {
                return;
            }
        }
        throw new SecurityException(MessageFormat.format(
                "Calling package name {0} does not correspond " + "with given package name {1}",
                        serializedPackageNames, packageName));
    }

    /**
     * Retrieves the certificates on the packet manager and retrieves the certificate
     * information from the assets.
     * @param packageName
     *              the packetName to be passed to the packet manager
     * @param applicationName
     * @return
     *              the certificate information
     * @throws IOException
     *              if an I/O error occurs during reading
     * @throws PackageManager.NameNotFoundException
     *              if the requested PackageName cannot be found
     */
    private byte[] getCertificateContainerFromPackage(String packageName, String applicationName)
            throws PackageManager.NameNotFoundException, IOException {
        Resources mRes = mPacketManager.getResourcesForApplication(packageName);
        AssetManager mAssetManager = mRes.getAssets();

        String pathp7b;

        sLogger.d(" Applicationname = %s", applicationName);
        InputStream is = null;

        boolean isThirdPartyApplication = false;

        // Underscores become dots in the directory name, e.g. "my_app" looks in
        // ".../sysalio/my.app/".
        File thirdPartyAppDir = new File(SYSALIO_RESOURCES_DIR
                + applicationName.replaceAll("_", "\\."));
        sLogger.d(" Checking Applicationnamedir = %s", SYSALIO_RESOURCES_DIR + applicationName);
        pathp7b = SYSALIO_RESOURCES_DIR + applicationName;
        File p7bFile = new File(pathp7b.replaceAll("_", "\\."), "key.p7b");
        // The containment check runs first. A name such as "__/x" turns into "../x" after the
        // replacement and canonicalizes outside the resources directory, so it is rejected.
        if (isInsideResourcesDir(p7bFile) && thirdPartyAppDir.exists() && p7bFile.exists()) {
            try {
                sLogger.d("Opening %s", pathp7b + "/key.p7b");
                is = new FileInputStream(p7bFile);
                isThirdPartyApplication = true;
            } catch (FileNotFoundException fnfe) {
                sLogger.d("FileNotFound ", fnfe.getMessage());
            }
        } else {
            // Otherwise the container comes from the calling package's own assets, at
            // carapplications/<name>/<name>.p7b, without underscore replacement.
            pathp7b = "carapplications/" + applicationName + "/" + applicationName
                    + ".p7b";
            is = mAssetManager.open(pathp7b, AssetManager.ACCESS_BUFFER);
        }

        sLogger.d("App %s p7b from %s", applicationName, pathp7b);
        ByteArrayOutputStream p7bByteArray = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until read() reports end of stream with -1.
        byte[] data = new byte[1024];

        int n;
        while ((n = is.read(data, 0, data.length)) != -1) {
            p7bByteArray.write(data, 0, n);
        }

        p7bByteArray.flush();
        is.close();

        // Only containers from the external resources directory are AES-decoded. Asset containers
        // are returned as read.
        return isThirdPartyApplication ? CryptoUtil.decodeWithAes(p7bByteArray.toByteArray())
                : p7bByteArray.toByteArray();
    }

    /**
     * Checks whether the given file resolves to a location below the resources directory.
     * @param file
     *              the file to check
     * @return
     *              true if the file lies inside the resources directory
     * @throws IOException
     *              if the canonical paths cannot be determined
     */
    private static boolean isInsideResourcesDir(File file) throws IOException {
        // The separator is appended so that a sibling such as ".../sysalioX" does not pass the
        // prefix test. Canonical paths resolve ".." and symbolic links before comparing.
        String base = new File(SYSALIO_RESOURCES_DIR).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

}
