/*
 * Wraps a server reply as a code, a message and a JSON data string, with helpers that parse data
 * using a fresh Gson on each call. isSuccessful treats code 1 as success, so the default 0 reads
 * as failure.
 */
package com.zalderen.family.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ResultBean {

    private int code = 0; // 1为成功
    private String msg = "";
    private String data = "";

    public ResultBean() {
    }

    public <T> T getObj(Class<T> clazz) {
        return new Gson().fromJson(data, clazz);
    }

    /**
     * data must be a JSON object whose values are strings, numbers or booleans, so a nested object
     * has to arrive encoded as a string. That string is parsed again into clazz, and a missing key
     * yields null.
     */
    public <T> T getObjForKey(String key, Class<T> clazz) {
        Type type = new TypeToken<Map<String, String>>() {}.getType();
        Map<String, String> dataMap = new Gson().fromJson(data, type);
        String value = dataMap.get(key);
        return new Gson().fromJson(value, clazz);
    }

    public String getValueForKey(String key) {
        Type type = new TypeToken<Map<String, String>>() {}.getType();
        Map<String, String> dataMap = new Gson().fromJson(data, type);
        return dataMap.get(key);
    }

    /**
     * getParameterized keeps the element type at runtime, so the elements come back as clazz
     * instances rather than generic maps.
     */
    public <T> List<T> getListObj(Class<T> clazz) {
        Type type = TypeToken.getParameterized(List.class, clazz).getType();
        return  new Gson().fromJson(data, type);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSuccessful() {
        return code == 1;
    }
}
