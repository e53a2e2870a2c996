package com.zalderen.family.network;

/**
 * Body of every backend reply: {"code": int, "message": String, "data": T}. Code 0 is success,
 * the rule of the SDK's own wrapper com.pelronix.base.data.dto.Resp, which has the same fields.
 */
public class ApiResponse<T> {
    private int code = -1;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
