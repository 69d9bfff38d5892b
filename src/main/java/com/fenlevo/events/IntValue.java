/*
 * Immutable holder for one int, fixed by the constructor.
 */
package com.fenlevo.events;

public class IntValue {
    
    private final int value;
    
    public IntValue(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return this.value;
    }
}
