/*
 * Empty marker event posted on the default EventBus after a word's strange flag changes.
 */
package com.gallelio.model.event;

public class AddStrangeWordEvent {
}
