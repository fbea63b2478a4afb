/*
 * Checks the service's licence gate against the services that XRVDStart.host registers. Creating a
 * display or installing a licence is refused and the PFM's error is logged. A forced pass holds
 * only for the uid it was recorded for. Destroying the service frees the PFM proxy and resets the
 * static state. MinkSocketFd reports an invalid object when the access service returns no
 * descriptor. Results are read from ShadowLog and, by reflection, from XRVDMinkSocketOpener's
 * static fields, so every assertion depends on the service's create having run its connection
 * first.
 */
package com.qualcomm.qti.xrvd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.qualcomm.qti.mink.IPFM;
import com.qualcomm.qti.qms.api.mink.IMinkObject;
import com.qualcomm.qti.qms.api.minksocket.IMinkSocketFd;
import com.qualcomm.qti.qms.api.minksocket.MinkSocketFd;
import com.qualcomm.qti.qms.service.trustzoneaccess.TZAccessService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The licence check against the stand-ins, whose PFM refuses. */
@RunWith(RobolectricTestRunner.class)
public class XRVDLicenceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // host must run before any service is built, so that the access-service intent resolves
        // and the client package and calling uid exist when create connects.
        XRVDStart.host(app);
    }

    private static XRVDInterface bind(XRVD service) {
        return XRVDInterface.Stub.asInterface(service.onBind(new Intent()));
    }

    private static boolean logged(String tag, String message) {
        // Matches whole messages, so any change in the logged wording or in its numbers fails
        // these tests.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test
    public void pfmRefusesTheSignedClientAndThePassIsCachedPerUid() throws Exception {
        XRVD service = Robolectric.buildService(XRVD.class).create().get();
        XRVDInterface xrvd = bind(service);
        // No pass is forced here, so the real check runs and -1 is the refused answer.
        assertEquals(-1, xrvd.createXRVirtualDisplay("left", 640, 480, 160, null, 0));
        assertTrue(logged("XRVDMinkSocketOpener", "PFM check license failed: 29 count: 25"));
        // connectionStatus still reads 1, the same value passLicenseCheck sets, so the refused
        // licence does not drop the connection.
        assertEquals(1, (int) ReflectionHelpers.getStaticField(XRVDMinkSocketOpener.class, "connectionStatus"));

        XRVDTest.passLicenseCheck(service);
        assertEquals("0", xrvd.getParam(2));
        // This uid has no installed package, so the cached pass recorded for CLIENT_UID does not
        // cover it; getParam returns null and the failed caller lookup is logged.
        ShadowBinder.setCallingUid(XRVDStart.CLIENT_UID + 1);
        assertNull(xrvd.getParam(2));
        assertTrue(logged("XRVDMinkSocketOpener", "Trying to get caller license failed"));
    }

    @Test
    public void installLicenseIsRefused() throws Exception {
        XRVDInterface xrvd = bind(Robolectric.buildService(XRVD.class).create().get());
        // installLicense reports the PFM's refusal as false and logs its error code.
        assertFalse(xrvd.installLicense("licence"));
        assertTrue(logged("XRVDMinkSocketOpener", "PFM install license failed: 22"));
    }

    @Test
    public void disconnectReleasesTheProxies() {
        ServiceController<XRVD> controller = Robolectric.buildService(XRVD.class).create();
        // The mink object is fetched before destroy so the test can watch destroy release it,
        // clear the static pfm field and put connectionStatus back to 0.
        IPFM.Proxy pfm = ReflectionHelpers.getStaticField(XRVDMinkSocketOpener.class, "pfm");
        IMinkObject pfmObject = ReflectionHelpers.getField(pfm, "minkObject");
        assertFalse(pfmObject.isNull());
        controller.destroy();
        assertTrue(pfmObject.isNull());
        assertNull(ReflectionHelpers.getStaticField(XRVDMinkSocketOpener.class, "pfm"));
        assertEquals(0, (int) ReflectionHelpers.getStaticField(XRVDMinkSocketOpener.class, "connectionStatus"));
    }

    @Test
    public void aNullDescriptorIsAnInvalidObjectAndRefusesAtOnce() throws Exception {
        // Replaces the binder that host registered in setUp with one whose request returns no
        // descriptor.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(TZAccessService.ACTION).setPackage(TZAccessService.PACKAGE),
                new ComponentName(TZAccessService.PACKAGE, "Empty"),
                new IMinkSocketFd.Stub() {
                    @Override
                    public ParcelFileDescriptor request(String uri, int[] openerHandle) {
                        return null;
                    }
                });
        List<Object> events = new ArrayList<>();
        MinkSocketFd fd = new MinkSocketFd(app, recorder(events));
        // connect returns true as soon as the bind starts. The outcome reaches the listener only
        // after the main looper runs, and arrives as OBJECT_INVALID with no onConnect before it.
        assertTrue(fd.connect());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(MinkSocketFd.ConnectionError.OBJECT_INVALID), events);

        XRVDInterface xrvd = bind(Robolectric.buildService(XRVD.class).create().get());
        long start = System.nanoTime();
        // The service's own create meets the same null descriptor, and the call must return its
        // refusal within a second rather than wait on a connection.
        assertEquals(-1, xrvd.createXRVirtualDisplay("left", 640, 480, 160, null, 0));
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
    }

    @Test
    public void theOpenerIsFreedOnceWhenItsCountReachesZero() {
        List<Object> events = new ArrayList<>();
        MinkSocketFd fd = new MinkSocketFd(app, recorder(events));
        assertTrue(fd.connect());
        shadowOf(Looper.getMainLooper()).idle();
        // The first recorded event is the opener passed to onConnect.
        IMinkObject opener = (IMinkObject) events.get(0);
        assertNotNull(opener);
        // One retain and two releases bring the count from 1 to zero. The object is still live
        // after the first release and null after the second; the third release, on an already
        // freed object, must not throw.
        opener.retain();
        opener.release();
        assertFalse(opener.isNull());
        opener.release();
        assertTrue(opener.isNull());
        // Disconnect then records exactly one more event after the opener.
        opener.release();
        fd.disconnect();
        assertEquals("disconnect", events.get(1));
    }

    /**
     * Puts the connected object, the string "disconnect" and each error into one list, so a test
     * can assert both what happened and in which order.
     */
    private static MinkSocketFd.ConnectionListener recorder(List<Object> events) {
        return new MinkSocketFd.ConnectionListener() {
            @Override
            public void onConnect(IMinkObject minkObject) {
                events.add(minkObject);
            }

            @Override
            public void onDisconnect() {
                events.add("disconnect");
            }

            @Override
            public void onConnectionError(MinkSocketFd.ConnectionError error) {
                events.add(error);
            }
        };
    }
}
