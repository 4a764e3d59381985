/*
 * Checks two singletons the ad code builds on. CacheWaitManager listeners for a placement fire
 * once when AdCacheManager receives that placement's ad, fire at once if an ad is already cached,
 * and are dropped by cancelWait. BiddingManager's default winner comes from a DSP bid result
 * registered for the placement. Callbacks arrive through the main looper, so each step drains it
 * before asserting.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talvirio.sdk.ads.bidding.BiddingManager;
import com.talvirio.sdk.ads.bidding.dsp.DspBidResult;
import com.talvirio.sdk.ads.bidding.dsp.DspSourceRegistry;
import com.talvirio.sdk.ads.bidding.info.BiddingInfo;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.crazycache.AdCacheManager;
import com.talvirio.sdk.crazycache.CacheWaitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The rules the ad jobs rest on: waiting for a placement's ad, and which bid wins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRulesTest {

    @Test
    public void aWaiterIsCalledOnceWhenTheAdArrivesAndNotAfterCancel() {
        List<String> called = new ArrayList<>();
        CacheWaitManager.getInstance().addWaitListener("wait_a", called::add);
        CacheWaitManager.getInstance().addWaitListener("wait_b", called::add);
        // Cancelling wait_b removes its listener, so wait_b's ad later in the test does not call
        // it.
        CacheWaitManager.getInstance().cancelWait("wait_b");
        ShadowLooper.idleMainLooper();
        assertTrue(called.isEmpty());

        // Of these three ads, the second one for wait_a does not call its listener again, and
        // wait_b's ad finds no listener, leaving exactly one entry.
        AdCacheManager.getInstance().addAd("wait_a", new InterstitialAd());
        AdCacheManager.getInstance().addAd("wait_b", new InterstitialAd());
        AdCacheManager.getInstance().addAd("wait_a", new InterstitialAd());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("wait_a"), called);

        // an ad already there answers at once
        CacheWaitManager.getInstance().addWaitListener("wait_b", called::add);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("wait_a", "wait_b"), called);
    }

    @Test
    public void theDspBidWinsWhenItIsTheOnlyPriceAndNobodyWinsWithoutBids() {
        // With no bid result for the placement, a winner object still comes back, but its ad unit
        // id is null.
        assertNull(BiddingManager.getInstance().getDefaultWinner("bid_none").getAdUnitId());

        DspBidResult<Object> result = new DspBidResult<>();
        result.setPrice(2.5f);
        result.setSourceName("StandInDsp");
        // This result is the only price for bid_one, so it wins. Its price becomes the winner's
        // bid weight and the result object itself becomes the winner's extra.
        DspSourceRegistry.getInstance().putBidResult("bid_one", result);
        BiddingInfo winner = BiddingManager.getInstance().getDefaultWinner("bid_one");
        assertEquals("TelnonoDsp", winner.getAdUnitId());
        assertEquals(2.5f, winner.getBidWeight(), 0f);
        assertEquals(result, winner.getExtra());
    }
}
