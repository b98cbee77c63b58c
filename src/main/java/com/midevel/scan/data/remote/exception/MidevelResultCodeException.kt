/*
 * Carries the failing code and its msg, exposed as error, for both result functions.
 */
package com.midevel.scan.data.remote.exception

class MidevelResultCodeException(val code: Int, val error: String) : Exception()
