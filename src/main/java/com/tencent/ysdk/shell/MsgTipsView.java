/*
 * A floating message-box tip that fills itself from a MsgItem and removes itself from the
 * WindowManager. setMessage sets the texts, starts a background download of the item's picture
 * into the icon, and then calls showMessage. showMessage picks a mode from the push URL. With no
 * URL, only the plain text shows and a timer dismisses the tip. With a URL, the icon, check text
 * and buttons show, and clicks open or raise a page. Both modes end in dismiss, which reports the
 * stay time and runs the item's bubble command.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MsgTipsView extends RelativeLayout implements View.OnClickListener {

    private TextView checkContentView;
    /**
     * Set only from a non-empty button URL in setMessage; when null or empty, the tip runs in the
     * text-only, auto-closing mode.
     */
    private String pushUrl;
    private TextView checkButton;

    private ImageView closeButton;

    private TextView contentView;

    private LinearLayout tipsLayout;
    private String messageId;

    /**
     * Wall-clock time stored by showMessage; dismiss subtracts it to get the stay time in
     * milliseconds.
     */
    private long showTimeMillis;
    private ImageView iconView;
    private String bgPicUrl;
    private String businessId;

    /**
     * May be null; it runs each time dismiss actually removes the view.
     */
    private IBubbleCommand bubbleCommand;

    public MsgTipsView(Context context) {
        super(context);
        boolean isLandscape = isLandscape(YSDKCore.getInstance().getCurrentActivity());
        LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(isLandscape ? "com_tencent_ysdk_msgbox_tips_view_landscape" : "com_tencent_ysdk_msgbox_tips_view_portrait"), this);
        findViews();
        bindListeners();
    }

    private void reportEvent(int ret) {
        // Builds the report from the push URL and the stored ids, with the source tag "4", which
        // is also the tag used for the picture load-time report.
        MsgReportHelper.reportEvent(MsgReportHelper.buildParams(pushUrl, messageId, businessId), ret, "4");
    }

    private void showMessage(MsgItem item) {
        // The delay in seconds is multiplied by 1000L in long arithmetic, so a delay of 5 posts
        // the timer at 5000 ms.
        if (TextUtils.isEmpty(pushUrl)) {
            contentView.setVisibility(View.VISIBLE);
            // without a jump url the tip closes itself after the configured delay
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // dismiss returns false when the tip was already removed, for example by the
                    // close button, so the timeout reports (exit type 2) fire only when this timer
                    // closed the tip.
                    if (dismiss()) {
                        reportEvent(4);
                        reportClick(1);
                        MsgBarReporter.reportClickToExit(messageId, businessId, 2);
                    }
                }
            }, item.getShowDelaySec() * 1000L);
        } else {
            // With a URL, the tip waits for a click instead of closing on a timer.
            iconView.setVisibility(View.VISIBLE);
            checkButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            checkContentView.setVisibility(View.VISIBLE);
        }
        showTimeMillis = System.currentTimeMillis();
        // Runs before setMessage assigns messageId and businessId, so it takes the ids from the
        // item directly.
        MsgBarReporter.reportPageIn(item.getMessageId(), item.getBussinessId());
    }


    private boolean isLandscape(Activity context) {
        // Any orientation value other than 1 counts as landscape and selects the landscape layout.
        return DeviceInfoUtils.getScreenOrientation(context) != 1;
    }

    private void bindListeners() {
        tipsLayout.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void findViews() {
        tipsLayout = (LinearLayout) findViewById(ResourceUtils.getId("ysdk_msg_box_tips"));
        iconView = (ImageView) findViewById(ResourceUtils.getId("ysdk_msg_box_tips_icon"));
        contentView = (TextView) findViewById(ResourceUtils.getId("ysdk_msg_box_tips_content"));
        checkContentView = (TextView) findViewById(ResourceUtils.getId("ysdk_msg_box_tips_content_check"));
        checkButton = (TextView) findViewById(ResourceUtils.getId("ysdk_msg_box_tips_check_button"));
        closeButton = (ImageView) findViewById(ResourceUtils.getId("ysdk_msg_box_tips_close_button"));

    }

    @Override
    public void onClick(View view) {

        // The check button always jumps, but a tap on the body jumps only when a URL exists; in
        // text-only mode, body taps do nothing.
        if (view == checkButton || (view == tipsLayout && !TextUtils.isEmpty(pushUrl))) {
            handleButtonClick();
        } else if (view == closeButton) {
            dismiss();
            // The close button reports exit type 1, while the timer path reports type 2.
            MsgBarReporter.reportClickToExit(messageId, businessId, 1);
        }

    }

    private void handleButtonClick() {
        // Dismisses first, so the tip is gone before any page is opened, and it is gone even when
        // there is no URL.
        dismiss();
        if (TextUtils.isEmpty(pushUrl)) {
            return;
        }
        // A page already open with this URL is brought forward rather than opened again. Only a
        // fresh open sends the event and click reports; the jump report is sent in both cases.
        int index = H5PageManager.getInstance().indexOf(pushUrl);
        if (index != -1) {
            H5PageManager.getInstance().bringToFront(index);
        } else {
            BrowserLauncher.openUrl(YSDKCore.getInstance().getContext(), pushUrl, 8);
            reportEvent(1);
            reportClick(2);
        }
        MsgBarReporter.reportClickToJump(messageId, businessId);
    }

    public boolean dismiss() {
        // A non-null parent serves as the "still shown" check, so a second call returns false and
        // sends no second page-out report.
        if (getParent() != null) {
            // Removal goes through the current activity's window manager, so the tip must have
            // been added through that same window manager.
            WindowManager windowManager = (WindowManager) YSDKCore.getInstance().getCurrentActivity().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(this);
            if (bubbleCommand != null) {
                bubbleCommand.execute();
            }
            // Elapsed milliseconds cast to int; for example, shown at 1000 and dismissed at 4500
            // gives a stay time of 3500.
            int stayTime = (int) (System.currentTimeMillis() - showTimeMillis);
            MsgBarReporter.reportPageOut(messageId, businessId, stayTime);
            return true;
        } else {
            return false;
        }

    }

    public void reportClick(int ret) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("click_type", String.valueOf(ret));
        // click_type is 1 from the timeout and 2 from a fresh page open; a null messageId is sent
        // as the text "null".
        params.put("pushId", String.valueOf(messageId));
        MsgBarReporter.reportEvent("YSDK_MsgBox_TIP_CLICK", 0, "tips click", params);
    }

    public void setMessage(final MsgItem item) {
        // Empty fields keep the layout's default text, and an empty URL leaves pushUrl unchanged.
        if (!TextUtils.isEmpty(item.getText())) {
            checkContentView.setText(item.getText());
            contentView.setText(item.getText());
        }

        if (!TextUtils.isEmpty(item.getPushButtonText())) {
            checkButton.setText(item.getPushButtonText());
        }

        if (!TextUtils.isEmpty(item.getPushButtonUrl())) {
            pushUrl = item.getPushButtonUrl();
        }

        if (!TextUtils.isEmpty(item.getBgPicUrl())) {
            bgPicUrl = item.getBgPicUrl();
            // The picture is fetched on a new thread because Android forbids network reads on the
            // main thread; the bitmap is then applied through iconView.post.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(bgPicUrl);
                        long startTime = SystemClock.elapsedRealtime();
                        final Bitmap bitmap;
                        try (InputStream in = url.openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        // A stream that does not decode yields null, so no load time is reported
                        // and the icon keeps its current image; exceptions are only printed.
                        if (bitmap != null) {
                            MsgReportHelper.reportLoadTime(SystemClock.elapsedRealtime() - startTime, MsgReportHelper.buildParams(bgPicUrl, item.getMessageId(), item.getBussinessId()), "4");
                            iconView.post(new Runnable() {
                                @Override
                                public void run() {
                                    iconView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Must come after pushUrl is assigned, because showMessage chooses the mode from it.
        showMessage(item);
        messageId = item.getMessageId();
        businessId = item.getBussinessId();
        bubbleCommand = item.getBubbleCommand();
    }
}
