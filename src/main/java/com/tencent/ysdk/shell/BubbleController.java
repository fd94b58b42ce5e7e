/*
 * Drives one bubble through its Listener, which must be set before any other call because each
 * call dereferences it. showBubble sets the text, shows the bubble, sizes it to its own width and
 * then signals onAnimated. dismiss marks it removing, dismisses it and detaches its view from the
 * parent.
 */
package com.tencent.ysdk.shell;

import android.view.View;
import android.view.ViewGroup;

/** Shows a bubble's text, hides it on a tap, and removes it when dismissed. */
public class BubbleController {
    /** The bubble the controller drives; state 0 hidden, 1 shown, 2 shrunk, 3 removing. */
    public interface Listener {
        void show();

        void hide();

        void dismiss();

        void shrink();

        void markRemoving();

        int getState();

        void onAnimated();

        int getMaxWidth();

        void setWidth(int width);

        int getBubbleWidth();

        View getView();
    }

    private Listener listener;
    private boolean busy;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isBusy() {
        return busy;
    }

    public void showBubble(BubbleView view, String text) {
        // busy is set only while the show and sizing steps run and is cleared before onAnimated,
        // so the listener sees the controller as idle.
        busy = true;
        view.setBubbleText(text);
        listener.show();
        listener.setWidth(listener.getBubbleWidth());
        busy = false;
        listener.onAnimated();
    }

    public void hideBubble(BubbleView view) {
        listener.hide();
    }

    public void dismiss(BubbleView view) {
        listener.markRemoving();
        listener.dismiss();
        View v = listener.getView();
        // A view with no parent, or whose parent is not a ViewGroup, is left where it is.
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
