/*
 * Marks a BaseDevice as an EMG device and makes it Parcelable. It adds no state of its own, so
 * parcelling is left entirely to BaseDevice. EMGPackage reads it back with this class's loader.
 */
package com.fenlalix.benegearble.benegear.bean.emg;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.data.BleDevice;

public class EMGDevice extends BaseDevice implements Parcelable {


    public EMGDevice(BleDevice device) {
        super(device);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stays paired with super(in) below. Any added field must be written after the base fields
        // and read back at the same point.
        super.writeToParcel(dest, flags);
    }

    private EMGDevice(Parcel in) {
        super(in);
    }

    public static final Creator<EMGDevice> CREATOR = new Creator<EMGDevice>() {
        @Override
        public EMGDevice createFromParcel(Parcel source) {
            return new EMGDevice(source);
        }

        @Override
        public EMGDevice[] newArray(int size) {
            return new EMGDevice[size];
        }
    };
}
