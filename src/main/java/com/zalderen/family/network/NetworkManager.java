/*
 * Wraps one shared OkHttp client to send the app's API calls: GET with a query string, JSON POST,
 * multipart upload and form POST, plus list variants whose results parse into List<T>. Each call
 * picks its host through getRequestUrl, every method except postForm merges a familyId default
 * into the caller's parameters, and all attach the stored token as the authorization header before
 * enqueueing. Replies are read on OkHttp's worker thread, parsed by Gson into ApiResponse and
 * reported to an ApiCallback posted to the main thread. An application code of 401 inside the
 * parsed body goes to tokenExpired instead of the callback, while HTTP-level failures reach
 * onError with the HTTP status.
 */
package com.zalderen.family.network;

import android.os.Handler;
import android.os.Looper;

import com.zalderen.family.base.MyApplication;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Process-wide singleton reached through getInstance(), since the constructor is private; all
 * requests share the one OkHttpClient and so its connection pool and dispatcher.
 */
public class NetworkManager {
    private static NetworkManager instance;
    private final OkHttpClient client;
    private final Gson gson;
    /**
     * Bound to the main looper so every callback method runs on the UI thread rather than on the
     * OkHttp worker thread that delivers onResponse and onFailure.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Used only for uploads whose fileKey is "video"; the other media types in postFile are parsed
     * inline.
     */
    private static final MediaType VIDEO_MEDIA_TYPE = MediaType.parse("video/mp4");
    /**
     * Compared with the code field parsed from the response body, not with the HTTP status: an
     * HTTP 401 response takes the non-successful branch and reaches onError(401, message) instead
     * of tokenExpired.
     */
    private final int TokenExpiredCode = 401;

    /**
     * Receives the unwrapped data of a successful ApiResponse, the code and message of a rejected
     * request or HTTP error, or a Throwable for transport and parsing failures; the methods here
     * post every call to the main thread.
     */
    public interface ApiCallback<T> {
        void onSuccess(T data);
        void onError(int code, String message);
        void onFailure(Throwable t);
    }
    // 定义回调接口
    public interface ResponseCallback<T> {
        /**
         * Unlike ApiCallback, hands over the whole ApiResponse; none of the request methods here
         * accept this type, and only SimpleCallback builds on it.
         */
        void onSuccess(ApiResponse<T> response);
        void onError(ApiResponse<T> response);
        void onFailure(Throwable t);
    }


