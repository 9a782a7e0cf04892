package com.dorvolin.sdk.util;

import java.util.Timer;

/** One shared Timer; after it is cancelled, the next call hands out a new one. */
public class TimerManager {

    private static Timer timer;

    public static synchronized Timer getTimer() {
        if (timer == null) {
            // cancel is overridden to empty the shared slot, so after cancel the next getTimer
            // builds a new Timer.
            timer = new Timer() {
                @Override
                public void cancel() {
                    super.cancel();
                    synchronized (TimerManager.class) {
                        // Only clears the slot while this is still the current timer, so
                        // cancelling an old one leaves a newer one alone.
                        if (timer == this) {
                            timer = null;
                        }
                    }
                }
            };
        }
        return timer;
    }
}
