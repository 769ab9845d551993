/*
 * Describes the robot's GATT layout and converts between algorithms and its quarter-turn codes.
 * prepareService subscribes to move notifications and isRobotDevice filters scan results.
 * encodeMoves packs an algorithm into fixed-size write packets, and decodeMove turns notified
 * codes back into the face*3+power form used elsewhere.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * GAN 魔方机器人的 GATT 约定：服务 fff0 下 fff2 读（首字节为还在排队的转动数）、fff3 写（转动命令）、
 * fff4 通知（每转完一步发来一个字节的转动码）。转动码 face*2+逆时针（face 为 URFDLB 的下标，0–11），
 * 一个字节装两个码（高 4 位在前），不足处填 0xF；一条命令 18 字节。
 */
public abstract class GanRobotSpec {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID READ_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    /** 通知开关所在的描述符（Client Characteristic Configuration）。 */
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final int PACKET_SIZE = 18;

    /** 打开通知特征的通知。 */
    @SuppressWarnings("deprecation")
    public static void prepareService(BluetoothGatt gatt, BluetoothGattService service) {
        BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
        if (notify == null) return;
        try {
            // Notification routing is enabled locally first, then the descriptor write asks the
            // device to send notifications. A SecurityException, as thrown when a Bluetooth
            // permission is missing, is logged instead of propagating.
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
            if (cccd != null) {
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(cccd);
            }
        } catch (SecurityException e) {
            LogUtil.warn("GanRobot notify: " + e);
        }
    }

    /** 名字以 GAN 开头，或广播里带机器人服务。 */
    public static boolean isRobotDevice(String name, ScanRecord record) {
        // A name prefix match is enough on its own. Otherwise the advertised service list must
        // contain SERVICE_UUID, and a null record or null list means false.
        if (name != null && name.startsWith("GAN")) return true;
        List<ParcelUuid> uuids = record == null ? null : record.getServiceUuids();
        return uuids != null && uuids.contains(new ParcelUuid(SERVICE_UUID));
    }

    /** 公式（URFDLB 与 2、'）按四分之一转编成若干条 18 字节命令；认不出的记号跳过。 */
    public static List<byte[]> encodeMoves(String alg) {
        List<Integer> codes = new ArrayList<Integer>();
        for (int m : ReplayTimeline.parseScramble(alg)) {
            // m is face*3+power, and a half turn (power 1) becomes two clockwise quarter codes.
            // Example: R2 is m=4, giving codes 2 and 2; R' is m=5, giving code 3.
            int face = m / 3, power = m % 3;
            codes.add(face * 2 + (power == 2 ? 1 : 0));
            if (power == 1) codes.add(face * 2);
        }
        List<byte[]> packets = new ArrayList<byte[]>();
        // Each packet holds 36 four-bit codes, and an empty algorithm yields no packets. Example:
        // codes 2, 2, 3 give first byte 0x22, second byte 0x3F, and 0xFF for the remaining 16
        // bytes.
        for (int i = 0; i < codes.size(); i += PACKET_SIZE * 2) {
            byte[] p = new byte[PACKET_SIZE];
            for (int k = 0; k < PACKET_SIZE * 2; k++) {
                int code = i + k < codes.size() ? codes.get(i + k) : 0xF;
                p[k / 2] |= (byte) (k % 2 == 0 ? code << 4 : code);
            }
            packets.add(p);
        }
        return packets;
    }

    /** 转动码转为 face*3+power（0 顺时针、2 逆时针）；填充码为 -1。 */
    public static int decodeMove(int code) {
        // Example: code 3 is face 1 and odd, so 1*3+2 = 5; code 4 gives 6; the padding nibble 15
        // and any byte of 12 or more give -1.
        return code < 0 || code >= 12 ? -1 : code / 2 * 3 + (code % 2 == 1 ? 2 : 0);
    }
}
