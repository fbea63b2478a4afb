/*
 * Exercises the XRVD service through its local interface after forcing the licence check to pass,
 * so each test reaches the display work directly. System services that the service calls are
 * swapped in by reflection for dynamic proxies. Each proxy logs every call by name and arguments
 * into calls, and the task-manager proxy answers with the test's tasks. Work posted to the
 * service's handler thread runs only when runHandler idles that looper, so tests queue events, run
 * the handler, then assert.
 */
package com.qualcomm.qti.xrvd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityOptions;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.app.TaskStackListener;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Binder;
import android.view.IWindowManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManagerGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The service's lifecycle and its display jobs, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class XRVDTest {
    /**
     * Each proxied call as its method name followed by its arguments, for example removeTask[7]; a
     * call with no arguments is logged as the name alone.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The reply to every getAllRootTaskInfosOnDisplay call, whichever display is asked about.
     */
    private final List<ActivityTaskManager.RootTaskInfo> tasks = new ArrayList<>();
    private ServiceController<XRVD> controller;
    private XRVD service;
    private XRVDInterface xrvd;
    private DisplayManager displays;
    /** A display that the next task query creates, as a client may on a binder thread meanwhile. */
    private String createMeanwhile;

    /** Puts the service's opener in the state of a check that passed for the calling uid. */
    static void passLicenseCheck(XRVD service) {
        // Writes the three values a passed check leaves behind: status 1, the checked flag, and
        // the current binder caller's uid. A later call from another uid is therefore still
        // refused.
        Object opener = ReflectionHelpers.getField(service, "minkSocketOpener");
        ReflectionHelpers.setStaticField(XRVDMinkSocketOpener.class, "connectionStatus", 1);
        ReflectionHelpers.setField(opener, "licenseChecked", true);
        ReflectionHelpers.setField(opener, "callingUid", Binder.getCallingUid());
    }

    /** Records each call of a system service; the task manager answers with the test's tasks. */
    private <T> T recorder(Class<T> type) {
        // Answers the task query with tasks, any boolean method with true and everything else with
        // null, which also covers void methods. When createMeanwhile is set, the first task query
        // creates that display before it answers. The field is cleared first so that the nested
        // create cannot trigger it again.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            calls.add(m.getName() + (a == null ? "" : List.of(a)));
            if (m.getName().equals("getAllRootTaskInfosOnDisplay") && createMeanwhile != null) {
                String name = createMeanwhile;
                createMeanwhile = null;
                xrvd.createXRVirtualDisplay(name, 640, 480, 160, null, 0);
            }
            return m.getName().equals("getAllRootTaskInfosOnDisplay") ? tasks
                    : m.getReturnType() == boolean.class ? true : null;
        }));
    }

    @Before
    public void setUp() {
        XRVDStart.host(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildService(XRVD.class).create();
        service = controller.get();
        passLicenseCheck(service);
        xrvd = XRVDInterface.Stub.asInterface(service.onBind(new Intent()));
        displays = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
    }

    /** Runs what the service's handler thread has queued. */
    static void runHandler(XRVD service) {
        // Messages queued on the handler's looper wait until this idle runs them all.
        shadowOf(((XRVD.XRVDHandler) ReflectionHelpers.getField(service, "mHandler")).getLooper()).idle();
    }

    private VirtualDisplay display(String name) {
        // The surface check needs the VirtualDisplay itself, which is reached only through the
        // entry in the service's private map.
        Map<String, ?> map = ReflectionHelpers.getField(service, "mVirtualDisplays");
        return ReflectionHelpers.getField(map.get(name), "display");
    }

    /**
     * Builds a root task with the given visibility. Its child ids are what the release path
     * removes.
     */
    private static ActivityTaskManager.RootTaskInfo task(boolean visible, int... childTaskIds) {
        ActivityTaskManager.RootTaskInfo task = new ActivityTaskManager.RootTaskInfo();
        task.visible = visible;
        task.childTaskIds = childTaskIds;
        return task;
    }

    @Test
    public void lifecycleConnectsBindsAndReleasesEveryDisplay() throws Exception {
        // create has set pfm. onBind returns the same local binder each time, and asInterface
        // hands it back unchanged.
        assertNotNull(ReflectionHelpers.getStaticField(XRVDMinkSocketOpener.class, "pfm"));
        assertSame(service.onBind(new Intent()), xrvd);
        int left = xrvd.createXRVirtualDisplay("left", 640, 480, 160, null, 0);
        int right = xrvd.createXRVirtualDisplay("right", 640, 480, 160, null, 0);
        // Destroy releases every display, so neither id resolves any more.
        controller.destroy();
        assertNull(displays.getDisplay(left));
        assertNull(displays.getDisplay(right));
    }

    @Test
    public void displaysAreCreatedResizedAndReleased() throws Exception {
        ReflectionHelpers.setField(service, "mActivityTaskManager", recorder(IActivityTaskManager.class));
        int left = xrvd.createXRVirtualDisplay("left", 640, 480, 160, null, 0);
        // The same name returns the existing id, so the count below is 2, not 3.
        assertEquals(left, xrvd.createXRVirtualDisplay("left", 320, 240, 120, null, 0));
        int right = xrvd.createXRVirtualDisplay("right", 640, 480, 160, null, 0);
        assertEquals("2", xrvd.getParam(2));
        // Param 3 is only settable; reading it returns null.
        assertNull(xrvd.getParam(3));

        xrvd.resizeXRVirtualDisplay("left", 800, 600, 240);
        // Unknown names are ignored without error, here and in the setSurface and release calls
        // below.
        xrvd.resizeXRVirtualDisplay("none", 1, 1, 1);
        Point size = new Point();
        displays.getDisplay(left).getRealSize(size);
        assertEquals(new Point(800, 600), size);
        Surface surface = new Surface(new SurfaceTexture(false));
        xrvd.setSurfaceXRVirtualDisplay("left", surface);
        xrvd.setSurfaceXRVirtualDisplay("none", surface);
        assertSame(surface, display("left").getSurface());

        // One visible root with children 7 and 8. The expected calls show that releasing right
        // queries only that display and removes each child in order, while the unknown name makes
        // no call at all.
        tasks.add(task(true, 7, 8));
        xrvd.releaseXRVirtualDisplay("right");
        xrvd.releaseXRVirtualDisplay("none");
        assertNull(displays.getDisplay(right));
        assertEquals(List.of("getAllRootTaskInfosOnDisplay[" + right + "]", "removeTask[7]", "removeTask[8]"), calls);
        assertEquals("1", xrvd.getParam(2));
        // releaseAll removes the remaining display and brings the count to 0.
        xrvd.releaseAllXRVirtualDisplays();
        assertNull(displays.getDisplay(left));
        assertEquals("0", xrvd.getParam(2));
    }

    @Test
    public void activitiesStartOnTheirDisplay() throws Exception {
        int left = xrvd.createXRVirtualDisplay("left", 640, 480, 160, null, 0);
        Intent intent = new Intent().setComponent(new ComponentName("com.example.game", "com.example.game.Main"));
        // A null intent and an unknown display id start nothing. Only the third call starts an
        // activity, so exactly one is queued.
        xrvd.startActivityOnXRVirtualDisplay(null, left);
        xrvd.startActivityOnXRVirtualDisplay(intent, left + 1);
        xrvd.startActivityOnXRVirtualDisplay(intent, left);
        ShadowActivity.IntentForResult started = shadowOf(service).getNextStartedActivityForResult();
        assertSame(intent, started.intent);
        // The launch options carry the display id, which is what places the activity on that
        // display.
        assertEquals(left, ActivityOptions.fromBundle(started.options).getLaunchDisplayId());
        assertNull(shadowOf(service).getNextStartedActivityForResult());
    }

    @Test
    public void injectedEventsCarryTheDisplay() throws Exception {
        int left = xrvd.createXRVirtualDisplay("left", 640, 480, 160, null, 0);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0);
        // The motion event is given a keyboard source so the test can see it rewritten to
        // touchscreen, while the mouse event keeps its source.
        touch.setSource(InputDevice.SOURCE_KEYBOARD);
        MotionEvent mouse = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1f, 1f, 0);
        mouse.setSource(InputDevice.SOURCE_MOUSE);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        assertTrue(xrvd.injectMotionEvent(touch, left));
        assertTrue(xrvd.injectMotionEvent(mouse, left));
        assertTrue(xrvd.injectKeyEvent(key, left));
        // Injection into an id with no display returns false at once. The accepted events take
        // effect only when runHandler runs.
        assertFalse(xrvd.injectMotionEvent(touch, left + 1));
        assertFalse(xrvd.injectKeyEvent(key, left + 1));
        runHandler(service);
        // Robolectric's MotionEvent keeps no display id, so only the key event shows it here.
        assertEquals(InputDevice.SOURCE_TOUCHSCREEN, touch.getSource());
        assertEquals(InputDevice.SOURCE_MOUSE, mouse.getSource());
        // The key event now carries the display it was injected into.
        assertEquals(left, key.getDisplayId());
    }

    @Test
    public void imePolicyFollowsParamThree() throws Exception {
        // Replaces WindowManagerGlobal's cached window manager so that the IME policy calls land
        // in calls.
        ReflectionHelpers.setStaticField(WindowManagerGlobal.class, "sWindowManagerService", recorder(IWindowManager.class));
        // The value is "displayId,flag". The expected calls show the flag inverted, 0 sent as 1
        // and 1 as 0, and param 2 is refused as a setter.
        assertTrue(xrvd.setParam(3, "4,0"));
        assertTrue(xrvd.setParam(3, "5,1"));
        assertFalse(xrvd.setParam(2, "4,0"));
        assertEquals(List.of("setDisplayImePolicy[4, 1]", "setDisplayImePolicy[5, 0]"), calls);
    }

    @Test
    public void callbacksHearWhenTheStartedActivityIsGone() throws Exception {
        ReflectionHelpers.setField(service, "mActivityTaskManager", recorder(IActivityTaskManager.class));
        // The service's own listener is fetched so the test can fire onTaskStackChanged directly.
        TaskStackListener taskStack = ReflectionHelpers.getField(service, "mTaskListener");
        List<String> heard = new ArrayList<>();
        List<String> unregistered = new ArrayList<>();
        XRVDInterfaceCallback gone = new XRVDInterfaceCallback.Stub() {
            @Override
            public void onEvent(int displayId, int eventType, String data) {
                unregistered.add(displayId + "/" + eventType);
            }
        };
        xrvd.registerCallback(new XRVDInterfaceCallback.Stub() {
            @Override
            public void onEvent(int displayId, int eventType, String data) {
                heard.add(displayId + "/" + eventType + "/" + data);
            }
        });
        xrvd.registerCallback(gone);
        // A callback that was unregistered must hear nothing; the unregistered list checks this at
        // the end.
        xrvd.unregisterCallback(gone);
        int left = xrvd.createXRVirtualDisplay("left", 640, 480, 160, null, 0);
        xrvd.startActivityOnXRVirtualDisplay(new Intent(), left);

        // While the started activity's root task is visible nothing is reported. Once it turns
        // invisible, the live callback gets event 1 with null data for that display.
        tasks.add(task(true, 3));
        taskStack.onTaskStackChanged();
        runHandler(service);
        assertEquals(List.of(), heard);
        tasks.set(0, task(false, 3));
        taskStack.onTaskStackChanged();
        runHandler(service);
        assertEquals(List.of(left + "/1/null"), heard);

        // After a fresh start the display is watched again, and an empty task list also counts as
        // gone, giving a second event.
        xrvd.startActivityOnXRVirtualDisplay(new Intent(), left);
        tasks.clear();
        taskStack.onTaskStackChanged();
        runHandler(service);
        assertEquals(List.of(left + "/1/null", left + "/1/null"), heard);
        assertEquals(List.of(), unregistered);

        // A display created while the handler walks the displays costs no other display its event.
        int right = xrvd.createXRVirtualDisplay("right", 640, 480, 160, null, 0);
        xrvd.startActivityOnXRVirtualDisplay(new Intent(), left);
        xrvd.startActivityOnXRVirtualDisplay(new Intent(), right);
        heard.clear();
        // The task query during the walk creates a third display. Both left and right still get
        // their event, in either order, and the count of 3 shows that the third display exists.
        createMeanwhile = "third";
        taskStack.onTaskStackChanged();
        runHandler(service);
        assertEquals(Set.of(left + "/1/null", right + "/1/null"), Set.copyOf(heard));
        assertEquals("3", xrvd.getParam(2));
    }
}
