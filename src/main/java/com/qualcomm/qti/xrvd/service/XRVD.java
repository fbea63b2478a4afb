/*
 * Runs as a bound Android service that creates, resizes, resurfaces and releases named virtual
 * displays for clients over a binder interface, launches activities on them, and injects motion
 * and key events aimed at their display IDs. Displays are tracked in two concurrent maps, one
 * keyed by name and one by display ID, holding the same info objects; the binder threads change
 * them while the handler thread reads them. Task-stack and process-observer callbacks post an
 * activity message to the handler, which scans the displays that had an activity launched and
 * broadcasts an activity event to registered callbacks once a display's tasks are gone or hidden.
 * Most binder calls return early when the license check on the socket opener fails. The focus set
 * through setParam picks the package whose uid is used for motion injection and which the
 * accessibility helper is registered for.
 */
package com.qualcomm.qti.xrvd.service;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ActivityTaskManager;
import android.app.ApplicationPackageManager;
import android.app.IActivityTaskManager;
import android.app.IProcessObserver;
import android.app.Instrumentation;
import android.app.Service;
import android.app.TaskStackListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Service that manages XR virtual displays and injects input events into them.
public class XRVD extends Service {
    /**
     * TAG also becomes part of the handler thread's name in onCreate.
     */
    private String TAG = "XRVDService";
    // Changed on binder threads while the handler thread walks them
    private ConcurrentHashMap<String, VirtualDisplayInfo> mVirtualDisplays;
    /**
     * Holds the same VirtualDisplayInfo objects as mVirtualDisplays, keyed by display ID, for the
     * calls that arrive with an ID (launch, injection, focus). createXRVirtualDisplay fills both
     * maps, and they are removed from or cleared together.
     */
    private ConcurrentHashMap<Integer, VirtualDisplayInfo> mDisplayIDMap;
    private IActivityTaskManager mActivityTaskManager;
    private DisplayManager mDisplayManager;
    /**
     * Stays null if the handler thread has no looper; the injection calls and both observers check
     * for null before posting.
     */
    private XRVDHandler mHandler;
    private XRVDMinkSocketOpener minkSocketOpener;
    private HandlerThread mHandlerThread;
    private RemoteCallbackList<XRVDInterfaceCallback> mCallbacks;
    private XRVDAccessibilityService mAccessibilityService;
    private Instrumentation mInstrumentation;
    private IProcessObserver mProcessObserver;
    private TaskListener mTaskListener;
    /**
     * -1 means no display is focused. setParam param 1 sets it, and handleActivityMessage resets
     * it when the focused display's activity ends. It is also the display ID sent with
     * accessibility events.
     */
    private volatile int mLastFocusedDisplayID = -1;
    /**
     * Uid of the focused package, passed as the target uid of every injected motion event; -1
     * until setParam or the activity scan resolves a package.
     */
    private volatile int mLastFocusedUid = -1;
    private ApplicationPackageManager mPackageManager;
    /**
     * Passed unchanged to every accessibility registerClient call.
     */
    private final long mInterval = 250L;
    /**
     * Resolved once in onCreate and invoked on the handler thread for every injected motion event.
     */
    private Method mSetDisplayID;
    /**
     * Key-event counterpart of mSetDisplayID, invoked on the handler thread for every injected key
     * event.
     */
    private Method mKeyEventSetDisplayID;
    private Context appContext;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        // The system does not restart the service after killing it; clients reach it by binding.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        // Every client binds to the same single stub, so all clients share the same displays and
        // focus.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");

        mVirtualDisplays = new ConcurrentHashMap<>();
        mDisplayIDMap = new ConcurrentHashMap<>();
        // The thread is started before the handler is built, because getLooper only returns a
        // looper for a started thread.
        mHandlerThread = new HandlerThread(TAG + "XRVDService" + "-Handler");
        mHandlerThread.start();
        if (mHandlerThread.getLooper() != null) {
            mHandler = new XRVDHandler(mHandlerThread.getLooper());
        }
        mActivityTaskManager = ActivityTaskManager.getService();
        mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        mCallbacks = new RemoteCallbackList<XRVDInterfaceCallback>();
        // Built after mHandler so the helper receives the handler, which may still be null.
        mAccessibilityService = new XRVDAccessibilityService(mHandler);
        mInstrumentation = new Instrumentation();
        mTaskListener = new TaskListener();
        mProcessObserver = new ProcessObserver();

