/*
 * Sensor kinds, each with a display label; ECGPlus has the label ECG+, so a label and its constant
 * name can differ.
 */
package com.fenlalix.benegearble.benegear.bean;

public enum SensorType
{
  ECG125("ECG125"),  ECGPlus("ECG+"),  EEG("EEG"),  HRV("HRV"),  TEMP("TEMP"),  EMG("EMG");
  
  private String label;
  
  private SensorType(String label)
  {
    this.label = label;
  }
  
  public String getLabel()
  {
    return this.label;
  }
}
