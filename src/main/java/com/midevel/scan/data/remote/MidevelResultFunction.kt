/*
 * Logs each RemoteResult under the OkHttp tag and throws when code isn't 1; test never returns
 * false, so it fails streams rather than filtering them.
 */
package com.midevel.scan.data.remote

import com.midevel.scan.data.remote.exception.MidevelResultCodeException
import com.midevel.scan.data.remote.model.RemoteResult
import io.reactivex.functions.Predicate
import timber.log.Timber

class MidevelResultFunction<T> : Predicate<RemoteResult<T>> {
    override fun test(t: RemoteResult<T>): Boolean {
        Timber.tag("OkHttp").d(t.toString())
        if (t.code != 1) {
            throw MidevelResultCodeException(t.code, t.msg)
        }
        return true
    }
}
