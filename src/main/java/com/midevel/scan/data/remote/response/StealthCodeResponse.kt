/*
 * Data holder with one string, url, for a stealth-code reply.
 */
package com.midevel.scan.data.remote.response

data class StealthCodeResponse(val url: String)
