package com.zalderen.family.backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules of the backend stand-in that the app's jobs rest on. */
public class BackendServerTest {
    private final OkHttpClient client = new OkHttpClient();
    private final BackendServer server = new BackendServer();
    private String base;

    @Before
    public void start() throws IOException {
        base = server.start();
    }

    @After
    public void stop() throws IOException {
        server.stop();
    }

    private JsonObject call(String path, String token, RequestBody body) throws IOException {
        Request.Builder b = new Request.Builder().url(base + path).addHeader("authorization", token);
        try (okhttp3.Response r = client.newCall(body == null ? b.build() : b.post(body).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    private JsonObject post(String path, String token, Map<String, ?> params) throws IOException {
        return call(path, token, RequestBody.create(new Gson().toJson(params), MediaType.get("application/json; charset=utf-8")));
    }

    private String login(String mobile, String code) throws IOException {
        post("api/user/sms/send", "", Map.of("mobile", mobile));
        JsonObject r = post("api/user/sms/login", "", Map.of("mobile", mobile, "code", code));
        return r.get("code").getAsInt() == BackendServer.OK ? r.getAsJsonObject("data").get("token").getAsString() : null;
    }

    @Test
    public void loginTakesOnlyTheCodeARunSetAndUnknownTokensGet401() throws IOException {
        assertEquals(null, login("13800000001", "123456"));
        server.setSmsCode("2468");
        assertEquals(null, login("13800000001", "1357"));
        String token = login("13800000001", "2468");

        assertEquals(BackendServer.OK, call("api/user/user/detail", token, null).get("code").getAsInt());
        assertEquals(401, call("api/user/user/detail", "not-a-token", null).get("code").getAsInt());
    }

    @Test
    public void aFaceScanTakesOneOfTheUsesATestSet() throws IOException {
        server.setSmsCode("2468");
        String token = login("13800000002", "2468");
        JsonObject sign = post("api/face/detect/getSign", token, Map.of()).getAsJsonObject("data");
        MultipartBody.Builder scan = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("video", "face.mp4", RequestBody.create(new byte[]{1, 2, 3}, MediaType.get("video/mp4")));
        for (String k : new String[]{"appId", "outUserId", "timestamp", "sign"}) scan.addFormDataPart(k, sign.get(k).getAsString());
        RequestBody body = scan.build();

        assertEquals(400, call("api/face/detect/addFaceDetectDetail", token, body).get("code").getAsInt());
        server.setFaceScanUses(server.userIdOf("13800000002"), 1);
        assertEquals(BackendServer.OK, call("api/face/detect/addFaceDetectDetail", token, body).get("code").getAsInt());
        assertEquals(0, post("api/face/detect/getRemainingUses", token, Map.of()).get("data").getAsInt());
        assertEquals(400, call("api/face/detect/addFaceDetectDetail", token, body).get("code").getAsInt());
    }
}
