/*
 * Response envelope in which code 1 means success and data defaults to null.
 */
package com.midevel.scan.data.remote.model

data class RemoteResult<T>(val code: Int,
                           val msg: String,
                           val data: T? = null)
