/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.msgbox;

import com.tencent.ysdk.module.icon.IBubbleCommand;

import org.json.JSONObject;

/** One message-box message, as the host hands it on (also read from its JSON form). */
public class MsgItem {
    private final JSONObject json;
    private IBubbleCommand bubbleCommand;

    public MsgItem(JSONObject json) {
        this.json = json;
    }

    public MsgItem(String json) throws org.json.JSONException {
        this(new JSONObject(json));
    }

    public void setBubbleCommand(IBubbleCommand command) {
        bubbleCommand = command;
    }

    public MsgAction getMsgAction() {
        return new MsgAction(getText());
    }

    public int getMessageType() {
        return json.optInt("msgType");
    }

    public int getShowDelaySec() {
        return json.optInt("showDelaySec");
    }

    public String getMessageId() {
        return json.optString("msgId");
    }

    public String getBussinessId() {
        return json.optString("businessId");
    }

    public String getText() {
        return json.optString("text");
    }

    public String getPushButtonText() {
        return json.optString("pushButtonText");
    }

    public String getPushButtonUrl() {
        return json.optString("pushButtonUrl");
    }

    public String getBgPicUrl() {
        return json.optString("bgPicUrl");
    }

    public IBubbleCommand getBubbleCommand() {
        return bubbleCommand;
    }
}
