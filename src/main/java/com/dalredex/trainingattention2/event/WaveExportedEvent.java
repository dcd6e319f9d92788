package com.dalredex.trainingattention2.event;

/**
 * Posted when the waveform has been exported to a file; carries no data.
 */
public class WaveExportedEvent {
}
