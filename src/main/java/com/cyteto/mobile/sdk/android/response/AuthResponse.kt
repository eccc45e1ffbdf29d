package com.cyteto.mobile.sdk.android.response

import android.net.Uri

/**
 * The redirect that ends an authorization; it carries the authorization code.
 */
class AuthResponse(private val redirect: Uri) {
    /** The authorization code. */
    fun parseResponse(): String = redirect.getQueryParameter("code") ?: ""
}
