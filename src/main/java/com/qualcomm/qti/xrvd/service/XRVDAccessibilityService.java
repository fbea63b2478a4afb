/*
 * Watches one app package's window-state, window-content and scroll events through the system
 * accessibility manager's UI-test-automation registration, and forwards a flattened text
 * description of the visible on-screen leaf nodes to the XRVD handler. registerClient replaces any
 * earlier client with a new one whose callbacks run on a fresh HandlerThread, and deregisterClient
 * stops that thread and unregisters. For each accepted event, the client climbs from the source
 * node to the root. getNodeInfo then recursively joins one record per visible, enabled leaf.
 * mNodeInfo keeps the last string sent, so an unchanged tree is not forwarded twice.
 */
package com.qualcomm.qti.xrvd.service;

import android.accessibilityservice.AccessibilityGestureEvent;
import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.MagnificationConfig;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.IAccessibilityManager;
import android.view.inputmethod.EditorInfo;

import com.android.internal.inputmethod.IAccessibilityInputMethodSessionCallback;
import com.android.internal.inputmethod.RemoteAccessibilityInputConnection;

public class XRVDAccessibilityService {
    private static String TAG = XRVDAccessibilityService.class.getSimpleName();

    /**
     * Owner token passed with every registration. It is created once per instance and reused
     * across registerClient calls.
     */
    private Binder mToken = new Binder();
    /**
     * Receives the flattened strings through sendAccessibilityMessage. When it is null, events are
     * only logged.
     */
    private XRVD.XRVDHandler mHandler;
    private HandlerThread mCallbackThread;
    private IAccessibilityManager mAccessibilityManager;
    /**
     * deregisterClient treats a non-null client as the sign that a registration exists. After a
     * failed registration it stays set, so the next deregisterClient still quits its thread and
     * tries to unregister.
     */
    private XRVDAccessibilityServiceClient mAccessibilityClient;
    /**
     * Package currently watched. It is null before any registration, after deregisterClient and
     * after a failed registration.
     */
    private String mPackageName;
    private Rect mBounds;
    private String mNodeInfo;

    public XRVDAccessibilityService(XRVD.XRVDHandler handler) {
        mHandler = handler;
        // Starting empty means a tree whose flattening yields no leaf records is not forwarded
        // until some tree with records has been.
        mNodeInfo = "";
        // The manager binder is resolved once here and used directly by registerClient and
        // deregisterClient.
        mAccessibilityManager = IAccessibilityManager.Stub.asInterface(
            ServiceManager.getService(Context.ACCESSIBILITY_SERVICE));
    }

