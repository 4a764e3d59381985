/*
 * Builds and drives an Open Measurement session for one VAST video ad. startSession turns the ad's
 * OMID verifications into a session context, configures it as a native video session with a
 * begin-to-render impression, creates the session, then derives ad and media event objects and
 * signals that the ad loaded. The adSession, adEvents and mediaEvents fields carry state between
 * these steps and the other methods: createVideoEvents needs mediaEvents from a prior
 * startSession, and onSessionFinished clears adSession. Each step checks its input for null and
 * logs the exceptions it catches, so one failed step leaves the next ones skipped rather than
 * aborting the call.
 */
package com.draratix.android.om;

import android.view.View;

import com.draratix.android.tracking.EventTimeline;
import com.draratix.android.vast.model.JavaScriptResource;
import com.draratix.android.vast.model.VastAd;
import com.draratix.android.vast.model.Verification;
import com.draratix.android.sdk.assert_.ThreadAssert;
import com.draratix.android.sdk.utility.DraraTixLog;
import com.iab.omid.library.jungroup.adsession.AdEvents;
import com.iab.omid.library.jungroup.adsession.AdSessionConfiguration;
import com.iab.omid.library.jungroup.adsession.AdSessionContext;
import com.iab.omid.library.jungroup.adsession.AdSessionContextType;
import com.iab.omid.library.jungroup.adsession.CreativeType;
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.jungroup.adsession.ImpressionType;
import com.iab.omid.library.jungroup.adsession.Owner;
import com.iab.omid.library.jungroup.adsession.Partner;
import com.iab.omid.library.jungroup.adsession.VerificationScriptResource;
import com.iab.omid.library.jungroup.adsession.media.MediaEvents;
import com.iab.omid.library.jungroup.adsession.media.Position;
import com.iab.omid.library.jungroup.adsession.media.VastProperties;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * OpenMeasurement ad session for a VAST video ad.
 */
public final class OmAdSession implements AdSession {

    /**
     * Set only by startSession and cleared by onSessionFinished; getAdSession hands it to the
     * default implementations, so it is null before a session is created and after it finishes.
     */
    public com.draratix.android.om.AdSession adSession;
    public AdEvents adEvents;
    /**
     * Stays null until startSession builds it from a created session, which is why
     * createVideoEvents falls back to a no-op timeline.
     */
    public MediaEvents mediaEvents;
    public final Partner omPartner;
    /**
     * An empty value makes createAdSessionContext return null, so no session is created at all.
     */
    public final String omJSContent;
    public final VastAd vastAd;
    /**
     * May be null; a value longer than 256 characters makes createAdSessionContext throw, which
     * startSession catches and logs.
     */
    public final String customReferenceData;

    @Override
    public EventTimeline createVideoEvents(float videoCompletionRate) {
        // Reads the field once so the null check and the timeline are built from the same value.
        MediaEvents mediaEvents = this.mediaEvents;
        if (mediaEvents == null) {
            return new NoOpEventTimeline();
        }
        return new OmEventTimeline(mediaEvents, videoCompletionRate);
    }

    @Override
    public void startSession(View adView) {
        // The same NATIVE owner is passed twice to the configuration below.
        Owner contentType = Owner.NATIVE;
        List<Verification> verifications = vastAd.getOmidVerifications();
        try {
            AdSessionContext adSessionContext =
                    createAdSessionContext(verifications);
            // Null here means the OM JS content was empty; adSession is then left as it was, so
            // the event setup below only runs if an earlier session is still held.
            if (adSessionContext == null) {
                DraraTixLog.e("OM AdSessionContext is null.");
            } else {
                AdSessionConfiguration adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                        CreativeType.VIDEO,
                        ImpressionType.BEGIN_TO_RENDER,
                        contentType,
                        contentType,
                        false
                );
                adSession = com.draratix.android.om.AdSession.createAdSession(
                        adSessionConfiguration, adSessionContext);
            }
        } catch (IllegalArgumentException e) {
            DraraTixLog.e("Error creating or configuring open measurement ad session: " + e.getLocalizedMessage());
        }
        // Runs whether or not a session was created above, with this object as the receiver.
        AdSession.DefaultImpls.startSession(this, adView);

        // Ad and media events can only be created from an existing session; if creation throws,
        // the failure is logged and the fields keep their previous values.
        com.draratix.android.om.AdSession createdSession = adSession;
        if (createdSession != null) {
            try {
                adEvents = AdEvents.createAdEvents(createdSession);
                mediaEvents = MediaEvents.createMediaEvents(adSession);
            } catch (IllegalArgumentException e) {
                DraraTixLog.e("Error creating ad or video events with error msg - " + e.getLocalizedMessage());
            } catch (IllegalStateException e) {
                DraraTixLog.e("Error creating ad or video events with error msg - " + e.getLocalizedMessage());
            }
        }

        com.draratix.android.om.AdSession currentSession = getAdSession();
        if (currentSession != null) {
            currentSession.a();
        }
        try {
            AdEvents events = adEvents;
            if (events != null) {
                // The loaded signal carries the skip and position data from createVideoProperties;
                // any exception here is logged so the next signal is still attempted.
                events.loaded(createVideoProperties());
            }
        } catch (Exception ex) {
            DraraTixLog.e("Error signaling ad load event with error msg - " + ex.getLocalizedMessage());
        }

