/*
 * Extends ECG125Package with the ECGPlusDevice that produced the reading, so one parceled object
 * carries both the parent's measurements and the device. The device is attached after construction
 * through setDevice. toString prints the device name and MAC next to the parent's values, with the
 * timestamp formatted by DateFormatUtil.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

import app.ble.util.DateFormatUtil;
import com.fenlalix.benegearble.benegear.bean.SensorType;
import com.fenlalix.benegearble.benegear.bean.ecg125.ECG125Device;
import com.fenlalix.benegearble.benegear.bean.ecg125.ECG125Package;

public class ECGPlusPackage extends ECG125Package implements Parcelable {

    private ECGPlusDevice device;

    public ECGPlusPackage(SensorType sensorType, int battery) {
        super(sensorType, battery);
    }

    public void setDevice(ECGPlusDevice device) {
        this.device = device;
    }

    @Override
    public String toString() {
        // Dereferences device, so it throws NullPointerException unless setDevice was called
        // first.
        return "[deviceName=" + device.getName() + ",mac=" + device.getMac() + ",battery=" + getBattery() + ",hr=" + getHr() + ",sq=" + getSq() + ",step=" + getStep() + ",exerciseIntensity=" + getExerciseIntensity() + ",timestamp=" + DateFormatUtil.formatTime("yyyy/MM/dd HH:mm:ss", getTimestamp()) + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first and the device last, matching the parcel constructor, which calls
        // super(in) before it reads the device.
        super.writeToParcel(dest, flags);
        // writeParcelable records the concrete class name, so the stored ECGPlusDevice is rebuilt
        // through its own CREATOR when read.
        dest.writeParcelable(this.device, flags);
    }

    protected ECGPlusPackage(Parcel in) {
        super(in);
        this.device = in.readParcelable(ECG125Device.class.getClassLoader());
    }

    public static final Creator<ECGPlusPackage> CREATOR = new Creator<ECGPlusPackage>() {
        @Override
        public ECGPlusPackage createFromParcel(Parcel source) {
            return new ECGPlusPackage(source);
        }

        @Override
        public ECGPlusPackage[] newArray(int size) {
            return new ECGPlusPackage[size];
        }
    };

}
