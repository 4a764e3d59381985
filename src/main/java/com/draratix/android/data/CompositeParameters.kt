package com.draratix.android.data

import org.json.JSONObject

/**
 *  Composite rollup provider of other JSON providers
 *
 *  @param parameters to be resolved by this provider
 */
@SuppressWarnings("SpreadOperator")
class CompositeParameters(private vararg val parameters: JsonProvider) : JsonProvider {
    /**
     * Combine all parameter JSON elements into a single combined JSON object
     */
    override suspend fun toJson(): JSONObject {
        val combinedJson = JSONObject()

        // Providers are resolved one after another in argument order, each merged into the same
        // object.
        parameters.forEach {
            JsonUtils.mergeJson(combinedJson, it.toJson())
        }

        return combinedJson
    }
}
