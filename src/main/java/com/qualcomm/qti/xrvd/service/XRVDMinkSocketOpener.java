/*
 * Connects a MinkSocketFd and, once it is up, opens an IPFM object through an IOpener. That object
 * is used to install license data and to check whether the calling app's signing certificates hold
 * a license for FEATUREID_XR_2D. connect only starts the connection, and ConnectionListener
 * callbacks later set the static connectionStatus and pfm. installLicense and checkLicense first
 * poll that status before touching pfm. A successful check is cached for the calling uid until
 * disconnect or installLicense clears it.
 */
package com.qualcomm.qti.xrvd.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.util.Log;

import com.qualcomm.qti.mink.IOpener;
import com.qualcomm.qti.mink.IPFM;
import com.qualcomm.qti.qms.api.mink.IMinkObject;
import com.qualcomm.qti.qms.api.minksocket.MinkSocketFd;

import java.security.MessageDigest;

public class XRVDMinkSocketOpener {
    private static String TAG = XRVDMinkSocketOpener.class.getSimpleName();
    /**
     * Feature id passed to CheckInstalledLicense.
     */
    private static final int FEATUREID_XR_2D = 2100;
    /**
     * The only error code that checkLicense retries.
     */
    private static final int ERROR_BUSY = -99;
    /**
     * Below constants are defined for implementing a retry mechanism,
     * in order to allow some time for the interface to resume its
     * operation.
     */
    private static final int SLEEP_PERIOD = 50; // in milliseconds
    /**
     * Bounds both the connection poll and the busy retries for each signature, each at
     * SLEEP_PERIOD intervals.
     */
    private static final int RETRIES = 25;
    /**
     * Static, so every instance shares the object from whichever listener connected last.
     */
    static private IPFM.Proxy pfm = null;
    // Serial number is not used
    private static byte[][] licenseSerialNumber = new byte[1][];
    private MinkSocketFd minkSocketFd_;
    /**
     * Together with callingUid, this caches one successful check for a single uid.
     */
    private boolean licenseChecked = false;
    private int callingUid;
    /*MinkSocketFd Connection status:
    In Progress: 0
    Connected Successfully: 1
    Connection Failed: -1.
    */
    private static int connectionStatus = 0;

    /**
     * Receives MinkSocketFd's connection callbacks and publishes their outcome through the static
     * pfm and connectionStatus.
     */
    private static class ConnectionListener implements MinkSocketFd.ConnectionListener {
        private IOpener.Proxy openerProxy_;

        private static final int CPFM_UID = 119;

        @Override
        public void onConnect(IMinkObject openerMinkObj) {
            openerProxy_ = new IOpener.Proxy(openerMinkObj);

            IMinkObject[] pfmObj = new IMinkObject[1];
            try {
                // open fills pfmObj[0] as an out parameter. If it throws, pfm is left unchanged
                // and the status becomes -1.
                openerProxy_.open(CPFM_UID, pfmObj);
            } catch (IMinkObject.InvokeException e) {
                Log.e(TAG, "Error opening IPFM object: " + e.getError());
                XRVDMinkSocketOpener.connectionStatus = -1;
                return;
            }

            // Wrap the pfm mink object with access to the IPFM methods.
            pfm = new IPFM.Proxy(pfmObj[0]);
            // Becomes 1 only after pfm is assigned, which is the state the pollers wait for.
            XRVDMinkSocketOpener.connectionStatus = 1;
            Log.d(TAG, "IPFM object created successfully");
        }

        @Override
        public void onDisconnect() {
            Log.d(TAG, "onDisconnect called");
            // Returning to 0 rather than -1 makes pollers keep waiting out their retries instead
            // of failing at once.
            XRVDMinkSocketOpener.connectionStatus = 0;

            if (pfm != null) {
                pfm.release();
                pfm = null;
            }

            if (openerProxy_ != null) {
                openerProxy_.release();
                openerProxy_ = null;
            }
        }

        @Override
        public void onConnectionError(MinkSocketFd.ConnectionError error) {
            XRVDMinkSocketOpener.connectionStatus = -1;
            Log.e(TAG, "Mink socketfd connection error");
        }

        boolean isConnected() {
            return openerProxy_ != null;
        }
    }

    /**
     * Creates a new listener and socket on each call. The return value only tells whether the
     * connection attempt started, and its outcome arrives through the listener.
     */
    public boolean connect(Context context) {
        ConnectionListener listener = new ConnectionListener();
        minkSocketFd_ = new MinkSocketFd(context, listener);
        return minkSocketFd_.connect();
    }

    public void disconnect() {
        Log.d(TAG, "disconnect called");
        // Clears the cache so the first check after a reconnect queries pfm again.
        licenseChecked = false;

        if (minkSocketFd_ != null) {
            minkSocketFd_.disconnect();
        }
    }

