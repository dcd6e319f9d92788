/*
 * Carries one EEG reading on top of BasePackage: raw gamma, beta and alpha values, eye direction,
 * attention and focus scores, mode and hardware version values, the nine band powers that
 * BrainWave also holds, and the EEGDevice the reading came from. A package is created with a
 * sensor type and a battery value, then filled field by field through setters. writeToParcel and
 * the protected Parcel constructor carry it across components, with the base fields always first.
 */
package com.fenlalix.benegearble.benegear.bean.eeg;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BasePackage;
import com.fenlalix.benegearble.benegear.bean.SensorType;

/**
 * 脑电数据包
 */
public class EEGPackage extends BasePackage implements Parcelable {
    /**
     * gamma波
     */
    private int gamma;
    /**
     * beta波
     */
    private int beta;
    /**
     * 阿尔法波
     */
    private int alpha;
    /**
     * 眼球方向
     */
    private int eyeDirection;
    /**
     * 专注力
     */
    private int attention;
    /**
     * 车顺序
     */
    private int carOrder;
    /**
     * 专注的等级
     */
    @Deprecated
    private int attentionLevel;
    /**
     * 速度
     */
    private int speed;
    /**
     * 模式值
     */
    private int modeValue;
    /**
     * 脑电模式版本号
     */
    private int modeVersion;
    /**
     * 硬件版本号
     */
    private int hardwareVersionID;
    /**
     * 专注度
     */
    private int focus;
    /**
     * 专注度水平
     */
    private int focusLevel;
    /**
     * 脑电Device
     */
    private EEGDevice eegDevice;

    /**
     * These band powers have the same names and order as in BrainWave, and they come after every
     * other field in the parcel.
     */
    private int deltaPower;
    private int thetaPower;
    private int alphaLowPower;
    private int alphaMidPower;
    private int alphaHighPower;
    private int betaLowPower;
    private int betaMidPower;
    private int betaHighPower;
    private int gammaPower;

    protected EEGPackage(Parcel in) {
        // Must run first, because BasePackage wrote its own fields ahead of this class's. The
        // reads that follow mirror writeToParcel one for one.
        super(in);
        // gamma, beta and alpha are separate from the gammaPower and alpha/beta band powers read
        // at the end. Nothing here derives one set from the other.
        this.gamma = in.readInt();
        this.beta = in.readInt();
        this.alpha = in.readInt();
        this.eyeDirection = in.readInt();
        this.attention = in.readInt();
        this.carOrder = in.readInt();
        // The deprecated attentionLevel still holds a slot in the parcel. Removing it means
        // dropping this read and the matching write together; otherwise every later value shifts
        // by one int.
        this.attentionLevel = in.readInt();
        this.speed = in.readInt();
        this.modeValue = in.readInt();
        // The parcel order here (hardwareVersionID, device, focus, modeVersion, focusLevel)
        // differs from the order the fields are declared in. Only the write order counts.
        this.hardwareVersionID = in.readInt();
        // Yields null when a null device was written. The EEGDevice class loader is passed so that
        // the device class can be found while unparcelling.
        this.eegDevice = in.readParcelable(EEGDevice.class.getClassLoader());
        this.focus = in.readInt();
        this.modeVersion = in.readInt();
        this.focusLevel = in.readInt();
        deltaPower = in.readInt();
        thetaPower = in.readInt();
        alphaLowPower = in.readInt();
        alphaMidPower = in.readInt();
        alphaHighPower = in.readInt();
        betaLowPower = in.readInt();
        betaMidPower = in.readInt();
        betaHighPower = in.readInt();
        gammaPower = in.readInt();
    }

