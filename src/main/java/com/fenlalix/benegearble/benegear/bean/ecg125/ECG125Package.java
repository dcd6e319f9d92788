/*
 * ECG125 reading that adds heart rate, sq, step, exercise intensity and the source device to
 * BasePackage's battery and timestamp. The sensor type and battery go to the base constructor, and
 * the other values are filled in by setters after construction. Parcelling extends the base
 * layout: timestamp and battery first, then the four ints, then the device.
 */
package com.fenlalix.benegearble.benegear.bean.ecg125;

import android.os.Parcel;
import android.os.Parcelable;

import app.ble.util.DateFormatUtil;
import com.fenlalix.benegearble.benegear.bean.BasePackage;
import com.fenlalix.benegearble.benegear.bean.SensorType;

public class ECG125Package
  extends BasePackage
  implements Parcelable
{
  public static final Parcelable.Creator<ECG125Package> CREATOR = new Parcelable.Creator<ECG125Package>()
  {
    public ECG125Package createFromParcel(Parcel parcel)
    {
      return new ECG125Package(parcel);
    }
    
    public ECG125Package[] newArray(int size)
    {
      return new ECG125Package[size];
    }
  };
  private ECG125Device device;
  private int exerciseIntensity;
  private int hr;
  private int sq;
  private int step;
  
  public ECG125Package(SensorType sensorType, int battery)
  {
    super(sensorType, battery);
  }
  
  /**
   * Reads hr, sq, step, exerciseIntensity and device in that exact order to mirror writeToParcel.
   * A new field must be added at the same position on both sides.
   */
  protected ECG125Package(Parcel parcel)
  {
    super(parcel);
    this.hr = parcel.readInt();
    this.sq = parcel.readInt();
    this.step = parcel.readInt();
    this.exerciseIntensity = parcel.readInt();
    this.device = parcel.readParcelable(ECG125Device.class.getClassLoader());
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public int getExerciseIntensity()
  {
    return this.exerciseIntensity;
  }
  
  public int getHr()
  {
    return this.hr;
  }
  
  public int getSq()
  {
    return this.sq;
  }
  
  public int getStep()
  {
    return this.step;
  }
  
  public void setDevice(ECG125Device device)
  {
    this.device = device;
  }
  
  public void setExerciseIntensity(int exerciseIntensity)
  {
    this.exerciseIntensity = exerciseIntensity;
  }
  
  public void setHr(int hr)
  {
    this.hr = hr;
  }
  
  public void setMetric(ECG125Metric metric) {}
  
  public void setSq(int sq)
  {
    this.sq = sq;
  }
  
  public void setStep(int step)
  {
    this.step = step;
  }
  
  /**
   * Dereferences device, so setDevice must be called first. The timestamp is passed to
   * DateFormatUtil with the yyyy/MM/dd HH:mm:ss pattern. For example, a reading with hr 72 and
   * battery 80 prints as [deviceName=...,battery=80,hr=72,...].
   */
  public String toString()
  {
    return "[deviceName=" + this.device.getName() + ",mac=" + this.device.getMac() + ",battery=" + getBattery() + ",hr=" + getHr() + ",sq=" + getSq() + ",step=" + getStep() + ",exerciseIntensity=" + getExerciseIntensity() + ",timestamp=" + DateFormatUtil.formatTime("yyyy/MM/dd HH:mm:ss", getTimestamp()) + "]";
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
    parcel.writeInt(this.hr);
    parcel.writeInt(this.sq);
    parcel.writeInt(this.step);
    parcel.writeInt(this.exerciseIntensity);
    // Written last, matching the Parcel constructor, which reads the device after the four ints.
    parcel.writeParcelable(this.device, flags);
  }
}
