/*
 * Wraps an SDK sampler listener in a dynamic proxy that forwards each call to it unchanged, with
 * one exception. An onError call whose first argument is a String reaches the listener with that
 * String inside a VitalsError with code -1. Any exception raised while forwarding is logged, and
 * the call returns null.
 */
package com.zalderen.family.util;

import android.util.Log;

import com.pelronix.sdk.api.RecordSampler;
import com.pelronix.sdk.api.VitalsError;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class VitalsSafeProxy {
    private static final String TAG = "VitalsSafeProxy";

    /**
     * 对回调接口进行代理包装，拦截并修复类型错误
     */
    public static RecordSampler.SamplerEventListener wrap(final RecordSampler.SamplerEventListener listener) {
        // The listener must be non-null; its class loader defines the proxy, which implements only
        // SamplerEventListener.
        return (RecordSampler.SamplerEventListener) Proxy.newProxyInstance(
                listener.getClass().getClassLoader(),
                new Class[]{RecordSampler.SamplerEventListener.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            // 检查 onError 的参数类型
                            if ("onError".equals(method.getName()) && args != null && args.length > 0) {
                                Object firstArg = args[0];
                                // 如果原本应该是 VitalsError 但收到的是 String
                                if (firstArg instanceof String) {
                                    Log.w(TAG, "Intercepted invalid argument type in onError: expected VitalsError, got String. Content: " + firstArg);

                                    // The replacement array holds only the wrapped error.
                                    Object[] fixedArgs = {new VitalsError(-1, (String) firstArg, null)};
                                    return method.invoke(listener, fixedArgs);
                                }
                            }
                            // 对于其他方法或正常的参数，直接透传
                            return method.invoke(listener, args);
                        } catch (Exception e) {
                            // Exceptions thrown by the listener arrive wrapped by Method.invoke
                            // and are swallowed here too, so they never reach the caller.
                            Log.e(TAG, "Error during proxy execution: " + e.getMessage());
                            return null;
                        }
                    }
                }
        );
    }
}
