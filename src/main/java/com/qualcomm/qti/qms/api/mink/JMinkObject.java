/*
 * Base for objects implemented in Java that native code can reach. The constructor obtains a
 * native handle from nativeInit and sets the reference count to 1. Retain, release and
 * finalization then free that handle in the same way as CMinkObject. Subclasses supply isNull and
 * invoke.
 */
package com.qualcomm.qti.qms.api.mink;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class JMinkObject implements IMinkObject {
    protected AtomicInteger mRefs;
    private long mNativePtr = 0;

    public JMinkObject() {
        mNativePtr = nativeInit();
        mRefs = new AtomicInteger(1);
    }

    @Override
    public void retain() {
        mRefs.incrementAndGet();
    }

    @Override
    public void release() {
        boolean ret = (mRefs.decrementAndGet() == 0);
        if (ret)
            nativeRelease(mNativePtr);
    }

    protected void finalize() throws Throwable {
        super.finalize();
        if (mRefs.get() > 0)
            nativeRelease(mNativePtr);
    }

    @Override
    public abstract boolean isNull();

    @Override
    public abstract void invoke(int methodID, byte[][] bi, int[] boSizes,
            byte[][] bo, IMinkObject[] oi, IMinkObject[] oo) throws InvokeException;
    // JNI
    private int invokeImpl(int methodID, byte[][] bi, int[] boSizes,
                            byte[][] bo, IMinkObject[] oi, IMinkObject[] oo) {
        // Maps invoke's outcome to a status code: 0 when invoke returns normally, otherwise the
        // InvokeException's code. For example, a thrown InvokeException(ERROR_INVALID) yields 2;
        // exceptions of any other type are not caught here.
        int ret = 0;
        try {
            invoke(methodID, bi, boSizes, bo, oi, oo);
        } catch (InvokeException inv) {
            ret = inv.getError();
        }
        return ret;
    }
    public long getNativePtr() {
        return mNativePtr;
    }
    private native long nativeInit();
    private native void nativeRelease(long ptr);
}
