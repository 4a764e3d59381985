/*
 * Forwards bidding calls to a script object inside the script engine and casts each evaluated
 * result to the method's return type.
 */
package com.draratix.android.bidding

import com.draratix.android.sdk.core.js.ScriptEngine
import org.json.JSONObject

internal class JsBiddingController(private val jsEngine: ScriptEngine) : BiddingBridge {
    override fun loadBid(placementName: String, bidResponseData: String): Boolean {
        // quote turns each argument into an escaped string literal, so quotes in its content
        // cannot break the script.
        return jsEngine.evaluate("HYPRBiddingController.loadBid(${JSONObject.quote(placementName)}, ${JSONObject.quote(bidResponseData)});") as Boolean
    }

    override fun getSessionToken(): String {
        return jsEngine.evaluate("HYPRBiddingController.getSessionToken();") as String
    }
}
