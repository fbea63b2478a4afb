/*
 * Defines a one-method Binder interface through which a server delivers events to its clients:
 * onEvent carries a display id, an event type and a string payload. On the receiving side, Stub
 * unpacks incoming transactions and calls onEvent. On the sending side, Proxy packs the three
 * arguments and sends them one-way. The PROPERTIES values are the bits that
 * XRVDAccessibilityService ORs into each leaf record.
 */
package com.qualcomm.qti.xrvd.service;

/**
 * Interface used by the clients to listen for events received from server.
 * The server process calls the appropriate methods of this interface
 * depending on event types.
 */
public interface XRVDInterfaceCallback extends android.os.IInterface
{
    /**
     * Constant to identify the XRVDInterfaceCallback interface
     */
    static final String DESCRIPTOR = "com.qualcomm.qti.xrvd.service.XRVDInterfaceCallback";
    /**
     * Activity update
     */
    static final int EVENT_ACTIVITY = 1;
    /**
     * Accessibility update
     */
    static final int EVENT_ACCESSIBILITY = 2;
    /**
     * Distinct powers of two, so they combine with OR without clashing; for example, clickable and
     * scrollable give 1 | 4 = 5.
     */
    static final int PROPERTIES_IS_CLICKABLE = 1;
    static final int PROPERTIES_IS_PASSWORD = 2;
    static final int PROPERTIES_IS_SCROLLABLE = 4;
    static final int PROPERTIES_IS_EDITABLE = 8;
    public void onEvent(int displayId, int eventType, String data) throws android.os.RemoteException;
    /**
     * Default implementation for XRVDInterfaceCallback
     */
    public static class Default implements XRVDInterfaceCallback
    {
        /**
         * No-op implementation; asBinder returns null, so no binder backs it.
         */
        @Override public void onEvent(int displayId, int eventType, String data) throws android.os.RemoteException
        {
        }
        @Override
        public android.os.IBinder asBinder()
        {
            return null;
        }
    }
    /**
     * Abstract stub class for interface
     */
    public static abstract class Stub extends android.os.Binder implements XRVDInterfaceCallback
    {
        /**
         * The only call code. Proxy.onEvent and onTransact must use the same value.
         */
        static final int TRANSACTION_onEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an XRVDInterfaceCallback interface,
         * generating a proxy if needed.
         */
        public static XRVDInterfaceCallback asInterface(android.os.IBinder obj)
        {
            // A null binder gives a null interface rather than a proxy.
            if((obj==null)) {
                return null;
            }
            // Inside the same process, the local object is returned directly, so calls become
            // plain Java calls with no parcelling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if(((iin!=null)&&(iin instanceof XRVDInterfaceCallback))) {
                return ((XRVDInterfaceCallback)iin);
            }
            /** proxy object */
            return new XRVDInterfaceCallback.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            String descriptor = DESCRIPTOR;
            // The interface token is checked only for user call codes, so system codes such as
            // INTERFACE_TRANSACTION are answered without one. enforceInterface throws
            // SecurityException on a mismatched token.
            if(code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                 data.enforceInterface(descriptor);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            switch (code)
            {
                case TRANSACTION_onEvent:
                {
                    // Reads must follow the proxy's write order: display id, then type, then
                    // string.
                    int in_id = data.readInt();
                    int in_type = data.readInt();
                    String in_data = data.readString();
                    // Nothing is written to the reply, which matches the one-way call made by the
                    // proxy.
                    this.onEvent(in_id, in_type, in_data);
                    return true;
                }
                default:
                {
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements XRVDInterfaceCallback
        {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public void onEvent(int in_id, int in_type, String in_data) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(in_id);
                    _data.writeInt(in_type);
                    _data.writeString(in_data);
                    // With FLAG_ONEWAY, transact returns without waiting and no reply parcel is
                    // used, so exceptions thrown by the remote onEvent do not reach this caller.
                    mRemote.transact(Stub.TRANSACTION_onEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even if transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
