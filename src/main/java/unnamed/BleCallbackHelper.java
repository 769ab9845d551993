/*
 * Static hooks that take a BleGattListener with an MTU result or a GATT characteristic result and
 * a status; as shown, calling either does nothing.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public abstract class BleCallbackHelper {
	public static void handleMtu(BleGattListener listener, int mtu, int status) {
	}
	public static void handleCharacteristic(BleGattListener listener, BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
	}
}
