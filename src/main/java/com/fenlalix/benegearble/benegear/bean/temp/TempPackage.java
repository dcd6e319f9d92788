/*
 * Holds one temperature reading with its TempDevice, on top of BasePackage's sensor type, battery
 * and timestamp. Setters fill the device and temperature, and toString renders them as one
 * bracketed line. The parcel methods write the parent fields, then the temperature, then the
 * device, and read them back in that order.
 */
package com.fenlalix.benegearble.benegear.bean.temp;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BasePackage;
import com.fenlalix.benegearble.benegear.bean.SensorType;

import app.ble.util.DateFormatUtil;

public class TempPackage extends BasePackage implements Parcelable {

    private TempDevice device;//设备
    private float temperature;//温度

    /**
     * The device starts null and the temperature zero until their setters run.
     */
    public TempPackage(SensorType sensorType, int battery) {
        super(sensorType, battery);
    }


    public void setDevice(TempDevice value) {
        this.device = value;
    }

    public void setTemperature(float value) {
        this.temperature = value;
    }


    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // device is set only through setDevice or the parcel, so toString on a package without a
        // device throws a NullPointerException.
        buffer.append("[").append("deviceName=").append(device.getName());
        buffer.append(",").append("mac=").append(device.getMac());
        buffer.append(",").append("temperature=").append(temperature);
        buffer.append(",").append("time=").append(
                DateFormatUtil.formatTime("yyyy/MM/dd HH:mm:ss", super.getTimestamp()));
        buffer.append("]");
        return buffer.toString();
    }

    //==============一下为实现获取属性值的方法，便于实现Parcelable功能===========//

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TempPackage> CREATOR = new Creator<TempPackage>() {
        @Override
        public TempPackage createFromParcel(Parcel in) {
            return new TempPackage(in);
        }

        @Override
        public TempPackage[] newArray(int size) {
            return new TempPackage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.temperature);
        // The temperature precedes the device here and in the Parcel constructor. Swapping only
        // one side would read the float from the device's bytes.
        dest.writeParcelable(this.device, flags);
    }

    protected TempPackage(Parcel in) {
        super(in);
        this.temperature = in.readFloat();
        // The TempDevice class loader lets readParcelable resolve the class name written by
        // writeParcelable; a null device comes back as null.
        this.device = in.readParcelable(TempDevice.class.getClassLoader());
    }
}
