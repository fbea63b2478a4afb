/*
 * Tests how the service ties focus to a display and forwards accessibility events to registered
 * callbacks. setUp installs a game package with a known uid, builds the service, passes its
 * license check, binds to it and registers a callback that records each event as
 * "display/type/data". Events go in through the system accessibility manager, and settle drains
 * the accessibility client's thread and the service handler so callbacks have run before the
 * assertions. The tests check that focus rejects an uncreated display ID and stores the package
 * uid, that only the focused package's window events produce a callback, and that a repeated
 * window produces no second one.
 */
package com.qualcomm.qti.xrvd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.IAccessibilityServiceClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.os.ServiceManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.IAccessibilityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Focusing a display, and the accessibility events of its app. */
@RunWith(RobolectricTestRunner.class)
public class XRVDAccessibilityTest {
    private static final String GAME = "com.example.game";
    /**
     * The uid mLastFocusedUid must hold once GAME has focus.
     */
    private static final int GAME_UID = 10200;
    /**
     * Filled from the callback registered in setUp, one string per event.
     */
    private final List<String> events = new ArrayList<>();
    private XRVD service;
    private XRVDInterface xrvd;

    @Before
    public void setUp() throws Exception {
        XRVDStart.host(RuntimeEnvironment.getApplication());
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new android.content.pm.ApplicationInfo();
        game.applicationInfo.uid = GAME_UID;
        // The package must be installed before focusing, since focus is checked against this uid.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        service = Robolectric.buildService(XRVD.class).create().get();
        XRVDTest.passLicenseCheck(service);
        // setParam and the other calls below act on the service through this interface.
        xrvd = XRVDInterface.Stub.asInterface(service.onBind(new Intent()));
        xrvd.registerCallback(new XRVDInterfaceCallback.Stub() {
            @Override
            public void onEvent(int displayId, int eventType, String data) {
                events.add(displayId + "/" + eventType + "/" + data);
            }
        });
    }

    private static AccessibilityNodeInfo leaf(String className, Rect bounds) {
        // Visible and enabled by default, so a node counts unless a test clears one of these.
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(className);
        node.setBoundsInScreen(bounds);
        node.setVisibleToUser(true);
        node.setEnabled(true);
        return node;
    }

    /** A window: an edit text and a password field in a frame, with a hidden and a disabled view. */
    private static AccessibilityEvent windowEvent(String packageName, int type, int top) {
        // Top is the only varying coordinate, so each event's data shows which call produced it;
        // with top 2 the edit text reads "[0,2]".
        AccessibilityNodeInfo edit = leaf("android.widget.EditText", new Rect(0, top, 100, 50));
        edit.setClickable(true);
        edit.setEditable(true);
        edit.setInputType(1);
        AccessibilityNodeInfo password = leaf("android.widget.EditText", new Rect(0, 50, 100, 99));
        password.setPassword(true);
        password.setScrollable(true);
        AccessibilityNodeInfo hidden = leaf("android.widget.Button", new Rect(0, 0, 9, 9));
        hidden.setVisibleToUser(false);
        AccessibilityNodeInfo disabled = leaf("android.widget.Button", new Rect(0, 0, 8, 8));
        disabled.setEnabled(false);
        AccessibilityNodeInfo frame = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        // Of these four children only the edit text and the password field appear in the callback
        // data; the hidden and disabled buttons are left out.
        for (AccessibilityNodeInfo child : new AccessibilityNodeInfo[] {edit, hidden, disabled, password}) {
            shadowOf(frame).addChild(child);
        }
        shadowOf(root).addChild(frame);
        AccessibilityEvent event = new AccessibilityEvent(type);
        event.setPackageName(packageName);
        // The source is the password field, a child of frame, which hangs under root.
        shadowOf(event).setSourceNode(password);
        return event;
    }

