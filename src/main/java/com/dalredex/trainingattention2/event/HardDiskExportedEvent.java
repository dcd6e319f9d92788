package com.dalredex.trainingattention2.event;

/**
 * Posted when the stored hard-disk data has been exported to a file; carries no data.
 */
public class HardDiskExportedEvent {
}
