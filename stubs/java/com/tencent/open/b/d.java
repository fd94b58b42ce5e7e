/* Stand-in for the QQ Open SDK's usage reporter: it keeps each record it is handed. */
package com.tencent.open.b;

import java.util.ArrayList;
import java.util.List;

public class d {
    private static final d INSTANCE = new d();

    public final List<String[]> records = new ArrayList<>();

    public static d a() {
        return INSTANCE;
    }

    public synchronized void a(String openId, String appId, String... fields) {
        String[] record = new String[fields.length + 2];
        record[0] = openId;
        record[1] = appId;
        System.arraycopy(fields, 0, record, 2, fields.length);
        records.add(record);
    }
}
