/*
 * Single-callback contract, invoked once a countdown's time has run out.
 */
package com.obtetro.camera.api;

public interface ICountdown {

    /**
     * 当时间到达
     */
    void timeOver();
}
