/*
 * Reads the authorization endpoint, coverage endpoint, client id and redirect URI from JSON during
 * construction, taken from either the bundled cyteto-services.json asset or a caller's stream.
 * Both constructors reach readFile, which reads the whole stream, closes it and fills the fields.
 */
package com.cyteto.mobile.sdk.android

import android.content.Context
import android.net.Uri
import java.io.InputStream
import org.json.JSONObject

/**
 * Data class for wrapping the authorization service configurations
 */
class AuthorizationServiceConfiguration {
    internal var authorizationEndpoint: Uri? = null
    internal var coverageEndpoint: Uri? = null
    internal var clientId: String? = null
    internal var redirectUri: Uri? = null


    constructor(context: Context) {
        loadJSONFromAsset(context)
    }

    constructor(ins: InputStream) {
        loadJSONFromInputStream(ins)
    }

    private fun loadJSONFromAsset(context: Context) {
        val ins = context.assets.open("cyteto-services.json")
        readFile(ins)
    }

    private fun loadJSONFromInputStream(ins: InputStream) {
        readFile(ins)
    }

    private fun readFile(ins: InputStream) {
        // Reads to the end: available() and a single read() may give only part of the stream.
        val buffer = ins.readBytes()
        // The stream is closed here, so a caller passing its own InputStream cannot read it again.
        ins.close()
        val json = String(buffer)
        try {
            val jsonObject = JSONObject(json)
            // getString throws when a key is missing, so all four keys are required; any failure
            // aborts construction.
            authorizationEndpoint = Uri.parse(jsonObject.getString("authorization_url"))
            coverageEndpoint = Uri.parse(jsonObject.getString("coverage_url"))
            clientId = jsonObject.getString("client_id")
            redirectUri = Uri.parse(jsonObject.getString("redirect_uri"))
        } catch (e: Exception) {
            throw Exception(e.localizedMessage)
        }
    }
}