    private void send(AccessibilityEvent event) throws Exception {
        // Goes through the system accessibility manager as an app would, so the event reaches the
        // service's client by the normal path.
        IAccessibilityManager.Stub.asInterface(ServiceManager.getService(Context.ACCESSIBILITY_SERVICE))
                .sendAccessibilityEvent(event, 0);
        settle();
    }

    /** Runs what the accessibility client's thread and the service's handler have queued. */
    private void settle() {
        // Reads private fields by name, so renaming them breaks this helper.
        Object accessibility = ReflectionHelpers.getField(service, "mAccessibilityService");
        HandlerThread callbackThread = ReflectionHelpers.getField(accessibility, "mCallbackThread");
        // Runs the tasks queued on the client's callback thread before the service handler runs
        // its own.
        shadowOf(callbackThread.getLooper()).idle();
        XRVDTest.runHandler(service);
    }

    @Test
    public void focusRegistersTheAppAndKeepsItsUid() throws Exception {
        int left = xrvd.createXRVirtualDisplay("left", 640, 480, 160, null, 0);
        int right = xrvd.createXRVirtualDisplay("right", 640, 480, 160, null, 0);
        // right + 1 was not created, so focus is refused.
        assertFalse(xrvd.setParam(1, (right + 1) + "," + GAME));
        assertTrue(xrvd.setParam(1, left + "," + GAME));
        assertEquals(GAME_UID, (int) ReflectionHelpers.getField(service, "mLastFocusedUid"));

        // While GAME has focus, a window from the client package produces no callback.
        send(windowEvent(XRVDStart.CLIENT_PACKAGE, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, 0));
        assertEquals(List.of(), events);
        // The focused package's window gives exactly one event.
        send(windowEvent(GAME, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, 0));
        assertEquals(1, events.size());

        // Focus can move to another display and package; the stored uid follows the package.
        assertTrue(xrvd.setParam(1, right + "," + XRVDStart.CLIENT_PACKAGE));
        assertEquals(XRVDStart.CLIENT_UID, (int) ReflectionHelpers.getField(service, "mLastFocusedUid"));
        // GAME is no longer focused, so its window produces nothing.
        send(windowEvent(GAME, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, 1));
        assertEquals(1, events.size());
        // A scroll from the newly focused client package is reported on the right display with
        // event type 2, the same type the window change gives in the other test, so the callback
        // type is not the accessibility type.
        send(windowEvent(XRVDStart.CLIENT_PACKAGE, AccessibilityEvent.TYPE_VIEW_SCROLLED, 2));
        assertTrue(events.get(1).startsWith(right + "/2/;android.widget.EditText:9:1:[0,2]"));
    }

    @Test
    public void windowChangesReachTheCallbacksOnce() throws Exception {
        int left = xrvd.createXRVirtualDisplay("left", 640, 480, 160, null, 0);
        assertTrue(xrvd.setParam(1, left + "," + GAME));
        send(windowEvent(GAME, AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, 0));
        // One entry for the left display: the edit text with bounds [0,0][100,50] and the password
        // field with [0,50][100,99].
        assertEquals(List.of(left + "/2/;android.widget.EditText:9:1:[0,0][100,50]"
                + ";android.widget.EditText:6:0:[0,50][100,99]"), events);
        // The same tree sent again as a state change adds no second callback.
        send(windowEvent(GAME, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, 0));
        assertEquals(1, events.size());

        // Only the three window types are read, whatever the system hands the client.
        Object accessibility = ReflectionHelpers.getField(service, "mAccessibilityService");
        IAccessibilityServiceClient client = ReflectionHelpers.getField(accessibility, "mAccessibilityClient");
        // Calls the client directly with a view click, bypassing the manager; after settle the
        // count must stay at one.
        client.onAccessibilityEvent(windowEvent(GAME, AccessibilityEvent.TYPE_VIEW_CLICKED, 1), true);
        settle();
        assertEquals(1, events.size());
    }
}
