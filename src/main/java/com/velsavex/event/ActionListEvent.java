/*
 * Empty event class with no fields or methods; an instance carries nothing but its type.
 */
package com.velsavex.event;

public class ActionListEvent {
}
