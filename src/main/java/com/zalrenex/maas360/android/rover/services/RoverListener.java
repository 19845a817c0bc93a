package com.zalrenex.maas360.android.rover.services;

public interface RoverListener {

    enum RoverState {
        STATE_DISCONNECTED, STATE_CONNECTING, STATE_CONNECTED, STATE_FAILED_AUTH, STATE_FAILED_BLOCKED, STATE_FAILED_NO_CONNECTION, STATE_REQUEST_TIMED_OUT, STATE_GATEWAY_ERROR
    }

    /**
     * Reports that the rover connection state has changed.
     * 
     * @param user
     *            The user the state change applies to
     * @param state
     *            The new rover state
     */
    public void onRoverStateChanged(final String user, final RoverState state);
}
