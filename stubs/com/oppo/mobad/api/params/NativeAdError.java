// Stand-in for the ad SDK's native ad error: a code and a message.
package com.oppo.mobad.api.params;

public final class NativeAdError {

    private final int code;

    private final String msg;

    public NativeAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "NativeAdError{code=" + code + ",msg=" + msg + "}";
    }
}
