package com.cyteto.mobile.sdk.android.callback

import com.cyteto.mobile.sdk.android.exception.CellularException

/**
 * Receives the result of a CellularService call on the main thread.
 */
interface CellularCallback<T> {
    fun onError(e: CellularException)

    fun onSuccess(response: T)
}
