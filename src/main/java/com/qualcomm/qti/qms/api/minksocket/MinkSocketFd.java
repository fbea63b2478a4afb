package com.qualcomm.qti.qms.api.minksocket;

import android.content.Context;

import com.qualcomm.qti.qms.api.mink.IMinkObject;

/**
 * Connecting binds the access service. The outcome arrives later through the listener.
 */
public class MinkSocketFd extends MinkSocketFdInternals {

    /**
     * OBJECT_INVALID means no usable descriptor came back, and REMOTE_ERROR means the Binder call
     * failed.
     */
    public enum ConnectionError {
        OBJECT_INVALID,
        REMOTE_ERROR,
        UNKNOWN
    }

    /**
     * Trigger callbacks to receive platform connection events
     */
    public interface ConnectionListener {
        /**
         * notify user that connection is successfully setup
         * @param minkObject The minkObject which can be used for communication with mink object
         */
        void onConnect(IMinkObject minkObject);
        /**
         * notify user of remote disconnection
         */
        void onDisconnect();
        /**
         * notify user of problems setting up connection
         * @param error Error type which describe connection error
         */
        void onConnectionError(ConnectionError error);
    }

    public MinkSocketFd(Context client, String socketName, ConnectionListener listener) {
        super(client, socketName, listener);
    }

    /**
     * With no socket name, null is passed to the service as the uri.
     */
    public MinkSocketFd(Context client, ConnectionListener listener) {
        super(client, null, listener);
    }

    @Override
    public boolean isConnected() {
        return super.isConnected();
    }

    /**
     * A true result only means that binding started. The object arrives later through onConnect or
     * onConnectionError.
     */
    @Override
    public boolean connect() {
        return super.connect();
    }

    @Override
    public void disconnect() {
        super.disconnect();
    }

}
