package com.qualcomm.qti.qms.api.mink;

/**
 * Base of the generated proxies: every call is sent through minkObject.
 */
public class MinkProxy {
    protected IMinkObject minkObject;

    public MinkProxy(IMinkObject o) {
        minkObject = o;
    }

    /**
     * Hands the release on to the wrapped object.
     */
    public void release() {
        minkObject.release();
    }
}
