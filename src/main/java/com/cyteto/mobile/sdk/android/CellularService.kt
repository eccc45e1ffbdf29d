package com.cyteto.mobile.sdk.android

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.cyteto.mobile.sdk.android.callback.CellularCallback
import com.cyteto.mobile.sdk.android.exception.CellularException
import com.cyteto.mobile.sdk.android.request.AuthRequest
import com.cyteto.mobile.sdk.android.response.AuthResponse
import com.cyteto.mobile.sdk.android.response.CoverageResponse
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Authorizes the device's phone number through its mobile network, with the services named in
 * the asset cyteto-services.json. checkCoverage reports a CoverageResponse, performAuth an
 * AuthResponse, to the registered callback on the main thread.
 */
class CellularService<T>(context: Context) {
    private val configuration = AuthorizationServiceConfiguration(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var callback: CellularCallback<T>? = null

    fun registerCallback(callback: CellularCallback<T>) {
        this.callback = callback
    }

    fun checkCoverage() {
        run {
            val uri = configuration.coverageEndpoint!!.buildUpon()
                .appendQueryParameter("client_id", configuration.clientId)
                .build()
            val connection = open(uri)
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IllegalStateException("coverage: HTTP " + connection.responseCode)
                }
                CoverageResponse(JSONObject(connection.inputStream.bufferedReader().use { it.readText() }))
            } finally {
                connection.disconnect()
            }
        }
    }

    /** Asks for an authorization code; the service answers with a redirect to redirect_uri. */
    fun performAuth(request: AuthRequest) {
        run {
            val builder = configuration.authorizationEndpoint!!.buildUpon()
                .appendQueryParameter("client_id", configuration.clientId)
                .appendQueryParameter("redirect_uri", configuration.redirectUri.toString())
                .appendQueryParameter("response_type", "code")
            for ((name, value) in request.queryParams) {
                builder.appendQueryParameter(name, value)
            }
            val connection = open(builder.build())
            try {
                val location = connection.getHeaderField("Location")
                if (connection.responseCode / 100 != 3 || location == null) {
                    throw IllegalStateException("authorization refused: HTTP " + connection.responseCode)
                }
                val redirect = Uri.parse(location)
                if (redirect.getQueryParameter("code").isNullOrEmpty()) {
                    throw IllegalStateException("authorization refused: " + redirect.getQueryParameter("error"))
                }
                AuthResponse(redirect)
            } finally {
                connection.disconnect()
            }
        }
    }

    private fun open(uri: Uri): HttpURLConnection {
        val connection = URL(uri.toString()).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        return connection
    }

    @Suppress("UNCHECKED_CAST")
    private fun run(call: () -> Any) {
        Thread {
            try {
                val response = call() as T
                mainHandler.post { callback?.onSuccess(response) }
            } catch (e: Exception) {
                mainHandler.post { callback?.onError(CellularException(e)) }
            }
        }.start()
    }

    private companion object {
        const val TIMEOUT_MS = 15000
    }
}
