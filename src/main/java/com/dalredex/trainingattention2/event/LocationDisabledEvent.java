package com.dalredex.trainingattention2.event;

/**
 * Posted when the location service is switched off; carries no data.
 */
public class LocationDisabledEvent {
}
