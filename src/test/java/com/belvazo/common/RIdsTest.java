/*
 * Compares every field of each nested R class with the id that getIdentifier resolves for the same
 * type and field name in the app package, so ids looked up by name equal the compiled constants.
 */
package com.belvazo.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RIdsTest {
    @Test
    public void packagedIdsKeepRValues() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null),
                        ctx.getResources().getIdentifier(f.getName(), type.getSimpleName(), ctx.getPackageName()));
            }
        }
    }
}
