/*
 * Holds one scanned Bluetooth device; name and address are fixed at construction, while type stays
 * 0 until setType changes it.
 */
package unnamed;

/** 扫描到的蓝牙设备：显示名、地址与类型（3 为魔方机器人）。 */
public class DeviceItem {
    public final String name;
    public final String address;
    public int type;

    public DeviceItem(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }
}
