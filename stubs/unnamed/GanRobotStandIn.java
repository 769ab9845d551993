package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

/**
 * Stand-in for the GAN cube robot, a Bluetooth device that cannot be had here: the GATT peer
 * behind GanRobotSpec's service. Move commands written to WRITE_UUID are queued (two 4-bit codes
 * a byte, 0xF is padding); one queued turn is carried out every stepMs on the main looper and
 * reported on NOTIFY_UUID; a read of READ_UUID answers the count still queued. Tests put its
 * service on a device of Robolectric's Bluetooth shadows and attach it to the app's connection.
 */
public class GanRobotStandIn {
    public static final String NAME = "GAN-Robot";
    public final BluetoothGattService service =
            new BluetoothGattService(GanRobotSpec.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    public final ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
    public final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(GanRobotSpec.NOTIFY_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    /**
     * Turns run on the main looper. Under Robolectric they happen as the test advances that
     * looper's clock, not in real time.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long stepMs = 100L;
    public BluetoothGatt gatt;
    public BluetoothGattCallback callback;

    public GanRobotStandIn() {
        service.addCharacteristic(new BluetoothGattCharacteristic(GanRobotSpec.READ_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ) {
            @Override
            public byte[] getValue() {
                synchronized (queue) {
                    return new byte[]{(byte) queue.size()};
                }
            }
        });
        service.addCharacteristic(new BluetoothGattCharacteristic(GanRobotSpec.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                accept(value);
                return super.setValue(value);
            }
        });
        notify.addDescriptor(new BluetoothGattDescriptor(GanRobotSpec.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
    }

    /** The app's connection: turns carried out are reported to its callback. */
    public void attach(BluetoothGatt gatt, BluetoothGattCallback callback) {
        this.gatt = gatt;
        this.callback = callback;
    }

    public void accept(byte[] packet) {
        synchronized (queue) {
            boolean idle = queue.isEmpty();
            for (byte b : packet) {
                for (int code : new int[]{(b >> 4) & 0xF, b & 0xF}) if (code != 0xF) queue.add(code);
            }
            if (idle && !queue.isEmpty()) handler.postDelayed(this::step, stepMs);
        }
    }

    public void step() {
        int code;
        synchronized (queue) {
            code = queue.remove();
            if (!queue.isEmpty()) handler.postDelayed(this::step, stepMs);
        }
        if (callback != null) callback.onCharacteristicChanged(gatt, notify, new byte[]{(byte) code});
    }
}
