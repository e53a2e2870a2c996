package cn.jpush.android.api;

/**
 * Stand-in for JPush's tag/alias/mobile-number operation result. The stand-in has no such
 * operations, so none is ever made; the type is only what the receiver callbacks take.
 */
public class JPushMessage {
}