    public void setBeta(int beta) {
        this.beta = beta;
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

    public void setCarOrder(int carOrder) {
        this.carOrder = carOrder;
    }

    public void setDeltaPower(int deltaPower) {
        this.deltaPower = deltaPower;
    }

    /**
     * Stored as given, with no copy or null check, and parcelled later as a nested Parcelable.
     */
    public void setEegDevice(EEGDevice eegDevice) {
        this.eegDevice = eegDevice;
    }

    public void setEyeDirection(int eyeDirection) {
        this.eyeDirection = eyeDirection;
    }

    /**
     * focus and focusLevel are stored independently, and nothing here keeps the level in step with
     * the score.
     */
    public void setFocus(int focus) {
        this.focus = focus;
    }

    public void setFocusLevel(int focusLevel) {
        this.focusLevel = focusLevel;
    }

    public void setGamma(int gamma) {
        this.gamma = gamma;
    }

    public void setGammaPower(int gammaPower) {
        this.gammaPower = gammaPower;
    }

    /**
     * The advertised hint value; kept here, not parcelled.
     */
    private int hint;

    public void setHint(int hint) {
        this.hint = hint;
    }

    public void setHardwareVersionID(int hardwareVersionID) {
        this.hardwareVersionID = hardwareVersionID;
    }

    public void setModeVersion(int modeVersion) {
        this.modeVersion = modeVersion;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setThetaPower(int thetaPower) {
        this.thetaPower = thetaPower;
    }

    public int getAlphaHighPower() {
        return alphaHighPower;
    }

    public int getAlphaLowPower() {
        return alphaLowPower;
    }

    public int getAlphaMidPower() {
        return alphaMidPower;
    }

    public int getAttention() {
        return attention;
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

    public int getCarOrder() {
        return carOrder;
    }

    public int getDeltaPower() {
        return deltaPower;
    }

    /**
     * Null until setEegDevice is called or a non-null device is read from a parcel.
     */
    public EEGDevice getEegDevice() {
        return eegDevice;
    }

    public int getFocus() {
        return focus;
    }

    public int getGammaPower() {
        return gammaPower;
    }

    public int getModeVersion() {
        return modeVersion;
    }

    public int getThetaPower() {
        return thetaPower;
    }

    @Override
    public String toString() {
        // Includes every field except hint. eegDevice is printed through its own toString, or as
        // null.
        return "EEGPackage{" +
                "gamma=" + gamma +
                ", bata=" + beta +
                ", alpha=" + alpha +
                ", eyeDirection=" + eyeDirection +
                ", attention=" + attention +
                ", carOrder=" + carOrder +
                ", attentionLevel=" + attentionLevel +
                ", speed=" + speed +
                ", modeValue=" + modeValue +
                ", modeVersion=" + modeVersion +
                ", hardwareVersionID=" + hardwareVersionID +
                ", focus=" + focus +
                ", focusLevel=" + focusLevel +
                ", eegDevice=" + eegDevice +
                ", deltaPower=" + deltaPower +
                ", thetaPower=" + thetaPower +
                ", alphaLowPower=" + alphaLowPower +
                ", alphaMidPower=" + alphaMidPower +
                ", alphaHighPower=" + alphaHighPower +
                ", betaLowPower=" + betaLowPower +
                ", betaMidPower=" + betaMidPower +
                ", betaHighPower=" + betaHighPower +
                ", gammaPower=" + gammaPower +
                '}';
    }
    public void setAlpha(int alpha) {
        this.alpha = alpha;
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

    public void setAttention(int attention) {
        this.attention = attention;
    }

    /**
     * Still settable although deprecated, and its value is parcelled and printed like any other
     * field.
     */
    public void setAttentionLevel(int attentionLevel) {
        this.attentionLevel = attentionLevel;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written by this class, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so that the protected constructor can hand the same Parcel to
        // super(in) before reading the rest.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.gamma);
        dest.writeInt(this.beta);
        dest.writeInt(this.alpha);
        dest.writeInt(this.eyeDirection);
        dest.writeInt(this.attention);
        dest.writeInt(this.carOrder);
        dest.writeInt(this.attentionLevel);
        dest.writeInt(this.speed);
        dest.writeInt(this.modeValue);
        dest.writeInt(this.hardwareVersionID);
        // writeParcelable also records the class name, so the device slot has no fixed size. Every
        // value after it can only be found by reading in exactly this sequence.
        dest.writeParcelable(this.eegDevice, flags);
        dest.writeInt(this.focus);
        dest.writeInt(this.modeVersion);
        dest.writeInt(this.focusLevel);
        // The nine band powers, delta through gamma, close the record in 36 bytes.
        dest.writeInt(this.deltaPower);
        dest.writeInt(this.thetaPower);
        dest.writeInt(this.alphaLowPower);
        dest.writeInt(this.alphaMidPower);
        dest.writeInt(this.alphaHighPower);
        dest.writeInt(this.betaLowPower);
        dest.writeInt(this.betaMidPower);
        dest.writeInt(this.betaHighPower);
        dest.writeInt(this.gammaPower);
    }

    /**
     * Only the sensor type and battery are set here. All readings and the device stay zero or
     * null until their setters are called.
     */
    public EEGPackage(SensorType sensorType, int battery) {
        super(sensorType, battery);
    }

    /**
     * Rebuilds packages through the protected Parcel constructor. newArray returns an array of
     * nulls.
     */
    public static final Creator<EEGPackage> CREATOR = new Creator<EEGPackage>() {
        @Override
        public EEGPackage createFromParcel(Parcel source) {
            return new EEGPackage(source);
        }

        @Override
        public EEGPackage[] newArray(int size) {
            return new EEGPackage[size];
        }
    };
}
