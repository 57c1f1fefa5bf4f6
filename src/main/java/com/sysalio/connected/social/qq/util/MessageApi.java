/*
 * Downloads a message's voice clip over HTTP into app-private storage and returns the saved file's
 * path. loadVoice sends a body-less POST to the message's voice URL, builds the target path from
 * the sender id and message timestamp, and uses isInside to reject any path that resolves outside
 * the audio base folder. It then creates the folder and copies the response in 1 KB chunks. Every
 * failure is logged and yields null.
 */
package com.sysalio.connected.social.qq.util;

import android.content.Context;

import com.sysalio.connected.social.common.db.Msg;
import com.sysalio.connected.internal.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MessageApi {

	private static final Logger sLogger = Logger.getLogger("MessageApi");

	public static String loadVoice(Context context, Msg msg) {
		try {
			/**
			 * 建立好了URL的连接后就要对参数进行封装了，需要做的有以下几方面：
			 * 1.setDooutpout()，true代表用于输出方向的连接，不用于输出的一般都是get方式。
			 * 2.requestMethod，设置请求方法，必须大写。
			 * 3.caches，不使用缓存，因为post连接缓存没什么用。
			 * 4.setDoInput()也要写成true，用于读取服务器数据。
			 */
			URL url = new URL(msg.getVoiceUrl());
			HttpURLConnection urlCon;
			urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setDoOutput(true);
			urlCon.setRequestMethod("POST");
			urlCon.setUseCaches(false);
			urlCon.setDoInput(true);
			//建立好了连接就要开始对数据进行封装，如果是get方式，就不需要获取输出流
			urlCon.getOutputStream().flush();
			urlCon.getOutputStream().close();
			// Example: sender id "abc" and timestamp 123 give folder <filesDir>/im/audio/abc and
			// file <filesDir>/im/audio/abc/123.amr.
			String filePath = context.getFilesDir()+"/im/audio/" + msg.getFromOpenId();
			sLogger.d("===== filePath ==== %s", filePath);
			File baseDir = new File(context.getFilesDir() + "/im/audio");
			File file = new File(filePath);
			File voiceFile = new File(filePath + "/" + msg.getMsgTimestamp() + ".amr");
			// A sender id or timestamp containing ".." or separators could resolve outside the
			// base folder, so both paths are canonicalized and checked before anything is written.
			if (!isInside(baseDir, file) || !isInside(baseDir, voiceFile)) {
				sLogger.e("invalid voice file path");
				urlCon.disconnect();
				return null;
			}
			// If mkdirs fails, the FileOutputStream below throws and the outer catch returns null.
			if (!file.exists()) {
				file.mkdirs();
			}
			FileOutputStream fos = null;
			InputStream in = null;
			try {
				fos = new FileOutputStream(voiceFile);
				in = urlCon.getInputStream();
				byte[] b = new byte[1024];
				int len = 0;
				while ((len = in.read(b, 0, b.length)) != -1) {
					fos.write(b, 0, len);
				}
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} finally {
						urlCon.disconnect();
					}
				}
			}
			return (filePath + "/" + msg.getMsgTimestamp() + ".amr");
		} catch (MalformedURLException e) {
			sLogger.e(e, "MalformedURLException");

		} catch (IOException e) {
			sLogger.e(e, "IOException");
		} catch (Exception e) {
			sLogger.e(e, "Exception");
		}
		return null;
	}

	/**
	 * Appending the separator stops a sibling such as ".../im/audio2" from passing the prefix
	 * test; the base folder itself also fails it.
	 */
	private static boolean isInside(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}
	
}
