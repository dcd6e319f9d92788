/*
 * Wraps a BleDevice as a BaseDevice subtype that can be passed in a Parcel and serves as the
 * device of a TempPackage. It adds no fields, so both constructors and writeToParcel hand
 * everything to BaseDevice.
 */
package com.fenlalix.benegearble.benegear.bean.temp;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.data.BleDevice;

public class TempDevice extends BaseDevice implements Parcelable {

    public TempDevice(BleDevice device) {
        super(device);
    }

    /**
     * Private, so rebuilding from a parcel goes only through CREATOR, which TempPackage reaches
     * via readParcelable with this class's loader.
     */
    private TempDevice(Parcel in) {
        super(in);
    }

    public static final Creator<TempDevice> CREATOR = new Creator<TempDevice>() {
        @Override
        public TempDevice createFromParcel(Parcel in) {
            return new TempDevice(in);
        }

        @Override
        public TempDevice[] newArray(int size) {
            return new TempDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
