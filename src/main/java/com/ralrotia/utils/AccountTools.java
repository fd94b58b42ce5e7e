package com.ralrotia.utils;

import android.content.Context;

import com.ralrotia.bean.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * The accounts logged in on this device, in a file: user name to the stored (encoded) password.
 */
public class AccountTools {
	/**
	 * Reads the whole file, changes one entry and rewrites it all. Any failure, such as unreadable
	 * JSON, is only printed and nothing is written.
	 */
	public static void setAccountToFile(Context context, UserInfo userInfo) {
		File file = new File(context.getFilesDir(), "sq_accounts.json");
		try {
			JSONObject accounts = file.exists()
					? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
					: new JSONObject();
			// A user name already in the file has its old password replaced.
			accounts.put(userInfo.getUname(), userInfo.getUpwd());
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(accounts.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
