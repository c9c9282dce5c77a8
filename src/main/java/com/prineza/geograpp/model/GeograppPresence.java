/*
 * Holds one long value named unlocked, read and written through a plain getter and setter.
 */
package com.prineza.geograpp.model;

public class GeograppPresence {

    private long unlocked;

    public long getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(long unlocked) {
        this.unlocked = unlocked;
    }

}
