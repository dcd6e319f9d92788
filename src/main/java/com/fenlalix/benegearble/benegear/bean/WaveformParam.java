/*
 * Mutable holder for three integer waveform settings, all 0 until set. toString prints them under
 * the short keys DR, G and NB, for example WaveformParam{DR=0, G=0,NB=0} for a fresh instance.
 */
package com.fenlalix.benegearble.benegear.bean;

public class WaveformParam
{
  private int dataRate;
  private int gain;
  private int nb;
  
  public int getDataRate()
  {
    return this.dataRate;
  }
  
  public int getGain()
  {
    return this.gain;
  }
  
  public int getNb()
  {
    return this.nb;
  }
  
  public void setDataRate(int dataRate)
  {
    this.dataRate = dataRate;
  }
  
  public void setGain(int gain)
  {
    this.gain = gain;
  }
  
  public void setNb(int nb)
  {
    this.nb = nb;
  }
  
  public String toString()
  {
    return "WaveformParam{DR=" + this.dataRate + ", G=" + this.gain + ",NB=" + this.nb + "}";
  }
}
