/*
 * Holds one sample of nine EEG band power values, a timestamp and a quality value, and passes it
 * between Android components as a Parcelable. Fields are filled through the setters. writeToParcel
 * writes them out, and CREATOR rebuilds them through the private Parcel constructor. Both methods
 * walk the fields in the same fixed order, so they must always be changed together.
 */
package com.fenlalix.benegearble.benegear.bean.eeg;

import android.os.Parcel;
import android.os.Parcelable;

import app.ble.util.DateFormatUtil;

/**
 * 脑电功能波
 */
public class BrainWave implements Parcelable {

    /**
     * Delta波
     */
    private int deltaPower;
    /**
     *  Theta波
     */
    private int thetaPower;
    /**
     * 低Alpha波
     */
    private int alphaLowPower;
    /**
     * 中Alpha波
     */
    private int alphaMidPower;
    /**
     * 高Alpha波
     */
    private int alphaHighPower;
    /**
     * 低Beta波
     */
    private int betaLowPower;
    /**
     * 中Beta波
     */
    private int betaMidPower;
    /**
     * 高Beta波
     */
    private int betaHighPower;
    /**
     * Gamma波
     */
    private int gammaPower;
    /**
     * 时间戳
     */
    private long timestamp;
    /**
     * 质量
     */
    private int quality;

    public int getAlphaHighPower() {
        return alphaHighPower;
    }

    public int getAlphaLowPower() {
        return alphaLowPower;
    }

    public int getAlphaMidPower() {
        return alphaMidPower;
    }

    public int getBetaHighPower() {
        return betaHighPower;
    }

    public int getBetaLowPower() {
        return betaLowPower;
    }

    public int getBetaMidPower() {
        return betaMidPower;
    }

    public int getDeltaPower() {
        return deltaPower;
    }

    public int getGammaPower() {
        return gammaPower;
    }

    public int getThetaPower() {
        return thetaPower;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAlphaHighPower(int alphaHighPower) {
        this.alphaHighPower = alphaHighPower;
    }

    public void setAlphaLowPower(int alphaLowPower) {
        this.alphaLowPower = alphaLowPower;
    }

    public void setAlphaMidPower(int alphaMidPower) {
        this.alphaMidPower = alphaMidPower;
    }

    public void setBetaHighPower(int betaHighPower) {
        this.betaHighPower = betaHighPower;
    }

    public void setBetaLowPower(int betaLowPower) {
        this.betaLowPower = betaLowPower;
    }

    public void setBetaMidPower(int betaMidPower) {
        this.betaMidPower = betaMidPower;
    }

    public void setDeltaPower(int deltaPower) {
        this.deltaPower = deltaPower;
    }

    public void setGammaPower(int gammaPower) {
        this.gammaPower = gammaPower;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setThetaPower(int thetaPower) {
        this.thetaPower = thetaPower;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Quality is left out of this text. The timestamp is run through DateFormatUtil.formatTime
        // with the pattern yyyy/MM/dd HH:mm:ss, so it prints as a formatted time, not as the raw
        // long.
        return "[deltaPower=" + deltaPower + ",thetaPower=" + thetaPower +
                ",alphaLowPower=" + alphaLowPower +
                ",alphaMidPower=" + alphaMidPower +
                ",alphaHighPower=" + alphaHighPower +
                ",betaLowPower=" + betaLowPower +
                ",betaMidPower=" + betaMidPower +
                ",betaHighPower=" + betaHighPower +
                ",gammaPower=" + gammaPower +
                ",timestamp=" + DateFormatUtil.formatTime("yyyy/MM/dd HH:mm:ss", timestamp);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is the nine band powers from delta up to gamma, then the timestamp as a
        // long, then quality. That is 48 bytes of payload: nine 4-byte ints, one 8-byte long and
        // one 4-byte int.
        dest.writeInt(this.deltaPower);
        dest.writeInt(this.thetaPower);
        dest.writeInt(this.alphaLowPower);
        dest.writeInt(this.alphaMidPower);
        dest.writeInt(this.alphaHighPower);
        dest.writeInt(this.betaLowPower);
        dest.writeInt(this.betaMidPower);
        dest.writeInt(this.betaHighPower);
        dest.writeInt(this.gammaPower);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.quality);
    }

    /**
     * Leaves every field at zero, so callers fill the sample through the setters.
     */
    public BrainWave() {
    }

    private BrainWave(Parcel in) {
        // These reads must match writeToParcel exactly, because a skipped or reordered read shifts
        // every later field. For example, reading the long first would take the bytes of
        // deltaPower and thetaPower as the timestamp.
        this.deltaPower = in.readInt();
        this.thetaPower = in.readInt();
        this.alphaLowPower = in.readInt();
        this.alphaMidPower = in.readInt();
        this.alphaHighPower = in.readInt();
        this.betaLowPower = in.readInt();
        this.betaMidPower = in.readInt();
        this.betaHighPower = in.readInt();
        this.gammaPower = in.readInt();
        this.timestamp = in.readLong();
        this.quality = in.readInt();
    }

    /**
     * Parcel calls such as readParcelable and createTypedArrayList use this to rebuild instances,
     * as EEGHardDiskData does. newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<BrainWave> CREATOR = new Parcelable.Creator<BrainWave>() {
        @Override
        public BrainWave createFromParcel(Parcel source) {
            return new BrainWave(source);
        }

        @Override
        public BrainWave[] newArray(int size) {
            return new BrainWave[size];
        }
    };
}
