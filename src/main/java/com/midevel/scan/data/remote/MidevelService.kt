/*
 * Declares the POST endpoints as Retrofit calls, each sending its request as the body and
 * returning a Single of RemoteResult. MidevelConvertFunction or MidevelResultFunction can check the
 * code and data of that result.
 */
package com.midevel.scan.data.remote

import com.midevel.scan.data.remote.model.RemoteResult
import com.midevel.scan.data.remote.request.CooperationRequest
import com.midevel.scan.data.remote.request.LoginAccountRequest
import com.midevel.scan.data.remote.request.LoginRequest
import com.midevel.scan.data.remote.request.StealthCodeRequest
import com.midevel.scan.data.remote.request.VerifyCodeRequest
import com.midevel.scan.data.remote.response.LoginWithCodeResponse
import com.midevel.scan.data.remote.response.StealthCodeResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface MidevelService {
    /**
     * Results typed Any suit MidevelResultFunction, because MidevelConvertFunction throws whenever
     * data is null.
     */
    @POST("sendVerifyCode")
    fun accessVerifyCode(@Body request: VerifyCodeRequest): Single<RemoteResult<Any>>

    @POST("checkQuantumCode")
    fun matchStealthCode(@Body request: StealthCodeRequest): Single<RemoteResult<StealthCodeResponse>>

    @POST("login")
    fun login(@Body request: LoginRequest): Single<RemoteResult<LoginWithCodeResponse>>

    @POST("loginByPassword")
    fun loginAccount(@Body request: LoginAccountRequest): Single<RemoteResult<Any>>

    @POST("saveContact")
    fun cooperation(@Body request: CooperationRequest): Single<RemoteResult<Any>>

    /**
     * Sends the same LoginAccountRequest body type as loginAccount.
     */
    @POST("setPassword")
    fun setPwd(@Body request: LoginAccountRequest): Single<RemoteResult<Any>>
}
