package com.dorvolin.sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {
    @Test
    public void signIsLowerMd5OfKeyAndRawParamsWithPlaceholderKeyWhenEmpty() {
        assertEquals(DigestUtils.md5String("k1a=1&b=2"), SignUtils.computeSign(null, "k1", "a=1&b=2"));
        assertEquals(DigestUtils.md5String("YOUR_SIGN_KEYa=1"), SignUtils.computeSign(null, "", "a=1"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtils.md5String("abc"));
    }
}
