package com.fenlalix.benegearble.benegear.bean;

/**
 * Fixed set of read commands, each pairing a short name with the literal command string to send.
 */
public enum ReadCommand
{
  HATE("hate", "*hr_read#"),
  NOR_WAREFORM("nor_wareform", "*nw_read#"),
  UN_NOR_WAREFORM("un_nor_wareform", "*anw_read#"),
  DENSITY("density", "*ei_read#"),
  HATE_VARIATION("hate_variation", "*hrv_read#"),
  STEP("step", "*step_read#"),
  EEG("eeg", "*eeg_read#"),
  TEMP("temp", "*temp_read#"),
  GW("gw", "*gw_read#"),
  /**
   * This constant and the next reuse the names of HATE and HATE_VARIATION, so getName does not
   * identify a constant uniquely; match on the enum itself or on getCommand.
   */
  HRV_HATE("hate", "*srd=0x01#"),
  HRV_HATE_VARIATION("hate_variation", "*srd=0x02#"),
  HRV_ALL("hrv_all", "*srd=0x03#");
  
  private String command;
  private String name;
  
  private ReadCommand(String name, String command)
  {
    this.name = name;
    this.command = command;
  }
  
  public String getCommand()
  {
    return this.command;
  }
  
  public String getName()
  {
    return this.name;
  }
}
