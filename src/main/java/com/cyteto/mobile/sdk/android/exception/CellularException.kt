package com.cyteto.mobile.sdk.android.exception

/**
 * A failed coverage check or authorization; exception is the cause.
 */
class CellularException(@JvmField val exception: Exception) : Exception(exception.message, exception)
