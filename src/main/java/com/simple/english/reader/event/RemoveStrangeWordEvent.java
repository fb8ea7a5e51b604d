/*
 * Declares no members; an instance carries meaning only through its type.
 */
package com.simple.english.reader.event;

public class RemoveStrangeWordEvent {
}
