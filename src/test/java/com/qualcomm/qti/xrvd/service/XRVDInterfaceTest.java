/*
 * Drives the service's AIDL interface the way a client in another process would. The service's
 * binder and a callback stub are each wrapped in a plain Binder that forwards every transaction,
 * so each call and reply is marshalled through Parcels by the generated Proxy and Stub.onTransact.
 * The licence check is forced to pass first. The test then covers display creation, parameters,
 * injection into an unknown display, starting an activity and a callback round trip.
 */
package com.qualcomm.qti.xrvd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The interfaces as another process sees them, through their Proxy and onTransact. */
@RunWith(RobolectricTestRunner.class)
public class XRVDInterfaceTest {
    /** A binder of another process: no local interface, every call goes through a Parcel. */
    static IBinder remote(IBinder local) {
        // This anonymous Binder has no attached interface, so Stub.asInterface finds no local
        // object and returns a Proxy; each call is written to a Parcel and replayed on the wrapped
        // binder.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws android.os.RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void callsAndEventsCrossTheBinder() throws Exception {
        XRVDStart.host(RuntimeEnvironment.getApplication());
        XRVD service = Robolectric.buildService(XRVD.class).create().get();
        XRVDTest.passLicenseCheck(service);

        XRVDInterface xrvd = XRVDInterface.Stub.asInterface(remote(service.onBind(new Intent())));
        // Shows that asInterface gave a Proxy over the forwarding binder rather than the service's
        // own binder.
        assertNotSame(service.onBind(new Intent()), xrvd);
        int id = xrvd.createXRVirtualDisplay("left", 640, 480, 160, null, 0);
        // A second create under an existing name returns the first id, whatever the sizes, so the
        // count read next stays at 1.
        assertEquals(id, xrvd.createXRVirtualDisplay("left", 1, 1, 1, null, 0));
        // Param 2 answers the number of displays as text, param 7 answers null, and setting param
        // 9 is refused.
        assertEquals("1", xrvd.getParam(2));
        assertNull(xrvd.getParam(7));
        assertFalse(xrvd.setParam(9, "x"));
        // id + 1 was never created, so both injections come back false across the binder.
        assertFalse(xrvd.injectKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 7), id + 1));
        assertFalse(xrvd.injectMotionEvent(MotionEvent.obtain(0, 0, 0, 1f, 1f, 0), id + 1));

        Intent intent = new Intent().setComponent(new ComponentName("com.example", "com.example.Main"));
        xrvd.startActivityOnXRVirtualDisplay(intent, id);
        assertEquals(intent.getComponent(), shadowOf(service).getNextStartedActivity().getComponent());

        List<String> events = new ArrayList<>();
        // The callback is wrapped the same way, so the event sent through client is parcelled
        // before the anonymous stub records it.
        XRVDInterfaceCallback client = XRVDInterfaceCallback.Stub.asInterface(remote(
                new XRVDInterfaceCallback.Stub() {
                    @Override
                    public void onEvent(int displayId, int eventType, String data) {
                        events.add(displayId + "/" + eventType + "/" + data);
                    }
                }));
        xrvd.registerCallback(client);
        // The expected text spells EVENT_ACCESSIBILITY as 2 because the stub formats the int it
        // received.
        client.onEvent(id, XRVDInterfaceCallback.EVENT_ACCESSIBILITY, ";a:1:0:[0,0][1,1]");
        assertEquals(List.of(id + "/2/;a:1:0:[0,0][1,1]"), events);
        xrvd.unregisterCallback(client);

        xrvd.releaseXRVirtualDisplay("left");
        // Releasing the only display brings the count back to 0.
        assertEquals("0", xrvd.getParam(2));
    }
}
