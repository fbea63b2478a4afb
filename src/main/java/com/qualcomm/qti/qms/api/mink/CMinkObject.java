/*
 * Wraps a native object pointer with a reference count so Java code can call into it, check it for
 * null and release it. The count starts at 1, and retain and release move it. The native object is
 * freed when the count reaches zero, or when the wrapper is finalized while the count is still
 * above zero.
 */
package com.qualcomm.qti.qms.api.mink;

import java.util.concurrent.atomic.AtomicInteger;

public class CMinkObject implements IMinkObject {
    private AtomicInteger mRefs;
    private long mNativePtr;

    @Override
    public boolean isNull() {
        return nativeIsNull(mNativePtr);
    }

    private CMinkObject(long nativePtr) {
        mNativePtr = nativePtr;
        // Example: a new object starts at 1, and retain raises it to 2. Two release calls then
        // bring it to 1 and then to 0, and only the step to 0 calls nativeRelease.
        mRefs = new AtomicInteger(1);
    }

    protected void finalize() throws Throwable {
        super.finalize();
        // Skipped once release has reached zero, so the pointer is not freed a second time.
        if (mRefs.get() > 0)
            nativeRelease(mNativePtr);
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

    @Override
    public void invoke(int methodID, byte[][] bi, int[] boSizes,
                       byte[][] bo, IMinkObject[] oi, IMinkObject[] oo) throws InvokeException {
        nativeInvoke(mNativePtr, methodID, bi, boSizes, bo, oi, oo);
    }
    public long getNativePtr() {
        return mNativePtr;
    }
    private native boolean nativeIsNull(long ptr);
    private native void nativeRelease(long ptr);
    private native void nativeInvoke(long ptr, int methodID, byte[][] bi,
                                     int[] boSizes, byte[][] bo, IMinkObject[] oi, IMinkObject[] oo) throws InvokeException;
}
