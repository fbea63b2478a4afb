/*
 * Binds to a service chosen by an intent action and package, and asks it through IMinkSocketFd for
 * a descriptor to the socket named by the stored uri. That descriptor becomes a CMinkObject handed
 * to the client listener. connect starts the binding, and the ServiceConnection callbacks make the
 * request and report onConnect, onConnectionError or onDisconnect. disconnect ends the binding.
 * mOpenerHandle has one slot, which the service fills during request and which goes with the
 * descriptor to native code.
 */
package com.qualcomm.qti.qms.api.minksocket;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.qualcomm.qti.qms.api.mink.CMinkObject;

public class MinkSocketFdInternals {
    private static final String LOGTAG = "MinkSocketFd";
    private IMinkSocketFd mService;
    private Context mClient;
    private MinkSocketFd.ConnectionListener mClientListener;
    private String mRemoteSocket = null;
    private boolean mIsBound;
    private String ACTION = "com.qualcomm.qti.qms.service.trustzoneaccess.TZAccessService";
    private String PACKAGE = "com.qualcomm.qti.qms.service.trustzoneaccess";
    private ParcelFileDescriptor mFd = null;
    private int []mOpenerHandle = {-1};

    public MinkSocketFdInternals(Context client, String uri, MinkSocketFd.ConnectionListener listener) {
        mClient = client;
        mClientListener = listener;
        mRemoteSocket = uri;
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder boundService) {
            Log.i(LOGTAG, "connected");
            try {
                mService = IMinkSocketFd.Stub.asInterface(boundService);
                mFd = mService.request(mRemoteSocket, mOpenerHandle);

                // A null descriptor, or one rejected by nativeCheckFd, is reported as
                // OBJECT_INVALID and no onConnect follows.
                if ((mFd == null) || !nativeCheckFd(mFd.getFd())) {
                    mClientListener.onConnectionError(MinkSocketFd.ConnectionError.OBJECT_INVALID);
                    return;
                }
                // The descriptor is detached and handed over to the native opener
                CMinkObject mMinkobj = nativeGetMinkOpener(mFd.detachFd(), mOpenerHandle[0]);
                mClientListener.onConnect(mMinkobj);
            } catch (RemoteException e) {
                mClientListener.onConnectionError(MinkSocketFd.ConnectionError.REMOTE_ERROR);
                Log.e(LOGTAG, "Unable to get socket: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.i(LOGTAG, "disconnected");
            // The framework keeps the binding after this callback, so mIsBound stays set and a
            // later disconnect still unbinds.
            mClientListener.onDisconnect();
            mService = null;
        }
    };

    protected void disconnect() {
        if (isBound()) {
            mClient.unbindService(mServiceConnection);
        }
        setBound(false);
        // Sent whether or not a binding existed.
        mClientListener.onDisconnect();
        mService = null;
    }

    protected boolean connect() {
        if (isBound()) {
            // Dropping an earlier binding first keeps repeated connect calls from stacking
            // bindings to the service.
            mClient.unbindService(mServiceConnection);
        }

        Intent i = new Intent(ACTION);
        i.setPackage(PACKAGE);
        // BIND_AUTO_CREATE starts the service if needed. A false return, such as when no service
        // matches the intent, leaves the object unbound and makes connect return false.
        setBound(mClient.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE));

        return isBound();
    }

    public void overrideIntentParams(String action, String pkg) {
        // Takes effect on the next connect, which reads these fields when it builds the intent.
        ACTION = action;
        PACKAGE = pkg;
    }

    protected boolean isConnected() {
        return (mService != null);
    }

    protected boolean isBound() {
        return mIsBound;
    }

    protected void setBound(boolean bound) {
        mIsBound = bound;
    }

    static {
        try {
            // A load failure is only logged; the native methods then throw UnsatisfiedLinkError
            // when first called.
            System.loadLibrary("mink-sock-native-api");
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOGTAG, "couldn't load sdk lib");
        }
    }

    private native boolean nativeCheckFd(int fd);
    private native CMinkObject nativeGetMinkOpener(int fd, int OpenerHandle);
}
