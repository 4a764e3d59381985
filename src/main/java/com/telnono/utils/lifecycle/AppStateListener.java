/*
 * The two callbacks for the app entering the foreground or the background.
 */
package com.telnono.utils.lifecycle;

public interface AppStateListener {

    void onAppForeground();

    void onAppBackground();

}
