/*
 * Stand-in for the device SDK (its native library can't be had): what comes with an answer besides
 * the Message (the request's seq, a text such as the device id, and data).
 */
package com.lib;

public class MsgContent {
    public int seq;
    public String str;
    public Object pData;
}
