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
import android.view.accessibility.IAccessibilityManager;

import com.qualcomm.qti.qms.service.trustzoneaccess.TZAccessService;

import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowServiceManager;

import stubs.accessibility.AccessibilityManagerService;

/**
 * Plays Android's part for XRVD under Robolectric: the stand-ins from stubs/ and one signed
 * calling app. The tests share this host.
 */
public class XRVDStart {
    static final int CLIENT_UID = 10123;
    static final String CLIENT_PACKAGE = "com.example.xrclient";

    static void host(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(TZAccessService.ACTION).setPackage(TZAccessService.PACKAGE),
                new ComponentName(TZAccessService.PACKAGE, TZAccessService.class.getName()),
                new TZAccessService());
        ShadowServiceManager.addBinderService(Context.ACCESSIBILITY_SERVICE,
                IAccessibilityManager.class, new AccessibilityManagerService());
        PackageInfo client = new PackageInfo();
        client.packageName = CLIENT_PACKAGE;
        client.applicationInfo = new ApplicationInfo();
        client.applicationInfo.packageName = CLIENT_PACKAGE;
        client.applicationInfo.uid = CLIENT_UID;
        client.signingInfo = new SigningInfo();
        shadowOf(client.signingInfo).setSignatures(new Signature[] {new Signature("c0ffee01")});
        shadowOf(app.getPackageManager()).installPackage(client);
        shadowOf(app.getPackageManager()).setNameForUid(CLIENT_UID, CLIENT_PACKAGE);
        ShadowBinder.setCallingUid(CLIENT_UID);
    }
}
