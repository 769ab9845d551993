/*
 * Holds one Bluetooth LE link to a robot device in static shared state and covers discovery,
 * connection and request/response traffic. A manual scan fills foundDevices for the listener,
 * while autoConnect tries bonded devices first and falls back to a 7-second scan; both paths end
 * in connectGatt. After connectGatt, onConnectionStateChange starts service discovery, and
 * onServicesDiscovered binds the read and write characteristics through discoverRobot before
 * reporting success. readRobotState and writeBytes turn the asynchronous GATT calls into blocking
 * ones: each arms a CountDownLatch under lock, sends the request and waits up to 8 seconds for
 * onReadResult or onWriteResult to store the status and count down. Notifications go out through
 * GanRobotEvents.onNotify, and state changes go to the single StateListener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.normero.APP;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class GanRobotBle {
    /**
     * Cached by ensureAdapter for manual scanning and connectAddress; the auto-connect path
     * fetches its own adapter through getBluetoothAdapter instead.
     */
    public static BluetoothAdapter bluetoothAdapter;
    public static BluetoothLeScanner leScanner;
    /**
     * Non-null from the moment connectGatt gets a handle, before the link or services are up,
     * until clearState. It is volatile because GATT callbacks and request threads read it without
     * a lock.
     */
    public static volatile BluetoothGatt gatt;
    /**
     * This field and writeCharacteristic are set only by bindGatt after discovery succeeds, so
     * isReady, readRobotState and writeBytes treat null as not connected.
     */
    public static volatile BluetoothGattCharacteristic readCharacteristic;
    public static volatile BluetoothGattCharacteristic writeCharacteristic;
    public static volatile Context appContext;
    /**
     * Guards the latches, statuses and readValue, which are shared between the thread waiting in
     * readRobotState or writeBytes and the GATT callback that completes it.
     */
    public static final Object lock = new Object();
    /**
     * Null when no write is pending; onWriteResult ignores callbacks while it is null.
     */
    public static CountDownLatch writeLatch;
    /**
     * Reset to GATT_FAILURE before each request so a status left from an earlier write is not
     * reported for the new one.
     */
    public static int writeStatus = BluetoothGatt.GATT_FAILURE;
    public static CountDownLatch readLatch;
    public static int readStatus = BluetoothGatt.GATT_FAILURE;
    /**
     * Filled by onReadResult from the characteristic at callback time; readRobotState rejects it
     * when it is null or empty.
     */
    public static byte[] readValue;
    /**
     * Set only once the LE scanner has accepted startScan. startScan returns early while it is
     * true, so a second call neither restarts the scan nor clears the list.
     */
    public static boolean scanning;
    /**
     * Addresses already reported in the current manual scan; onScanDevice uses it to add each
     * device once.
     */
    public static Set seenAddresses;
    /**
     * DeviceItem entries in discovery order. connectFoundIndex indexes into this list, and
     * startScan replaces it with a new list rather than clearing it.
     */
    public static List foundDevices = new ArrayList();
    /**
     * Posts the connect toast and runs the auto-scan timeout.
     */
    public static final Handler mainHandler = AppExecutor.getMainHandler();
    /**
     * Single receiver of state events; the notify methods copy it to a local before use.
     */
    public static volatile StateListener listener;

    // 自动连接开始时记录的时间，用来判断是否刚刚尝试过自动连接
    public static volatile long lastScanTime = 0L;
    /**
     * True from startAutoScan until the timeout, the first matching result or shutdown. It blocks
     * a second auto scan and lets only the first matching result connect.
     */
    public static boolean autoScanning;
    /**
     * Kept together with autoScanCallback and autoScanTimeout so stopAutoScan can stop the exact
     * callback it started and remove the pending timeout.
     */
    public static BluetoothLeScanner autoScanner;
    public static ScanCallback autoScanCallback;
    public static Runnable autoScanTimeout;

    /**
     * Receives the device chosen by the bonded-device check or the auto scan; autoConnect passes
     * autoConnectDevice.
     */
    public interface ScanListener {
        void onDeviceFound(Context context, BluetoothDevice device);
    }

    /**
     * A single shared instance, so stopScan hands the scanner the same callback that startScan
     * registered. A null result reaches onScanDevice as a null device and is dropped there.
     */
    public static final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = null;
            ScanRecord record = null;
            if (result != null) {
                device = result.getDevice();
                record = result.getScanRecord();
            }
            dispatchScanResult(device, record);
        }
    };

    /**
     * Used by both branches of connectGatt; connection, discovery, notification and read/write
     * results are routed back into the static state here.
     */
    public static final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Android 13+ 系统回调
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            // Only notifications from GanRobotSpec.NOTIFY_UUID reach GanRobotEvents; those from
            // other characteristics are dropped.
            if (characteristic != null && GanRobotSpec.NOTIFY_UUID.equals(characteristic.getUuid())) {
                GanRobotEvents.onNotify(value);
            }
        }

        // Android 12 及以下系统回调
        @SuppressWarnings("deprecation")
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // This overload gets no value argument, so the value is read from the characteristic
            // and passed to the three-argument overload above.
            if (characteristic != null) {
                onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The discovery result arrives later in onServicesDiscovered; the status argument is
            // not checked in this callback.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                try {
                    gatt.discoverServices();
                } catch (SecurityException e) {
                    notifyError();
                }
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // Closing clears the characteristics and latches, and the listener is then told
                // that no device is connected by passing null.
                closeGatt();
                notifyDeviceUpdated(null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Success needs both GATT_SUCCESS and discoverRobot finding the service with both
            // characteristics. Otherwise the error is reported and the link is dropped, and the
            // resulting disconnected callback runs closeGatt.
            if (status == BluetoothGatt.GATT_SUCCESS && discoverRobot(gatt)) {
                notifyConnected();
            } else {
                notifyError();
                try {
                    gatt.disconnect();
                } catch (SecurityException e) {
                    Log.w("dct", "GanRobot disconnect after services failed", e);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Both result callbacks hand off to the latch handlers, which match the characteristic
            // by UUID.
            onWriteResult(characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onReadResult(characteristic, status);
        }
    };

    /**
     * Stops the manual and auto scans and closes the GATT. autoScanning is reset here because
     * stopAutoScan leaves that flag alone.
     */
    public synchronized static void shutdown() {
        stopScan();
        stopAutoScan(mainHandler);
        autoScanning = false;
        closeGatt();
    }

    /**
     * Returns an empty string for a null context so the not-connected warning can still be logged.
     */
    public static String getStringSafe(Context context, int id) {
        if (context == null) {
            return "";
        }
        return context.getString(id);
    }

    /**
     * Fetches the adapter once and reuses it afterwards; unlike getBluetoothAdapter, it does not
     * require Bluetooth to be enabled.
     */
    public synchronized static boolean ensureAdapter(Context context) {
        if (context == null) {
            return false;
        }
        if (bluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager) context.getApplicationContext()
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = manager == null ? null : manager.getAdapter();
        }
        return bluetoothAdapter != null;
    }

    /**
     * A missing context, address or adapter, a malformed address (getRemoteDevice throws
     * IllegalArgumentException) or a permission failure each end in notifyError.
     */
    public static void connectAddress(Context context, String address) {
        if (context == null || address == null || !ensureAdapter(context)) {
            notifyError();
            return;
        }
        try {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            connectGatt(context, device);
        } catch (IllegalArgumentException | SecurityException e) {
            notifyError();
        }
    }

    /**
     * A null device returns silently, without calling notifyError.
     */
    public static synchronized void connectDevice(Context context, BluetoothDevice device) {
        if (device == null) {
            return;
        }
        connectGatt(context, device);
    }

    /**
     * Closes the previous GATT first so only one handle is held, and context must be non-null.
     * Passing false asks for a direct connection, and from Android M the LE transport is forced.
     * Results arrive in gattCallback, and a null handle is reported through notifyError.
     */
    @SuppressLint("MissingPermission")
    public static void connectGatt(Context context, BluetoothDevice device) {
        closeGatt();
        try {
            Context appContext = context.getApplicationContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gatt = device.connectGatt(appContext, false,
                        gattCallback,
                        BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = device.connectGatt(appContext, false, gattCallback);
            }
            if (gatt == null) {
                notifyError();
            }
        } catch (SecurityException e) {
            notifyError();
        }
    }

    /**
     * Takes the handle before clearState nulls the field, then closes it. A close failure is only
     * logged, so the state is cleared either way.
     */
    @SuppressLint("MissingPermission")
    public static void closeGatt() {
        BluetoothGatt oldGatt = gatt;
        clearState();
        if (oldGatt != null) {
            try {
                oldGatt.close();
            } catch (Exception e) {
                Log.w("dct", "GanRobot gatt close failed", e);
            }
        }
    }

    /**
     * Returns false without binding anything if the service or either characteristic is missing.
     * On success it binds first and then hands the service to GanRobotSpec.prepareService.
     */
    public static boolean discoverRobot(BluetoothGatt gatt) {
        if (gatt == null) {
            return false;
        }
        BluetoothGattService service = gatt.getService(GanRobotSpec.SERVICE_UUID);
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic read = service.getCharacteristic(GanRobotSpec.READ_UUID);
        BluetoothGattCharacteristic write = service.getCharacteristic(GanRobotSpec.WRITE_UUID);
        if (read == null || write == null) {
            return false;
        }
        bindGatt(gatt, read, write);
        GanRobotSpec.prepareService(gatt, service);
        return true;
    }

    public static void bindGatt(BluetoothGatt gatt, BluetoothGattCharacteristic read,
                                BluetoothGattCharacteristic write) {
        GanRobotBle.gatt = gatt;
        readCharacteristic = read;
        writeCharacteristic = write;
    }

    /**
     * Returns null when not connected, after an 8-second timeout, on a non-success status or on an
     * empty value, and throws IllegalStateException when the stack refuses the read. The volatile
     * fields are copied first so a concurrent closeGatt cannot null them partway through.
     */
    @SuppressWarnings("UnusedReturnValue")
    public static GattResult readRobotState(Context context) throws InterruptedException {
        BluetoothGatt gattSnapshot = gatt;
        BluetoothGattCharacteristic readSnapshot = readCharacteristic;
        if (context == null || gattSnapshot == null || readSnapshot == null) {
            LogUtil.warn(getStringSafe(context, StringRes.NOT_CONNECTED));
            return null;
        }
        synchronized (lock) {
            readStatus = BluetoothGatt.GATT_FAILURE;
            readValue = null;
            // The latch is armed before the read is issued, both under lock, so even a callback
            // that fires at once finds it; onReadResult takes the same lock and so waits for this
            // block to finish.
            readLatch = new CountDownLatch(1);
            if (!gattSnapshot.readCharacteristic(readSnapshot)) {
                readLatch = null;
                throw new IllegalStateException(context.getString(StringRes.REQUEST_FAILED));
            }
        }

        // The wait happens outside lock so the callback can take it. If clearState nulled the
        // latch in the meantime, this counts as a timeout.
        CountDownLatch latch = readLatch;
        if (latch == null || !latch.await(8000, TimeUnit.MILLISECONDS)) {
            LogUtil.warn(context.getString(StringRes.GATT_TIMEOUT));
            return null;
        }
        // These values are visible here because countDown in onReadResult happens-before await
        // returns.
        int status = readStatus;
        byte[] value = readValue;
        if (status != BluetoothGatt.GATT_SUCCESS || value == null || value.length == 0) {
            LogUtil.warn(context.getString(StringRes.READ_FAILED, status));
            return null;
        }
        synchronized (lock) {
            readLatch = null;
        }
        // The copy keeps the result apart from the characteristic's buffer. queuedMoves is the first
        // byte read as unsigned: 0xF0 gives 240.
        byte[] response = value.clone();
        return new GattResult(response[0] & 0xFF, response);
    }

    /**
     * Follows the same pattern as readRobotState but returns no result: a refused request throws
     * IllegalStateException, while not connected, timeout and a failed status are only logged.
     */
    public static void writeBytes(Context context, byte[] bytes) throws InterruptedException {
        BluetoothGatt gattSnapshot = gatt;
        BluetoothGattCharacteristic writeSnapshot = writeCharacteristic;
        if (context == null || gattSnapshot == null || writeSnapshot == null) {
            LogUtil.warn(getStringSafe(context, StringRes.NOT_CONNECTED));
            return;
        }
        synchronized (lock) {
            writeStatus = BluetoothGatt.GATT_FAILURE;
            writeLatch = new CountDownLatch(1);
            // The bytes are put on the characteristic before writeCharacteristic sends it, inside
            // the lock, so two writers cannot interleave their value and request.
            writeSnapshot.setValue(bytes);
            if (!gattSnapshot.writeCharacteristic(writeSnapshot)) {
                writeLatch = null;
                throw new IllegalStateException(context.getString(StringRes.REQUEST_FAILED));
            }
        }

        CountDownLatch latch = writeLatch;
        if (latch == null || !latch.await(8000, TimeUnit.MILLISECONDS)) {
            LogUtil.warn(context.getString(StringRes.GATT_TIMEOUT));
            return;
        }
        int status = writeStatus;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            LogUtil.warn(context.getString(StringRes.WRITE_FAILED, status));
            return;
        }
        synchronized (lock) {
            writeLatch = null;
        }
    }

    /**
     * Accepts the callback only while a write is pending and the UUID matches the bound write
     * characteristic. The status is stored before countDown so the waiting thread reads the new
     * value.
     */
    public static void onWriteResult(BluetoothGattCharacteristic characteristic, int status) {
        synchronized (lock) {
            if (writeLatch == null || writeCharacteristic == null || characteristic == null ||
                    !writeCharacteristic.getUuid().equals(characteristic.getUuid())) {
                return;
            }
            writeStatus = status;
            writeLatch.countDown();
        }
    }

    /**
     * Works like onWriteResult for reads, and also captures the characteristic's value at callback
     * time.
     */
    public static void onReadResult(BluetoothGattCharacteristic characteristic, int status) {
        synchronized (lock) {
            if (readLatch == null || readCharacteristic == null || characteristic == null ||
                    !readCharacteristic.getUuid().equals(characteristic.getUuid())) {
                return;
            }
            readStatus = status;
            readValue = characteristic.getValue();
            readLatch.countDown();
        }
    }

    /**
     * Does nothing without an adapter or while already scanning. It starts with a fresh dedupe set
     * and list, publishes the empty list so the listener can drop old entries, and reports the
     * scan as stopped when no LE scanner is available or permission is denied. The scan has no
     * timeout and runs until stopScan.
     */
    @SuppressWarnings("MissingPermission")
    public static synchronized void startScan(Context context) {
        if (!ensureAdapter(context) || scanning) {
            return;
        }
        seenAddresses = new HashSet();
        foundDevices = new ArrayList();
        notifyDevicesFound(foundDevices);
        try {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
            if (leScanner == null) {
                scanning = false;
                notifyScanStopped();
            } else {
                leScanner.startScan(scanCallback);
                scanning = true;
            }
        } catch (SecurityException e) {
            scanning = false;
            notifyScanStopped();
        }
    }

    /**
     * Clears scanning and leScanner even when the stop call is skipped or fails.
     */
    @SuppressWarnings("MissingPermission")
    public static synchronized void stopScan() {
        if (bluetoothAdapter != null && scanning) {
            try {
                if (leScanner != null) {
                    leScanner.stopScan(scanCallback);
                }
            } catch (SecurityException e) {
                Log.w("dct", "GanRobot stopScan permission denied", e);
            }
        }
        scanning = false;
        leScanner = null;
    }

    /**
     * Filters by GanRobotSpec.isRobotDevice and adds a device once per address; a device without a
     * name is listed under its address. The same list object is sent to the listener after each
     * addition.
     */
    public static void onScanDevice(BluetoothDevice device, ScanRecord record) {
        if (device == null) {
            return;
        }
        String name;
        String address;
        try {
            name = device.getName();
            address = device.getAddress();
        } catch (SecurityException ignored) {
            return;
        }
        if (!GanRobotSpec.isRobotDevice(name, record) || address == null) {
            return;
        }
        if (seenAddresses == null) {
            seenAddresses = new HashSet();
        }
        if (!seenAddresses.add(address)) {
            return;
        }
        DeviceItem item = new DeviceItem(name == null ? address : name, address);
        item.setType(3);
        foundDevices.add(item);
        notifyDevicesFound(foundDevices);
    }

    /**
     * An out-of-range index is ignored without reporting an error.
     */
    public synchronized static void connectFoundIndex(Context context, int index) {
        if (index < 0 || index >= foundDevices.size()) {
            return;
        }
        connectAddress(context, ((DeviceItem) foundDevices.get(index)).getAddress());
    }

    /**
     * Only requests the disconnect; cleanup runs when onConnectionStateChange reports
     * STATE_DISCONNECTED.
     */
    public static void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public static void notifyDeviceUpdated(DeviceItem connectedDevice) {
        StateListener current = listener;
        if (current != null) {
            current.onDeviceUpdated(connectedDevice);
        }
    }

    /**
     * Reports whether a handle is held, which is true from connectGatt onwards, even before the
     * link is established.
     */
    public static boolean isGattConnected() {
        return gatt != null;
    }

    public static boolean isReady() {
        return gatt != null && readCharacteristic != null && writeCharacteristic != null;
    }

    /**
     * The stored application context is later used by showToast.
     */
    public static void autoConnect(Context context) {
        // Skips when auto-connect is off, a handle is already held, permissions or location are
        // missing, or an attempt started less than 15 seconds ago.
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        if (shouldSkipAutoConnect(appContext)) {
            return;
        }

        BluetoothAdapter adapter = getBluetoothAdapter(appContext);
        if (adapter == null) {
            return;
        }

        // The time is marked before trying, so a call within the next 15 seconds is skipped even
        // if this attempt fails quickly.
        markScanTime();
        // A bonded match connects directly; otherwise a 7-second scan on mainHandler looks for
        // one.
        if (tryBondedDevices(appContext, adapter, GanRobotBle::autoConnectDevice)) {
            return;
        }
        startAutoScan(appContext, adapter, 7000L, mainHandler, GanRobotBle::autoConnectDevice);
    }

    public static boolean shouldSkipAutoConnect(Context context) {
        return !canAutoConnect(context) || isRecentScan();
    }

    /**
     * autoConnectDevice checks this again just before connecting, because a scan match can arrive
     * seconds after autoConnect began.
     */
    public static boolean canAutoConnect(Context context) {
        return isAutoConnectEnabled(context) && !isGattConnected() &&
                hasPermissions(context) && isLocationEnabled(context);
    }

    /**
     * A missing preference reads as false, so auto-connect stays off until it is set.
     */
    public static boolean isAutoConnectEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return context.getApplicationContext()
                .getSharedPreferences("normero", Context.MODE_PRIVATE)
                .getBoolean("ganrobot_auto_connect", false);
    }

    /**
     * Looks up the adapter fresh each time and returns null when Bluetooth is off; it leaves
     * bluetoothAdapter untouched.
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        if (context == null) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) {
            return null;
        }
        BluetoothAdapter adapter = manager.getAdapter();
        return (adapter != null && adapter.isEnabled()) ? adapter : null;
    }

    /**
     * Runtime permissions start at Android M, so earlier versions and a null context count as
     * granted. Android S and later also need scan and connect permissions besides fine location.
     */
    public static boolean hasPermissions(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[] {
                    android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else {
            permissions = new String[] {
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Before Android M this reports true. From P it asks LocationManager directly, and earlier
     * versions accept either the GPS or the network provider. Any exception, including the one a
     * null context raises, yields false.
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return manager.isLocationEnabled();
            }
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * With lastScanTime at 100000 and the clock at 110000, the gap is 10000, below 15000, so the
     * scan counts as recent; at 116000 it no longer does.
     */
    public static boolean isRecentScan() {
        return (SystemClock.elapsedRealtime() - lastScanTime) < 15000L;
    }

    /**
     * Hands the first bonded device in the set's iteration order whose name passes isRobotDevice
     * (checked without a scan record) to the listener and returns true. Otherwise it returns
     * false, including after a permission failure.
     */
    public static boolean tryBondedDevices(Context context, BluetoothAdapter adapter, ScanListener listener) {
        if (context == null || adapter == null || listener == null) {
            return false;
        }
        try {
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            if (devices == null || devices.isEmpty()) {
                return false;
            }
            for (BluetoothDevice device : devices) {
                if (device != null && GanRobotSpec.isRobotDevice(device.getName(), null)) {
                    listener.onDeviceFound(context, device);
                    return true;
                }
            }
        } catch (SecurityException e) {
            Log.w("dct", "GanRobot scan callback permission denied", e);
        }
        return false;
    }

    /**
     * Ignored while an auto scan is running or when any argument is null. Leftovers from an
     * earlier scan are stopped, the timeout is posted before the scanner is fetched, and a missing
     * scanner undoes both.
     */
    public static synchronized void startAutoScan(final Context context,
                                                  BluetoothAdapter adapter,
                                                  long timeoutMs,
                                                  final Handler handler,
                                                  final ScanListener listener) {
        if (context == null || adapter == null || handler == null || listener == null || autoScanning) {
            return;
        }
        stopAutoScan(handler);
        autoScanning = true;

        autoScanTimeout = new Runnable() {
            @Override
            public void run() {
                // Takes the class monitor, which the static synchronized methods also use, so the
                // timeout cannot interleave with startAutoScan or shutdown.
                synchronized (GanRobotBle.class) {
                    cancelAutoScan(handler);
                    setAutoScanning(false);
                }
            }
        };
        handler.postDelayed(autoScanTimeout, timeoutMs);

        autoScanner = adapter.getBluetoothLeScanner();
        if (autoScanner == null) {
            Log.w("dct", "GanRobot auto scan: BluetoothLeScanner 为空");
            stopAutoScan(handler);
            autoScanning = false;
            return;
        }

        // A new callback for each scan lets stopAutoScan stop exactly this one; it carries
        // context, handler and listener through to onAutoScanResult.
        autoScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = null;
                ScanRecord record = null;
                if (result != null) {
                    device = result.getDevice();
                    record = result.getScanRecord();
                }
                dispatchAutoScan(context, device, record, handler, listener);
            }
        };
        autoScanner.startScan(autoScanCallback);
    }

    /**
     * Can be called repeatedly. The timeout is removed only when a handler is passed, and
     * autoScanning is left to the caller.
     */
    public static void stopAutoScan(Handler handler) {
        if (autoScanTimeout != null && handler != null) {
            handler.removeCallbacks(autoScanTimeout);
            autoScanTimeout = null;
        }
        try {
            if (autoScanner != null && autoScanCallback != null) {
                autoScanner.stopScan(autoScanCallback);
            }
        } catch (SecurityException e) {
            Log.w("dct", "GanRobot stopAutoScan permission denied", e);
        }
        autoScanner = null;
        autoScanCallback = null;
    }

    public static void cancelAutoScan(Handler handler) {
        stopAutoScan(handler);
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setAutoScanning(boolean scanning) {
        autoScanning = scanning;
        return scanning;
    }

    /**
     * The name check runs without the lock. The autoScanning check under the class lock lets only
     * the first matching result stop the scan and connect, even when results race. The listener is
     * called after the lock is released.
     */
    public static void onAutoScanResult(Context context,
                                        BluetoothDevice device,
                                        ScanRecord record,
                                        Handler handler,
                                        ScanListener listener) {
        if (device == null) {
            return;
        }
        String name;
        try {
            name = device.getName();
        } catch (SecurityException ignored) {
            return;
        }
        if (!GanRobotSpec.isRobotDevice(name, record)) {
            return;
        }
        synchronized (GanRobotBle.class) {
            if (!autoScanning) {
                return;
            }
            stopAutoScan(handler);
            autoScanning = false;
        }
        listener.onDeviceFound(context, device);
    }

    public static void dispatchAutoScan(Context context,
                                        BluetoothDevice device,
                                        ScanRecord record,
                                        Handler handler,
                                        ScanListener listener) {
        onAutoScanResult(context, device, record, handler, listener);
    }

    public static void dispatchScanResult(BluetoothDevice device, ScanRecord record) {
        onScanDevice(device, record);
    }

    public static void markScanTime() {
        lastScanTime = SystemClock.elapsedRealtime();
    }

    /**
     * Characteristics are cleared first and gatt last, so isReady turns false before
     * isGattConnected does. Dropping the latches makes later result callbacks no-ops, while a
     * thread already waiting holds its own latch and returns at its 8-second timeout.
     */
    public static void clearState() {
        readCharacteristic = null;
        writeCharacteristic = null;
        synchronized (lock) {
            writeLatch = null;
            readLatch = null;
            readValue = null;
            writeStatus = BluetoothGatt.GATT_FAILURE;
            readStatus = BluetoothGatt.GATT_FAILURE;
        }
        gatt = null;
    }

    /**
     * canAutoConnect is checked again here, then shutdown stops both scans before the connection
     * starts. A failed ensureAdapter or a permission error shuts everything down again.
     */
    public static void autoConnectDevice(Context context, BluetoothDevice device) {
        if (context == null || device == null) {
            return;
        }
        context = context.getApplicationContext();
        if (!canAutoConnect(context)) {
            return;
        }
        shutdown();
        try {
            if (!ensureAdapter(context)) {
                shutdownQuietly();
                return;
            }
            connectDevice(context, device);
        } catch (SecurityException e) {
            shutdownQuietly();
        }
    }

    /**
     * Only one listener is kept at a time. Null turns the notify methods into no-ops and sends
     * connect success to showToast instead.
     */
    public static void setListener(StateListener stateListener) {
        listener = stateListener;
    }

    /**
     * Falls back to APP.getContext() when autoConnect never stored a context, and posts to
     * mainHandler because it is reached from the GATT callback.
     */
    public static void showToast() {
        Context localContext = appContext != null ? appContext : APP.getContext();
        if (localContext == null) {
            return;
        }
        mainHandler.post(() -> Toast.makeText(localContext, StringRes.ROBOT_CONNECTED, Toast.LENGTH_SHORT).show());
    }

    public static void notifyConnected() {
        // The listener is read once into a local so a concurrent setListener(null) cannot null it
        // between the check and the call; the other notify methods do the same.
        StateListener current = listener;
        if (current != null) {
            current.onConnected();
        } else {
            showToast();
        }
    }

    public static void notifyDevicesFound(List devices) {
        StateListener current = listener;
        if (current != null) {
            current.onDevicesFound(devices);
        }
    }

    public static void notifyError() {
        StateListener current = listener;
        if (current != null) {
            current.onError();
        }
    }

    public static void notifyScanStopped() {
        StateListener current = listener;
        if (current != null) {
            current.onScanStopped();
        }
    }

    /**
     * Behaves exactly like shutdown.
     */
    public static void shutdownQuietly() {
        shutdown();
    }

    /**
     * These methods are called from scan and GATT callbacks, so implementations may run off the
     * main thread.
     */
    public interface StateListener {
        void onConnected();

        void onDeviceUpdated(DeviceItem connectedDevice);

        void onDevicesFound(List devices);

        void onError();

        void onScanStopped();
    }

    /**
     * queuedMoves is the first response byte, 0 to 255; data still includes that byte.
     */
    public static class GattResult {
        public final int queuedMoves;
        public final byte[] data;

        /**
         * Keeps the array as given; readRobotState passes a clone.
         */
        public GattResult(int queuedMoves, byte[] data) {
            this.queuedMoves = queuedMoves;
            this.data = data;
        }
    }
}
