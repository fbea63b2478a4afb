package com.qualcomm.qti.mink;

/**
 *
 * Product Feature Management (PFM) Interface
 *
 */

public interface IPFM {

    /**
     * This method installs PFM License
     *
     * @param PFMLicense_val PFM License as a CBOR buffer
     * @param LicenseSerialNumber_ptr Parameter to return License Serial Number from the PFM License
     * @param FeatureIDsCBOR_ptr Parameter to return all the Feature ID s from the PFM License
     * @param LicenseRestrictions_ptr Parameter to return bits for all the restrictions present in a License
     */
    public void InstallLicense(byte[] PFMLicense_val, byte[][] LicenseSerialNumber_ptr, int LicenseSerialNumber_len, byte[][] FeatureIDsCBOR_ptr, int FeatureIDsCBOR_len, long[] LicenseRestrictions_ptr)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException;

    /**
     * This method checks the validity of License: Validity of License is determined based on LicenseRestriction bits
     *
     * @param FeatureID_val FeatureID to be checked
     * @param LicenseeHash_val LicenseeHash
     * @param LicenseSerialNumber_ptr Return the License Serial Number from the PFM License only if it is valid
     */
    public void CheckInstalledLicense(int FeatureID_val, byte[] LicenseeHash_val, byte[][] LicenseSerialNumber_ptr, int LicenseSerialNumber_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException;

    /**
     * This method returns the information of a license from the License Serial Number
     *
     * @param LicenseSerialNumber_val License Serial Number if the License is installed on the system
     * @param LicenseInfoCBOR_ptr PFM License info returned in a CBOR
     */
    public void GetInstalledLicenseInfo(byte[] LicenseSerialNumber_val, byte[][] LicenseInfoCBOR_ptr, int LicenseInfoCBOR_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException;

    /**
     * This method checks the validity of License: Validity of License is determined based on LicenseRestriction bits
     *
     * @param PFMLicense_val CBOR buffer which has the License information
     * @param FeatureID_val To be checked
     * @param LicenseeHash_val For the License
     * @param LicenseBufferCBOR_ptr Retuned after check in a CBOR
     */
    public void CheckLicenseBuffer(byte[] PFMLicense_val, int FeatureID_val, byte[] LicenseeHash_val, byte[][] LicenseBufferCBOR_ptr, int LicenseBufferCBOR_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException;

    /**
     * This method is an SFS service that validates SecuredRequest passed as a Cbor and returns SecuredResponse as Cbor
     */
    public void CheckSecured(byte[] SecuredRequest_val, byte[][] SecuredResponse_ptr, int SecuredResponse_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException;

    /**
     * This method returns all unique Feature IDs present in the PFM Caches
     *
     * @param FeatureIDsCBOR_ptr Returns all the Feature IDs in a CBOR
     */
    public void GetAllInstalledFeatureIDs(byte[][] FeatureIDsCBOR_ptr, int FeatureIDsCBOR_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException;

    /**
     * This method returns all the License Serial Numbers present in the PFM Caches
     *
     * @param SerialNumbersCBOR_ptr Returns all the Serial Numbers in a CBOR
     */
    public void GetAllInstalledSerialNumbers(byte[][] SerialNumbersCBOR_ptr, int SerialNumbersCBOR_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException;

    /**
     * This method returns boolean, which indicates whether the given Feature ID is present in the License Restrictions
     *
     * @param RequestCBOR_val Feature ID to be checked as a CBOR
     * @param ResponseCBOR_ptr Response whether the Feature ID in the request exists or not
     */
    public void CheckFeatureIds(byte[] RequestCBOR_val, byte[][] ResponseCBOR_ptr, int ResponseCBOR_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException;

    /**
     * This method checks for a given Feature ID and returns all the License Serial Number along with License Restrictions in a CBOR map
     *
     * @param RequestCBOR_val Feature ID which has to be checked for valid Serial Numbers
     * @param SerialNumAndLicRestrictionCBOR_ptr Return all the Serial Numbers along with License Restrictions in a CBOR map
     */
    public void CheckFIDAndGetAllSerialNums(byte[] RequestCBOR_val, byte[][] SerialNumAndLicRestrictionCBOR_ptr, int SerialNumAndLicRestrictionCBOR_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException;

    /**
     * This method sets PFM options
     *
     * @param uOpts_val Bitmask for Options
     */
    public void SetOptions(long uOpts_val)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException;

    /**
     * This method removes the License from the License Cache based on Serial Number
     *
     * @param LicenseSerialNumber_val Serial Number to remove
     */
    public void RemoveLicense(byte[] LicenseSerialNumber_val)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException;

    /**
     * This method removes all Expired licenses from the system
     *
     */
    public void RemoveLicenseExpired()
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException;

    /**
     * This method returns the Entire License PFM as a CBOR for the Serial Number
     *
     * @param LicenseSerialNumber_val Serial Number of the License
     * @param PFMLicense_ptr Returns entire license as a CBOR
     */
    public void GetLicenseCertPFM(byte[] LicenseSerialNumber_val, byte[][] PFMLicense_ptr, int PFMLicense_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException;

    /**
     * IPFM_OP_InstallLicense - method ID for IPFM::InstallLicense
     */

    public static final int IPFM_OP_InstallLicense = 0;

    /**
     * IPFM_OP_CheckInstalledLicense - method ID for IPFM::CheckInstalledLicense
     */

    public static final int IPFM_OP_CheckInstalledLicense = 1;

    /**
     * IPFM_OP_GetInstalledLicenseInfo - method ID for IPFM::GetInstalledLicenseInfo
     */

    public static final int IPFM_OP_GetInstalledLicenseInfo = 2;

    /**
     * IPFM_OP_CheckLicenseBuffer - method ID for IPFM::CheckLicenseBuffer
     */

    public static final int IPFM_OP_CheckLicenseBuffer = 3;

    /**
     * IPFM_OP_CheckSecured - method ID for IPFM::CheckSecured
     */

    public static final int IPFM_OP_CheckSecured = 4;

    /**
     * IPFM_OP_GetAllInstalledFeatureIDs - method ID for IPFM::GetAllInstalledFeatureIDs
     */

    public static final int IPFM_OP_GetAllInstalledFeatureIDs = 5;

    /**
     * IPFM_OP_GetAllInstalledSerialNumbers - method ID for IPFM::GetAllInstalledSerialNumbers
     */

    public static final int IPFM_OP_GetAllInstalledSerialNumbers = 6;

    /**
     * IPFM_OP_CheckFeatureIds - method ID for IPFM::CheckFeatureIds
     */

    public static final int IPFM_OP_CheckFeatureIds = 7;

    /**
     * IPFM_OP_CheckFIDAndGetAllSerialNums - method ID for IPFM::CheckFIDAndGetAllSerialNums
     */

    public static final int IPFM_OP_CheckFIDAndGetAllSerialNums = 8;

    /**
     * IPFM_OP_SetOptions - method ID for IPFM::SetOptions
     */

    public static final int IPFM_OP_SetOptions = 9;

    /**
     * IPFM_OP_RemoveLicense - method ID for IPFM::RemoveLicense
     */

    public static final int IPFM_OP_RemoveLicense = 10;

    /**
     * IPFM_OP_RemoveLicenseExpired - method ID for IPFM::RemoveLicenseExpired
     */

    public static final int IPFM_OP_RemoveLicenseExpired = 11;

    /**
     * IPFM_OP_GetLicenseCertPFM - method ID for IPFM::GetLicenseCertPFM
     */

    public static final int IPFM_OP_GetLicenseCertPFM = 12;

    /**
     * IPFM_ERROR_NOMEM - Not enough memory to perform action
     */

    public static final int IPFM_ERROR_NOMEM = 10;

    /**
     * IPFM_ERROR_INVALID_PFM_EXTENSION - PFM does not contain supported extension
     */

    public static final int IPFM_ERROR_INVALID_PFM_EXTENSION = 11;

    /**
     * IPFM_ERROR_CBOR_ENCODE_ERR - general CBOR encoding failure
     */

    public static final int IPFM_ERROR_CBOR_ENCODE_ERR = 12;

    /**
     * IPFM_ERROR_CERT_PKHASH - PKHASH in license is not trusted
     */

    public static final int IPFM_ERROR_CERT_PKHASH = 13;

    /**
     * IPFM_ERROR_INVALID_CERT - Certificate is invalid
     */

    public static final int IPFM_ERROR_INVALID_CERT = 14;

    /**
     * IPFM_ERROR_CERT_FEATUREID - Unknown feature ID
     */

    public static final int IPFM_ERROR_CERT_FEATUREID = 15;

    /**
     * IPFM_ERROR_CERT_EXPIRED - Expired certificate
     */

    public static final int IPFM_ERROR_CERT_EXPIRED = 16;

    /**
     * IPFM_ERROR_CERT_OEM - Wrong OEM ID in certificate
     */

    public static final int IPFM_ERROR_CERT_OEM = 17;

    /**
     * IPFM_ERROR_CERT_HWVERSION - Wrong HW Version
     */

    public static final int IPFM_ERROR_CERT_HWVERSION = 18;

    /**
     * IPFM_ERROR_CERT_LICENSEE_HASH - Wrong licensee hash
     */

    public static final int IPFM_ERROR_CERT_LICENSEE_HASH = 19;

    /**
     * IPFM_ERROR_PFMFILER_FAILED - PFMFILER action failed
     */

    public static final int IPFM_ERROR_PFMFILER_FAILED = 20;

    /**
     * IPFM_ERROR_HASH_GENERATION - PFM hash generation failed
     */

    public static final int IPFM_ERROR_HASH_GENERATION = 21;

    /**
     * IPFM_ERROR_CERT_NOT_TRUSTED - Certificate not trusted
     */

    public static final int IPFM_ERROR_CERT_NOT_TRUSTED = 22;

    /**
     * IPFM_ERROR_CERT_GENERAL_ERR - General error parsing certificate
     */

    public static final int IPFM_ERROR_CERT_GENERAL_ERR = 23;

    /**
     * IPFM_ERROR_CBOR_DECODE_ERR - General CBOR decoding error
     */

    public static final int IPFM_ERROR_CBOR_DECODE_ERR = 24;

    /**
     * IPFM_ERROR_CBOR_DECODE_DATATYPE_ERR - A CBOR decoding error related to a data type anomaly (incorrect type or wrong size)
     */

    public static final int IPFM_ERROR_CBOR_DECODE_DATATYPE_ERR = 25;

    /**
     * IPFM_ERROR_PFMFILER_FILE_REMOVE_FAILED - PFMFILER file remove failed
     */

    public static final int IPFM_ERROR_PFMFILER_FILE_REMOVE_FAILED = 26;

    /**
     * IPFM_ERROR_PFMCACHE_REMOVE_FAILED - License Entry Remove from Cache failed
     */

    public static final int IPFM_ERROR_PFMCACHE_REMOVE_FAILED = 27;

    /**
     * IPFM_ERROR_RPMB_ERR - RPMB Error while accessing secured counters
     */

    public static final int IPFM_ERROR_RPMB_ERR = 28;

    /**
     * IPFM_ERROR_FILE_NOT_FOUND - File has not yet been installed on device
     */

    public static final int IPFM_ERROR_FILE_NOT_FOUND = 29;

    /**
     * IPFM_ERROR_PFMFILER_GETFILECONTENTS_FAILED - PFMFILER get file contents failed
     */

    public static final int IPFM_ERROR_PFMFILER_GETFILECONTENTS_FAILED = 30;

    /**
     * IPFM_ERROR_LICENSE_TOO_BIG - License size is too big
     */

    public static final int IPFM_ERROR_LICENSE_TOO_BIG = 31;

    /**
     * IPFM_ERROR_PRIVILEGE_ERR - Client does not have privileges for this operation
     */

    public static final int IPFM_ERROR_PRIVILEGE_ERR = 32;

    /**
     * IPFM_ERROR_LICENSE_STORE_FULL - LicenseCache is full
     */

    public static final int IPFM_ERROR_LICENSE_STORE_FULL = 33;

    /**
     * IPFM_ERROR_CERT_FIELD_TOO_BIG - Field size > supported size
     */

    public static final int IPFM_ERROR_CERT_FIELD_TOO_BIG = 34;

    /**
     * IPFM_ERROR_INVALID_CURRENT_TIME - Current time is invalid
     */

    public static final int IPFM_ERROR_INVALID_CURRENT_TIME = 35;

    /**
     * IPFM_ERROR_FID_LIST_TRUNCATED - Trusted list stored in FW is guaranteed to retain first K entries only. Shrink the trusted list
     */

    public static final int IPFM_ERROR_FID_LIST_TRUNCATED = 36;

    /**
     * Error codes in this interface run from 10 to 45 without gaps. Codes 10 to 12 reuse IOpener's
     * error numbers, so a code means something only together with the interface it came from.
     */
    public static final int IPFM_ERROR_BLOB_ENCAP_FAILED = 37;

    /**
     * This is paired with IPFM_ERROR_BLOB_ENCAP_FAILED, one number below.
     */
    public static final int IPFM_ERROR_BLOB_DECAP_FAILED = 38;

    /**
     * IPFM_ERROR_CERT_DEVICEID - Wrong DeviceID in certificate
     */

    public static final int IPFM_ERROR_CERT_DEVICEID = 39;

    /**
     * IPFM_ERROR_SFS_ERR - Error encountered in Secure File System Operation
     */

    public static final int IPFM_ERROR_SFS_ERR = 40;

    /**
     * IPFM_ERROR_CERT_NOTYETVALID - Start license date is greater than current date
     */

    public static final int IPFM_ERROR_CERT_NOTYETVALID = 41;

    /**
     * IPFM_ERROR_OPTS_NOT_SUPPORTED - Option is not implemented for this HLOS
     */

    public static final int IPFM_ERROR_OPTS_NOT_SUPPORTED = 42;

    /**
     * Error code 43 sits between IPFM_ERROR_OPTS_NOT_SUPPORTED (42) and IPFM_ERROR_CERT_RESERVE2
     * (44), keeping the sequence unbroken.
     */
    public static final int IPFM_ERROR_OVERFLOW = 43;

    /**
     * Code 44 is held in the sequence so that IPFM_ERROR_CERT_PRODUCTID stays at 45.
     */
    public static final int IPFM_ERROR_CERT_RESERVE2 = 44;

    /**
     * IPFM_ERROR_CERT_PRODUCTID - Wrong ProductID in certificate
     */

    public static final int IPFM_ERROR_CERT_PRODUCTID = 45;

    /**
     * IPFM_LICENSE_HAS_OEMID - License Restriction Bit: Integer OEMID is allowed
     */

    public static final long IPFM_LICENSE_HAS_OEMID = 1L;

    /**
     * IPFM_LICENSE_HAS_HWVERSION - License Restriction Bit: String HW version is allowed
     */

    public static final long IPFM_LICENSE_HAS_HWVERSION = 2L;

    /**
     * IPFM_LICENSE_HAS_DEVICEID - License Restriction Bit: Integer DeviceID is allowed
     */

    public static final long IPFM_LICENSE_HAS_DEVICEID = 4L;

    /**
     * IPFM_LICENSE_HAS_PKHASH - License Restriction Bit: String Public Key Hash is allowed
     */

    public static final long IPFM_LICENSE_HAS_PKHASH = 8L;

    /**
     * IPFM_LICENSE_HAS_LICENSEEHASH - License Restriction Bit: String Licensee Hash is allowed
     */

    public static final long IPFM_LICENSE_HAS_LICENSEEHASH = 16L;

    /**
     * IPFM_LICENSE_HAS_VALIDTIME - License Restriction Bit: Start & Expiry Dates available
     */

    public static final long IPFM_LICENSE_HAS_VALIDTIME = 32L;

    /**
     * IPFM_LICENSE_HAS_PRODUCTID - License Restriction Bit: String ProductID is allowed
     */

    public static final long IPFM_LICENSE_HAS_PRODUCTID = 64L;

    /**
     * IPFM_OPT_NO_OEMID_CHECK - License does not have OEMID check
     */

    public static final long IPFM_OPT_NO_OEMID_CHECK = 1L;

    /**
     * IPFM_OPT_NO_HWVERSION_CHECK - License does not have HWVersion check
     */

    public static final long IPFM_OPT_NO_HWVERSION_CHECK = 2L;

    /**
     * IPFM_OPT_NO_FEATUREID_CHECK - License does not have FeatureID check
     */

    public static final long IPFM_OPT_NO_FEATUREID_CHECK = 4L;

    /**
     * IPFM_OPT_NO_TIME_CHECK - License does not have license time check
     */

    public static final long IPFM_OPT_NO_TIME_CHECK = 8L;

    /**
     * IPFM_OPT_CLOCK_NOT_SET_OK - clock 0 is valid
     */

    public static final long IPFM_OPT_CLOCK_NOT_SET_OK = 16L;

    /**
     * IPFM_OPT_SELECT_TEST_ROOT - select test root
     */

    public static final long IPFM_OPT_SELECT_TEST_ROOT = 32L;

    /**
     * IPFM_OPT_USAGE_ENCRYPT - Requires a different form of SecuredRequest
     */

    public static final long IPFM_OPT_USAGE_ENCRYPT = 64L;

    /**
     * IPFM_OPT_NO_PKHASH_CHECK - License does not have PKHASH check (debug/ test ONLY. Must be false for production code)
     */

    public static final long IPFM_OPT_NO_PKHASH_CHECK = 128L;

    /**
     * IPFM_OPT_NO_DEVICE_ID_CHECK - License does not have DeviceID check
     */

    public static final long IPFM_OPT_NO_DEVICE_ID_CHECK = 256L;

    /**
     * IPFM_OPT_NO_START_LICENSE_DATE_CHECK - Start Date of license is not required
     */

    public static final long IPFM_OPT_NO_START_LICENSE_DATE_CHECK = 512L;

    /**
     * IPFM_OPT_TRUST_INSECURE_CLK - License files signed by root-of-trust can be trusted if clock has secure clock check failure
     */

    public static final long IPFM_OPT_TRUST_INSECURE_CLK = 1024L;

    /**
     * IPFM_OPT_NO_PRODUCTID_CHECK - License does not have PRODUCTID check
     */

    public static final long IPFM_OPT_NO_PRODUCTID_CHECK = 2048L;

    /**
     * Wrapper class provided to allow clients to
     * create MinkObjects from IPFM implementations
     */
     public static class MinkObject extends com.qualcomm.qti.qms.api.mink.JMinkObject {
        /**
         * The wrapped implementation. It is cleared when the last reference is released, after
         * which isNull is true.
         */
        protected IPFM mObj;
        public MinkObject(IPFM obj) { mObj = obj; }

        @Override public void retain() {
            super.retain();
        }
        @Override public void release() {
            super.release();
            // super.release has already run, so zero here means the last reference is gone. mObj
            // is then dropped, and every later invoke is rejected.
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
            // Calls on a released or null-built wrapper are rejected with ERROR_BADOBJ before any
            // argument is read.
            if (isNull()) {
                throw new com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException(
                    com.qualcomm.qti.qms.api.mink.IMinkObject.ERROR_BADOBJ);
            }

            // These scratch holders are shared by all cases. Each case that uses them assigns them
            // afresh.
            byte [] buffer = null;
            java.nio.ByteBuffer bundleIn = null;

            switch (methodID) {

                case IPFM_OP_InstallLicense: {
                    byte [] PFMLicense;
                    byte [][] LicenseSerialNumber_ptr;
                    int LicenseSerialNumber_len;
                    byte [][] FeatureIDsCBOR_ptr;
                    int FeatureIDsCBOR_len;
                    long [] LicenseRestrictions_ptr;
                    // InstallLicense needs output slot 2 sized for the 8-byte restrictions word.
                    // With any other size the case ends without calling the implementation, and bo
                    // stays untouched.
                    if (boSizes[2] != 8) { break; }
                    // wrap(...).array() returns bi[0] itself, and the byte order does not change
                    // raw bytes. The license is therefore passed on as the same array, unchanged.
                    PFMLicense = java.nio.ByteBuffer.wrap(bi[0]).order(java.nio.ByteOrder.LITTLE_ENDIAN).array();
                    LicenseSerialNumber_ptr = new byte [1][];
                    // The caller's sizes for output slots 0 and 1 are handed to the implementation
                    // as lengths. The arrays it returns are copied to bo as they are.
                    LicenseSerialNumber_len = boSizes[0];
                    FeatureIDsCBOR_ptr = new byte [1][];
                    FeatureIDsCBOR_len = boSizes[1];
                    // These one-element holders are filled by the implementation. An entry it
                    // leaves unset reaches bo as null, or as 0 for the restrictions word.
                    LicenseRestrictions_ptr = new long [1];
                    mObj.InstallLicense(PFMLicense,LicenseSerialNumber_ptr,LicenseSerialNumber_len,FeatureIDsCBOR_ptr,FeatureIDsCBOR_len,LicenseRestrictions_ptr);
                    bo[0] = LicenseSerialNumber_ptr[0];
                    bo[1] = FeatureIDsCBOR_ptr[0];
                    // Restriction bits go back as 8 little-endian bytes. For example,
                    // IPFM_LICENSE_HAS_OEMID|IPFM_LICENSE_HAS_VALIDTIME (1|32 = 33) becomes 21 00
                    // 00 00 00 00 00 00. The proxy reads them back with getLong.
                    buffer= new byte[8];
                    bundleIn = java.nio.ByteBuffer.allocate(buffer.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                    long LicenseRestrictions = LicenseRestrictions_ptr[0];
                    bundleIn.putLong(LicenseRestrictions);
                    buffer=bundleIn.array();
                    bo[2] = buffer;
                    break;
                }

                case IPFM_OP_CheckInstalledLicense: {
                    int FeatureID;
                    byte [] LicenseeHash;
                    byte [][] LicenseSerialNumber_ptr;
                    int LicenseSerialNumber_len;
                    // The feature ID must be exactly 4 bytes in bi[0]. Otherwise the case ends
                    // without a call, and bo[0] is not written.
                    if (bi[0].length != 4) { break; }
                    bundleIn = java.nio.ByteBuffer.wrap(bi[0]).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                    FeatureID = bundleIn.getInt();
                    // bi[1] is passed on as the licensee hash with no length check here.
                    LicenseeHash = java.nio.ByteBuffer.wrap(bi[1]).order(java.nio.ByteOrder.LITTLE_ENDIAN).array();
                    LicenseSerialNumber_ptr = new byte [1][];
                    LicenseSerialNumber_len = boSizes[0];
                    mObj.CheckInstalledLicense(FeatureID,LicenseeHash,LicenseSerialNumber_ptr,LicenseSerialNumber_len);
                    bo[0] = LicenseSerialNumber_ptr[0];
                    break;
                }

                case IPFM_OP_GetInstalledLicenseInfo: {
                    byte [] LicenseSerialNumber;
                    byte [][] LicenseInfoCBOR_ptr;
                    int LicenseInfoCBOR_len;
                    // The serial number is bi[0] itself. Its length is not checked here.
                    LicenseSerialNumber = java.nio.ByteBuffer.wrap(bi[0]).order(java.nio.ByteOrder.LITTLE_ENDIAN).array();
                    LicenseInfoCBOR_ptr = new byte [1][];
                    LicenseInfoCBOR_len = boSizes[0];
                    mObj.GetInstalledLicenseInfo(LicenseSerialNumber,LicenseInfoCBOR_ptr,LicenseInfoCBOR_len);
                    bo[0] = LicenseInfoCBOR_ptr[0];
                    break;
                }

                case IPFM_OP_CheckLicenseBuffer: {
                    byte [] PFMLicense;
                    int FeatureID;
                    byte [] LicenseeHash;
                    byte [][] LicenseBufferCBOR_ptr;
                    int LicenseBufferCBOR_len;
                    // In this method the 4-byte feature ID sits in bi[1], between the license in
                    // bi[0] and the hash in bi[2], so that slot is the one checked.
                    if (bi[1].length != 4) { break; }
                    PFMLicense = java.nio.ByteBuffer.wrap(bi[0]).order(java.nio.ByteOrder.LITTLE_ENDIAN).array();
                    bundleIn = java.nio.ByteBuffer.wrap(bi[1]).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                    FeatureID = bundleIn.getInt();
                    LicenseeHash = java.nio.ByteBuffer.wrap(bi[2]).order(java.nio.ByteOrder.LITTLE_ENDIAN).array();
                    LicenseBufferCBOR_ptr = new byte [1][];
                    LicenseBufferCBOR_len = boSizes[0];
                    mObj.CheckLicenseBuffer(PFMLicense,FeatureID,LicenseeHash,LicenseBufferCBOR_ptr,LicenseBufferCBOR_len);
                    bo[0] = LicenseBufferCBOR_ptr[0];
                    break;
                }

                case IPFM_OP_CheckSecured: {
                    byte [] SecuredRequest;
                    byte [][] SecuredResponse_ptr;
                    int SecuredResponse_len;
                    SecuredRequest = java.nio.ByteBuffer.wrap(bi[0]).order(java.nio.ByteOrder.LITTLE_ENDIAN).array();
                    SecuredResponse_ptr = new byte [1][];
                    SecuredResponse_len = boSizes[0];
                    mObj.CheckSecured(SecuredRequest,SecuredResponse_ptr,SecuredResponse_len);
                    bo[0] = SecuredResponse_ptr[0];
                    break;
                }

                case IPFM_OP_GetAllInstalledFeatureIDs: {
                    byte [][] FeatureIDsCBOR_ptr;
                    int FeatureIDsCBOR_len;
                    // This method has no input buffers, so bi is never read. Only the size in
                    // boSizes[0] is forwarded.
                    FeatureIDsCBOR_ptr = new byte [1][];
                    FeatureIDsCBOR_len = boSizes[0];
                    mObj.GetAllInstalledFeatureIDs(FeatureIDsCBOR_ptr,FeatureIDsCBOR_len);
                    bo[0] = FeatureIDsCBOR_ptr[0];
                    break;
                }

                case IPFM_OP_GetAllInstalledSerialNumbers: {
                    byte [][] SerialNumbersCBOR_ptr;
                    int SerialNumbersCBOR_len;
                    // As with feature IDs, no input is read. Only the requested output size is
                    // passed on.
                    SerialNumbersCBOR_ptr = new byte [1][];
                    SerialNumbersCBOR_len = boSizes[0];
                    mObj.GetAllInstalledSerialNumbers(SerialNumbersCBOR_ptr,SerialNumbersCBOR_len);
                    bo[0] = SerialNumbersCBOR_ptr[0];
                    break;
                }

                case IPFM_OP_CheckFeatureIds: {
                    byte [] RequestCBOR;
                    byte [][] ResponseCBOR_ptr;
                    int ResponseCBOR_len;
                    RequestCBOR = java.nio.ByteBuffer.wrap(bi[0]).order(java.nio.ByteOrder.LITTLE_ENDIAN).array();
                    ResponseCBOR_ptr = new byte [1][];
                    ResponseCBOR_len = boSizes[0];
                    mObj.CheckFeatureIds(RequestCBOR,ResponseCBOR_ptr,ResponseCBOR_len);
                    bo[0] = ResponseCBOR_ptr[0];
                    break;
                }

                case IPFM_OP_CheckFIDAndGetAllSerialNums: {
                    byte [] RequestCBOR;
                    byte [][] SerialNumAndLicRestrictionCBOR_ptr;
                    int SerialNumAndLicRestrictionCBOR_len;
                    RequestCBOR = java.nio.ByteBuffer.wrap(bi[0]).order(java.nio.ByteOrder.LITTLE_ENDIAN).array();
                    SerialNumAndLicRestrictionCBOR_ptr = new byte [1][];
                    SerialNumAndLicRestrictionCBOR_len = boSizes[0];
                    mObj.CheckFIDAndGetAllSerialNums(RequestCBOR,SerialNumAndLicRestrictionCBOR_ptr,SerialNumAndLicRestrictionCBOR_len);
                    bo[0] = SerialNumAndLicRestrictionCBOR_ptr[0];
                    break;
                }

                case IPFM_OP_SetOptions: {
                    long uOpts;
                    // Options must arrive as exactly 8 bytes. Other lengths end the case without
                    // calling SetOptions.
                    if (bi[0].length != 8) { break; }
                    bundleIn = java.nio.ByteBuffer.wrap(bi[0]).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                    // The bytes are little-endian, so 18 00 00 00 00 00 00 00 decodes to 24, which
                    // is IPFM_OPT_NO_TIME_CHECK|IPFM_OPT_CLOCK_NOT_SET_OK (8|16).
                    uOpts = bundleIn.getLong();
                    mObj.SetOptions(uOpts);
                    break;
                }

                case IPFM_OP_RemoveLicense: {
                    byte [] LicenseSerialNumber;
                    // The serial number bytes are passed on unchanged, and nothing is written
                    // back.
                    LicenseSerialNumber = java.nio.ByteBuffer.wrap(bi[0]).order(java.nio.ByteOrder.LITTLE_ENDIAN).array();
                    mObj.RemoveLicense(LicenseSerialNumber);
                    break;
                }

                case IPFM_OP_RemoveLicenseExpired: {
                    // This method takes no arguments, so bi, bo and boSizes are not read.
                    mObj.RemoveLicenseExpired();
                    break;
                }

                case IPFM_OP_GetLicenseCertPFM: {
                    byte [] LicenseSerialNumber;
                    byte [][] PFMLicense_ptr;
                    int PFMLicense_len;
                    LicenseSerialNumber = java.nio.ByteBuffer.wrap(bi[0]).order(java.nio.ByteOrder.LITTLE_ENDIAN).array();
                    PFMLicense_ptr = new byte [1][];
                    PFMLicense_len = boSizes[0];
                    mObj.GetLicenseCertPFM(LicenseSerialNumber,PFMLicense_ptr,PFMLicense_len);
                    bo[0] = PFMLicense_ptr[0];
                    break;
                }

                default:
                    // IDs outside 0 to 12 are refused with ERROR_INVALID.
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
     public static class Proxy extends com.qualcomm.qti.qms.api.mink.MinkProxy implements IPFM {
        /**
         * Each call is marshalled into byte buffers and sent through minkObject, whether the
         * target object is local or remote.
         */
        public Proxy(com.qualcomm.qti.qms.api.mink.IMinkObject o) { super(o); }

        /**
         * This method installs PFM License
         *
         * @param PFMLicense_val PFM License as a CBOR buffer
         * @param LicenseSerialNumber_ptr Parameter to return License Serial Number from the PFM License
         * @param FeatureIDsCBOR_ptr Parameter to return all the Feature ID s from the PFM License
         * @param LicenseRestrictions_ptr Parameter to return bits for all the restrictions present in a License
         */
        public void InstallLicense(byte[] PFMLicense_val, byte[][] LicenseSerialNumber_ptr, int LicenseSerialNumber_len, byte[][] FeatureIDsCBOR_ptr, int FeatureIDsCBOR_len, long[] LicenseRestrictions_ptr)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException {
            int methodID;
            byte[][] bi;
            byte[][] bo;
            int[] boSizes;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oi;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oo;

            // InstallLicense uses one input buffer, three output buffers and no objects.
            methodID = IPFM_OP_InstallLicense;
            bi = new byte[1][];
            bo = new byte[3][];
            boSizes = new int[3];
            oi = null;
            oo = null;

            java.nio.ByteBuffer bundleOut = null;

            bi[0] = PFMLicense_val;
            boSizes[0] = LicenseSerialNumber_len;
            boSizes[1] = FeatureIDsCBOR_len;
            // Slot 2 is fixed at 8, the size the dispatcher insists on for the restrictions word.
            // The other two sizes come from the caller.
            boSizes[2] = 8;
            minkObject.invoke(methodID, bi, boSizes, bo, oi, oo);
            // Each _ptr may be null to discard that output. Otherwise its first element receives
            // the matching buffer from bo.
            if (LicenseSerialNumber_ptr!=null) {
                LicenseSerialNumber_ptr[0] = bo[0];
            }
            if (FeatureIDsCBOR_ptr!=null) {
                FeatureIDsCBOR_ptr[0] = bo[1];
            }
            // bo[2] is wrapped even when LicenseRestrictions_ptr is null. After invoke it must
            // therefore hold an array of at least 8 bytes, or wrap or getLong throws.
            bundleOut = java.nio.ByteBuffer.wrap(bo[2]).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            if (LicenseRestrictions_ptr!=null) {
                LicenseRestrictions_ptr[0] = bundleOut.getLong();
            }
        }

        /**
         * This method checks the validity of License: Validity of License is determined based on LicenseRestriction bits
         *
         * @param FeatureID_val FeatureID to be checked
         * @param LicenseeHash_val LicenseeHash
         * @param LicenseSerialNumber_ptr Return the License Serial Number from the PFM License only if it is valid
         */
        public void CheckInstalledLicense(int FeatureID_val, byte[] LicenseeHash_val, byte[][] LicenseSerialNumber_ptr, int LicenseSerialNumber_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException {
            int methodID;
            byte[][] bi;
            byte[][] bo;
            int[] boSizes;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oi;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oo;

            methodID = IPFM_OP_CheckInstalledLicense;
            // Two inputs are sent: the feature ID in slot 0 and the hash in slot 1.
            bi = new byte[2][];
            bo = new byte[1][];
            boSizes = new int[1];
            oi = null;
            oo = null;

            byte [] buffer = null;
            java.nio.ByteBuffer bundleOut = null;

            // The feature ID is sent as 4 little-endian bytes; 7 becomes 07 00 00 00. This length
            // is the only one the dispatcher accepts in bi[0].
            buffer= new byte[4];
            bundleOut = java.nio.ByteBuffer.allocate(buffer.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            bundleOut.putInt(FeatureID_val);
            buffer = bundleOut.array();
            bi[0] = buffer;
            bi[1] = LicenseeHash_val;
            boSizes[0] = LicenseSerialNumber_len;
            minkObject.invoke(methodID, bi, boSizes, bo, oi, oo);
            if (LicenseSerialNumber_ptr!=null) {
                LicenseSerialNumber_ptr[0] = bo[0];
            }
        }

        /**
         * This method returns the information of a license from the License Serial Number
         *
         * @param LicenseSerialNumber_val License Serial Number if the License is installed on the system
         * @param LicenseInfoCBOR_ptr PFM License info returned in a CBOR
         */
        public void GetInstalledLicenseInfo(byte[] LicenseSerialNumber_val, byte[][] LicenseInfoCBOR_ptr, int LicenseInfoCBOR_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException {
            int methodID;
            byte[][] bi;
            byte[][] bo;
            int[] boSizes;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oi;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oo;

            methodID = IPFM_OP_GetInstalledLicenseInfo;
            bi = new byte[1][];
            bo = new byte[1][];
            boSizes = new int[1];
            oi = null;
            oo = null;

            bi[0] = LicenseSerialNumber_val;
            boSizes[0] = LicenseInfoCBOR_len;
            minkObject.invoke(methodID, bi, boSizes, bo, oi, oo);
            if (LicenseInfoCBOR_ptr!=null) {
                LicenseInfoCBOR_ptr[0] = bo[0];
            }
        }

        /**
         * This method checks the validity of License: Validity of License is determined based on LicenseRestriction bits
         *
         * @param PFMLicense_val CBOR buffer which has the License information
         * @param FeatureID_val To be checked
         * @param LicenseeHash_val For the License
         * @param LicenseBufferCBOR_ptr Retuned after check in a CBOR
         */
        public void CheckLicenseBuffer(byte[] PFMLicense_val, int FeatureID_val, byte[] LicenseeHash_val, byte[][] LicenseBufferCBOR_ptr, int LicenseBufferCBOR_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException {
            int methodID;
            byte[][] bi;
            byte[][] bo;
            int[] boSizes;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oi;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oo;

            methodID = IPFM_OP_CheckLicenseBuffer;
            // Three inputs are sent, in the order license, feature ID, hash.
            bi = new byte[3][];
            bo = new byte[1][];
            boSizes = new int[1];
            oi = null;
            oo = null;

            byte [] buffer = null;
            java.nio.ByteBuffer bundleOut = null;

            bi[0] = PFMLicense_val;
            // The feature ID must land in bi[1] as 4 bytes, because that is the slot whose length
            // the dispatcher checks for this method.
            buffer= new byte[4];
            bundleOut = java.nio.ByteBuffer.allocate(buffer.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            bundleOut.putInt(FeatureID_val);
            buffer = bundleOut.array();
            bi[1] = buffer;
            bi[2] = LicenseeHash_val;
            boSizes[0] = LicenseBufferCBOR_len;
            minkObject.invoke(methodID, bi, boSizes, bo, oi, oo);
            if (LicenseBufferCBOR_ptr!=null) {
                LicenseBufferCBOR_ptr[0] = bo[0];
            }
        }

        /**
         * This method is an SFS service that validates SecuredRequest passed as a Cbor and returns SecuredResponse as Cbor
         */
        public void CheckSecured(byte[] SecuredRequest_val, byte[][] SecuredResponse_ptr, int SecuredResponse_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException {
            int methodID;
            byte[][] bi;
            byte[][] bo;
            int[] boSizes;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oi;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oo;

            methodID = IPFM_OP_CheckSecured;
            bi = new byte[1][];
            bo = new byte[1][];
            boSizes = new int[1];
            oi = null;
            oo = null;

            bi[0] = SecuredRequest_val;
            boSizes[0] = SecuredResponse_len;
            minkObject.invoke(methodID, bi, boSizes, bo, oi, oo);
            if (SecuredResponse_ptr!=null) {
                SecuredResponse_ptr[0] = bo[0];
            }
        }

        /**
         * This method returns all unique Feature IDs present in the PFM Caches
         *
         * @param FeatureIDsCBOR_ptr Returns all the Feature IDs in a CBOR
         */
        public void GetAllInstalledFeatureIDs(byte[][] FeatureIDsCBOR_ptr, int FeatureIDsCBOR_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException {
            int methodID;
            byte[][] bi;
            byte[][] bo;
            int[] boSizes;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oi;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oo;

            methodID = IPFM_OP_GetAllInstalledFeatureIDs;
            // There are no inputs, so bi is null. Only the requested output size is sent.
            bi = null;
            bo = new byte[1][];
            boSizes = new int[1];
            oi = null;
            oo = null;

            boSizes[0] = FeatureIDsCBOR_len;
            minkObject.invoke(methodID, bi, boSizes, bo, oi, oo);
            if (FeatureIDsCBOR_ptr!=null) {
                FeatureIDsCBOR_ptr[0] = bo[0];
            }
        }

        /**
         * This method returns all the License Serial Numbers present in the PFM Caches
         *
         * @param SerialNumbersCBOR_ptr Returns all the Serial Numbers in a CBOR
         */
        public void GetAllInstalledSerialNumbers(byte[][] SerialNumbersCBOR_ptr, int SerialNumbersCBOR_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException {
            int methodID;
            byte[][] bi;
            byte[][] bo;
            int[] boSizes;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oi;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oo;

            methodID = IPFM_OP_GetAllInstalledSerialNumbers;
            // There are no inputs here either. bo[0] carries the serial numbers back.
            bi = null;
            bo = new byte[1][];
            boSizes = new int[1];
            oi = null;
            oo = null;

            boSizes[0] = SerialNumbersCBOR_len;
            minkObject.invoke(methodID, bi, boSizes, bo, oi, oo);
            if (SerialNumbersCBOR_ptr!=null) {
                SerialNumbersCBOR_ptr[0] = bo[0];
            }
        }

        /**
         * This method returns boolean, which indicates whether the given Feature ID is present in the License Restrictions
         *
         * @param RequestCBOR_val Feature ID to be checked as a CBOR
         * @param ResponseCBOR_ptr Response whether the Feature ID in the request exists or not
         */
        public void CheckFeatureIds(byte[] RequestCBOR_val, byte[][] ResponseCBOR_ptr, int ResponseCBOR_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException {
            int methodID;
            byte[][] bi;
            byte[][] bo;
            int[] boSizes;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oi;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oo;

            methodID = IPFM_OP_CheckFeatureIds;
            bi = new byte[1][];
            bo = new byte[1][];
            boSizes = new int[1];
            oi = null;
            oo = null;

            bi[0] = RequestCBOR_val;
            boSizes[0] = ResponseCBOR_len;
            minkObject.invoke(methodID, bi, boSizes, bo, oi, oo);
            if (ResponseCBOR_ptr!=null) {
                ResponseCBOR_ptr[0] = bo[0];
            }
        }

        /**
         * This method checks for a given Feature ID and returns all the License Serial Number along with License Restrictions in a CBOR map
         *
         * @param RequestCBOR_val Feature ID which has to be checked for valid Serial Numbers
         * @param SerialNumAndLicRestrictionCBOR_ptr Return all the Serial Numbers along with License Restrictions in a CBOR map
         */
        public void CheckFIDAndGetAllSerialNums(byte[] RequestCBOR_val, byte[][] SerialNumAndLicRestrictionCBOR_ptr, int SerialNumAndLicRestrictionCBOR_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException {
            int methodID;
            byte[][] bi;
            byte[][] bo;
            int[] boSizes;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oi;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oo;

            methodID = IPFM_OP_CheckFIDAndGetAllSerialNums;
            bi = new byte[1][];
            bo = new byte[1][];
            boSizes = new int[1];
            oi = null;
            oo = null;

            bi[0] = RequestCBOR_val;
            boSizes[0] = SerialNumAndLicRestrictionCBOR_len;
            minkObject.invoke(methodID, bi, boSizes, bo, oi, oo);
            if (SerialNumAndLicRestrictionCBOR_ptr!=null) {
                SerialNumAndLicRestrictionCBOR_ptr[0] = bo[0];
            }
        }

        /**
         * This method sets PFM options
         *
         * @param uOpts_val Bitmask for Options
         */
        public void SetOptions(long uOpts_val)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException {
            int methodID;
            byte[][] bi;
            byte[][] bo;
            int[] boSizes;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oi;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oo;

            methodID = IPFM_OP_SetOptions;
            bi = new byte[1][];
            // SetOptions returns nothing, so no output arrays are allocated.
            bo = null;
            boSizes = null;
            oi = null;
            oo = null;

            byte [] buffer = null;
            java.nio.ByteBuffer bundleOut = null;

            // Options are sent as 8 little-endian bytes. For example, 2048
            // (IPFM_OPT_NO_PRODUCTID_CHECK) is 00 08 00 00 00 00 00 00.
            buffer= new byte[8];
            bundleOut = java.nio.ByteBuffer.allocate(buffer.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            bundleOut.putLong(uOpts_val);
            buffer = bundleOut.array();
            bi[0] = buffer;
            minkObject.invoke(methodID, bi, boSizes, bo, oi, oo);
        }

        /**
         * This method removes the License from the License Cache based on Serial Number
         *
         * @param LicenseSerialNumber_val Serial Number to remove
         */
        public void RemoveLicense(byte[] LicenseSerialNumber_val)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException {
            int methodID;
            byte[][] bi;
            byte[][] bo;
            int[] boSizes;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oi;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oo;

            methodID = IPFM_OP_RemoveLicense;
            bi = new byte[1][];
            bo = null;
            boSizes = null;
            oi = null;
            oo = null;

            // The serial number array is sent as given, and no result comes back.
            bi[0] = LicenseSerialNumber_val;
            minkObject.invoke(methodID, bi, boSizes, bo, oi, oo);
        }

        /**
         * This method removes all Expired licenses from the system
         *
         */
        public void RemoveLicenseExpired()
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException {
            int methodID;
            byte[][] bi;
            byte[][] bo;
            int[] boSizes;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oi;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oo;

            methodID = IPFM_OP_RemoveLicenseExpired;
            // There are no arguments and no results, so every array is null.
            bi = null;
            bo = null;
            boSizes = null;
            oi = null;
            oo = null;

            minkObject.invoke(methodID, bi, boSizes, bo, oi, oo);
        }

        /**
         * This method returns the Entire License PFM as a CBOR for the Serial Number
         *
         * @param LicenseSerialNumber_val Serial Number of the License
         * @param PFMLicense_ptr Returns entire license as a CBOR
         */
        public void GetLicenseCertPFM(byte[] LicenseSerialNumber_val, byte[][] PFMLicense_ptr, int PFMLicense_len)
        throws com.qualcomm.qti.qms.api.mink.IMinkObject.InvokeException {
            int methodID;
            byte[][] bi;
            byte[][] bo;
            int[] boSizes;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oi;
            com.qualcomm.qti.qms.api.mink.IMinkObject[] oo;

            methodID = IPFM_OP_GetLicenseCertPFM;
            bi = new byte[1][];
            bo = new byte[1][];
            boSizes = new int[1];
            oi = null;
            oo = null;

            bi[0] = LicenseSerialNumber_val;
            boSizes[0] = PFMLicense_len;
            minkObject.invoke(methodID, bi, boSizes, bo, oi, oo);
            // A null PFMLicense_ptr discards the returned license buffer.
            if (PFMLicense_ptr!=null) {
                PFMLicense_ptr[0] = bo[0];
            }
        }
    }
}
