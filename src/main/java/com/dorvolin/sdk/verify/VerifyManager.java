package com.dorvolin.sdk.verify;

import android.app.Activity;

import com.dorvolin.sdk.core.SdkEntry;
import com.dorvolin.sdk.verify.callback.VerifyCallback;
import com.dorvolin.sdk.verify.callback.VerifyInfoCallback;

/** The real-name check: answered from the saved state, or through CertificationActivity (SdkEntry). */
public class VerifyManager {

    /**
     * Created eagerly; it holds no state.
     */
    private static final VerifyManager instance = new VerifyManager();

    public static VerifyManager getInstance() {
        return instance;
    }

    /**
     * The overloads differ only by callback type: VerifyCallback goes to initLegacy,
     * VerifyInfoCallback to verifyIdCard.
     */
    public void verify(Activity activity, VerifyCallback callback) {
        SdkEntry.getInstance().initLegacy(activity, callback);
    }

    public void verify(Activity activity, VerifyInfoCallback callback) {
        SdkEntry.getInstance().verifyIdCard(activity, callback);
    }
}
