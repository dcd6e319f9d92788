/*
 * Parcelable wrapper around a BleDevice that exposes its mac, name and rssi by delegation.
 * writeToParcel writes the wrapped device as a nested Parcelable, and the protected Parcel
 * constructor reads it back with BleDevice's class loader. Subclasses reuse both to round-trip the
 * device.
 */
package com.fenlalix.benegearble.benegear.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.data.BleDevice;

public class BaseDevice
  implements Parcelable
{
  public static final Parcelable.Creator<BaseDevice> CREATOR = new Parcelable.Creator<BaseDevice>()
  {
    public BaseDevice createFromParcel(Parcel parcel)
    {
      return new BaseDevice(parcel);
    }
    
    public BaseDevice[] newArray(int size)
    {
      return new BaseDevice[size];
    }
  };
  private BleDevice bleDevice;
  
  /**
   * getMac, getName and getRssi dereference this device, so it must not be null when they are
   * called.
   */
  public BaseDevice(BleDevice bleDevice)
  {
    this.bleDevice = bleDevice;
  }
  
  protected BaseDevice(Parcel parcel)
  {
    this.bleDevice = parcel.readParcelable(BleDevice.class.getClassLoader());
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public BleDevice getDevice()
  {
    return this.bleDevice;
  }
  
  public String getMac()
  {
    return this.bleDevice.getMac();
  }
  
  public String getName()
  {
    return this.bleDevice.getName();
  }
  
  public int getRssi()
  {
    return this.bleDevice.getRssi();
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeParcelable(this.bleDevice, flags);
  }
}
