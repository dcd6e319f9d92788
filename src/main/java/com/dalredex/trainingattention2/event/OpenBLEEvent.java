package com.dalredex.trainingattention2.event;

/**
 * Asks for Bluetooth to be turned on; carries no data.
 */
public class OpenBLEEvent {
}
