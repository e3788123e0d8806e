package com.seldenia;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appNameKeepsItsPinnedId() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0x7f040001, context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
    }
}
