/*
 * Advertises a room over DNS-SD under one fixed service type, and finds and resolves other
 * advertisements of that type into ServiceEntry values. registerService and startDiscovery each
 * tear down their earlier listener first, so one instance keeps at most one live registration and
 * one live discovery. Found services go through enqueue into the pending queue, which
 * resolveNextPending drains one at a time: each resolve callback starts the next one, and the
 * resolving flag marks a running chain. Resolved entries and errors are posted to the main handler
 * for whichever Callback is in listener when they run. Registration success and discovery stop are
 * called directly from the NSD callbacks instead.
 */
package unnamed;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

// NSD (mDNS) registration, discovery and resolution of rooms on the local network
public final class LanDiscovery {
    public interface Callback {
        void onRegistered(String serviceName, int port);
        void onResolved(ServiceEntry entry);
        void onDiscoveryStopped(String reason);
        void onError(String message);
    }

    public static final class ServiceEntry {
        public final String serviceName;
        public final String host;
        public final int port;
        public final String room;

        public ServiceEntry(String serviceName, String host, int port, String room) {
            this.serviceName = serviceName;
            this.host = host;
            this.port = port;
            this.room = room;
        }
    }

    private static final String TAG = "LanDiscovery";
    private static final String SERVICE_TYPE = "_dctcube._tcp.";

    public final Context context;
    /**
     * Every posted result and error runs on this handler.
     */
    public final Handler handler = AppExecutor.getMainHandler();
    public NsdManager nsdManager;
    public NsdManager.RegistrationListener registrationListener;
    public NsdManager.DiscoveryListener discoveryListener;
    public String serviceName;

    /**
     * Volatile because it is written by callers and read from NSD callbacks and handler runnables.
     */
    public volatile Callback listener;
    /**
     * Queue of found services waiting to be resolved; the list itself is the lock for it and for
     * resolving.
     */
    public final List<NsdServiceInfo> pending = new ArrayList<>();
    /**
     * True while a resolve chain is running; enqueue sets it, and it is cleared when the queue
     * runs empty or a resolve cannot start.
     */
    public boolean resolving;

    public LanDiscovery(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * The room code goes into both the service name and a TXT attribute, e.g. roomCode "AB12" is
     * advertised as "NormeRo-AB12" with room=AB12; a null code gives the name "NormeRo-null" but
     * an empty attribute.
     */
    public void registerService(String roomCode, final int port) {
        NsdManager manager = getNsdManager();
        if (manager == null) {
            postError("nsd_unavailable");
            return;
        }
        // Drops any earlier advertisement so only the newest room stays advertised.
        unregisterService();

        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName("NormeRo-" + roomCode);
        info.setServiceType(SERVICE_TYPE);
        info.setPort(port);
        // On rejection the service is still registered without the attribute, and resolvers then
        // report the room as "".
        try {
            info.setAttribute("room", roomCode == null ? "" : roomCode);
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "setAttribute failed", ex);
        }

        registrationListener = new NsdManager.RegistrationListener() {
            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
                // NSD may rename the service on a name conflict, so the name it granted is kept
                // rather than the requested one.
                serviceName = serviceInfo.getServiceName();
                Callback current = listener;
                if (current != null) {
                    // Called straight from the NSD callback, not posted to the handler the way
                    // errors are.
                    current.onRegistered(serviceName, port);
                }
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                postError("register_failed: " + errorCode);
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Log.w(TAG, "unregister failed " + errorCode);
            }
        };

