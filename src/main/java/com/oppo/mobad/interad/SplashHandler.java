/*
 * Delivers failure messages posted by SplashAdImpl: a MSG_FAIL message's text goes to the owner's
 * listener as onAdFailed, and other messages are ignored. Any exception on the way is only logged
 * at debug level.
 */
package com.oppo.mobad.interad;

import android.os.Handler;
import android.os.Message;

import com.oppo.cmn.base.log.Logger;

final class SplashHandler extends Handler {
    final SplashAdImpl owner;

    SplashHandler(SplashAdImpl splashAdImpl) {
        owner = splashAdImpl;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            if (msg != null && msg.what == SplashAdImpl.MSG_FAIL) {
                String msgContent = (String) msg.obj;
                owner.getListener().onAdFailed(msgContent);
            }
        } catch (Exception e) {
            Logger.debug("InterSplashAd", "", e);
        }
    }
}
