/*
 * Delivers one load result to the ad's listener: onAdSuccess when success is true, otherwise
 * onAdFailed with the message. RewardVideoAdImpl posts it to the main thread.
 */
package com.oppo.mobad.interad;

final class AdResultTask implements Runnable {
    final RewardVideoAdImpl adImpl;
    final boolean success;
    final String message;

    AdResultTask(RewardVideoAdImpl adImpl, boolean success, String message) {
        this.adImpl = adImpl;
        this.success = success;
        this.message = message;
    }

    @Override
    public final void run() {
        if (this.success) {
            this.adImpl.getListener().onAdSuccess();
        } else {
            this.adImpl.getListener().onAdFailed(this.message);
        }
    }
}
