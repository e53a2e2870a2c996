package cn.jpush.android.api;

/**
 * Stand-in for JPush's command result. The stand-in runs no commands, so none is ever made; the
 * type is only what the receiver callback takes.
 */
public class CmdMessage {
}
