package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.talvirio.sdk.ads.bidding.BiddingManager;
import com.talvirio.sdk.ads.bidding.dsp.DspBidResult;
import com.talvirio.sdk.ads.bidding.dsp.DspSourceRegistry;
import com.talvirio.sdk.ads.bidding.info.BiddingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rule the ad jobs rest on: which bid wins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRulesTest {

    @Test
    public void theDspBidWinsWhenItIsTheOnlyPriceAndNobodyWinsWithoutBids() {
        assertNull(BiddingManager.getInstance().getDefaultWinner("bid_none").getAdUnitId());

        DspBidResult<Object> result = new DspBidResult<>();
        result.setPrice(2.5f);
        result.setSourceName("StandInDsp");
        DspSourceRegistry.getInstance().putBidResult("bid_one", result);
        BiddingInfo winner = BiddingManager.getInstance().getDefaultWinner("bid_one");
        assertEquals("TelnonoDsp", winner.getAdUnitId());
        assertEquals(2.5f, winner.getBidWeight(), 0f);
        assertEquals(result, winner.getExtra());
    }
}
