/*
 * Carries no data; the instance's class is the whole message.
 */
package com.fenlevo.events;

public class GamePieceScratchedEvent {
}
