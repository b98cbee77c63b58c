/*
 * Thrown by MidevelConvertFunction when a result has code 1 but null data.
 */
package com.midevel.scan.data.remote.exception

class MidevelNoDataException : Exception()
