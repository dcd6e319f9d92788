/*
 * One waveform sample made of a double data value, its timestamp and a page number, parceled in
 * that order. Instances are filled through setters and can be gathered in the lists passed to
 * ECGPlusHardDiskData.addNorWaveforms.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

public class NorWaveform implements Parcelable {

    private double data;
    private long timestamp;
    /**
     * Parceled with the other fields but left out of toString.
     */
    private int page;

    public NorWaveform() {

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
        // Leaves out the page, unlike UnNorWaveform.toString: data 1.5 at timestamp 1000 prints
        // [data=1.5,timestamp=1000].
        return "[data=" + data + ",timestamp=" + timestamp + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in double, long, int order; the parcel constructor must read in the same order.
        dest.writeDouble(this.data);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.page);
    }

    protected NorWaveform(Parcel in) {
        this.data = in.readDouble();
        this.timestamp = in.readLong();
        this.page = in.readInt();
    }

    public static final Creator<NorWaveform> CREATOR = new Creator<NorWaveform>() {
        @Override
        public NorWaveform createFromParcel(Parcel source) {
            return new NorWaveform(source);
        }

        @Override
        public NorWaveform[] newArray(int size) {
            return new NorWaveform[size];
        }
    };
}
