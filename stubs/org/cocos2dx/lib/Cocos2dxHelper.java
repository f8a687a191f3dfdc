// Stand-in for the cocos2d-x helper: only the writable path, the app's files folder.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static String getCocos2dxWritablePath() {
		return Cocos2dxActivity.getContext().getFilesDir().getAbsolutePath() + "/";
	}
}
