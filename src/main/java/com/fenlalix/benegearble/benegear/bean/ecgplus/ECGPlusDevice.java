/*
 * Device descriptor that reuses all of ECG125Device's state and parceling, and overrides only
 * toString to add a package=5 tag. It declares no fields of its own, so its parcel layout is
 * exactly the parent's.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.ecg125.ECG125Device;
import com.fenlalix.benegearble.data.BleDevice;

public class ECGPlusDevice extends ECG125Device implements Parcelable {

    public ECGPlusDevice(BleDevice bleDevice) {
        super(bleDevice);
    }

    @Override
    public String toString() {
        return "[deviceName=" + getName() + ",mac=" + getMac() + ",package=5]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegates entirely to the parent, so this class and ECG125Device share one parcel
        // format; the parcel constructor below reads it back through super(in).
        super.writeToParcel(dest, flags);
    }

    protected ECGPlusDevice(Parcel in) {
        super(in);
    }

    public static final Creator<ECGPlusDevice> CREATOR = new Creator<ECGPlusDevice>() {
        @Override
        public ECGPlusDevice createFromParcel(Parcel source) {
            return new ECGPlusDevice(source);
        }

        @Override
        public ECGPlusDevice[] newArray(int size) {
            return new ECGPlusDevice[size];
        }
    };

}
