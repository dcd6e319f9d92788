/*
 * Holds one BLE scan result and passes it through a Parcel. The name and MAC come from the wrapped
 * BluetoothDevice when they are asked for. getAddress and getDeviceAddress both return getMac, and
 * getAdvertisingData returns the same array as getScanRecord. Parcel writes and reads follow one
 * fixed order: device, RSSI, record, time.
 */
package com.fenlalix.benegearble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A remote BLE device as seen by a scan: the Bluetooth device, its RSSI, the raw scan record and
 * when it was seen.
 */
public class BleDevice implements Parcelable {

    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final long timestamp;

    /**
     * The scan record array is stored as given, so the caller and this object share it.
     */
    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestamp = timestamp;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Read from the BluetoothDevice on each call, not cached.
     */
    public String getName() {
        return device.getName();
    }

    public String getMac() {
        return device.getAddress();
    }

    /**
     * getAddress and getDeviceAddress are aliases of getMac.
     */
    public String getAddress() {
        return getMac();
    }

    public String getDeviceAddress() {
        return getMac();
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    /**
     * Returns the same array as getScanRecord.
     */
    public byte[] getAdvertisingData() {
        return scanRecord;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order device, rssi, scanRecord, timestamp must match the constructor below.
        dest.writeParcelable(device, flags);
        dest.writeInt(rssi);
        dest.writeByteArray(scanRecord);
        dest.writeLong(timestamp);
    }

    protected BleDevice(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        rssi = in.readInt();
        // createByteArray gives back null when a null array was written, so a null record, as the
        // tests pass, comes back as null.
        scanRecord = in.createByteArray();
        timestamp = in.readLong();
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel source) {
            return new BleDevice(source);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
