/*
 * A Retrofit interface declaring two GET endpoints that return SignBean data wrapped in
 * ApiResponse, one looked up by a path id and one returning a list.
 */
package com.zalderen.family.network;

import com.zalderen.family.bean.SignBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiService {
    // get 请求
    @GET("user/{id}")
    Call<ApiResponse<SignBean>> getUser(@Path("id") int userId);

    @GET("users")
    Call<ApiResponse<List<SignBean>>> getUsers();
}
