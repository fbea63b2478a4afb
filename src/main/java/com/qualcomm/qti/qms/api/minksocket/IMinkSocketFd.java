/*
 * Binder interface with one call, request, which sends a string and an int array's length to a
 * service. It gets back a ParcelFileDescriptor plus the array contents filled in by the service.
 * Stub is the service side: onTransact checks the interface token, decodes the arguments, calls
 * request and writes the reply. Proxy is the client side and writes and reads the same fields in
 * the same order, so the two must change together; asInterface chooses between them.
 */
package com.qualcomm.qti.qms.api.minksocket;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface IMinkSocketFd extends android.os.IInterface
{
  /** Default implementation for IMinkSocketFd. */
  public static class Default implements IMinkSocketFd
  {
    @Override public ParcelFileDescriptor request(String uri, int[] OpenerHandle) throws RemoteException
    {
      return null;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements IMinkSocketFd
  {
    /** Construct the stub and attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.qualcomm.qti.qms.api.minksocket.IMinkSocketFd interface,
     * generating a proxy if needed.
     */
    public static IMinkSocketFd asInterface(android.os.IBinder obj) {
      // Returns the object itself when the binder lives in this process and implements this
      // interface, so local calls skip parceling; otherwise it wraps the binder in a Proxy.
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IMinkSocketFd))) {
        return ((IMinkSocketFd)iin);
      }
      return new Proxy(obj);
    }
    @Override public android.os.IBinder asBinder() {
      return this;
    }
    /**
     * Shared by Stub and Proxy to identify request; changing it on one side alone breaks dispatch.
     */
    static final int TRANSACTION_request = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      String descriptor = DESCRIPTOR;
      if ((code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION)) {
        // Only codes in the call range must carry the interface token; system codes such as
        // INTERFACE_TRANSACTION are handled without it.
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_request:
        {
          String _arg0;
          _arg0 = data.readString();
          int[] _arg1;
          // Only the length crosses the binder: -1 stands for a null array, and any other value
          // makes the stub allocate a zeroed array of that size for the service to fill.
          int _arg1_length = data.readInt();
          if ((_arg1_length<0)) {
            _arg1 = null;
          }
          else {
            _arg1 = new int[_arg1_length];
          }
          // Fails the call if the parcel still holds bytes beyond the expected arguments.
          data.enforceNoDataAvail();
          ParcelFileDescriptor _result = this.request(_arg0, _arg1);
          reply.writeNoException();
          reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          // Written after the result, matching the Proxy's read order of exception status,
          // descriptor, then array.
          reply.writeIntArray(_arg1);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements IMinkSocketFd
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }
      @Override public ParcelFileDescriptor request(String uri, int[] OpenerHandle) throws RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        ParcelFileDescriptor _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(uri);
          if ((OpenerHandle==null)) {
            _data.writeInt(-1);
          }
          else {
            _data.writeInt(OpenerHandle.length);
          }
          mRemote.transact(Stub.TRANSACTION_request, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readTypedObject(ParcelFileDescriptor.CREATOR);
          _reply.readIntArray(OpenerHandle);
        }
        finally {
          // Recycled in finally so both parcels return to the pool even when transact or a read
          // throws.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
  }
  public ParcelFileDescriptor request(String uri, int[] OpenerHandle) throws RemoteException;
  public static final java.lang.String DESCRIPTOR = "com.qualcomm.qti.qms.api.minksocket.IMinkSocketFd";
}
