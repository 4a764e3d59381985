/*
 * Keeps at most one measurement ad session, for either a native view or a web view, in the
 * adSession field that every other call reads. startNativeSession and startJsSession create a
 * session only when none is active. endSession closes the session and clears the field so a later
 * start can succeed. The obstruction methods and getVideoEvents forward to the current session or
 * fall back to doing nothing. All session-changing and obstruction calls first check through
 * ThreadAssert that they run on the main thread. The coroutine context comes from the injected
 * scope.
 */
package com.draratix.android.om;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.draratix.android.network.NetworkController;
import com.draratix.android.sdk.assert_.ThreadAssert;
import com.draratix.android.sdk.utility.DraraTixLog;
import com.draratix.android.tracking.EventTimeline;
import com.draratix.android.vast.model.VastAd;
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.jungroup.adsession.Partner;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONException;

public final class OpenMeasurementController implements CoroutineScope, AdMeasurement {
    /**
     * The active session, or null when there is none. Both start methods refuse to replace it, and
     * in this class only endSession resets it to null.
     */
    public AdSession adSession;
    /**
     * Script text a native session is built from; if it is null or empty, startNativeSession
     * refuses to start.
     */
    public String omSdkJs;
    public final ThreadAssert threadAssert;
    public final Partner omPartner;
    public final CoroutineDispatcher ioDispatcher;
    public final NetworkController networkController;
    public final String omSdkUrl;
    public final Context context;
    public final CoroutineScope coroutineScope;

    @Override
    public void registerFriendlyObstruction(View friendlyObstruction, FriendlyObstructionPurpose purpose, String detailedReason) {
        Intrinsics.checkNotNullParameter(friendlyObstruction, "friendlyObstruction");
        Intrinsics.checkNotNullParameter(purpose, "purpose");
        this.threadAssert.runningOnMainThread();
        try {
            AdSession adSession = this.adSession;
            if (adSession != null) {
                adSession.registerFriendlyObstruction(friendlyObstruction, purpose, detailedReason);
            }
        } catch (IllegalArgumentException ex) {
            DraraTixLog.e("Error registering obstruction with error msg - " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void endSession() {
        this.threadAssert.runningOnMainThread();
        AdSession adSession = this.adSession;
        if (adSession != null) {
            adSession.endSession();
        }
        this.adSession = null;
    }

    @Override
    public boolean startNativeSession(View adView, VastAd vastAd, String customData) {
        Intrinsics.checkNotNullParameter(adView, "adView");
        Intrinsics.checkNotNullParameter(vastAd, "vastAd");
        Intrinsics.checkNotNullParameter(customData, "customData");
        this.threadAssert.runningOnMainThread();
        AdSession adSession = this.adSession;
        if (adSession != null) {
            DraraTixLog.d("Existing Ad Session already exists.");
            return false;
        }
        if (this.omSdkJs == null || Intrinsics.areEqual(this.omSdkJs, "")) {
            DraraTixLog.d("OM JS does not exist or is empty");
            return false;
        }
        try {
            Partner partner = this.omPartner;
            String js = this.omSdkJs;
            // The earlier null-or-empty test guarantees js is non-null here.
            Intrinsics.checkNotNull(js);
            OmAdSession omAdSession = new OmAdSession(partner, js, vastAd, customData, this.threadAssert);
            // The field is set before startSession runs, so the new session already counts as
            // active while it starts.
            this.adSession = omAdSession;
            omAdSession.startSession(adView);
            return true;
        } catch (JSONException ex) {
            DraraTixLog.d("Error starting native om ad session - " + ex.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public EventTimeline getVideoEvents(float duration) {
        AdSession adSession = this.adSession;
        EventTimeline eventTimeline = null;
        if (adSession != null) {
            eventTimeline = adSession.createVideoEvents(duration);
        }
        // Reached when there is no session and also when the session returns a null timeline.
        if (eventTimeline == null) {
            // No active session: hand out a timeline that ignores every event.
            eventTimeline = new EventTimeline() {
                // Each no-op returns Unit directly, so the call completes at once without
                // suspending.
                @Override
                public Object bufferStart(Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }

                @Override
                public Object bufferFinish(Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }

                @Override
                public Object complete(Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }

                @Override
                public Object firstQuartile(Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }

                @Override
                public Object midpoint(Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }

                @Override
                public Object start(long duration, Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }

                @Override
                public Object thirdQuartile(Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }

                @Override
                public Object pause(Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }

                @Override
                public Object resume(Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }

                @Override
                public Object skipped(Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }

                @Override
                public Object mute(Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }

                @Override
                public Object unmute(Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }

                @Override
                public Object click(Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }

                @Override
                public Object impression(Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }

                @Override
                public Object loaded(Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }
            };
        }
        return eventTimeline;
    }

    @Override
    public void startJsSession(String sessionData, WebView webView) {
        Intrinsics.checkNotNullParameter(sessionData, "sessionData");
        Intrinsics.checkNotNullParameter(webView, "webView");
        this.threadAssert.runningOnMainThread();
        AdSession adSession = this.adSession;
        if (adSession != null) {
            DraraTixLog.d("Existing Ad Session already exists.");
            return;
        }
        try {
            JsAdSession jsAdSession = new JsAdSession(this.omPartner, sessionData);
            // As in the native path, the session is recorded before it starts.
            this.adSession = jsAdSession;
            jsAdSession.startSession(webView);
        } catch (JSONException ex) {
            DraraTixLog.d("Error starting js om ad session - " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void removeAllFriendlyObstructions() {
        this.threadAssert.runningOnMainThread();
        try {
            AdSession adSession = this.adSession;
            if (adSession != null) {
                adSession.removeAllFriendlyObstructions();
            }
        } catch (IllegalArgumentException ex) {
            DraraTixLog.e("Error removing all friendly obstruction with error msg - " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void removeFriendlyObstruction(View friendlyObstruction) {
        Intrinsics.checkNotNullParameter(friendlyObstruction, "friendlyObstruction");
        this.threadAssert.runningOnMainThread();
        try {
            AdSession adSession = this.adSession;
            if (adSession != null) {
                adSession.removeFriendlyObstruction(friendlyObstruction);
            }
        } catch (IllegalArgumentException ex) {
            DraraTixLog.e("Error removing registered obstruction with error msg - " + ex.getLocalizedMessage());
        }
    }

    /**
     * Every collaborator is required and stored as given. No session is created here, so adSession
     * starts null and omSdkJs starts unset.
     */
    public OpenMeasurementController(Partner omPartner, NetworkController networkController, ThreadAssert threadAssert, String omSdkUrl, Context context, CoroutineScope coroutineScope, CoroutineDispatcher ioDispatcher) {
        Intrinsics.checkNotNullParameter(omPartner, "omPartner");
        Intrinsics.checkNotNullParameter(networkController, "networkController");
        Intrinsics.checkNotNullParameter(threadAssert, "assert");
        Intrinsics.checkNotNullParameter(omSdkUrl, "omSdkUrl");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(ioDispatcher, "ioDispatcher");
        this.omPartner = omPartner;
        this.networkController = networkController;
        this.threadAssert = threadAssert;
        this.omSdkUrl = omSdkUrl;
        this.context = context;
        this.coroutineScope = coroutineScope;
        this.ioDispatcher = ioDispatcher;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.coroutineScope.getCoroutineContext();
    }
}
