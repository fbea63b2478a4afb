/*
 * Defines the Binder contract for creating, resizing, re-surfacing and releasing virtual displays,
 * starting activities on them, injecting input, installing a license, reading and writing numbered
 * parameters and registering event callbacks, together with the Stub and Proxy that carry it
 * across processes. A client turns an IBinder into an XRVDInterface with Stub.asInterface, which
 * returns the local object when one is attached under DESCRIPTOR and otherwise wraps the binder in
 * Proxy. Each Proxy method writes the interface token and its arguments into a Parcel in a fixed
 * order and sends them under one transaction code, then reads an exception header and any result.
 * Stub.onTransact reads the same fields in the same order, calls the implementation and writes the
 * header and result back, so codes, field order and DESCRIPTOR must stay identical on both sides.
 */
package com.qualcomm.qti.xrvd.service;

/**
 * Interface through which a client creates XR virtual displays, runs apps on them and injects
 * input into them. Every call is gated by the license check of the service.
 */
public interface XRVDInterface extends android.os.IInterface
{
    /**
     * Constant to identify the XRVDInterface interface
     */
    static final String DESCRIPTOR = "com.qualcomm.qti.xrvd.service.XRVDInterface";
    /**
     * The int this returns is passed back unchanged; in the tests it is used as the display ID
     * that setParam and the callback events refer to, whereas resize, surface and release address
     * a display by name.
     */
    public int createXRVirtualDisplay(String name, int width, int height, int dpi, android.view.Surface surface, int flags) throws android.os.RemoteException;
    public void resizeXRVirtualDisplay(String name, int width, int height, int dpi) throws android.os.RemoteException;
    public void setSurfaceXRVirtualDisplay(String name, android.view.Surface surface) throws android.os.RemoteException;
    public void releaseXRVirtualDisplay(String name) throws android.os.RemoteException;
    public void startActivityOnXRVirtualDisplay(android.content.Intent intent, int displayID) throws android.os.RemoteException;
    public boolean injectMotionEvent(android.view.MotionEvent event, int displayID) throws android.os.RemoteException;
    public boolean injectKeyEvent(android.view.KeyEvent event, int displayID) throws android.os.RemoteException;
    public boolean installLicense(String fileid) throws android.os.RemoteException;
    public void releaseAllXRVirtualDisplays() throws android.os.RemoteException;
    /**
     * Parameters are keyed by int; the tests use key 1 with a value of the form
     * "<displayID>,<package>" and expect false when the display ID was not created.
     */
    public boolean setParam(int param, String value) throws android.os.RemoteException;
    public String getParam(int param) throws android.os.RemoteException;
    /**
     * The callback object crosses the process boundary as a strong binder and is turned back into
     * an XRVDInterfaceCallback on the receiving side.
     */
    public void registerCallback(XRVDInterfaceCallback cb) throws android.os.RemoteException;
    public void unregisterCallback(XRVDInterfaceCallback cb) throws android.os.RemoteException;
    /**
     * Abstract stub class for interface
     */
    public static abstract class Stub extends android.os.Binder implements XRVDInterface
    {
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order, for example getParam
         * is FIRST_CALL_TRANSACTION + 10; Proxy and Stub share these constants, and a peer using
         * different numbers would land in the wrong case of onTransact.
         */
        static final int TRANSACTION_createXRVirtualDisplay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_resizeXRVirtualDisplay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setSurfaceXRVirtualDisplay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_releaseXRVirtualDisplay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_startActivityOnXRVirtualDisplay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_injectMotionEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_injectKeyEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_installLicense = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_releaseAllXRVirtualDisplays = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_setParam = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getParam = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registering this object under DESCRIPTOR is what makes queryLocalInterface return
            // it, which lets asInterface skip the proxy for in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an XRVDInterface interface,
         * generating a proxy if needed.
         */
        public static XRVDInterface asInterface(android.os.IBinder obj)
        {
            // A null binder gives null, not a proxy, so callers must check the result before use.
            if((obj==null)) {
                return null;
            }
            // queryLocalInterface yields an object only for a local binder attached with this
            // descriptor; the instanceof test keeps an object of another type registered under the
            // same string from being cast.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if(((iin!=null)&&(iin instanceof XRVDInterface))) {
                return ((XRVDInterface)iin);
            }
            // Any other binder is wrapped in a new Proxy on each call, so every method then goes
            // through Parcel marshalling and transact.
            return new XRVDInterface.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            // The stub is its own binder, whereas Proxy returns the remote binder it wraps.
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            String descriptor = DESCRIPTOR;
            // Only application call codes carry the token Proxy writes first; enforceInterface
            // reads it and throws when it does not match DESCRIPTOR, while system codes such as
            // INTERFACE_TRANSACTION are let through unchecked.
            if(code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                 data.enforceInterface(descriptor);
            }
            switch (code)
            {
                // A descriptor query is answered with the bare descriptor string and no exception
                // header.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_createXRVirtualDisplay:
                {
                    // Fields are read in the exact order Proxy.createXRVirtualDisplay writes them
                    // (name, width, height, dpi, surface, flags); swapping any two would shift
                    // every later read.
                    String _name = data.readString();
                    int _width = data.readInt();
                    int _height = data.readInt();
                    int _dpi = data.readInt();
                    // readTypedObject reads a presence marker first, so a null surface sent by the
                    // client, as the tests do, arrives here as null.
                    android.view.Surface _surface = data.readTypedObject(android.view.Surface.CREATOR);
                    int _flags = data.readInt();
                    int _result = this.createXRVirtualDisplay(_name, _width, _height, _dpi, _surface, _flags);
                    // The no-exception header must precede the result, because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_resizeXRVirtualDisplay:
                {
                    // Same order as Proxy.resizeXRVirtualDisplay writes: name, width, height, dpi;
                    // there is no result, only the header.
                    String _name = data.readString();
                    int _width = data.readInt();
                    int _height = data.readInt();
                    int _dpi = data.readInt();
                    this.resizeXRVirtualDisplay(_name, _width, _height, _dpi);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSurfaceXRVirtualDisplay:
                {
                    String _name = data.readString();
                    // The surface may be null here, as in createXRVirtualDisplay.
                    android.view.Surface _surface = data.readTypedObject(android.view.Surface.CREATOR);
                    this.setSurfaceXRVirtualDisplay(_name, _surface);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_releaseXRVirtualDisplay:
                {
                    String _name = data.readString();
                    this.releaseXRVirtualDisplay(_name);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startActivityOnXRVirtualDisplay:
                {
                    // The intent is read before the display ID, matching the Proxy's write order.
                    android.content.Intent _intent = data.readTypedObject(android.content.Intent.CREATOR);
                    int _displayID = data.readInt();
                    this.startActivityOnXRVirtualDisplay(_intent, _displayID);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_injectMotionEvent:
                {
                    // MotionEvent goes first and the display ID second; the boolean result is
                    // written after the header.
                    android.view.MotionEvent _event = data.readTypedObject(android.view.MotionEvent.CREATOR);
                    int _displayID = data.readInt();
                    boolean _result = this.injectMotionEvent(_event, _displayID);
                    reply.writeNoException();
                    reply.writeBoolean(_result);
                    return true;
                }
                case TRANSACTION_injectKeyEvent:
                {
                    // Same layout as the motion case, with a KeyEvent in place of the MotionEvent.
                    android.view.KeyEvent _event = data.readTypedObject(android.view.KeyEvent.CREATOR);
                    int _displayID = data.readInt();
                    boolean _result = this.injectKeyEvent(_event, _displayID);
                    reply.writeNoException();
                    reply.writeBoolean(_result);
                    return true;
                }
                case TRANSACTION_installLicense:
                {
                    // The license is identified only by this string; the boolean result follows
                    // the header.
                    String _fileid = data.readString();
                    boolean _result = this.installLicense(_fileid);
                    reply.writeNoException();
                    reply.writeBoolean(_result);
                    return true;
                }
                case TRANSACTION_releaseAllXRVirtualDisplays:
                {
                    // The parcel holds nothing beyond the token already checked above.
                    this.releaseAllXRVirtualDisplays();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setParam:
                {
                    // Param comes before value, the order Proxy.setParam writes them.
                    int _param = data.readInt();
                    String _value = data.readString();
                    boolean _result = this.setParam(_param, _value);
                    reply.writeNoException();
                    reply.writeBoolean(_result);
                    return true;
                }
                case TRANSACTION_getParam:
                {
                    int _param = data.readInt();
                    String _result = this.getParam(_param);
                    reply.writeNoException();
                    // writeString accepts null, so a null result from getParam reaches the client
                    // as null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_registerCallback:
                {
                    // The strong binder is rewrapped by the callback's own asInterface, so an
                    // in-process callback arrives as the registering object itself and a remote
                    // one as a proxy.
                    XRVDInterfaceCallback _cb = XRVDInterfaceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback:
                {
                    // Rewrapped the same way as in registerCallback, so the implementation
                    // receives an object for the same underlying binder.
                    XRVDInterfaceCallback _cb = XRVDInterfaceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_cb);
                    reply.writeNoException();
                    return true;
                }
                default:
                {
                    // Codes not handled here go to Binder.onTransact, which handles the system
                    // codes it knows and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        /**
         * Client-side implementation over a remote binder; every method obtains two parcels from
         * the pool and recycles both in finally, so they are returned even when transact or
         * readException throws.
         */
        private static class Proxy implements XRVDInterface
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
            @Override public int createXRVirtualDisplay(String name, int width, int height, int dpi, android.view.Surface surface, int flags) throws android.os.RemoteException
            {
                // obtain takes the parcels from a shared pool; they must not be used after recycle
                // below.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    // The token must be written first, since the Stub checks it before reading any
                    // field.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    _data.writeInt(dpi);
                    // writeTypedObject writes a null marker for a null surface; flag 0 requests no
                    // special handling of the object.
                    _data.writeTypedObject(surface, 0);
                    _data.writeInt(flags);
                    // Flag 0 makes this a two-way call, so the thread blocks until the Stub has
                    // written the reply.
                    mRemote.transact(Stub.TRANSACTION_createXRVirtualDisplay, _data, _reply, 0);
                    // readException rethrows an exception recorded in the reply on this side;
                    // otherwise it consumes the header so the next read gets the result.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // The result is already copied into a local, so recycling the reply here loses
                    // nothing.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public void resizeXRVirtualDisplay(String name, int width, int height, int dpi) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order the Stub reads them at the resize case: name, width,
                    // height, dpi.
                    _data.writeString(name);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    _data.writeInt(dpi);
                    mRemote.transact(Stub.TRANSACTION_resizeXRVirtualDisplay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void setSurfaceXRVirtualDisplay(String name, android.view.Surface surface) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // A null surface is sent as a marker and arrives at the Stub as null.
                    _data.writeTypedObject(surface, 0);
                    mRemote.transact(Stub.TRANSACTION_setSurfaceXRVirtualDisplay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void releaseXRVirtualDisplay(String name) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // The name alone identifies the display to release.
                    mRemote.transact(Stub.TRANSACTION_releaseXRVirtualDisplay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void startActivityOnXRVirtualDisplay(android.content.Intent intent, int displayID) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The intent precedes the display ID, as the Stub expects.
                    _data.writeTypedObject(intent, 0);
                    _data.writeInt(displayID);
                    mRemote.transact(Stub.TRANSACTION_startActivityOnXRVirtualDisplay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public boolean injectMotionEvent(android.view.MotionEvent event, int displayID) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The event is written as a typed object, with a null marker if event is null.
                    _data.writeTypedObject(event, 0);
                    _data.writeInt(displayID);
                    mRemote.transact(Stub.TRANSACTION_injectMotionEvent, _data, _reply, 0);
                    _reply.readException();
                    // readBoolean pairs with the writeBoolean in the Stub's injectMotionEvent
                    // case.
                    _result = _reply.readBoolean();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public boolean injectKeyEvent(android.view.KeyEvent event, int displayID) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(event, 0);
                    _data.writeInt(displayID);
                    mRemote.transact(Stub.TRANSACTION_injectKeyEvent, _data, _reply, 0);
                    _reply.readException();
                    // Pairs with the writeBoolean in the Stub's injectKeyEvent case.
                    _result = _reply.readBoolean();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public boolean installLicense(String fileid) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The string is passed through without checks; the Stub reads it with
                    // readString.
                    _data.writeString(fileid);
                    mRemote.transact(Stub.TRANSACTION_installLicense, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readBoolean();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public void releaseAllXRVirtualDisplays() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the Stub reads no arguments for this code.
                    mRemote.transact(Stub.TRANSACTION_releaseAllXRVirtualDisplays, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public boolean setParam(int param, String value) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Param first, then value, matching the Stub's reads.
                    _data.writeInt(param);
                    _data.writeString(value);
                    mRemote.transact(Stub.TRANSACTION_setParam, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readBoolean();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public String getParam(int param) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(param);
                    mRemote.transact(Stub.TRANSACTION_getParam, _data, _reply, 0);
                    _reply.readException();
                    // May yield null if the service returned null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public void registerCallback(XRVDInterfaceCallback cb) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongInterface sends cb's binder, or a null binder when cb is null,
                    // and the Stub rewraps it into a callback.
                    _data.writeStrongInterface(cb);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void unregisterCallback(XRVDInterfaceCallback cb) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The same binder is written as for registerCallback with the same cb, so both
                    // calls refer to one binder on the service side.
                    _data.writeStrongInterface(cb);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
