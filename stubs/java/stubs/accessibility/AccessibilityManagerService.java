package stubs.accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.IAccessibilityServiceClient;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.IAccessibilityManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Android's accessibility manager, a system service that Robolectric's
 * ServiceManager lacks. It keeps the UI-automation clients, inits each with a connection as the
 * system does, and delivers an event to each client whose info asks for its package and type.
 */
public class AccessibilityManagerService extends IAccessibilityManager.Default {
    private final Map<IAccessibilityServiceClient, AccessibilityServiceInfo> clients = new LinkedHashMap<>();
    private int nextConnectionId = 1;

    @Override
    public synchronized void registerUiTestAutomationService(IBinder owner,
            IAccessibilityServiceClient client, AccessibilityServiceInfo info, int userId, int flags)
            throws RemoteException {
        clients.put(client, info);
        client.init(new IAccessibilityServiceConnection.Default(), nextConnectionId++, owner);
    }

    @Override
    public synchronized void unregisterUiTestAutomationService(IAccessibilityServiceClient client) {
        clients.remove(client);
    }

    /** The system's other side: an app's window sends an event. */
    @Override
    public synchronized void sendAccessibilityEvent(AccessibilityEvent event, int userId)
            throws RemoteException {
        for (Map.Entry<IAccessibilityServiceClient, AccessibilityServiceInfo> client : clients.entrySet()) {
            AccessibilityServiceInfo info = client.getValue();
            if ((info.eventTypes & event.getEventType()) != 0 && (info.packageNames == null
                    || Arrays.asList(info.packageNames).contains(String.valueOf(event.getPackageName())))) {
                client.getKey().onAccessibilityEvent(event, true);
            }
        }
    }
}
