/*
 * Draws a rounded, translucent black bubble with a white border and white text that can grow,
 * shrink and be dismissed, while most host calls pass straight to the delegate given at
 * construction. A BubbleController, once set, drives showing and hiding and is told when the
 * bubble is dismissed. The state field (0 hidden, 1 shown, 2 shrunk, 3 dismissed or being removed)
 * decides touch handling and which width onDraw uses. show arms the timed shrink, and any accepted
 * touch cancels it. A lifted touch that no child consumed dismisses the bubble and reports a close
 * event.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.HashMap;
import java.util.Map;

public class BubbleView extends FrameLayout implements BubbleHost, BubbleController.Listener {
    private BubbleHost delegate;
    private Paint fillPaint;
    private int lastWidth;
    private RectF localRect;
    private int maxWidth;
    private BubbleController controller;
    private int padding;
    private Paint strokePaint;
    private TextView textView;
    private int state = 0;
    private MsgItem msgItem = null;
    private Handler handler;

    protected BubbleView() {
        super(null);
    }

    public BubbleView(Context context, BubbleHost delegate) {
        super(context);
        this.delegate = delegate;
        // Message 12288, sent by show() two seconds on, is the bubble's timed step: it shrinks.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 12288) {
                    shrink();
                }
                return true;
            }
        });
        this.padding = 2;
        // getMaxWidth and getBubbleWidth both return half the screen width in pixels, for example
        // 540 on a display 1080 pixels wide.
        this.maxWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
        this.localRect = new RectF();
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(0xCC000000);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // The border is as thick as padding, which is also the inset onDraw uses, so the stroke
        // stays inside the view's bounds.
        this.strokePaint.setStrokeWidth(this.padding);
        this.strokePaint.setColor(Color.WHITE);
        this.textView = new TextView(context);
        this.textView.setTextColor(Color.WHITE);
        this.textView.setPadding(24, 8, 24, 8);
        addView(this.textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        // FrameLayout skips onDraw by default, and without this call the bubble's background would
        // never be painted.
        setWillNotDraw(false);
    }

    @Override
    public void onShown() {
    }

    @Override
    public BubbleGeometry getGeometry() {
        return this.delegate.getGeometry();
    }

    @Override
    public int getLogVersion() {
        return this.delegate.getLogVersion();
    }

    /**
     * With a controller set, the bubble is marked shown and the controller shows the item's action
     * text. Without one, the item is only stored for close reporting. A null item with a
     * controller set throws here.
     */
    public void setMsgItem(MsgItem mi) {
        this.msgItem = mi;
        BubbleController bubbleController = this.controller;
        if (bubbleController != null) {
            this.state = 1;
            bubbleController.showBubble(this, this.msgItem.getMsgAction().getText());
        }
    }

    @Override
    public void setIcon(Bitmap icon) {
        this.delegate.setIcon(icon);
    }

    /**
     * Registers this view as the controller's listener. bc must not be null, and it must be set
     * before setMsgItem for the text to appear.
     */
    public void setController(BubbleController bc) {
        this.controller = bc;
        this.controller.setListener(this);
    }

    public void setBubbleText(String text) {
        this.textView.setText(text);
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onDetachSafe() {
    }

    @Override
    public View getContentView() {
        return this.delegate.getContentView();
    }

    @Override
    public void clear() {
        this.delegate.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        BubbleController bubbleController = this.controller;
        // While the controller is busy, this view takes no touches at all.
        if (bubbleController != null && bubbleController.isBusy()) {
            return false;
        }
        boolean eaten = super.dispatchTouchEvent(ev);
        // Any touch that passes the busy check cancels a pending shrink, so a touched bubble keeps
        // its current width.
        this.handler.removeMessages(12288);
        if (eaten) {
            // When a child consumed the touch, lifting the finger on a bubble that is not hidden
            // asks the controller to hide it.
            if (this.state != 0 && ev.getAction() == MotionEvent.ACTION_UP) {
                this.controller.hideBubble(this);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            notifyDismiss();
            sendCloseStats();
        }
        // The view claims every touch that passes the busy check, so the rest of the gesture keeps
        // arriving here.
        return true;
    }

    public void notifyDismiss() {
        BubbleController bubbleController = this.controller;
        if (bubbleController != null) {
            bubbleController.dismiss(this);
        }
    }

    private void sendCloseStats() {
        // With no message item there is nothing to report. Otherwise it sends app and session
        // details, plus the item's message type, under the current user's platform and open id.
        if (this.msgItem == null) {
            return;
        }
        Map<String, String> extPars = new HashMap<>();
        extPars.put("app_name", PackageUtils.getAppName(YSDKCore.getInstance().getContext()));
        extPars.put("media_type", YSDKCore.getInstance().getPackageName());
        extPars.put("media_version", PackageUtils.getVersionName(YSDKCore.getInstance().getContext()));
        extPars.put("media_channel", YSDKCore.getInstance().getSessionToken());
        extPars.put("log_version", YSDKCore.getInstance().getSdkVersion());
        extPars.put("bubbleType", Integer.toString(this.msgItem.getMessageType()));
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        LoginReporter.report("YSDK_Bubble_Click_For_Close", 0, "bubble show", ret.platform, ret.open_id, extPars, System.currentTimeMillis(), true);
    }

    @Override
    public void show() {
        this.state = 1;
        // If a shrink is already pending, show only resets the state. The timer is not restarted,
        // so repeated calls cannot push the shrink back.
        if (this.handler.hasMessages(12288)) {
            return;
        }
        ViewGroup.LayoutParams lp = this.textView.getLayoutParams();
        // -2 is WRAP_CONTENT, which lets the text take its natural width.
        lp.width = -2;
        this.textView.setLayoutParams(lp);
        this.handler.sendEmptyMessageDelayed(12288, 2000L);
    }

    @Override
    public void hide() {
        this.state = 0;
        this.textView.setText("");
    }

    @Override
    public void dismiss() {
        this.state = 3;
        ViewGroup.LayoutParams lp = this.textView.getLayoutParams();
        // A width of 0 collapses the text. dismiss and shrink differ only in the state they leave
        // behind, 3 versus 2.
        lp.width = 0;
        this.textView.setLayoutParams(lp);
    }

    @Override
    public void shrink() {
        this.state = 2;
        ViewGroup.LayoutParams lp = this.textView.getLayoutParams();
        lp.width = 0;
        this.textView.setLayoutParams(lp);
    }

    @Override
    public void markRemoving() {
        this.state = 3;
    }

    @Override
    public void setListener(BubbleCallback listener) {
    }

    @Override
    public void setVisible(boolean visible) {
        this.delegate.setVisible(visible);
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public void onAnimated() {
    }

    @Override
    public int getMaxWidth() {
        return this.maxWidth;
    }

    @Override
    public void setWidth(int w) {
        // The stored width is drawn only while the bubble is shrunk; in any other state, onDraw
        // overwrites it.
        this.lastWidth = w;
        invalidate();
    }

    @Override
    public int getBubbleWidth() {
        return this.maxWidth;
    }

    @Override
    public void onHost() {
    }

    @Override
    public void attach(boolean interactive, BubbleHost delegate) {
        this.delegate.attach(interactive, delegate);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setStyle(BubbleStyle style) {
        this.delegate.setStyle(style);
    }

    @Override
    public void recycle() {
        this.delegate.recycle();
    }

    @Override
    public void setLevel(int layerType) {
        this.delegate.setLevel(layerType);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = 0;
        // The size comes from the layout params rather than from measurement, so those params must
        // hold pixel values for the rectangle to make sense.
        int height = getLayoutParams().height;
        // Outside the shrunk state, the layout width is drawn and remembered. While shrunk, the
        // last remembered width is drawn, or one given through setWidth.
        if (this.state != 2) {
            width = getLayoutParams().width;
            this.lastWidth = width;
        } else {
            width = this.lastWidth;
        }
        RectF rectF = this.localRect;
        int inset = this.padding;
        rectF.top = inset;
        rectF.left = inset;
        rectF.right = width - inset;
        rectF.bottom = height - inset;
        // The corner radius is half the height rounded up, which gives round ends: a height of 45
        // gives 22.5, rounded up to 23.
        float round = (float) Math.ceil(height / 2.0f);
        // The fill is drawn first and the stroke second, so the white border sits on top of the
        // fill.
        canvas.drawRoundRect(this.localRect, round, round, this.fillPaint);
        canvas.drawRoundRect(this.localRect, round, round, this.strokePaint);
    }
}
