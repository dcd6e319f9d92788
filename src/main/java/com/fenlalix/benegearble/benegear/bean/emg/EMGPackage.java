package com.fenlalix.benegearble.benegear.bean.emg;

import android.os.Parcel;
import android.os.Parcelable;

import app.ble.util.DateFormatUtil;

import com.fenlalix.benegearble.benegear.bean.BasePackage;
import com.fenlalix.benegearble.benegear.bean.SensorType;

/**
 * 肌电数据包
 */
public class EMGPackage extends BasePackage implements Parcelable {

    /**
     * 是否放松
     */
    private boolean relax;
    /**
     * 肌电强度值
     */
    private int value;
    /**
     * 肌电设备
     */
    private EMGDevice device;



    /**
     * Only the sensor type and battery are set. relax starts false, value starts at 0, and device
     * stays null until setDevice is called.
     */
    public EMGPackage(SensorType sensorType, int battery) {
        super(sensorType, battery);
    }

    public void setDevice(EMGDevice device) {
        this.device = device;
    }

    public void setRelax(boolean relax) {
        this.relax = relax;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Reads the name and MAC from the device, null while none is set, and formats the BasePackage
     * timestamp with the same pattern BrainWave uses.
     */
    @Override
    public String toString() {
        return "[deviceName=" + (device == null ? null : device.getName()) + ",mac=" + (device == null ? null : device.getMac()) + ",value=" + value + ",isRelax=" + relax+"time="+ DateFormatUtil.formatTime("yyyy/MM/dd HH:mm:ss",getTimestamp())+ "]";
    }

    /**
     * Order is the super fields, then relax, value and device. The Parcel constructor must read
     * them in that same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The boolean is stored as a single byte, 1 or 0. Reading treats any nonzero byte as true.
        dest.writeByte(this.relax ? (byte) 1 : (byte) 0);
        dest.writeInt(this.value);
        // The device is written as a nested Parcelable with its class name, so it can be restored
        // as an EMGPackage's EMGDevice.
        dest.writeParcelable(this.device, flags);
    }

    protected EMGPackage(Parcel in) {
        super(in);
        this.relax = in.readByte() != 0;
        this.value = in.readInt();
        this.device = in.readParcelable(EMGDevice.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EMGPackage> CREATOR = new Creator<EMGPackage>() {
        @Override
        public EMGPackage createFromParcel(Parcel source) {
            return new EMGPackage(source);
        }

        @Override
        public EMGPackage[] newArray(int size) {
            return new EMGPackage[size];
        }
    };
}
