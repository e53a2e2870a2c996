/*
 * Stand-in for the Tencent search SDK's BaseObject (com.tencent.lbssearch.httpresponse): the base
 * of every search answer, with its status (0 for an answer).
 */
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
}
