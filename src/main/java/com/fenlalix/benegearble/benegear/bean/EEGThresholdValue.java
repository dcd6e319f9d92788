/*
 * Immutable triple of EEG threshold levels, set once in the constructor and read through getters
 * and toString.
 */
package com.fenlalix.benegearble.benegear.bean;

public class EEGThresholdValue
{
  private int controlLevel;
  private int controlPowerLevel;
  private int focusLevel;
  
  /**
   * Arguments come in focus, control, control-power order, which differs from the field
   * declaration order; callers must follow the parameter list.
   */
  public EEGThresholdValue(int focusLevel, int controlLevel, int controlPowerLevel)
  {
    this.focusLevel = focusLevel;
    this.controlLevel = controlLevel;
    this.controlPowerLevel = controlPowerLevel;
  }
  
  public int getControlLevel()
  {
    return this.controlLevel;
  }
  
  public int getControlPowerLevel()
  {
    return this.controlPowerLevel;
  }
  
  public int getFocusLevel()
  {
    return this.focusLevel;
  }
  
  public String toString()
  {
    return "EEGThresholdValue{focusLevel=" + this.focusLevel + ", controlLevel=" + this.controlLevel + ", controlPowerLevel=" + this.controlPowerLevel + "}";
  }
}
