package com.qualcomm.qti.mink;

/**
 *
 * Mink Bootstrap Object
 *
 */

public interface IOpener {

    /**
     * attempt to open an object
     *
     * @param id_val object ID
     * @param obj_ptr object (or NULL on failure)
     */
    public void open(int id_val, com.qualcomm.qti.qms.api.mink.IMinkObject[] obj_ptr)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException;

    /**
     * IOpener_OP_open - method ID for IOpener::open
     */

    public static final int IOpener_OP_open = 0;

    /**
     * IOpener_ERROR_NOT_FOUND - id not found
     */

    public static final int IOpener_ERROR_NOT_FOUND = 10;

    /**
     * IOpener_ERROR_PRIVILEGE - permission not granted
     */

    public static final int IOpener_ERROR_PRIVILEGE = 11;

    /**
     * IOpener_ERROR_NOT_SUPPORTED - not supported
     */

    public static final int IOpener_ERROR_NOT_SUPPORTED = 12;

    /**
     * Wrapper class provided to allow clients to
     * create MinkObjects from IOpener implementations
     */
     public static class MinkObject extends com.qualcomm.qti.qms.api.mink.JMinkObject {
        /**
         * The wrapped implementation. It is set to null once the last reference is released, which
         * makes isNull true.
         */
        protected IOpener mObj;
        public MinkObject(IOpener obj) { mObj = obj; }

        @Override public void retain() {
            super.retain();
        }
        @Override public void release() {
            super.release();
            // super.release has already run, so zero here means this was the last reference.
            // Dropping mObj then makes every later invoke fail instead of reaching the
            // implementation.
            if (mRefs.get() == 0) {
                mObj = null;
            }
        }
        @Override public boolean isNull() {
            return mObj == null;
        }
        @Override public void invoke(int methodID,
                                     byte[][] bi, int[] boSizes,
                                     byte[][] bo,
                                     com.qualcomm.qti.qms.api.mink.IMinkObject[] oi,
                                     com.qualcomm.qti.qms.api.mink.IMinkObject[] oo
        ) throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException {
            // A released wrapper, or one built around null, rejects every call with ERROR_BADOBJ
            // before any argument is read.
            if (isNull()) {
                throw new com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException(
                    com.qualcomm.qti.qms.api.mink.IMinkObject.ERROR_BADOBJ);
            }

            java.nio.ByteBuffer bundleIn = null;

            switch (methodID) {

                case IOpener_OP_open: {
                    int id_val;
                    com.qualcomm.qti.qms.api.mink.IMinkObject[] obj_ptr;
                    // id_val must arrive as exactly 4 bytes. Any other length leaves the switch
                    // without calling open and without writing oo[0].
                    if (bi[0].length != 4) { break; }
                    // The bytes are little-endian, matching the proxy, so 02 01 00 00 decodes to
                    // 258.
                    bundleIn = java.nio.ByteBuffer.wrap(bi[0]).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                    id_val = bundleIn.getInt();
                    // This one-slot array is filled by the implementation. Its entry, possibly
                    // null, is copied to oo[0].
                    obj_ptr = new com.qualcomm.qti.qms.api.mink.IMinkObject[1];
                    mObj.open(id_val, obj_ptr);
                    oo[0] = obj_ptr[0];
                    break;
                }

                default:
                    // Method IDs other than IOpener_OP_open are refused with ERROR_INVALID.
                    throw new com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException(
                        com.qualcomm.qti.qms.api.mink.IMinkObject.ERROR_INVALID);
            }
        }
    }

    /**
     * Wrapper class provided to allow clients to
     * write code in java against Mink instances hosted
     * locally or remotely.
     *
     * As the implementation is generated wrapper code, the
     * client code does not actually know or care whether local
     * or remote objects are used.
     */
     public static class Proxy extends com.qualcomm.qti.qms.api.mink.MinkProxy implements IOpener {
        public Proxy(com.qualcomm.qti.qms.api.mink.IMinkObject o) { super(o); }

        /**
         * attempt to open an object
         *
         * @param id_val object ID
         * @param obj_ptr object (or NULL on failure)
         */
        public void open(int id_val, com.qualcomm.qti.qms.api.mink.IMinkObject[] obj_ptr)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException {
            int methodID;
            byte[][] bi;
            byte[][] bo;
            int[] boSizes;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oi;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oo;

            methodID = IOpener_OP_open;
            bi = new byte[1][];
            bo = null;
            boSizes = null;
            oi = null;
            oo = new com.qualcomm.qti.qms.api.mink.IMinkObject[1];

            byte [] buffer = null;
            java.nio.ByteBuffer bundleOut = null;

            // The ID is sent as 4 little-endian bytes, the exact length the dispatcher accepts.
            buffer= new byte[4];
            bundleOut = java.nio.ByteBuffer.allocate(buffer.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            bundleOut.putInt(id_val);
            buffer = bundleOut.array();
            bi[0] = buffer;
            minkObject.invoke(methodID, bi, boSizes, bo, oi, oo);
            // A null obj_ptr discards the returned object.
            if (obj_ptr!=null) {
                obj_ptr[0] = oo[0];
            }
        }
    }
}
