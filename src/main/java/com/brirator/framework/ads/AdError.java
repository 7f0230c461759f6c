package com.brirator.framework.ads;

/**
 * Why an ad failed to load or show: the framework's or agent's code and message, and the code and
 * message the ad SDK gave, when there was one.
 */
public class AdError {
    /** No plugin has the ad agent name the game asked for. */
    public static final int NO_AGENT = 1000;
    /** The agent has no such ad (a hook it does not override). */
    public static final int NOT_SUPPORTED = 1002;

    /**
     * Code and message are fixed at creation. The SDK code and message stay 0 and null until an
     * agent sets them.
     */
    private final int mCode;
    private final String mMessage;
    private int mSdkCode;
    private String mSdkMsg;

    public AdError(int code) {
        // No message.
        this(code, null);
    }

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getSdkCode() {
        return mSdkCode;
    }

    public void setSdkCode(int sdkCode) {
        mSdkCode = sdkCode;
    }

    public String getSdkMsg() {
        return mSdkMsg;
    }

    public void setSdkMsg(String sdkMsg) {
        mSdkMsg = sdkMsg;
    }
}
