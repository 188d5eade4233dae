package com.symetia.nrl;

/**
 * Provides method declaration for component that want to rotate
 * it views from within the javascript/react-native context
 *
 * This is extended and implemented by the native activity
 *
 */
public interface Rotateable {

  /**
   * Called from the React Native side; implementations request the orientation from the activity.
   */
  void rotateToLandscape ();

  void rotateToPortrait ();

  void unlockAllOrientations ();
}
