/*
 * Stores one HRV statistics record: interval mean, maximum and minimum, sdnn, rmssd, nn50, pnn50,
 * the two band percentages, a timestamp and an extra integer. Setters fill the fields, and the
 * record is carried across a Parcel. writeToParcel and the Parcel constructor use the same field
 * order, which CREATOR relies on when HRVHardDiskData reads its typed list.
 */
package com.fenlalix.benegearble.benegear.bean.hrv;

import android.os.Parcel;
import android.os.Parcelable;

public class HateVariation implements Parcelable {
    private int meanRri;//平均静息心室率间期
    private int maxRri;// 静息心率间期的最大值
    private int minRri;//静息心率间期的最小值
    private float sdnn;// 正常心跳间期标准差
    private float rmssd;// 连续正常心跳间期之差方值的均方根
    private int nn50;//超过相邻50ms心跳间期的个数
    private int pnn50;//超过相邻50ms心跳间期的个数的百分比
    private float lfp;//低频带能量（占总功率的百分比）
    private float hfp;//高频带能量（占总功率的百分比）
    private long timestamp;
    /**
     * extra has no getter and is left out of toString, but it is written and read as the last
     * parcel field.
     */
    private int extra;

    /**
     * Every field stays zero until its setter runs.
     */
    public HateVariation() {
    }

    /**
     * The only getter in the class; the other values can be read back only through toString or a
     * parcel.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setHfp(float value) {
        this.hfp = value;
    }

    public void setLfp(float value) {
        this.lfp = value;
    }

    public void setMaxRri(int value) {
        this.maxRri = value;
    }

    public void setMeanRri(int value) {
        this.meanRri = value;
    }

    public void setMinRri(int value) {
        this.minRri = value;
    }

    public void setNn50(int value) {
        this.nn50 = value;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setPnn50(int value) {
        this.pnn50 = value;
    }

    public void setRmssd(float value) {
        this.rmssd = value;
    }

    public void setSdnn(float value) {
        this.sdnn = value;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    /**
     * Prints ten fields in declaration order, leaving out extra. The timestamp appears as the raw
     * long rather than a formatted date.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[").append("meanRRI=").append(meanRri);
        buffer.append(",").append("maxRRI=").append(maxRri);
        buffer.append(",").append("minRRI=").append(minRri);
        buffer.append(",").append("sdnn=").append(sdnn);
        buffer.append(",").append("rmssd=").append(rmssd);
        buffer.append(",").append("nn50=").append(nn50);
        buffer.append(",").append("pnn50=").append(pnn50);
        buffer.append(",").append("lfp=").append(lfp);
        buffer.append(",").append("hfp=").append(hfp);
        buffer.append(",").append("timestamp=").append(timestamp);
        buffer.append("]");
        return buffer.toString();
    }

    //==============一下为实现获取属性值的方法，便于实现Parcelable功能===========//

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HateVariation> CREATOR = new Creator<HateVariation>() {
        @Override
        public HateVariation createFromParcel(Parcel in) {
            return new HateVariation(in);
        }

        @Override
        public HateVariation[] newArray(int size) {
            return new HateVariation[size];
        }
    };

    /**
     * Eleven values are written: integers and floats, with one long in tenth position. A Parcel
     * carries no field names, so the constructor must read the same types in exactly this
     * sequence, or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.meanRri);
        dest.writeInt(this.maxRri);
        dest.writeInt(this.minRri);
        dest.writeFloat(this.sdnn);
        dest.writeFloat(this.rmssd);
        dest.writeInt(this.nn50);
        dest.writeInt(this.pnn50);
        dest.writeFloat(this.lfp);
        dest.writeFloat(this.hfp);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.extra);
    }

    /**
     * Reads from the parcel's current position. When HRVHardDiskData rebuilds its list, elements
     * are read back to back, so an order error here corrupts every element after it as well.
     */
    protected HateVariation(Parcel in) {
        this.meanRri = in.readInt();
        this.maxRri = in.readInt();
        this.minRri = in.readInt();
        this.sdnn = in.readFloat();
        this.rmssd = in.readFloat();
        this.nn50 = in.readInt();
        this.pnn50 = in.readInt();
        this.lfp = in.readFloat();
        this.hfp = in.readFloat();
        this.timestamp = in.readLong();
        this.extra = in.readInt();
    }
}
