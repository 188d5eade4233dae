/*
 * The callback a host activity uses to report a new requested screen orientation.
 */
package com.symetia.nrl.orientationbridge;

public interface OrientationListener {
    void onOrientationLockChange(int requestedOrientation);
}
