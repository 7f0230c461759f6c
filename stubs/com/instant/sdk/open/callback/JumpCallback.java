// Stand-in for the instant-jump service's callback: the answer to one jump, code 1 when it was made.
package com.instant.sdk.open.callback;

public abstract class JumpCallback {

    public abstract void onResponse(Response response);

    public static final class Response {

        private final int code;

        private final String msg;

        public Response(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
