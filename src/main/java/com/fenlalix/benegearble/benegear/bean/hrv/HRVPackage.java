/*
 * Holds one HRV reading: the ECGPlus package data plus the values sdnn through nhf, an average
 * interval, an arrhythmia count and the originating HRVDevice. Values arrive through setters,
 * toString renders them as a single bracketed line, and they cross a Parcel after the parent's
 * fields. progressValue stays in memory only.
 */
package com.fenlalix.benegearble.benegear.bean.hrv;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.SensorType;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusPackage;

import app.ble.util.DateFormatUtil;

/**
 * Parcel order after the parent fields is sdnn, tp, rmssd, pnn50, nn50, lf, hf, lfHf, nlf, nhf,
 * hrvDevice, meanRri, arrhythmiaCount; the constructor must read in exactly this order.
 */
public class HRVPackage extends ECGPlusPackage implements Parcelable {
    private HRVDevice hrvDevice;//设备
    private int meanRri;//心跳间期
    private float sdnn;
    private float tp;
    private float rmssd;
    private int pnn50;
    private int nn50;
    private float lf;
    private float hf;
    private float lfHf;
    private float nlf;
    private float nhf;
    private int arrhythmiaCount;//心律失常计数

    /**
     * Only the parent fields are set here. Every HRV value starts at zero and hrvDevice at null
     * until the matching setter runs.
     */
    public HRVPackage(SensorType sensorType, int battery) {
        super(sensorType, battery);
    }
    public void setMeanRri(int value) {
        this.meanRri = value;
    }

    public void setNhf(float value) {
        this.nhf = value;
    }

    public void setNlf(float value) {
        this.nlf = value;
    }

    public void setNn50(int value) {
        this.nn50 = value;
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

    public void setTp(float value) {
        this.tp = value;
    }

    /**
     * Returns null for a package built by the public constructor until setDevice is called. A null
     * device written to a parcel also reads back as null.
     */
    public HRVDevice getDevice() {
        return hrvDevice;
    }

    public float getLf() {
        return lf;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // hrvDevice is only set through setDevice or the parcel, so calling toString before a device
        // is set throws a NullPointerException.
        buffer.append("[").append("deviceName=").append(hrvDevice.getName());
        buffer.append(",").append("mac=").append(hrvDevice.getMac());
        // Battery, hr, sq, step and exerciseIntensity come from the parent's getters, so their
        // text follows the types the parent returns.
        buffer.append(",").append("battery=").append(super.getBattery());
        buffer.append(",").append("hr=").append(super.getHr());
        buffer.append(",").append("sq=").append(super.getSq());
        buffer.append(",").append("step=").append(super.getStep());
        buffer.append(",").append("exerciseIntensity=").append(super.getExerciseIntensity());
        buffer.append(",").append("SDNN=").append(sdnn);
        buffer.append(",").append("TP=").append(tp);
        buffer.append(",").append("RMSSD=").append(rmssd);
        buffer.append(",").append("PNN50=").append(pnn50);
        buffer.append(",").append("NN50=").append(nn50);
        buffer.append(",").append("LF=").append(lf);
        buffer.append(",").append("HF=").append(hf);
        buffer.append(",").append("LF_HF=").append(lfHf);
        buffer.append(",").append("NLF=").append(nlf);
        buffer.append(",").append("NHF=").append(nhf);
        buffer.append(",").append("meanRRI=").append(meanRri);
        buffer.append(",").append("arrhythmiaCount=").append(arrhythmiaCount);
        // The parent's timestamp is passed to the shared formatter with a year/month/day
        // hours:minutes:seconds pattern, unlike HateVariation, which prints its raw long.
        buffer.append(",").append("timestamp=").append(
                DateFormatUtil.formatTime("yyyy/MM/dd HH:mm:ss", super.getTimestamp()));
        buffer.append("]");
        return buffer.toString();
    }

    public void setArrhythmiaCount(int value) {
        this.arrhythmiaCount = value;
    }

    public void setDevice(HRVDevice value) {
        this.hrvDevice = value;
    }

    public void setHf(float value) {
        this.hf = value;
    }

    public void setLf(float value) {
        this.lf = value;
    }

    public void setLfHf(float value) {
        this.lfHf = value;
    }

    // 接收该值但不保存
    public void setUnusedValue(int value) {
    }

    // 进度值（进度为 100 时），不参与序列化
    private float progressValue;

    /**
     * With no getter and no parcel handling, a package rebuilt from a parcel always has
     * progressValue 0, whatever was set before.
     */
    public void setProgressValue(float value) {
        this.progressValue = value;
    }


    //==============一下为实现获取属性值的方法，便于实现Parcelable功能===========// 

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.readParcelable locates this field to rebuild packages, so it must stay public static
     * final and named CREATOR.
     */
    public static final Creator<HRVPackage> CREATOR = new Creator<HRVPackage>() {
        @Override
        public HRVPackage createFromParcel(Parcel in) {
            return new HRVPackage(in);
        }

        @Override
        public HRVPackage[] newArray(int size) {
            return new HRVPackage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the Parcel constructor calls super(in) before reading
        // anything else.
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.sdnn);
        dest.writeFloat(this.tp);
        dest.writeFloat(this.rmssd);
        dest.writeInt(this.pnn50);
        dest.writeInt(this.nn50);
        dest.writeFloat(this.lf);
        dest.writeFloat(this.hf);
        dest.writeFloat(this.lfHf);
        dest.writeFloat(this.nlf);
        dest.writeFloat(this.nhf);
        // writeParcelable records the device's class name before its data, which readParcelable
        // needs in order to locate HRVDevice.CREATOR.
        dest.writeParcelable(this.hrvDevice, flags);
        dest.writeInt(this.meanRri);
        dest.writeInt(this.arrhythmiaCount);
    }

    protected HRVPackage(Parcel in) {
        super(in);
        this.sdnn = in.readFloat();
        this.tp = in.readFloat();
        this.rmssd = in.readFloat();
        this.pnn50 = in.readInt();
        this.nn50 = in.readInt();
        this.lf = in.readFloat();
        this.hf = in.readFloat();
        this.lfHf = in.readFloat();
        this.nlf = in.readFloat();
        this.nhf = in.readFloat();
        // The HRVDevice class loader lets readParcelable resolve the recorded class name. Reading
        // this out of turn would shift meanRri and arrhythmiaCount onto the wrong bytes.
        this.hrvDevice = in.readParcelable(HRVDevice.class.getClassLoader());
        this.meanRri = in.readInt();
        this.arrhythmiaCount = in.readInt();

    }
}
