package com.dalredex.trainingattention2.event;

/**
 * Asks for the location service (GPS) to be turned on; carries no data.
 */
public class OpenGPSEvent {
}