        // A registration failure is only logged; the service then gets no task or process
        // notifications, so no activity events are ever broadcast.
        try {
            ActivityTaskManager.getService().registerTaskStackListener(mTaskListener);
            ActivityManager.getService().registerProcessObserver(mProcessObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appContext = getApplicationContext();
        mPackageManager = (ApplicationPackageManager)appContext.getPackageManager();
        minkSocketOpener = new XRVDMinkSocketOpener();
        // A failed connect only logs; every later checkLicense call goes through this same opener.
        if (!minkSocketOpener.connect(this)) {
            Log.e(TAG, "mink socket connect error");
        }
        // Look up the hidden setDisplayId(int) methods through reflection
        MotionEvent me = MotionEvent.obtain(0, 0, 0, 0, 0, 0);
        try {
            mSetDisplayID = me.getClass().getMethod("setDisplayId", int.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        me.recycle();
        KeyEvent ke = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
        try {
            mKeyEventSetDisplayID = ke.getClass().getMethod("setDisplayId", int.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ke.recycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Callbacks are killed first, so the registered count drops to zero and handleMessage
        // drops any messages still queued before quitSafely stops the thread at the end.
        mCallbacks.kill();
        mAccessibilityService.deregisterClient();
        minkSocketOpener.disconnect();
        try {
            ActivityTaskManager.getService().unregisterTaskStackListener(mTaskListener);
            ActivityManager.getService().unregisterProcessObserver(mProcessObserver);
        } catch (Exception e){
            e.printStackTrace();
        }
        // releaseXRVirtualDisplayInternal leaves the maps untouched, so iterating here is not
        // disturbed; both maps are cleared once every display is released.
        for (Map.Entry<String, VirtualDisplayInfo> entry : mVirtualDisplays.entrySet()) {
            releaseXRVirtualDisplayInternal(entry.getKey());
        }
        mVirtualDisplays.clear();
        mDisplayIDMap.clear();
        mHandlerThread.quitSafely();
    }

    /**
     * Looks the entry up by name, removes every child task of every root task on its display, then
     * releases the display. It never changes the maps, so callers must remove the entries
     * themselves.
     */
    private void releaseXRVirtualDisplayInternal(String name) {
        Log.d(TAG, "releaseXRVirtualDisplayInternal name=" + name);
        VirtualDisplayInfo vDispInfo = mVirtualDisplays.get(name);
        VirtualDisplay vDisp = vDispInfo.display;
        if (vDisp != null) {
            // The ID is needed to query the display's tasks and is read before release.
            int displayID = vDisp.getDisplay().getDisplayId();
            // When display is release, remove the tasks running on the display and then release it
            try {
                List<ActivityTaskManager.RootTaskInfo> rootTaskInfos = mActivityTaskManager.getAllRootTaskInfosOnDisplay(displayID);
                for (ActivityTaskManager.RootTaskInfo info : rootTaskInfos) {
                    for (int i = 0; i < info.childTaskIds.length; i++) {
                        Log.d(TAG, "Removing taskId : " + info.childTaskIds[i]);
                        mActivityTaskManager.removeTask(info.childTaskIds[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when task lookup or removal threw, since that exception is caught above.
            vDisp.release();
        } else {
            Log.e(TAG, "releaseXRVirtualDisplayInternal name=" + name + " not found");
        }
    }

    // Interface with the API
    private final XRVDInterface.Stub binder = new XRVDInterface.Stub() {
        @Override
        public int createXRVirtualDisplay(String name, int width, int height, int dpi, Surface surface, int flags) {
            int displayID;
            VirtualDisplayInfo vDispInfo;
            Log.d(TAG, "createXRVirtualDisplay name="+name + " flags: " + flags);
            if (!minkSocketOpener.checkLicense(appContext)) {
                Log.e(TAG, "createXRVirtualDisplay name=" + name + " failed");
                return -1;
            }
            if (mVirtualDisplays.containsKey(name) == true) {
                Log.e(TAG, "createXRVirtualDisplay ERROR, display with name=" + name + " already exists, displayID set to existing display, surface ignored.");
                displayID = mVirtualDisplays.get(name).display.getDisplay().getDisplayId();
            } else {
                vDispInfo = new VirtualDisplayInfo();
                // bounds keep the creation size and are what the accessibility helper receives
                // when focus is set; resize does not change them.
                vDispInfo.bounds = new Rect(0, 0, width, height);
                vDispInfo.display = mDisplayManager.createVirtualDisplay(
                        name, // name
                        width,
                        height,
                        dpi,
                        surface,
                        flags
                );
                displayID = vDispInfo.display.getDisplay().getDisplayId();
                // Both maps point at the same object, so flags set through the ID map are seen
                // through the name map.
                mVirtualDisplays.put(name, vDispInfo);
                mDisplayIDMap.put(displayID, vDispInfo);
                Log.d(TAG, "createXRVirtualDisplay displayID="+displayID);
            }
            return displayID;
        }
        @Override
        public void resizeXRVirtualDisplay(String name, int width, int height, int dpi) {
            Log.d(TAG, "resizeXRVirtualDisplay name="+name);
            if (!minkSocketOpener.checkLicense(appContext)) {
                Log.e(TAG, "resizeXRVirtualDisplay name=" + name + " failed");
                return;
            }
            VirtualDisplayInfo vDispInfo = mVirtualDisplays.get(name);
            if (vDispInfo != null) {
                // Resizing keeps the display ID, so both map entries stay valid.
                vDispInfo.display.resize(width, height, dpi);
            } else {
                Log.e(TAG, "resizeXRVirtualDisplay name=" + name + " not found");
            }
        }
        @Override
        public void setSurfaceXRVirtualDisplay(String name, Surface surface) {
            Log.d(TAG, "setSurfaceXRVirtualDisplay name="+name);
            if (!minkSocketOpener.checkLicense(appContext)) {
                Log.e(TAG, "setSurfaceXRVirtualDisplay name=" + name + " failed");
                return;
            }
            VirtualDisplayInfo vDispInfo = mVirtualDisplays.get(name);
            if (vDispInfo != null) {
                // An unknown name only logs, and the log reuses the resize wording.
                vDispInfo.display.setSurface(surface);
            } else {
                Log.e(TAG, "resizeXRVirtualDisplay name=" + name + " not found");
            }
        }
        @Override
        public void releaseXRVirtualDisplay(String name) {
            Log.d(TAG, "releaseXRVirtualDisplay name="+name);
            if (!minkSocketOpener.checkLicense(appContext)) {
                Log.e(TAG, "releaseXRVirtualDisplay name=" + name + " failed");
                return;
            }
            VirtualDisplayInfo vDispInfo = mVirtualDisplays.get(name);
            if (vDispInfo != null) {
                // Must run before the removals below, because the internal release looks the entry
                // up by name.
                releaseXRVirtualDisplayInternal(name);
                int displayID = vDispInfo.display.getDisplay().getDisplayId();
                mDisplayIDMap.remove(displayID);
                mVirtualDisplays.remove(name);
            }
        }
        @Override
        public void startActivityOnXRVirtualDisplay(Intent intent, int displayID) {
            Log.d(TAG, "startActivityOnXRVirtualDisplay ID=" + displayID);
            if (intent == null) {
                Log.e(TAG, "startActivityOnXRVirtualDisplay failed: null intent");
                return;
            }
            if (!minkSocketOpener.checkLicense(appContext)) {
                Log.e(TAG, "startActivityOnXRVirtualDisplay id=" + displayID + " failed");
                return;
            }
            // Only IDs created by this service are accepted. activityStarted is set after the
            // launch, so the next activity scan starts watching this display.
            if (mDisplayIDMap.containsKey(displayID) == true) {
                ActivityOptions options = ActivityOptions.makeBasic();
                options = options.setLaunchDisplayId(displayID);
                XRVD.this.startActivity(intent, options.toBundle());
                mDisplayIDMap.get(displayID).activityStarted = true;
            } else {
                Log.e(TAG, "startActivityOnXRVirtualDisplay id=" + displayID + " failed");
            }
        }
        @Override
        public boolean injectMotionEvent(MotionEvent event, int displayID) {
            final int asyncDisplayID = displayID;
            final MotionEvent asyncEvent = event;
            // MotionEvent.setDisplayId is not available in public interface, so use reflection
            // AND inject event with INJECT_INPUT_EVENT_MODE_WAIT_FOR_FINISH mode
            if (mHandler == null) {
                Log.e(TAG, "injectMotionEvent: Thread handler null");
                return false;
            }
            if (!minkSocketOpener.checkLicense(appContext)) {
                Log.e(TAG, "injectMotionEvent id=" + displayID + " failed");
                return false;
            }
            if (mDisplayIDMap.containsKey(displayID) == false) {
                Log.e(TAG, "injectMotionEvent id=" + displayID + " not in the list, ignored");
                return false;
            }
            try {
                mHandler.post(new Runnable() {
                    public void run() {
                        try {
                            mSetDisplayID.invoke(asyncEvent, asyncDisplayID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Events without a pointer source are injected as touchscreen events
                        if ((asyncEvent.getSource() & InputDevice.SOURCE_CLASS_POINTER) == 0) {
                            asyncEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                        }
                        // For a tap, ACTION_DOWN syncs before injection, moves sync neither before
                        // nor after, and ACTION_UP syncs after; any mouse-sourced event syncs
                        // before.
                        boolean syncBefore = asyncEvent.getAction() == MotionEvent.ACTION_DOWN || asyncEvent.isFromSource(InputDevice.SOURCE_MOUSE);
                        boolean syncAfter = asyncEvent.getAction() == MotionEvent.ACTION_UP;
                        try {
                            if (syncBefore)
                                WindowManagerGlobal.getWindowManagerService().syncInputTransactions(true);
                            // WAIT_FOR_FINISH blocks the handler thread until the event is
                            // handled, so posted events are injected one at a time in posting
                            // order.
                            InputManager.getInstance().injectInputEvent(asyncEvent,
                                    InputManager.INJECT_INPUT_EVENT_MODE_WAIT_FOR_FINISH, mLastFocusedUid);
                            if (syncAfter)
                                WindowManagerGlobal.getWindowManagerService().syncInputTransactions(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        @Override
        public boolean injectKeyEvent(KeyEvent event, int displayID) {
            final int asyncDisplayID = displayID;
            final KeyEvent asyncEvent = event;
            // KeyEvent.setDisplayId is not available in public interface, so use reflection
            if (mHandler == null) {
                Log.e(TAG, "injectKeyEvent: Thread handler null");
                return false;
            }
            if (!minkSocketOpener.checkLicense(appContext)) {
                Log.e(TAG, "injectKeyEvent id=" + displayID + " failed");
                return false;
            }
            if (mDisplayIDMap.containsKey(displayID) == false) {
                Log.e(TAG, "injectKeyEvent id=" + displayID + " not in the list, ignored");
                return false;
            }
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        mKeyEventSetDisplayID.invoke(asyncEvent, asyncDisplayID);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    // sendKeySync blocks, so it runs on the handler thread and not on the binder
                    // thread that received the call.
                    mInstrumentation.sendKeySync(asyncEvent);
                }
            });
            return true;
        }
        @Override
        public boolean installLicense(String fileid) {
            // This call skips the license check, so a license can be installed before the other
            // calls work.
            return minkSocketOpener.installLicense(fileid);
        }
        @Override
        public void releaseAllXRVirtualDisplays() {
            Log.d(TAG, "releaseAllXRVirtualDisplays=");
            if (!minkSocketOpener.checkLicense(appContext)) {
                Log.e(TAG, "releaseAllXRVirtualDisplays failed");
                return;
            }
            // Same release loop as onDestroy; both maps are cleared only after every display is
            // released.
            for (Map.Entry<String, VirtualDisplayInfo> entry : mVirtualDisplays.entrySet()) {
                releaseXRVirtualDisplayInternal(entry.getKey());
            }
            mVirtualDisplays.clear();
            mDisplayIDMap.clear();
        }
        @Override
        public boolean setParam(int param, String value) {
            Log.d(TAG, "setParam: " + param);
            if (!minkSocketOpener.checkLicense(appContext)) {
                Log.e(TAG, "setCurrentXRVirtualDisplay failed");
                return false;
            }
            // param 1: "displayID[,packageName]" sets the focused display
            if (param == 1) {
                // "5,com.example.app" focuses display 5 with that package, while "5" takes the
                // package from the top activity of display 5's first root task. A non-numeric ID
                // throws NumberFormatException out of the call, because parsing sits outside the
                // try.
                String[] params = value.split(",");
                int currentDisplayID = 0;
                String packageName = null;
                if (params.length > 0)
                    currentDisplayID = Integer.parseInt(params[0]);
                if (params.length > 1)
                    packageName = params[1];

                if (mDisplayIDMap.containsKey(currentDisplayID) == false) {
                    Log.e(TAG, "setCurrentXRVirtualDisplay id=" + currentDisplayID + " not in the list, ignored");
                    return false;
                }
                // Asking again for the display that already has focus does nothing, even if a
                // different package is passed.
                if (mLastFocusedDisplayID != currentDisplayID){
                    try {
                        VirtualDisplayInfo vDispInfo = mDisplayIDMap.get(currentDisplayID);
                        if (packageName != null) {
                            mAccessibilityService.registerClient(packageName, mInterval, vDispInfo.bounds);
                            vDispInfo.packageName = packageName;
                            Log.v(TAG, "setParam accessibility registered: " + packageName);
                        } else {
                            List<ActivityTaskManager.RootTaskInfo> rootTaskInfos =
                                    mActivityTaskManager.getAllRootTaskInfosOnDisplay(currentDisplayID);
                            // With no root tasks, packageName stays null, so neither the uid nor
                            // the accessibility registration changes, yet focus still moves to the
                            // display.
                            if (!rootTaskInfos.isEmpty()) {
                                packageName = rootTaskInfos.get(0).topActivity.getPackageName();
                                mDisplayIDMap.get(currentDisplayID).packageName = packageName;
                                mAccessibilityService.registerClient(packageName, mInterval, vDispInfo.bounds);
                            }
                        }
                        if (packageName != null) {
                            mLastFocusedUid = mPackageManager.getPackageUid(packageName, 0);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    // Focus moves only after the lookups succeed; any exception returns false and
                    // keeps the old focus.
                    mLastFocusedDisplayID = currentDisplayID;
                }
                return true;
            } else if (param == 3) {
                // param 3: "displayID,show" sets the IME policy of the display
                String[] params = value.split(",");
                int imeDisplayID = 0;
                int show = 0;
                int imePolicy = WindowManager.DISPLAY_IME_POLICY_LOCAL;
                if (params.length > 0)
                    imeDisplayID = Integer.parseInt(params[0]);
                if (params.length > 1)
                    show = Integer.parseInt(params[1]);
                if (show == 0)
                    imePolicy = WindowManager.DISPLAY_IME_POLICY_FALLBACK_DISPLAY;
                try {
                    WindowManagerGlobal.getWindowManagerService().setDisplayImePolicy(imeDisplayID, imePolicy);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
            return true;
        }
        @Override
        public String getParam(int param) {
            if (!minkSocketOpener.checkLicense(appContext)) {
                Log.e(TAG, "numberOfOpenXRVirtualDisplays failed");
                return null;
            }
            // param 2: number of open virtual displays
            if (param == 2) {
                return String.valueOf(mVirtualDisplays.size());
            }
            return null;
        }
        @Override
        public void registerCallback(XRVDInterfaceCallback cb) {
            if (!minkSocketOpener.checkLicense(appContext)) {
                Log.e(TAG, "numberOfOpenXRVirtualDisplays failed");
            }
            // The callback is registered even when the license check fails; only a null callback
            // is skipped.
            if (cb != null) mCallbacks.register(cb);
        }
        @Override
        public void unregisterCallback(XRVDInterfaceCallback cb) {
            if (!minkSocketOpener.checkLicense(appContext)) {
                Log.e(TAG, "numberOfOpenXRVirtualDisplays failed");
            }
            if (cb != null) mCallbacks.unregister(cb);
        }
    };
    /**
     * One per display, shared by both maps. activityStarted and packageName are volatile because
     * binder threads write them and the handler thread reads them.
     */
    private class VirtualDisplayInfo {
        VirtualDisplay display;
        volatile boolean activityStarted = false;
        Rect bounds;
        volatile String packageName;
    }
    private class TaskListener extends TaskStackListener{
        @Override
        public void onTaskStackChanged(){
            Log.v(TAG, "TaskListener onTaskStackChanged");
            if(mHandler == null){
                Log.e(TAG, "onTaskStackChanged: Handler thread null");
                return;
            }
            mHandler.sendActivityMessage();
        }
    }
    /**
     * Only foreground-activity changes and process deaths trigger a scan; process starts and
     * foreground-service changes are ignored.
     */
    private class ProcessObserver extends IProcessObserver.Stub{
        @Override
        public void onProcessStarted(int pid, int processUid, int packageUid, String packageName, String processName) {
        }

        @Override
        public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities){
            if(mHandler == null){
                Log.e(TAG, "ProcessObserver: Handler thread null");
                return;
            }
            mHandler.sendActivityMessage();
        }

        @Override
        public void onForegroundServicesChanged(int pid, int uid, int serviceTypes) {
        }

        @Override
        public void onProcessDied(int pid, int uid) {
            if(mHandler == null) {
                Log.e(TAG, "ProcessObserver: Handler thread null");
                return;
            }
            mHandler.sendActivityMessage();
        }
    };
    public class XRVDHandler extends Handler{
        public static final int MSG_ACTIVITY        = 1;
        public static final int MSG_ACCESSIBILITY   = 2;

        public XRVDHandler(Looper looper) {
            // A synchronous handler, so messages run in the order they were sent.
            super(looper, null, false);
        }

        /**
         * For each display with a launched activity, it sums child tasks and ORs visibility across
         * root tasks. For example, root tasks with 0 and 2 children, neither visible, give taskLen
         * 2 but visible false, so the activity counts as ended. The flag is then cleared so the
         * event fires once, focus is dropped if this display held it, and EVENT_ACTIVITY is
         * broadcast. Otherwise a focused display follows its first root task's top package.
         */
        private void handleActivityMessage(){
            try {
                for (Map.Entry<Integer, VirtualDisplayInfo> entry : mDisplayIDMap.entrySet()) {
                    int displayID = entry.getKey();
                    int taskLen = 0;
                    boolean visible = false;
                    VirtualDisplayInfo vDispInfo = entry.getValue();
                    if (vDispInfo.activityStarted) {
                        List<ActivityTaskManager.RootTaskInfo> rootTaskInfos = mActivityTaskManager.getAllRootTaskInfosOnDisplay(displayID);
                        for (ActivityTaskManager.RootTaskInfo info : rootTaskInfos) {
                            taskLen += info.childTaskIds.length;
                            visible |= info.visible;
                        }
                        if (taskLen == 0 || !visible) {
                            Log.d(TAG, "handleActivityMessage sending activity event: " + displayID);
                            vDispInfo.activityStarted = false;
                            if (mLastFocusedDisplayID == displayID){
                                mAccessibilityService.deregisterClient();
                                mLastFocusedDisplayID = -1;
                            }
                            // beginBroadcast must be paired with finishBroadcast; a callback that
                            // throws is caught so the others still receive the event.
                            final int n = mCallbacks.beginBroadcast();
                            for (int i = 0; i < n; i++) {
                                try {
                                    mCallbacks.getBroadcastItem(i).onEvent(displayID, XRVDInterfaceCallback.EVENT_ACTIVITY, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mCallbacks.finishBroadcast();
                        } else if (mLastFocusedDisplayID == displayID) {
                            String packageName = rootTaskInfos.get(0).topActivity.getPackageName();
                            // The uid and the accessibility registration are refreshed only when
                            // the top package differs from the one recorded.
                            if (!packageName.equals(vDispInfo.packageName)) {
                                mLastFocusedUid = mPackageManager.getPackageUid(packageName, 0);
                                vDispInfo.packageName = packageName;
                                mAccessibilityService.registerClient(packageName, mInterval, vDispInfo.bounds);
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        /**
         * Sends the text with the current focus ID, which is -1 when no display is focused.
         */
        private void handleAccessibilityMessage(String message){
            Log.d(TAG, "handleAccessibilityMessage sending accessibility event: " + mLastFocusedDisplayID);
            final int n = mCallbacks.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onEvent(mLastFocusedDisplayID, XRVDInterfaceCallback.EVENT_ACCESSIBILITY, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mCallbacks.finishBroadcast();
        }

        @Override
        public void handleMessage(Message message){
            // With no registered callbacks, messages are dropped entirely, so neither
            // activityStarted nor focus is updated by the scan until a client registers.
            if (mCallbacks.getRegisteredCallbackCount() <= 0) {
                return;
            }

            switch (message.what){
                case MSG_ACTIVITY:
                    handleActivityMessage();
                    break;
                case MSG_ACCESSIBILITY:
                    handleAccessibilityMessage((String)message.obj);
                    break;
                default:
                    break;
            }
        }

        public void sendActivityMessage(){
            // obtainMessage reuses a pooled message; sendMessage queues it behind any messages
            // already pending.
            Message msg = obtainMessage(MSG_ACTIVITY);
            sendMessage(msg);
        }

        public void sendAccessibilityMessage(String message){
            // The string travels in obj and is cast back in handleMessage.
            Message msg = obtainMessage(MSG_ACCESSIBILITY, message);
            sendMessage(msg);
        }
    }
}
