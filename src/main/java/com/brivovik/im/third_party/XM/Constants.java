package com.brivovik.im.third_party.XM;

public class Constants {

    public final static int FLAG_REGISTER = 1024 * 4 + 1;
    public final static int FLAG_PASS_THROUGH_MESSAGE = 1024 * 4 + 2;
    public final static int FLAG_NOTIFICATION_ARRIVED = 1024 * 4 + 3;
    public final static int FLAG_NOTIFICATION_CLICKED = 1024 * 4 + 4;
}
