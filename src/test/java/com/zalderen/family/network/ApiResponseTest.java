package com.zalderen.family.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderen.family.bean.FamilyInfo;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.List;

public class ApiResponseTest {
    private final Gson gson = new Gson();

    /** Parsed the way NetworkManager.getList parses a reply. */
    private ApiResponse<List<FamilyInfo>> parseList(String json) {
        Type listType = TypeToken.getParameterized(List.class, FamilyInfo.class).getType();
        Type type = TypeToken.getParameterized(ApiResponse.class, listType).getType();
        return gson.fromJson(json, type);
    }

    @Test
    public void codeZeroIsSuccessAndCarriesTypedData() {
        ApiResponse<List<FamilyInfo>> ok = parseList(
                "{\"code\":0,\"message\":\"ok\",\"data\":[{\"id\":3,\"familyName\":\"林家\",\"memberCount\":2}]}");
        assertTrue(ok.isSuccess());
        assertEquals("林家", ok.getData().get(0).getFamilyName());
        assertEquals(3, ok.getData().get(0).getId());
    }

    @Test
    public void anyOtherCodeIsAnErrorWithItsCodeAndMessage() {
        ApiResponse<List<FamilyInfo>> expired = parseList("{\"code\":401,\"message\":\"token invalid\",\"data\":null}");
        assertFalse(expired.isSuccess());
        assertEquals(401, expired.getCode());
        assertEquals("token invalid", expired.getMessage());
        // A body without a code is not a success either.
        assertFalse(parseList("{\"message\":\"?\"}").isSuccess());
    }
}
