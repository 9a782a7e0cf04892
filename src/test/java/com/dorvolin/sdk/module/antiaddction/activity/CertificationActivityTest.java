package com.dorvolin.sdk.module.antiaddction.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.dorvolin.sdk.R;
import com.dorvolin.sdk.module.GameSession;
import com.dorvolin.template.SSWLExpandApi;
import com.dorvolin.template.bean.VerifyIdCardInfo;
import com.dorvolin.template.callback.IVerifyIdCardVCallback2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CertificationActivityTest {

    @Test
    public void nameAndIdNumberAreVerifiedByTheServerAndTheAgeComesBack() throws Exception {
        GameSession session = new GameSession();
        final List<VerifyIdCardInfo> results = new ArrayList<>();
        SSWLExpandApi.getInstance().verifyIdCard2(session.game, new IVerifyIdCardVCallback2() {
            public void onSuccess(VerifyIdCardInfo info) { results.add(info); }
            public void onFail(String msg) { }
        });
        CertificationActivity activity = Robolectric.buildActivity(CertificationActivity.class,
                shadowOf(session.game).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        View commit = activity.findViewById(R.id.btn_commit);
        // A blank form is refused locally with the name-empty toast before anything reaches the
        // server.
        commit.performClick();
        assertEquals(activity.getString(R.string.com_dorvolin_toast_name_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_name)).setText("张小明");
        ((EditText) activity.findViewById(R.id.et_idcard)).setText("110101201501011233");
        commit.performClick();
        GameSession.waitUntil(() -> !results.isEmpty());
        // The expected age is counted from the first of January 2015 up to today, so this
        // assertion stays true as the years pass.
        assertEquals(Period.between(LocalDate.of(2015, 1, 1), LocalDate.now()).getYears(), results.get(0).getAge());
        assertEquals(1, results.get(0).getUnderage());
        assertEquals(1, results.get(0).getIsVerified());
        // A successful verification closes the form.
        assertTrue(activity.isFinishing());
    }
}
