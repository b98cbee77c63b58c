/*
 * Unwraps a RemoteResult into its data for RxJava map steps, so any failure ends the stream as an
 * error instead of reaching the caller.
 */
package com.midevel.scan.data.remote

import com.midevel.scan.data.remote.exception.MidevelNoDataException
import com.midevel.scan.data.remote.exception.MidevelResultCodeException
import com.midevel.scan.data.remote.model.RemoteResult
import io.reactivex.functions.Function

class MidevelConvertFunction<T> : Function<RemoteResult<T>, T> {
    override fun apply(result: RemoteResult<T>): T {
        when {
            // The code check comes first, so a result with code 0 and no data reports the code.
            result.code != 1 -> throw MidevelResultCodeException(result.code, result.msg)
            result.data == null -> throw MidevelNoDataException()
            else -> return result.data
        }
    }
}