    /**
     * Client object handed to the accessibility manager. The looper given to its constructor is
     * passed to the wrapper, which dispatches the callbacks below on it, so event handling runs on
     * the HandlerThread created in registerClient.
     */
    private class XRVDAccessibilityServiceClient extends
        AccessibilityService.IAccessibilityServiceClientWrapper {
        public XRVDAccessibilityServiceClient(Looper looper) {
            // Only onServiceConnected and onAccessibilityEvent do any work. The other callbacks
            // are empty, and onGesture and onKeyEvent return false.
            super(null, looper, new AccessibilityService.Callbacks() {
                @Override
                public void init(int connectionId, IBinder windowToken) {
                }
                @Override
                public void onServiceConnected() {
                    Log.d(TAG, "onServiceConnected received");
                }
                @Override
                public void onInterrupt() {
                }
                @Override
                public void onSystemActionsChanged() {
                }
                @Override
                public void createImeSession(IAccessibilityInputMethodSessionCallback callback) {
                }
                @Override
                public void onAccessibilityEvent(AccessibilityEvent event) {
                    // getEventType returns null for every type except the three registered ones,
                    // so other events are neither logged nor forwarded.
                    if (getEventType(event) != null) {
                        Log.v(TAG, String.format("onAccessibilityEvent: [type] %s [class] %s" +
                            " [package] %s [time] %s [text] %s", getEventType(event),
                            event.getClassName(), event.getPackageName(), event.getEventTime(),
                            getEventText(event)));
                        if (mHandler != null) {
                            // This is null when the event carries no source node. The null check
                            // below then sends nothing.
                            String nodeInfo = getEventInfo(event);
                            // Forwards only when the flattened tree differs from the last one
                            // sent, so events that leave the visible leaves unchanged send
                            // nothing. mNodeInfo is written only here after construction, under
                            // a lock, as an old client's thread may still drain its events.
                            synchronized (XRVDAccessibilityService.this) {
                                if (nodeInfo != null && !mNodeInfo.equals(nodeInfo)) {
                                    mNodeInfo = nodeInfo;
                                    mHandler.sendAccessibilityMessage(mNodeInfo);
                                }
                            }
                        }
                    }
                }
                @Override
                public void startInput(RemoteAccessibilityInputConnection inputConnection,
                    EditorInfo editorInfo, boolean restarting) {
                }
                @Override
                public boolean onGesture(AccessibilityGestureEvent gestureInfo) {
                    return false;
                }
                @Override
                public void onMotionEvent(MotionEvent event) {
                }
                @Override
                public void onTouchStateChanged(int displayId, int state) {
                }
                @Override
                public boolean onKeyEvent(KeyEvent event) {
                    return false;
                }
                @Override
                public void onMagnificationChanged(int displayId, Region region,
                    MagnificationConfig config) {
                }
                @Override
                public void onSoftKeyboardShowModeChanged(int showMode) {
                }
                @Override
                public void onPerformGestureResult(int sequence, boolean completedSuccessfully) {
                }
                @Override
                public void onFingerprintCapturingGesturesChanged(boolean active) {
                }
                @Override
                public void onFingerprintGesture(int gesture) {
                }
                @Override
                public void onAccessibilityButtonClicked(int displayId) {
                }
                @Override
                public void onAccessibilityButtonAvailabilityChanged(boolean available) {
                }

                // Joins all text pieces with no separator and is used only for the log line; for
                // example, pieces "Hello" and "World" give "HelloWorld".
                private String getEventText(AccessibilityEvent event) {
                    StringBuilder sb = new StringBuilder();
                    for (CharSequence text : event.getText()) {
                        sb.append(text);
                    }
                    return sb.toString();
                }

                // Gives a readable name for logging, and its null result for any other type also
                // serves as the event filter above.
                private String getEventType(AccessibilityEvent event) {
                    switch (event.getEventType()) {
                        case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                            return "TYPE_WINDOW_STATE_CHANGED";
                        case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
                            return "TYPE_WINDOW_CONTENT_CHANGED";
                        case AccessibilityEvent.TYPE_VIEW_SCROLLED:
                            return "TYPE_VIEW_SCROLLED";
                    }
                    return null;
                }

                // Flattens the whole tree that contains the event's source rather than only the
                // changed subtree, so every forwarded string describes the full window.
                private String getEventInfo(AccessibilityEvent event) {
                    AccessibilityNodeInfo node;
                    switch (event.getEventType()) {
                        case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                        case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
                        case AccessibilityEvent.TYPE_VIEW_SCROLLED:
                            node = event.getSource();
                            if (node == null) {
                                return null;
                            }

                            AccessibilityNodeInfo parent = node;
                            // Each pass moves one level up. When getParent returns null, node
                            // holds the topmost ancestor that was reached.
                            while ((parent = parent.getParent()) != null) {
                                node = parent;
                            }

                            if (node == null) {
                                return null;
                            }

                            return getNodeInfo(node, 0);
                        default:
                            break;
                    }
                    return null;
                }

                // Inner nodes contribute only the joined strings of their children, and childless
                // nodes that are visible and enabled contribute one record. Invisible or disabled
                // leaves contribute an empty string. layer rises by one per level of recursion.
                private String getNodeInfo(AccessibilityNodeInfo node, int layer) {
                    Rect bounds = null;
                    int prop = 0;
                    int child_cnt = 0;
                    String child_str = null;
                    String emptyInfo = " ";
                    StringBuilder sb = new StringBuilder();
                    if (null == node) {
                        // A child that getChild returns as null becomes a single space. The
                        // containment check below adds it at most once per parent.
                        return emptyInfo;
                    }
                    child_cnt = node.getChildCount();
                    if (child_cnt > 0) {
                        for (int i = 0; i < child_cnt; i ++) {
                            child_str = getNodeInfo(node.getChild(i), layer + 1);
                            // A child's string is added only if it does not already occur in the
                            // text built so far for this node. Identical sibling records (same
                            // class, properties, input type and bounds) therefore appear once, and
                            // a string contained in an earlier one is dropped.
                            if (sb.indexOf(child_str) < 0) {
                                sb.append(child_str);
                            }
                        }
                    } else if (node.isVisibleToUser() && node.isEnabled()) {
                        bounds = new Rect();
                        node.getBoundsInScreen(bounds);
                        // Bit mask built from the interface's property flags; for example, a
                        // clickable, editable field gives 1 | 8 = 9.
                        prop = (node.isClickable() ? XRVDInterfaceCallback.PROPERTIES_IS_CLICKABLE : 0) |
                            (node.isPassword() ? XRVDInterfaceCallback.PROPERTIES_IS_PASSWORD : 0) |
                            (node.isScrollable() ? XRVDInterfaceCallback.PROPERTIES_IS_SCROLLABLE : 0) |
                            (node.isEditable() ? XRVDInterfaceCallback.PROPERTIES_IS_EDITABLE : 0);
                        // Record layout is ";class:properties:inputType:bounds", with bounds
                        // written by Rect.toShortString as "[left,top][right,bottom]"; for example
                        // ";android.widget.Button:1:0:[0,100][200,180]".
                        sb.append(";").append(node.getClassName());
                        sb.append(":").append(prop);
                        sb.append(":").append(node.getInputType());
                        sb.append(":").append(bounds.toShortString());
                    }
                    return sb.toString();
                }
            });
        }
    }

