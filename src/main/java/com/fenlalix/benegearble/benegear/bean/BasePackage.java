/*
 * Parcelable base for sensor readings that holds a battery value and a creation timestamp in
 * milliseconds. Subclasses call super in both their Parcel constructor and writeToParcel, then
 * append their own fields after these two.
 */
package com.fenlalix.benegearble.benegear.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BasePackage
  implements Parcelable
{
  public static final Parcelable.Creator<BasePackage> CREATOR = new Parcelable.Creator<BasePackage>()
  {
    public BasePackage createFromParcel(Parcel parcel)
    {
      return new BasePackage(parcel);
    }
    
    public BasePackage[] newArray(int size)
    {
      return new BasePackage[size];
    }
  };
  private int battery;
  /**
   * The Parcel constructor overwrites this with the value that was sent, so unparcelled copies
   * keep the original time.
   */
  private long timestamp = System.currentTimeMillis();
  
  public BasePackage() {}
  
  public BasePackage(SensorType sensorType, int battery)
  {
    this.battery = battery;
    this.timestamp = System.currentTimeMillis();
  }
  
  protected BasePackage(Parcel parcel)
  {
    // Must read timestamp, then battery, the order in which writeToParcel writes them; swapping
    // either side misreads the long and the int.
    this.timestamp = parcel.readLong();
    this.battery = parcel.readInt();
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public int getBattery()
  {
    return this.battery;
  }
  
  public long getTimestamp()
  {
    return this.timestamp;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeLong(this.timestamp);
    parcel.writeInt(this.battery);
  }
}
