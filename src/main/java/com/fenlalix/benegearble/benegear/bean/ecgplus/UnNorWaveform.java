/*
 * Has the same fields as NorWaveform (a double data value, a timestamp and a page number) but is a
 * separate type, so ECGPlusHardDiskData keeps the two sample lists apart and parcels each through
 * its own CREATOR. Instances are filled through setters after the empty constructor.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

public class UnNorWaveform implements Parcelable {

    private double data;
    private long timestamp;
    private int page;

    public UnNorWaveform() {

    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setData(double data) {
        this.data = data;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Includes the page: data 1.5 at timestamp 1000 on page 2 prints
        // [data=1.5,timestamp=1000,page=2].
        return "[data=" + data + ",timestamp=" + timestamp + ",page=" + page + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same double, long, int order as NorWaveform, but each class has its own
        // CREATOR, so a parcel must be read with the type that wrote it.
        dest.writeDouble(this.data);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.page);
    }

    protected UnNorWaveform(Parcel in) {
        this.data = in.readDouble();
        this.timestamp = in.readLong();
        this.page = in.readInt();
    }

    public static final Creator<UnNorWaveform> CREATOR = new Creator<UnNorWaveform>() {
        @Override
        public UnNorWaveform createFromParcel(Parcel source) {
            return new UnNorWaveform(source);
        }

        @Override
        public UnNorWaveform[] newArray(int size) {
            return new UnNorWaveform[size];
        }
    };

}
