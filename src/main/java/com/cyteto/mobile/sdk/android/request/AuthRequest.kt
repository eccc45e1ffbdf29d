package com.cyteto.mobile.sdk.android.request

/**
 * An authorization request: the query parameters added to the authorization address, such as
 * login_hint, the phone number to authorize.
 */
class AuthRequest private constructor(val queryParams: Map<String, String>) {

    class Builder {
        private val queryParams = LinkedHashMap<String, String>()

        fun addQueryParam(name: String, value: String): Builder {
            queryParams[name] = value
            return this
        }

        fun build(): AuthRequest = AuthRequest(LinkedHashMap(queryParams))
    }
}
