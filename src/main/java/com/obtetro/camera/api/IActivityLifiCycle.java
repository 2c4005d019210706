/*
 * Callback contract for forwarding an activity's start and stop events.
 */
package com.obtetro.camera.api;

public interface IActivityLifiCycle {

    /**
     * 当activity发生onStart事件时
     */
    void onStart();

    /**
     * 当activity发生onStop事件时
     */
    void onStop();
}
