// Stand-in for the Facebook SDK's ProfileTracker (Facebook sign-in): tracks from construction
// until stopped; no profile changes happen here.
package com.facebook;

public abstract class ProfileTracker {
    private boolean tracking = true;

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public boolean isTracking() {
        return tracking;
    }

    public void stopTracking() {
        tracking = false;
    }
}
