/*
 * Sets up, under Robolectric, the platform pieces the XRVD service needs, then runs one client
 * session against it. host makes TZAccessService the target of the access-service bind intent and
 * adds AccessibilityManagerService to the ServiceManager. It also installs a signed client package
 * under CLIENT_UID and makes that uid the binder calling uid. The other test classes call host
 * before building the service.
 */
package com.qualcomm.qti.xrvd.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.util.Log;
import android.view.accessibility.IAccessibilityManager;

import com.qualcomm.qti.qms.service.trustzoneaccess.TZAccessService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowServiceManager;

import stubs.accessibility.AccessibilityManagerService;

/**
 * The start: plays Android's part for XRVD under Robolectric, with the stand-ins from stubs/ and
 * one signed calling app, and makes a client's first calls. The tests share its host. Run it with
 * mvn -B test -Dtest=XRVDStart (the default includes leave it out of the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class XRVDStart {
    private static final String TAG = "XRVDStart";
    /**
     * The uid the service sees as its caller. XRVDLicenceTest adds one to it to get a uid with no
     * package.
     */
    static final int CLIENT_UID = 10123;
    static final String CLIENT_PACKAGE = "com.example.xrclient";

    @Test
    public void start() throws Exception {
        host(RuntimeEnvironment.getApplication());
        // create connects against what host registered, so host has to come first.
        ServiceController<XRVD> controller = Robolectric.buildService(XRVD.class).create();
        XRVDInterface xrvd = XRVDInterface.Stub.asInterface(controller.get().onBind(new Intent()));
        // No pass is forced here, so the logged id and the install result show the licence gate's
        // real answers.
        Log.i(TAG, "createXRVirtualDisplay(\"main\", 1920, 1080, 320) = "
                + xrvd.createXRVirtualDisplay("main", 1920, 1080, 320, null, 0));
        Log.i(TAG, "installLicense = " + xrvd.installLicense("licence file of " + CLIENT_PACKAGE));
        // destroy releases the displays and the PFM connection, as XRVDLicenceTest checks.
        controller.destroy();
    }

    static void host(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(TZAccessService.ACTION).setPackage(TZAccessService.PACKAGE),
                new ComponentName(TZAccessService.PACKAGE, TZAccessService.class.getName()),
                new TZAccessService());
        ShadowServiceManager.addBinderService(Context.ACCESSIBILITY_SERVICE,
                IAccessibilityManager.class, new AccessibilityManagerService());
        // The client needs signatures and a uid-to-name mapping, so that a lookup from the calling
        // uid reaches a signed package.
        PackageInfo client = new PackageInfo();
        client.packageName = CLIENT_PACKAGE;
        client.applicationInfo = new ApplicationInfo();
        client.applicationInfo.packageName = CLIENT_PACKAGE;
        client.applicationInfo.uid = CLIENT_UID;
        client.signingInfo = new SigningInfo();
        shadowOf(client.signingInfo).setSignatures(new Signature[] {new Signature("c0ffee01")});
        shadowOf(app.getPackageManager()).installPackage(client);
        shadowOf(app.getPackageManager()).setNameForUid(CLIENT_UID, CLIENT_PACKAGE);
        // This is set last and stays in effect for every later binder call until a test changes
        // it.
        ShadowBinder.setCallingUid(CLIENT_UID);
    }
}
