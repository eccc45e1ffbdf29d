package com.cyteto.mobile.sdk.android.response

import org.json.JSONObject

/**
 * The coverage service's answer: whether this device's network can authorize its number.
 */
class CoverageResponse(private val body: JSONObject) {
    fun parseResponse(): Boolean = body.optBoolean("covered", false)
}
