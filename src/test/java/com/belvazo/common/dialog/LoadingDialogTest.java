/*
 * Shows a LoadingDialog on a Robolectric Activity and checks that text set before show lands in
 * its msg view, and that setMessage after show updates the same view.
 */
package com.belvazo.common.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    @Test
    public void showsItsMessage() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog d = new LoadingDialog(act);
        d.setMessage("before show");
        d.show();
        TextView msg = d.findViewById(act.getResources().getIdentifier("msg", "id", act.getPackageName()));
        assertTrue(d.isShowing());
        assertEquals("before show", msg.getText().toString());
        // A second call must reach the view that is already shown, not only the text kept for
        // show.
        d.setMessage("x");
        assertEquals("x", msg.getText().toString());
    }
}
