/*
 * Wraps a BleDevice as an ECGPlusDevice subtype that can be passed in a Parcel. It adds no fields
 * of its own, so its constructors and writeToParcel hand everything to the parent, and CREATOR
 * rebuilds instances through the private Parcel constructor.
 */
package com.fenlalix.benegearble.benegear.bean.hrv;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusDevice;
import com.fenlalix.benegearble.data.BleDevice;

public class HRVDevice extends ECGPlusDevice implements Parcelable {

    public HRVDevice(BleDevice device) {
        super(device);
    }

    private HRVDevice(Parcel in) {
        super(in);
    }

    public static final Creator<HRVDevice> CREATOR = new Creator<HRVDevice>() {
        @Override
        public HRVDevice createFromParcel(Parcel in) {
            return new HRVDevice(in);
        }

        @Override
        public HRVDevice[] newArray(int size) {
            return new HRVDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the parent's fields are written here, matching the private constructor's super(in). A
     * field added to this class must be written and read back at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
