/*
 * Value record of a type code, a timestamp and a sequence number that can be passed as an Android
 * Parcelable. Fields are set one by one after the empty constructor; only the timestamp has a
 * getter. writeToParcel and the parcel constructor must keep the same int, long, int order, or
 * each field is read from the wrong position.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

public class Hate implements Parcelable {

    private int type;
    private long timestamp;
    private int sequence;

    public Hate() {

    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.sequence);
    }

    protected Hate(Parcel in) {
        this.type = in.readInt();
        this.timestamp = in.readLong();
        this.sequence = in.readInt();
    }

    public static final Creator<Hate> CREATOR = new Creator<Hate>() {
        @Override
        public Hate createFromParcel(Parcel source) {
            return new Hate(source);
        }

        @Override
        public Hate[] newArray(int size) {
            return new Hate[size];
        }
    };
}
