package com.velvavia.app.bean;

/**
 * Bluetooth connection state posted on EventBus: 1 connected, 2 connecting, 3 disconnected, 4 disconnecting.
 */
public class State_int {
    /**
     * Not range-checked; a value outside 1 to 4 is stored as given.
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