        try {
            manager.registerService(info, NsdManager.PROTOCOL_DNS_SD, registrationListener);
        } catch (IllegalArgumentException ex) {
            postError("register_exception: " + ex.getMessage());
        }
    }

    public void unregisterService() {
        NsdManager manager = getNsdManager();
        // No-op when nothing is registered.
        if (manager == null || registrationListener == null) return;
        try {
            // Failures are ignored and local state is cleared anyway, so the next registerService
            // starts fresh.
            manager.unregisterService(registrationListener);
        } catch (IllegalArgumentException | IllegalStateException ignored) {
        }
        registrationListener = null;
        serviceName = null;
    }

    /**
     * The callback becomes the listener for posted results and errors even when NSD is
     * unavailable; the stop notification instead goes to the captured cb, whatever setListener
     * sets later.
     */
    public void startDiscovery(Callback callback) {
        listener = callback;
        NsdManager manager = getNsdManager();
        if (manager == null) {
            postError("nsd_unavailable");
            return;
        }
        // Ends any earlier discovery, which also empties the queue and resets resolving.
        stopDiscovery();
        discovering = true;
        final Callback cb = callback;
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                discovering = false;
                postError("discovery_start_failed: " + errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Log.w(TAG, "stop discovery failed " + errorCode);
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
                Log.i(TAG, "discovery started");
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                discovering = false;
                Callback target = cb;
                if (target != null) target.onDiscoveryStopped("stopped");
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                if (serviceInfo == null) return;
                String type = serviceInfo.getServiceType();
                // Only an exact match with SERVICE_TYPE, trailing dot included, is queued.
                if (type == null || !SERVICE_TYPE.equals(type)) return;
                enqueue(serviceInfo);
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
            }
        };
        try {
            manager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
        } catch (IllegalArgumentException ex) {
            discovering = false;
            postError("discovery_exception: " + ex.getMessage());
        }
    }

    public void stopDiscovery() {
        NsdManager manager = getNsdManager();
        // No-op when no discovery is running.
        if (manager == null || discoveryListener == null) return;
        try {
            manager.stopServiceDiscovery(discoveryListener);
        } catch (IllegalArgumentException | IllegalStateException ignored) {
        }
        discoveryListener = null;
        discovering = false;
        resolving = false;
        pending.clear();
    }

    /**
     * True from startDiscovery until the start fails, the stop callback arrives or stopDiscovery
     * runs.
     */
    public boolean discovering;

    /**
     * Names already popped for resolving are no longer in pending, so a later sighting of the same
     * name is resolved again. Example: A and B found back to back: A is added and starts the
     * chain; B is added while resolving is true and just waits; A's callback then pops B.
     */
    public final void enqueue(NsdServiceInfo info) {
        synchronized (pending) {
            // avoid duplicate resolution for same name
            for (int i = 0; i < pending.size(); i++) {
                if (pending.get(i).getServiceName().equals(info.getServiceName())) return;
            }
            pending.add(info);
            if (resolving) return;
            resolving = true;
        }
        // Runs outside the lock so resolveService is never called while holding pending.
        resolveNextPending();
    }

    /**
     * Pops the queue head and resolves it; both resolve callbacks call this again, so the queue
     * drains one service at a time, and an empty queue ends the chain.
     */
    public final void resolveNextPending() {
        NsdServiceInfo info;
        synchronized (pending) {
            if (pending.isEmpty()) {
                resolving = false;
                return;
            }
            info = pending.remove(0);
        }
        NsdManager manager = getNsdManager();
        // The popped service is dropped and the rest stay queued until the next enqueue restarts
        // the chain.
        if (manager == null) {
            synchronized (pending) {
                resolving = false;
            }
            return;
        }
        try {
            manager.resolveService(info, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                    Log.w(TAG, "resolve failed " + errorCode);
                    resolveNextPending();
                }

                @Override
                public void onServiceResolved(NsdServiceInfo serviceInfo) {
                    InetAddress addr = serviceInfo.getHost();
                    // Host is "" when NSD reports no address.
                    String host = addr == null ? "" : addr.getHostAddress();
                    int port = serviceInfo.getPort();
                    String room = "";
                    // TXT values arrive as bytes; room is decoded as UTF-8 and stays "" when
                    // missing or undecodable.
                    Map<String, byte[]> attrs = serviceInfo.getAttributes();
                    if (attrs != null && attrs.containsKey("room")) {
                        byte[] raw = attrs.get("room");
                        if (raw != null) {
                            try {
                                room = new String(raw, "UTF-8");
                            } catch (Exception ex) {
                                Log.w(TAG, "room code decode failed", ex);
                            }
                        }
                    }
                    final ServiceEntry entry = new ServiceEntry(
                            serviceInfo.getServiceName(), host, port, room);
                    // The listener is read when the runnable runs, so a listener replaced in the
                    // meantime receives the entry.
                    handler.post(new Runnable() { @Override public void run() {
                        Callback target = listener;
                        if (target != null) target.onResolved(entry);
                    } });
                    resolveNextPending();
                }
            });
        } catch (IllegalArgumentException ex) {
            // The chain stops here; remaining services wait for the next enqueue.
            postError("resolve_exception: " + ex.getMessage());
            synchronized (pending) {
                resolving = false;
            }
        }
    }

    /**
     * Fetched once and cached; null when the system service is not an NsdManager, which every
     * public entry point checks.
     */
    public final NsdManager getNsdManager() {
        if (nsdManager == null) {
            Object service = context.getSystemService(Context.NSD_SERVICE);
            if (service instanceof NsdManager) {
                nsdManager = (NsdManager) service;
            }
        }
        return nsdManager;
    }

    /**
     * Delivered on the handler to the listener current at run time, and dropped when there is
     * none.
     */
    public final void postError(final String msg) {
        handler.post(new Runnable() { @Override public void run() {
            Callback target = listener;
            if (target != null) target.onError(msg);
        } });
    }

    /** Best-effort local IPv4 address of an active non-mobile interface, or null if none is found. */
    public static String localIpv4Address() {
        try {
            Enumeration<NetworkInterface> iface = NetworkInterface.getNetworkInterfaces();
            if (iface == null) return null;
            while (iface.hasMoreElements()) {
                NetworkInterface ni = iface.nextElement();
                if (ni == null || !ni.isUp() || ni.isLoopback()) continue;
                String name = ni.getName();
                // Interfaces named rmnet… or dummy… are skipped, as are IPv6, loopback and
                // 169.254.x.x link-local addresses; the first remaining IPv4 address in
                // enumeration order is returned.
                if (name != null && (name.startsWith("rmnet") || name.startsWith("dummy"))) continue;
                for (Enumeration<InetAddress> addrs = ni.getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress addr = addrs.nextElement();
                    if (!(addr instanceof Inet4Address)) continue;
                    if (addr.isLoopbackAddress()) continue;
                    String ip = addr.getHostAddress();
                    if (ip == null || ip.startsWith("169.254.")) continue;
                    return ip;
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a SocketException while listing interfaces, is logged and
            // yields null.
            Log.w(TAG, "localIpv4 failed", ex);
        }
        return null;
    }
}
