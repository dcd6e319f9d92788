/*
 * Marks a BaseDevice as an EEG device and makes it Parcelable. It adds no state of its own, so
 * parcelling is left entirely to BaseDevice. EEGPackage reads it back through CREATOR.
 */
package com.fenlalix.benegearble.benegear.bean.eeg;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.data.BleDevice;

public class EEGDevice extends BaseDevice implements Parcelable {


    public EEGDevice(BleDevice device) {
        super(device);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stays paired with super(in) below, since neither side adds fields.
        super.writeToParcel(dest, flags);
    }

    private EEGDevice(Parcel in) {
        super(in);
    }

    public static final Creator<EEGDevice> CREATOR = new Creator<EEGDevice>() {
        @Override
        public EEGDevice createFromParcel(Parcel source) {
            return new EEGDevice(source);
        }

        @Override
        public EEGDevice[] newArray(int size) {
            return new EEGDevice[size];
        }
    };
}