    /**
     * Checks the status, then sleeps. The loop checks 25 times with a 50 ms sleep after each, so a
     * status still at 0 gives up after about 1250 ms and returns false.
     */
    private boolean isListenerConnected() {
        int retryCount = RETRIES;

        do {
            // Check MinkSocketFd connection status asynchronously
            if (connectionStatus == 1) {
                return true;
            } else if (connectionStatus == -1) {
                return false;
            }
            // Sleep every time before checking the condition again
            try {
                Thread.sleep(SLEEP_PERIOD);
            } catch (InterruptedException  ex) {
                // ignore the interrupt
            }
        } while (--retryCount > 0);
        return false;
    }

    /**
     * Sends the bytes of the given string itself, encoded with the platform default charset;
     * nothing is read from disk here. Returns false if the connection is not up or the install
     * call throws.
     */
    public boolean installLicense(final String licenseFile) {
        int LicenseSerialNumber_len = 32;
        byte[][] FeatureIDsCBOR_ptr   = new byte[1][];
        int FeatureIDsCBOR_len = 64;
        long[] LicenseRestrictions_ptr = new long[1];

        if (!isListenerConnected()) {
            Log.e(TAG, "PFM object is null");
            return false;
        }

        try {
            pfm.InstallLicense(licenseFile.getBytes(),
                               licenseSerialNumber,
                               LicenseSerialNumber_len,
                               FeatureIDsCBOR_ptr,
                               FeatureIDsCBOR_len,
                               LicenseRestrictions_ptr);
        } catch (IMinkObject.InvokeException e) {
            Log.e(TAG, "PFM install license failed: "+e.getError());
            return false;
        }

        licenseChecked = false; //Install license unchecks the license
        Log.d(TAG, "PFM install license success");
        return true;
    }

    public boolean checkLicense(Context context) {
        PackageInfo pi;
        Signature[] signatures;
        MessageDigest md;
        int LicenseSerialNumber_len = 1024;

        if (!isListenerConnected()) {
            Log.e(TAG, "PFM object is null");
            return false;
        }

        // Cache hit only when the last successful check was for this same calling uid. Outside a
        // binder call, getCallingUid returns this process's own uid.
        if(licenseChecked && callingUid == Binder.getCallingUid())
            return true;

        // Get each signature of the caller application and
        // get its hash of type SHA-256
        // check the license for each signature. Return
        // authentication success if one of them suceeds
        // or false for signature count == 0 or no license
        // associated for all signatures
        licenseChecked = false; //Set check license to false

        try {
            // Finds the caller's package from its uid. Any failure here, including an unknown
            // package, makes the check fail.
            pi = context.getPackageManager().getPackageInfo(context.getPackageManager().getNameForUid(Binder.getCallingUid()),
                 PackageManager.GET_SIGNING_CERTIFICATES);

            signatures = pi.signingInfo.getApkContentsSigners();
            md            = MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            Log.e(TAG, "Trying to get caller license failed");
            return false;
        }

        for (Signature sig : signatures) {
            int retryCount = RETRIES;
            // digest resets the MessageDigest after each call, so one instance hashes every
            // signature independently.
            byte[] SignatureHash = md.digest(sig.toByteArray());

            do {
                try {
                    // Perform a license check for feature ID XR_2D
                    pfm.CheckInstalledLicense(FEATUREID_XR_2D,
                                              SignatureHash,
                                              licenseSerialNumber,
                                              LicenseSerialNumber_len);
                    // Returning without an exception means this signature holds a license.
                    callingUid = Binder.getCallingUid();
                    licenseChecked = true;
                    // This break leaves only the retry loop. Later signatures are still checked,
                    // and nothing in the loop clears licenseChecked, so one success makes the
                    // result true.
                    break;
                } catch (IMinkObject.InvokeException e) {
                    Log.e(TAG, "PFM check license failed: "+e.getError() + " count: "+ retryCount);

                    int errorCode = e.getError();
                    // Only the busy code sleeps and uses up a retry. Any other error ends the
                    // attempts for this signature at once.
                    if(errorCode == ERROR_BUSY) {
                        // Sleep if pfm is busy to allow some time for service to resume
                        try {
                            Thread.sleep(SLEEP_PERIOD);
                        } catch (InterruptedException  ex) {
                            // ignore the interrupt
                        }
                        retryCount--;
                    }

                    // For example, 25 busy replies in a row end the attempts for this signature
                    // after about 1250 ms of sleeping.
                    if((errorCode != ERROR_BUSY) || (retryCount == 0))
                        break;
                }
            } while (retryCount > 0);
        }
        Log.d(TAG, "PFM check license: "+ licenseChecked);
        // False when the caller has no signers or no signature succeeded.
        return licenseChecked;
    }
}