    public void registerClient(String pkgName, long interval, Rect bounds) {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();

        // Asking again for the package already watched returns without re-registering, so the
        // existing client and its thread keep running.
        if (mPackageName != null && mPackageName.equals(pkgName)) {
            return;
        }

        // Removes the previous client before creating a new one, so an instance holds at most one
        // registration at a time.
        deregisterClient();
        // The same three event types that getEventType and getEventInfo handle.
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
            | AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED | AccessibilityEvent.TYPE_VIEW_SCROLLED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        // Including views not marked important and interactive windows widens the tree that
        // getParent and getChild can reach. The capability is what lets the client read window
        // content at all.
        info.flags |= AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS
            | AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;
        info.setCapabilities(AccessibilityServiceInfo.CAPABILITY_CAN_RETRIEVE_WINDOW_CONTENT);
        // Restricts delivered events to the requested package.
        info.packageNames = new String[] {pkgName};
        // Set before the registration call and cleared in the catch block if that call throws.
        mPackageName = pkgName;
        mBounds = new Rect(bounds);
        // A new thread is made for each registration because deregisterClient quits the previous
        // one, and a Java thread cannot be started twice.
        mCallbackThread = new HandlerThread("-Callback");
        mCallbackThread.start();
        mAccessibilityClient =
            new XRVDAccessibilityServiceClient(mCallbackThread.getLooper());
        try {
            // A failed registration is only logged and is not rethrown to the caller; the package
            // is not kept, so a later call for it registers again.
            mAccessibilityManager.registerUiTestAutomationService(mToken, mAccessibilityClient,
                info, UserHandle.myUserId(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            mPackageName = null;
        }
    }

    /**
     * Does nothing when no client exists. quitSafely lets messages already queued on the callback
     * thread run before its looper ends. Clearing the package afterwards lets the next
     * registerClient register again, even for the same package.
     */
    public void deregisterClient() {
        if (mAccessibilityClient != null) {
            mCallbackThread.quitSafely();
            try {
                // An unregister failure is only logged; the client and package are still cleared
                // below.
                mAccessibilityManager.unregisterUiTestAutomationService(mAccessibilityClient);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAccessibilityClient = null;
            mPackageName = null;
        }
    }
}
