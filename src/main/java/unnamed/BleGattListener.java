/*
 * Callback contract for a Bluetooth LE GATT session. Implementers receive log text, GATT read,
 * write, descriptor and MTU results with their status codes, and characteristic changes. They
 * answer each service check, given the service and two service-data strings, with a boolean.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

public interface BleGattListener {
    void onLogMessage(String text);
    boolean onServiceMatch(BluetoothGatt gatt, BluetoothGattService service, String serviceDataShort, String serviceDataLong);
    void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status);
    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);
    void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);
    void onMtuChanged(int mtu, int status);
    void clear();
}
