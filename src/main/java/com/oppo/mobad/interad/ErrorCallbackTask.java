package com.oppo.mobad.interad;

/**
 * Hands a play error to the listener; posted to the main handler, so it runs on the main thread.
 */
final class ErrorCallbackTask implements Runnable {
    final RewardVideoAdImpl adImpl;
    final int errorCode;

    ErrorCallbackTask(RewardVideoAdImpl adImpl, int errorCode) {
        this.adImpl = adImpl;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // Same form as the other failure messages: code=<n>,msg=<text>.
        this.adImpl.getListener().onVideoPlayError("code=" + this.errorCode + ",msg=video play error.");
    }
}
