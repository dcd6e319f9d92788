/*
 * Holds one density record: a start and end time, an ordered list of value/text entries and an
 * intensity, and carries them across Android Parcels. Callers fill it through the setters and
 * addInfo. toString renders both times with a date pattern and joins the entry values with commas.
 * The parcel constructor must read fields in the same order writeToParcel writes them: start, end,
 * entry list, intensity.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

import app.ble.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class Density implements Parcelable {

    private long startTime;
    private long endTime;
    /**
     * Starts as an empty list, so addInfo and toString work on a new instance; the parcel
     * constructor replaces it with the list it reads.
     */
    private List<DensityInfo> infos = new ArrayList<>();
    private int intensity;

    public Density() {
    }

    /**
     * The type argument becomes the entry's value and data becomes its text; duplicates are kept,
     * in call order.
     */
    public void addInfo(int type, String data) {
        infos.add(new DensityInfo(type, data));
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each value is followed by a comma and the last comma is then removed, so values 3 and 5
        // give "3,5".
        for (DensityInfo info : infos) {
            stringBuilder.append(info.value);
            stringBuilder.append(",");
        }
        // With no entries the builder is empty, the delete is skipped and the braces come out
        // empty.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return "[开始时间=" + DateFormatUtil.formatTime("yyyy/MM/dd HH:mm:ss", startTime) +
                ",结束时间=" + DateFormatUtil.formatTime("yyyy/MM/dd HH:mm:ss", endTime) +
                ",密度={" + stringBuilder.toString() + "}]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeTypedList(this.infos);
        dest.writeInt(this.intensity);
    }

    protected Density(Parcel in) {
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.infos = in.createTypedArrayList(DensityInfo.CREATOR);
        this.intensity = in.readInt();
    }

    public static final Creator<Density> CREATOR = new Creator<Density>() {
        @Override
        public Density createFromParcel(Parcel source) {
            return new Density(source);
        }

        @Override
        public Density[] newArray(int size) {
            return new Density[size];
        }
    };

    /**
     * Both constructors are private, so outside code gets instances only through Density.addInfo
     * or CREATOR.
     */
    public static class DensityInfo implements Parcelable {
        private int value;
        private String text;

        private DensityInfo(int value, String text) {
            this.value = value;
            this.text = text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.value);
            dest.writeString(this.text);
        }

        private DensityInfo(Parcel in) {
            this.value = in.readInt();
            this.text = in.readString();
        }

        public static final Creator<DensityInfo> CREATOR = new Creator<DensityInfo>() {
            @Override
            public DensityInfo createFromParcel(Parcel source) {
                return new DensityInfo(source);
            }

            @Override
            public DensityInfo[] newArray(int size) {
                return new DensityInfo[size];
            }
        };
    }

}