        try {
            AdEvents events = adEvents;
            if (events != null) {
                events.a();
            }
        } catch (IllegalArgumentException ex) {
            DraraTixLog.e("Error signaling impression with error msg - " + ex.getLocalizedMessage());
        } catch (IllegalStateException ex) {
            DraraTixLog.e("Error signaling impression with error msg - " + ex.getLocalizedMessage());
        }
    }

    public final AdSessionContext createAdSessionContext(
            List<Verification> omVerifications
    ) {
        // Any non-empty script content passes this check, even one made only of spaces.
        if (omJSContent.length() == 0) {
            return null;
        }

        ArrayList<VerificationScriptResource> verificationScriptResources = new ArrayList<>();
        // Each JavaScript resource of each verification becomes its own script resource; a
        // malformed URL or failed check is logged and skips only that resource, so two
        // verifications with three resources in all yield up to three entries.
        for (Verification verification : omVerifications) {
            for (JavaScriptResource resource : verification.javascriptResources) {
                try {
                    VerificationScriptResource verificationScriptResource;
                    // With params present, the vendor, URL and params are all passed; without them
                    // only the URL is kept and vendor and params are passed as null.
                    if (verification.params != null) {
                        String vendorKey = verification.vendor;
                        URL resourceUrl = new URL(resource.url);
                        String verificationParameters = verification.params;
                        com.iab.omid.library.jungroup.d.c.a(vendorKey, "VendorKey is null or empty");
                        com.iab.omid.library.jungroup.d.c.a(resourceUrl, "ResourceURL is null");
                        com.iab.omid.library.jungroup.d.c.a(verificationParameters,
                                "VerificationParameters is null or empty");
                        verificationScriptResource =
                                new VerificationScriptResource(vendorKey, resourceUrl, verificationParameters);
                    } else {
                        URL resourceUrl = new URL(resource.url);
                        com.iab.omid.library.jungroup.d.c.a(resourceUrl, "ResourceURL is null");
                        verificationScriptResource = new VerificationScriptResource(null, resourceUrl, null);
                    }

                    verificationScriptResources.add(verificationScriptResource);
                } catch (Exception e) {
                    DraraTixLog.e("Error converting vast AdVerification to OM VerificationScriptResource - "
                            + e.getLocalizedMessage());
                }
            }
        }

        com.iab.omid.library.jungroup.d.c.a(omPartner, "Partner is null");
        com.iab.omid.library.jungroup.d.c.a((Object) omJSContent, "OM SDK JS script content is null");
        com.iab.omid.library.jungroup.d.c.a(verificationScriptResources, "VerificationScriptResources is null");
        // The limit is inclusive: 256 characters pass, 257 throw, and null skips the check.
        if (customReferenceData != null && customReferenceData.length() > 256) {
            throw new IllegalArgumentException("CustomReferenceData is greater than 256 characters");
        }
        // The session context is of NATIVE type, with null in the second and fifth positions.
        return new AdSessionContext(
                omPartner,
                null,
                omJSContent,
                verificationScriptResources,
                null,
                customReferenceData,
                AdSessionContextType.NATIVE
        );
    }

    public final VastProperties createVideoProperties() {
        // A skippable ad reports its skip offset divided by 1000, so an offset of 5000 is reported
        // as 5; a non-skippable ad reports a null offset.
        if (vastAd.isSkippable()) {
            float skipOffset = vastAd.linear.skipOffset / 1000;
            return new VastProperties(
                    true,
                    skipOffset,
                    true,
                    Position.STANDALONE
            );
        } else {
            return new VastProperties(false, null, true, Position.STANDALONE);
        }
    }

    public OmAdSession(
            Partner omPartner,
            String omJSContent,
            VastAd vastAd,
            String customReferenceData,
            ThreadAssert threadAssert
    ) {
        this.omPartner = omPartner;
        this.omJSContent = omJSContent;
        this.vastAd = vastAd;
        this.customReferenceData = customReferenceData;
    }

    @Override
    public void endSession() {
        AdSession.DefaultImpls.endSession(this);
    }

    @Override
    public void registerAdView(View view) {
        AdSession.DefaultImpls.registerAdView(this, view);
    }

    @Override
    public void registerFriendlyObstruction(
            View view,
            FriendlyObstructionPurpose friendlyObstructionPurpose,
            String reason
    ) {
        AdSession.DefaultImpls.registerFriendlyObstruction(this, view, friendlyObstructionPurpose);
    }

    @Override
    public void removeFriendlyObstructions() {
        AdSession.DefaultImpls.removeFriendlyObstructions(this);
    }

    // Drops the current session whichever session is passed in.
    @Override
    public void onSessionFinished(com.draratix.android.om.AdSession session) {
        adSession = null;
    }

    @Override
    public com.draratix.android.om.AdSession getAdSession() {
        // Returns the field directly, so callers must handle null before startSession or after
        // onSessionFinished.
        return adSession;
    }
}
