// Stand-in for the Ali phone-number auth SDK (com.mobile.auth.gatewayauth): delegate of a custom view on the auth page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
