package com.dalredex.trainingattention2.event;

/**
 * Event that carries no data.
 */
public class EmptyEvent {
}
