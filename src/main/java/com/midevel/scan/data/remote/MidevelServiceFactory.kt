/*
 * Builds a MidevelService by passing a logging interceptor into an OkHttp client, pairing that
 * client with a Gson instance, and handing both to Retrofit. Retrofit then adapts calls to RxJava2
 * types and converts bodies with Gson. Each call to makeMidevelService creates a new client and a
 * new service.
 */
package com.midevel.scan.data.remote

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object MidevelServiceFactory {

    fun makeMidevelService(isDebug: Boolean): MidevelService =
            makeMidevelService(makeOkHttpClient(makeLoggingInterceptor(isDebug)), makeGson())

    private val BASE_URL = System.getProperty("midevel.base_url", "https://api.scanservice.example")

    private fun makeMidevelService(okHttpClient: OkHttpClient, gson: Gson): MidevelService = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(MidevelService::class.java)

    private fun makeOkHttpClient(httpLoggingInterceptor: HttpLoggingInterceptor): OkHttpClient =
            OkHttpClient.Builder()
                    .callTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .addNetworkInterceptor(httpLoggingInterceptor)
                    .build()

    private fun makeLoggingInterceptor(isDebug: Boolean): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor()
        // BODY logs headers and bodies in debug builds, and NONE turns logging off otherwise.
        logging.level = if (isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        return logging
    }

    /**
     * Lenient parsing accepts loosely formed JSON, dates use this UTC pattern, and a field such as
     * loginWay maps to login_way.
     */
    private fun makeGson(): Gson = GsonBuilder()
            .setLenient()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
}
