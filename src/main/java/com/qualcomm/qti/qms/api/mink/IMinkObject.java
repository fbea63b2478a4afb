/*
 * Declares the contract that CMinkObject and JMinkObject fulfil: a null check, reference counting
 * through retain and release, and invoke. Invoke takes a method ID, input buffers, output buffer
 * sizes and buffers, and input and output object arrays. Failures surface as InvokeException
 * carrying one of the integer codes defined here.
 */
package com.qualcomm.qti.qms.api.mink;

import android.util.AndroidException;

public interface IMinkObject {
    int OK = 0, ERROR = 1;
    int ERROR_INVALID = 2;
    int ERROR_USERBASE = 10;
    int ERROR_DEFUNCT = -90;
    int ERROR_ABORT = -91;
    int ERROR_BADOBJ = -92;
    int ERROR_NOSLOTS = -93;
    int ERROR_MAXARGS = -94;
    int ERROR_MAXDATA = -95;
    int ERROR_UNAVAIL = -96;
    int ERROR_KMEM = -97;
    int ERROR_REMOTE = -98;

    class InvokeException extends AndroidException {
        private int mErr;
        public InvokeException(int err) {
            super();
            mErr = err;
        }
        public int getError() {
            return mErr;
        }

        @Override
        public String getMessage() {
            // The message holds only the class name and the numeric code, e.g. "InvokeException,
            // err=-98".
            return getClass().getSimpleName() + ", err=" + mErr;
        }
    }
    interface IMinkInterface {
        void retain();

        void release();

        IMinkObject asIMinkObject();
    }
    boolean isNull();
    void retain();
    void release();
    void invoke(int methodID, byte[][] bi, int[] boSizes,
                byte[][] bo, IMinkObject[] oi, IMinkObject[] oo) throws InvokeException;
}
