/*
 * Callback that hands a JSONArray result to onResult.
 */
package com.tencent.ysdk.shell;

import org.json.JSONArray;

public interface JsonArrayListener {
    void onResult(JSONArray defaultJSONArray);

}