    /**
     * The read timeout of 7200 seconds lets a call wait up to two hours between bytes of the reply
     * before failing, far longer than the 20-second connect and 30-second write limits.
     */
    private NetworkManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(7200, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        // One Gson instance serves every request and response; Gson is thread-safe, so the worker
        // threads can share it.
        gson = new Gson();
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each building
     * a client.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Chooses the host from the uri: a uri containing "abodeapi" is tested first and stays on the
     * default API host even if it also starts with "channel" or "iot"; otherwise those two
     * prefixes route to the device host, and anything else keeps the default host. The uri is
     * appended as-is after a trailing slash, so it should not begin with one.
     */
    private String getRequestUrl(String uri){
         String requestUrl = "https://api.example/"+uri;
         if (uri.contains("abodeapi")){
             requestUrl ="https://api.example/"+uri; //服务器
         }else if (uri.startsWith("channel")||uri.startsWith("iot")){
             requestUrl = "https://devices.example/"+uri; //iot服务器
         }
         // The setting family.backend (a base URL) points both hosts at one server, e.g. the
         // backend stand-in in stubs/.
         String backend = System.getProperty("family.backend");
         // When the property is set it replaces whichever host was chosen above; nothing is
         // inserted between the two parts, so the base URL needs its own trailing slash.
         if (backend != null) requestUrl = backend + uri;
        AppUtil.hawksLog("requestUrl:"+requestUrl,false);
        return requestUrl;
    }


    /**
     * Builds the query string from the merged parameters, sends a GET with the token headers and
     * parses the body as ApiResponse of dataType. dataType must be a plain class; for a list
     * result getList builds the parameterized type instead.
     */
    public <T> void get(String uri, Map<String, Object> params, Class<T> dataType, ApiCallback<T> callback) {
        // When params is non-null, familyId is written into the caller's own map if absent, so the
        // map passed in is changed by this call.
        Map<String, Object> allParams = getfamilyIdParamsMap(params);
        String baseUrl = getRequestUrl(uri);
        // Final because the response callback reads it to log the full URL.
        final StringBuilder finalUrl = new StringBuilder(baseUrl);

        // 构建查询参数
        if (allParams != null && !allParams.isEmpty()) {
            // The query values are URL-encoded as they are appended. For example,
            // {familyId=7, page=1} gives "?familyId=7&page=1&", and the last '&' is removed below.
            finalUrl.append("?");
            Set<Map.Entry<String, Object>> entries = allParams.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                // Keys are appended unencoded and only values pass through encodeQueryValue; a
                // null value becomes the text "null" because encodeQueryValue goes through
                // String.valueOf.
                finalUrl.append(entry.getKey()).append("=").append(encodeQueryValue(entry.getValue()));
                finalUrl.append("&");
            }
            // The map is non-empty here, so the loop has left at least one trailing '&' to remove.
            finalUrl.deleteCharAt(finalUrl.length() - 1);
        }
        AppUtil.hawksLog("params:"+allParams,false);
        // 构建请求
        Request.Builder builder = new Request.Builder()
                .url(finalUrl.toString());

        // Read on every request, so a token saved or cleared later takes effect on the next call.
        String token = DataCache.getInstance().getToken();
        // A null token is sent as an empty authorization header, as in post().
        builder.addHeader("authorization", token == null ? "" : token);
        // Every request method in this class sends this header with an empty value.
        builder.addHeader("X-Bluetooth-Key", "");
        Request request = builder.build();

        // 执行请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppUtil.hawksLog(e.getMessage(),false);
                if (callback != null) {
                    // The IOException is swapped for the generic exception from
                    // getMyFailureThrowable, so callers see one fixed message whatever the cause;
                    // the details reach only the log above.
                    mainHandler.post(() -> callback.onFailure(getMyFailureThrowable(e)));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only 2xx responses with a body are parsed; every other status, HTTP 401
                // included, goes to the else branch.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the whole body into memory and closes it, which releases
                        // the connection on this path.
                        String jsonResponse = response.body().string();
                        AppUtil.hawksLog(finalUrl+":\nresult:"+jsonResponse,false);
                        // 使用TypeToken解析泛型
                        Type type = TypeToken.getParameterized(ApiResponse.class, dataType).getType();
                        // An empty body makes Gson return null, so the isSuccess() call below
                        // throws a NullPointerException that the catch turns into onFailure;
                        // malformed JSON reaches the same catch.
                        ApiResponse<T> apiResponse = gson.fromJson(jsonResponse, type);

                        if (apiResponse.isSuccess()) {
                            if (callback != null) {
                                mainHandler.post(() -> callback.onSuccess(apiResponse.getData()));
                            }
                        } else {
                            // On the token code the callback gets no call at all: the method
                            // returns after scheduling tokenExpired, so a caller waiting for
                            // onSuccess, onError or onFailure receives nothing.
                            if(apiResponse.getCode() == TokenExpiredCode){
                                mainHandler.post(() -> tokenExpired() );
                                return;
                            }
                            if (callback != null) {
                                mainHandler.post(() -> callback.onError(apiResponse.getCode(), apiResponse.getMessage()));
                            }
                        }
                    } catch (Exception e) {
                        AppUtil.hawksLog(e.getMessage(),false);
                        if (callback != null) {
                            mainHandler.post(() -> callback.onFailure(getMyFailureThrowable(e)));
                        }
                    }
                } else {
                    AppUtil.hawksLog(response.message(),false);
                    // Closes the unread body to free the connection; code() and message() come
                    // from the status line already received, so they are still readable inside the
                    // posted lambda.
                    response.close();
                    if (callback != null) {
                        mainHandler.post(() -> callback.onError(response.code(), response.message()));
                    }
                }
            }
        });
    }


    /**
     * Sends a multipart form with an optional file part and each merged parameter as a text part.
     * When file is non-null, fileKey must be non-null because equals is called on it.
     */
    public <T> void postFile(String uri,
                             Map<String, Object> params,
                             File file,
                             String fileKey,
                             Class<T> dataType,
                             ApiCallback<T> callback) {
        Map<String, Object> allParams = getfamilyIdParamsMap(params);

        // 构建 MultipartBody
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // 添加文件（如果存在）
        if (file != null) {
            // The part type defaults to image/jpeg; fileKey "video" switches to video/mp4 under
            // the same field name, and "audio" switches to audio/m4a and renames the field to
            // "file". For example, fileKey "avatar" sends an image/jpeg part named "avatar", while
            // "audio" sends an audio/m4a part named "file".
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
            if (fileKey.equals("video")) {
                fileBody = RequestBody.create(VIDEO_MEDIA_TYPE, file);
            } else if (fileKey.equals("audio")) {
                fileBody = RequestBody.create(MediaType.parse("audio/m4a"), file);
                fileKey = "file";
            }
            // The part's filename is the local file name; the file's bytes are read when OkHttp
            // writes the body, not at this point.
            multipartBuilder.addFormDataPart(fileKey, file.getName(), fileBody);
        }
        // 添加其他参数
        if (allParams != null && !allParams.isEmpty()) {
            Set<Map.Entry<String, Object>> entries = allParams.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                // Each value is turned into text with String.valueOf, so nested maps or lists are
                // sent as their toString form rather than as JSON.
                multipartBuilder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        AppUtil.hawksLog("params:"+allParams,false);

        MultipartBody requestBody = multipartBuilder.build();
        // 构建请求
        String finalUrl = getRequestUrl(uri);
        String token = DataCache.getInstance().getToken();
        Request request = new Request.Builder()
                .url(finalUrl)
                .post(requestBody)
                .addHeader("authorization", token == null ? "" : token)
                .addHeader("X-Bluetooth-Key", "")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppUtil.hawksLog(e.getMessage(), false);
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailure(getMyFailureThrowable(e)));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String jsonResponse = response.body().string();
                        AppUtil.hawksLog("result:" + jsonResponse, false);

                        Type type = TypeToken.getParameterized(ApiResponse.class, dataType).getType();
                        ApiResponse<T> apiResponse = gson.fromJson(jsonResponse, type);

                        if (apiResponse.isSuccess()) {
                            if (callback != null) {
                                mainHandler.post(() -> callback.onSuccess(apiResponse.getData()));
                            }
                        } else {
                            if(apiResponse.getCode() == TokenExpiredCode){
                                mainHandler.post(() -> tokenExpired() );
                                return;
                            }
                            if (callback != null) {
                                mainHandler.post(() -> callback.onError(apiResponse.getCode(), apiResponse.getMessage()));
                            }
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            mainHandler.post(() -> callback.onFailure(getMyFailureThrowable(e)));
                        }
                    }
                } else {
                    AppUtil.hawksLog(response.message(), false);
                    response.close();
                    if (callback != null) {
                        mainHandler.post(() -> callback.onError(response.code(), response.message()));
                    }
                }
            }
        });
    }

    /**
     * Sends the merged parameters as one JSON object body and handles the reply the same way as
     * get().
     */
    public <T> void post(String uri, Map<String, Object> params, Class<T> dataType, ApiCallback<T> callback) {
        // 将参数转换为JSON
        Map<String, Object> allParams = getfamilyIdParamsMap(params);
        // Serializes the merged map, familyId included. Gson omits map entries with null values
        // unless serializeNulls is set, so a null familyId is not sent. Written as a Map, since
        // Gson writes an anonymous subclass ("new HashMap<>() {{ put(...); }}") as null.
        String json = gson.toJson(allParams, Map.class);

        // The charset in the media type makes OkHttp encode the JSON text as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        String finalUrl = getRequestUrl(uri);
        String token = DataCache.getInstance().getToken();
        if(token == null){
            token ="";
        }
        AppUtil.hawksLog("params:"+allParams,false);
        // 构建请求
        Request request = new Request.Builder()
                .url(finalUrl)
                .addHeader("authorization", token)
                .addHeader("X-Bluetooth-Key", "")
                .post(body)
                .build();

        // 执行请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppUtil.hawksLog(e.getMessage(),false);
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailure(getMyFailureThrowable(e)));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String jsonResponse = response.body().string();
                        AppUtil.hawksLog(finalUrl+":\nresult:"+jsonResponse,false);
                        // 使用TypeToken解析泛型
                        Type type = TypeToken.getParameterized(ApiResponse.class, dataType).getType();
                        ApiResponse<T> apiResponse = gson.fromJson(jsonResponse, type);

                        if (apiResponse.isSuccess()) {
                            if (callback != null) {
                                mainHandler.post(() -> callback.onSuccess(apiResponse.getData()));
                            }
                        } else {
                            if(apiResponse.getCode() == TokenExpiredCode){
                                mainHandler.post(() -> tokenExpired() );
                                return;
                            }
                            if (callback != null) {
                                mainHandler.post(() -> callback.onError(apiResponse.getCode(), apiResponse.getMessage()));
                            }
                        }
                    } catch (Exception e) {
                        AppUtil.hawksLog(e.getMessage(),false);
                        if (callback != null) {
                            mainHandler.post(() -> callback.onFailure(getMyFailureThrowable(e)));
                        }
                    }
                } else {
                    AppUtil.hawksLog(response.message(),false);
                    response.close();
                    if (callback != null) {
                        mainHandler.post(() -> callback.onError(response.code(), response.message()));
                    }
                }
            }
        });
    }

    // 表单提交方法
    public <T> void postForm(String uri, Map<String, String> params, Class<T> dataType, ApiCallback<T> callback) {
        // Neither merges familyId nor accepts a null map: params is iterated directly, so null
        // throws a NullPointerException on the calling thread before anything is sent. FormBody
        // form-encodes the keys and values.
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }

        AppUtil.hawksLog("params:"+params,false);
        FormBody formBody = formBuilder.build();
        String finalUrl = getRequestUrl(uri);

        String token = DataCache.getInstance().getToken();
        Request request = new Request.Builder()
                .url(finalUrl)
                .addHeader("authorization", token == null ? "" : token)
                .addHeader("X-Bluetooth-Key", "")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppUtil.hawksLog(e.getMessage(), false);
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailure(getMyFailureThrowable(e)));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String jsonResponse = response.body().string();
                        AppUtil.hawksLog("result:" + jsonResponse, false);
                        Type type = TypeToken.getParameterized(ApiResponse.class, dataType).getType();
                        ApiResponse<T> apiResponse = gson.fromJson(jsonResponse, type);

                        if (apiResponse.isSuccess()) {
                            if (callback != null) {
                                mainHandler.post(() -> callback.onSuccess(apiResponse.getData()));
                            }
                        } else {
                            if(apiResponse.getCode() == TokenExpiredCode){
                                mainHandler.post(() -> tokenExpired() );
                                return;
                            }
                            if (callback != null) {
                                mainHandler.post(() ->
                                        callback.onError(apiResponse.getCode(), apiResponse.getMessage()));
                            }
                        }
                    } catch (Exception e) {
                        AppUtil.hawksLog(e.getMessage(), false);
                        if (callback != null) {
                            mainHandler.post(() -> callback.onFailure(getMyFailureThrowable(e)));
                        }
                    }
                } else {
                    AppUtil.hawksLog(response.message(), false);
                    response.close();
                    if (callback != null) {
                        mainHandler.post(() ->
                                callback.onError(response.code(), response.message()));
                    }
                }
            }
        });
    }

    // List 请求方法
    public <T> void postList(String uri, Map<String, Object> params, Class<T> dataType, ApiCallback<List<T>> callback) {
        // Builds List<dataType> as a Type, e.g. List<Device> for Device.class; postListExecute
        // then wraps it as ApiResponse<List<Device>>, so the callback receives the whole list.
        Type listType = TypeToken.getParameterized(List.class, dataType).getType();
        postListExecute(uri, params, listType, callback);
    }

    /**
     * Same JSON POST as post(), but the result type arrives as a ready Type rather than a Class so
     * that parameterized results can be parsed.
     */
    private <T> void postListExecute(String uri, Map<String, Object> params, Type type, ApiCallback<T> callback) {
        Map<String, Object> allParams = getfamilyIdParamsMap(params);
        // Serialized by the map's runtime class, whereas post() passes Map.class.
        String json = gson.toJson(allParams);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        AppUtil.hawksLog("params:"+allParams,false);
        String baseUrl = getRequestUrl(uri);
        String token = DataCache.getInstance().getToken();
        Request request = new Request.Builder()
                .url(baseUrl)
                .addHeader("authorization", token == null ? "" : token)
                .addHeader("X-Bluetooth-Key", "")
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppUtil.hawksLog(e.getMessage(), false);
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailure(getMyFailureThrowable(e)));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String jsonResponse = response.body().string();
                        AppUtil.hawksLog(baseUrl+"\nresult:"+jsonResponse,false);
                        // type is already List<X> here, so this yields ApiResponse<List<X>>; the T
                        // of this method's signature stands for the list type itself.
                        Type responseType = TypeToken.getParameterized(ApiResponse.class, type).getType();
                        ApiResponse<T> apiResponse = gson.fromJson(jsonResponse, responseType);
                        if (apiResponse.isSuccess()) {
                            if (callback != null) {
                                mainHandler.post(() -> callback.onSuccess(apiResponse.getData()));
                            }
                        } else {
                            if(apiResponse.getCode() == TokenExpiredCode){
                                mainHandler.post(() -> tokenExpired() );
                                return;
                            }
                            if (callback != null) {
                                mainHandler.post(() -> callback.onError(apiResponse.getCode(), apiResponse.getMessage()));
                            }
                        }
                    } catch (Exception e) {
                        AppUtil.hawksLog(e.getMessage(), false);
                        if (callback != null) {
                            mainHandler.post(() -> callback.onFailure(getMyFailureThrowable(e)));
                        }
                    }
                } else {
                    AppUtil.hawksLog(response.message(), false);
                    response.close();
                    if (callback != null) {
                        mainHandler.post(() -> callback.onError(response.code(), response.message()));
                    }
                }
            }
        });
    }

    /**
     * GET counterpart of postList: builds the query string as get() does and parses the result as
     * a List of dataType.
     */
    public <T> void getList(String uri, Map<String, Object> params,
                            Class<T> dataType, ApiCallback<List<T>> callback) {
        Type listType = TypeToken.getParameterized(List.class, dataType).getType();
        getListExecute(uri, params, listType, callback);
    }

    /**
     * Builds the URL and headers exactly as get() does, so a change to query encoding or headers
     * has to be made in both methods to keep them consistent.
     */
    private <T> void getListExecute(String uri, Map<String, Object> params,
                                    Type type, ApiCallback<T> callback) {
        Map<String, Object> allParams = getfamilyIdParamsMap(params);
        String baseUrl = getRequestUrl(uri);
        final StringBuilder finalUrl = new StringBuilder(baseUrl);
        if (allParams != null && !allParams.isEmpty()) {
            finalUrl.append("?");
            Set<Map.Entry<String, Object>> entries = allParams.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                finalUrl.append(entry.getKey()).append("=").append(encodeQueryValue(entry.getValue()));
                finalUrl.append("&");
            }
            finalUrl.deleteCharAt(finalUrl.length() - 1);
        }
        AppUtil.hawksLog("params:"+allParams,false);
        // 构建请求
        Request.Builder builder = new Request.Builder()
                .url(finalUrl.toString());
        String token = DataCache.getInstance().getToken();
        builder.addHeader("authorization", token == null ? "" : token);
        builder.addHeader("X-Bluetooth-Key", "");
        Request request = builder.build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppUtil.hawksLog(e.getMessage(), false);
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailure(getMyFailureThrowable(e)));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String jsonResponse = response.body().string();
                        AppUtil.hawksLog(finalUrl+":\nresult:"+jsonResponse,false);
                        Type responseType = TypeToken.getParameterized(ApiResponse.class, type).getType();
                        ApiResponse<T> apiResponse = gson.fromJson(jsonResponse, responseType);
                        if (apiResponse.isSuccess()) {
                            if (callback != null) {
                                mainHandler.post(() -> callback.onSuccess(apiResponse.getData()));
                            }
                        } else {
                            if(apiResponse.getCode() == TokenExpiredCode){
                                mainHandler.post(() -> tokenExpired() );
                                return;
                            }
                            if (callback != null) {
                                mainHandler.post(() -> callback.onError(apiResponse.getCode(), apiResponse.getMessage()));
                            }
                        }
                    } catch (Exception e) {
                        AppUtil.hawksLog(e.getMessage(), false);
                        if (callback != null) {
                            mainHandler.post(() -> callback.onFailure(getMyFailureThrowable(e)));
                        }
                    }
                } else {
                    AppUtil.hawksLog(response.message(), false);
                    response.close();
                    if (callback != null) {
                        mainHandler.post(() -> callback.onError(response.code(), response.message()));
                    }
                }
            }
        });
    }

    /**
     * Inner rather than static, so an instance needs an enclosing NetworkManager, e.g.
     * NetworkManager.getInstance().new SimpleCallback<Foo>() { ... }. Its empty onError and
     * onFailure let a subclass write only onSuccess, and errors are then dropped without notice.
     */
    public abstract class SimpleCallback<T> implements ResponseCallback<T> {
        @Override
        public void onError(ApiResponse<T> response) {}
        @Override
        public void onFailure(Throwable t) {}
    }

    /**
     * Reached from the response handlers on the main thread. The toast and the login redirect
     * happen only while a non-empty token is stored, but the token is cleared in every case.
     */
    public void tokenExpired(){
        String token = DataCache.getInstance().getToken();
        if(token!=null && !token.isEmpty()){
            AppUtil.toastMessage("访问此资源需要完整的身份验证，请重新登录");
            MyApplication.getInstance().redirectToLogin();
        }
        DataCache.getInstance().cleanToken();
    }

    /**
     * Both branches build a new Exception with the same fixed network-error text, so the Throwable
     * handed to callers never carries the original type, message or stack trace.
     */
    private Exception getMyFailureThrowable(Exception e){
        Exception throwable;
        if(e instanceof IOException){
            throwable = new Exception("网络异常，请监测网络");
        }else{
            throwable = new Exception("网络异常，请监测网络");
        }
        return throwable;
    }

    /**
     * URLEncoder applies form encoding, where a space becomes '+'; replacing '+' with %20 gives
     * percent-encoded spaces. A literal '+' in the input is already %2B by then and is left alone:
     * "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
     */
    private static String encodeQueryValue(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Returns the caller's map itself when non-null, with familyId added, or a new HashMap
     * otherwise, so the result is always mutable. An existing familyId key is kept even when its
     * value is null, because only the key's presence is checked.
     */
    private Map<String, Object> getfamilyIdParamsMap(Map<String, Object> apiParams) {
        // 将API参数和默认参数合并
        Map<String, Object> allParams = apiParams != null ? apiParams : new HashMap<>();
        // 添加默认参数，不覆盖已有参数
        if (!allParams.containsKey("familyId")) {
            allParams.put("familyId", DataCache.getInstance().getFamilyId());
        }
        return allParams;
    }

}
