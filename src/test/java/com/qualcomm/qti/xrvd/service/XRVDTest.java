package com.qualcomm.qti.xrvd.service;

import android.os.Binder;

import org.robolectric.util.ReflectionHelpers;

/** The display jobs behind the licence check. */
public class XRVDTest {
    /** Puts the service's opener in the state of a check that passed for the calling uid. */
    static void passLicenseCheck(XRVD service) {
        Object opener = ReflectionHelpers.getField(service, "minkSocketOpener");
        ReflectionHelpers.setStaticField(XRVDMinkSocketOpener.class, "connectionStatus", 1);
        ReflectionHelpers.setField(opener, "licenseChecked", true);
        ReflectionHelpers.setField(opener, "callingUid", Binder.getCallingUid());
    }
}
