/*
 * Empty class: an instance carries no data beyond its own type.
 */
package com.simple.wifi.transfer.event;

public class PopupDismissEvent {
}
