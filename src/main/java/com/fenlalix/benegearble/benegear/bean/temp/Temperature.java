/*
 * Holds one stored temperature record; getTime and getTimestamp both return the same stored time.
 */
package com.fenlalix.benegearble.benegear.bean.temp;

/**
 * One stored temperature record: value, time and sequence.
 */
public class Temperature {

    private int temperature;
    private long timestamp;
    private int sequence;

    public long getTime() {
        return timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setTime(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
