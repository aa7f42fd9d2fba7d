// Stand-in for IUnityPlayerLifecycleEvents: the Unity engine host (not served).
package com.unity3d.player;

/** Told when the Unity player unloads or quits. */
public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
