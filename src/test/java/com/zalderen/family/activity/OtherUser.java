package com.zalderen.family.activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalderen.family.AppDriver;
import com.zalderen.family.util.DataCache;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

/** Test helper: someone else, who uses the backend from their own phone. */
public final class OtherUser {
    public final int userId;
    public final int familyId;
    private final AppDriver app;
    private final String token;

    /** Logs in with the SMS code and gets a family of their own, as the app does for a new user. */
    public OtherUser(AppDriver app, String phone) throws IOException {
        this.app = app;
        call(app, null, "api/user/sms/send", "{\"mobile\":\"" + phone + "\"}");
        JsonObject login = call(app, null, "api/user/sms/login",
                "{\"mobile\":\"" + phone + "\",\"code\":\"" + AppDriver.CODE + "\"}").getAsJsonObject();
        token = login.get("token").getAsString();
        userId = login.get("userId").getAsInt();
        familyId = post("abodeapi/appguardian/family/create", "{}").getAsJsonObject().get("id").getAsInt();
    }

    /** A share code of this user's family. */
    public String inviteCode() throws IOException {
        return post("abodeapi/appguardian/share/create", "{\"familyId\":" + familyId + "}")
                .getAsJsonObject().get("shareToken").getAsString();
    }

    /** Joins the family of the app's user, with a code from the backend. */
    public void joinAppUsersFamily() throws IOException {
        String code = asAppUser(app, "abodeapi/appguardian/share/create", "{}").getAsJsonObject().get("shareToken").getAsString();
        post("abodeapi/appguardian/family/join", "{\"shareToken\":\"" + code + "\"}");
    }

    public JsonElement post(String path, String json) throws IOException {
        return call(app, token, path, json);
    }

    /** What the app's signed-in user gets from the backend, in the app's current family. */
    public static JsonElement asAppUser(AppDriver app, String path, String json) throws IOException {
        String withFamily = "{\"familyId\":" + DataCache.getInstance().getFamilyId() + (json.equals("{}") ? "}" : "," + json.substring(1));
        return call(app, DataCache.getInstance().getToken(), path, withFamily);
    }

    private static JsonElement call(AppDriver app, String token, String path, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(app.backend.url() + path)
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8")));
        if (token != null) request.header("authorization", token);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (reply.get("code").getAsInt() != 0) throw new IOException(path + ": " + reply.get("message"));
            return reply.get("data");
        }
    }
}
