/*
 * Six metric kinds for ECG125 readings, taken by ECG125Package.setMetric.
 */
package com.fenlalix.benegearble.benegear.bean.ecg125;

public enum ECG125Metric
{
  SQ,  STEP,  EXERCISEINTENSITY,  RRI,  UN_NORMAL_WAVE_COUNT,  HRV_PROGRESS;
  
  private ECG125Metric() {}
}
