/*
 * Mutable record of a device's identity and version strings, filled through setters and shown by
 * toString. Every value is null until it is set. clone gives a separate copy whose fields can be
 * changed without touching the source; because String is immutable, sharing the references is
 * enough.
 */
package com.fenlalix.benegearble.benegear.bean;

public class DeviceInfo
  implements Cloneable
{
  private String deviceName;
  private String firmwareVersion;
  private String hardwareVersion;
  private String mac;
  private String manufacturer;
  private String model;
  private String serialNumber;
  
  public String getFirmwareVersion()
  {
    return this.firmwareVersion;
  }
  
  public String getHardwareVersion()
  {
    return this.hardwareVersion;
  }
  
  public String getManufacturer()
  {
    return this.manufacturer;
  }
  
  /**
   * super.clone() already copies every field; the assignments set the same references again. The
   * catch runs only if Cloneable were removed from the class, in which case the stack trace is
   * printed and null is returned.
   */
  protected Object clone()
  {
    DeviceInfo copy = null;
    try
    {
      copy = (DeviceInfo)super.clone();
      copy.deviceName = this.deviceName;
      copy.mac = this.mac;
      copy.manufacturer = this.manufacturer;
      copy.model = this.model;
      copy.serialNumber = this.serialNumber;
      copy.firmwareVersion = this.firmwareVersion;
      copy.hardwareVersion = this.hardwareVersion;
    }
    catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
    }
    return copy;
  }
  
  public String getModel()
  {
    return this.model;
  }
  
  public String getSerialNumber()
  {
    return this.serialNumber;
  }
  
  public void setDeviceName(String deviceName)
  {
    this.deviceName = deviceName;
  }
  
  public void setFirmwareVersion(String firmwareVersion)
  {
    this.firmwareVersion = firmwareVersion;
  }
  
  public void setHardwareVersion(String hardwareVersion)
  {
    this.hardwareVersion = hardwareVersion;
  }
  
  public void setMac(String mac)
  {
    this.mac = mac;
  }
  
  public void setManufacturer(String manufacturer)
  {
    this.manufacturer = manufacturer;
  }
  
  public void setModel(String model)
  {
    this.model = model;
  }
  
  public void setSerialNumber(String serialNumber)
  {
    this.serialNumber = serialNumber;
  }
  
  /**
   * Concatenates all seven fields with labels; any field that was never set appears as the text
   * null.
   */
  public String toString()
  {
    return "设备名称:" + this.deviceName + ",mac地址:" + this.mac + ",制造商名称:" + this.manufacturer + ",型号:" + this.model + ",序号:" + this.serialNumber + ",硬件版本:" + this.hardwareVersion + "，固件版本:" + this.firmwareVersion;
  }
}
