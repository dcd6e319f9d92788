/*
 * Holds one stored step record and sends it through a Parcel. The fields are written in the order
 * step, timestamp, sequence, and the Parcel constructor reads them back in that same order.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stored step-count record: count, time and sequence.
 */
public class Step implements Parcelable {

    private int step;
    private long timestamp;
    private int sequence;

    public Step() {

    }

    /**
     * getTime and getTimestamp both return the same field.
     */
    public long getTime() {
        return timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setTime(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in Step(Parcel); changing one without the other
        // mixes the fields up.
        dest.writeInt(this.step);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.sequence);
    }

    protected Step(Parcel in) {
        this.step = in.readInt();
        this.timestamp = in.readLong();
        this.sequence = in.readInt();
    }

    public static final Creator<Step> CREATOR = new Creator<Step>() {
        @Override
        public Step createFromParcel(Parcel source) {
            return new Step(source);
        }

        @Override
        public Step[] newArray(int size) {
            return new Step[size];
        }
    };
}
