/*
 * BaseDevice subtype for ECG125 sensors that adds no state. Its own CREATOR makes unparcelling
 * return an ECG125Device rather than a BaseDevice. writeToParcel delegates entirely to the base,
 * so the parcel holds only the wrapped BleDevice.
 */
package com.fenlalix.benegearble.benegear.bean.ecg125;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.data.BleDevice;

public class ECG125Device
  extends BaseDevice
  implements Parcelable
{
  public static final Parcelable.Creator<ECG125Device> CREATOR = new Parcelable.Creator<ECG125Device>()
  {
    public ECG125Device createFromParcel(Parcel parcel)
    {
      return new ECG125Device(parcel);
    }
    
    public ECG125Device[] newArray(int size)
    {
      return new ECG125Device[size];
    }
  };
  
  public ECG125Device(BleDevice bleDevice)
  {
    super(bleDevice);
  }
  
  public ECG125Device(Parcel parcel)
  {
    super(parcel);
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
  }
}
