package com.dalredex.trainingattention2.event;

/**
 * Asks for the location permission; carries no data.
 */
public class RequestLocationEvent {
}
