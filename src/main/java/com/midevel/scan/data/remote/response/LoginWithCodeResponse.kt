/*
 * Data holder with one boolean, isNew, for a reply to a code login.
 */
package com.midevel.scan.data.remote.response

data class LoginWithCodeResponse(val isNew: Boolean)
