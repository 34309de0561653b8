/*
 * Message flags shared by the Huawei push receiver and manager, valued 8193, 8194 and 8195.
 */
package com.brivovik.im.third_party.HW;

public class Constants {

    public final static int FLAG_TOKEN = 1024 * 8 + 1;
    public final static int FLAG_PUSH_MESSAGE_RECEIVED = 1024 * 8 + 2;
    public final static int FLAG_MESSAGE_CLICKED = 1024 * 8 + 3;
}
