package com.ralrotia.core;

/**
 * 截屏后的监听: told the file the float menu's screenshot item saved.
 */
public interface SQScreenshotListener {
	/**
	 * Called only when the save worked, with the path of the saved file.
	 */
	void onScreenshot(String filePath);
}
