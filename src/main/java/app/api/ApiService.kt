/*
 * Declares Retrofit endpoints, relative to the base URL given to ApiClientFactory.createService,
 * for refreshing or obtaining device tokens, authorizing a user and uploading a video for
 * detection. Each returns a Call that must be executed or enqueued.
 */
package app.api

import com.pelronix.base.data.dto.ActivateReq
import com.pelronix.base.data.dto.Resp
import com.pelronix.base.data.dto.ResultResp
import com.pelronix.base.data.dto.TokenResp
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {
    @GET("device/refreshToken")
    fun refreshToken(): Call<Resp<TokenResp>>

    @POST("device/active")
    fun activateDevice(@Body req: ActivateReq): Call<Resp<TokenResp>>

    @POST("user/authorize")
    fun authorizeUser(@Body body: RequestBody): Call<Resp<TokenResp>>

    @POST("detect/uploadVideo")
    fun uploadVideo(@Body body: RequestBody): Call<Resp<ResultResp?>?>
}
