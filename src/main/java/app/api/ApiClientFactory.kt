/*
 * Builds a Retrofit ApiService for a given base URL. It uses an OkHttp client with 120-second read
 * and write timeouts and Gson conversion, plus an interceptor that adds a bearer Authorization
 * header to each request. The header reads ActivationState.token when each request is sent, so a
 * token set after the service is built still applies.
 */
package app.api

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClientFactory {

    @JvmField
    var apiService: ApiService? = null

    @JvmStatic
    fun createService(serverUrl: String): ApiService {
        val client = OkHttpClient.Builder()
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(::attachAuthHeader)
            .build()

        val retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(serverUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(ApiService::class.java)
    }

    @JvmStatic
    fun attachAuthHeader(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val authed = original.newBuilder()
            .header("Authorization", "Bearer ${ActivationState.token}")
            .build()
        // header() replaces any Authorization header already on the request rather than adding a
        // second one.
        return chain.proceed(authed)
    }
}
