package com.belvazo.msdk.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runs the dialog against a real activity, so the layout is inflated and measured as
 * on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {
    @Test
    public void okReachesListenerAndCloses() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        int[] clicks = {0};
        // Listener and text are set before show(), and the view is read after show().
        PermissionDialog p = new PermissionDialog(act);
        p.setDescText("why");
        p.setBtnClickListener(() -> clicks[0]++);
        p.show();
        // The ids are looked up by name at runtime through getIdentifier rather than through a
        // generated R class.
        TextView desc = p.findViewById(act.getResources().getIdentifier("tv_permission_desc", "id", act.getPackageName()));
        assertEquals("why", desc.getText().toString());
        // Widths stay 0 until the main looper has run the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the text is laid out in portrait", desc.getWidth() > 0);
        // Back must not close the dialog; only the OK button does.
        p.onBackPressed();
        assertTrue(p.isShowing());
        p.findViewById(act.getResources().getIdentifier("iv_permission_ok", "id", act.getPackageName())).performClick();
        assertEquals(1, clicks[0]);
        assertFalse(p.isShowing());
    }
}
