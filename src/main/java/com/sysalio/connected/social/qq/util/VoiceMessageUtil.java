/*
 * Formats voice-message lengths for display and reads an audio file's duration by preparing a
 * MediaPlayer on it.
 */
package com.sysalio.connected.social.qq.util;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

public class VoiceMessageUtil {

	private static int SEC_PER_MIN = 60;
	private static String MIN="'";
	private static String SEC="\"";
	
	/**
	 * 将以毫秒为单位的声音消息时长转换成MM'SS"或SS"
	 * @param second
	 * @return
	 */
	public static String getFormatedAudioLength(int second){
		// Milliseconds are rounded up to whole seconds: 61500 gives 62, so min 1 and sec 2,
		// producing 1'2". Negative input skips the split and yields 0".
		int totalSec = (int)Math.ceil(second/1000.0);
		int min = 0;
		int sec = 0;
		String audioLength = "";
		
		if(totalSec >=0){
			min = totalSec / SEC_PER_MIN;
			sec = totalSec % SEC_PER_MIN;
		}
		// Under a minute only seconds are shown, e.g. 5000 gives 5".
		if (min > 0) {
			audioLength = audioLength + min+MIN;
		}
		
		audioLength = audioLength + sec+SEC;
        
		return audioLength;
	}
	
    /**
     * Returns the duration in milliseconds reported by MediaPlayer, or 0 for a null or empty path
     * or any failure; the player is always released and the stream closed in the finally.
     */
    public static int getAudioMsgLength(String amrFilePath) {  
        int length = 0;  
        if (amrFilePath == null || amrFilePath.equals(""))  
            return length;  
        File file = new File(amrFilePath);  
        MediaPlayer mp = new MediaPlayer();  
        FileInputStream fs = null;
        try {  
            fs = new FileInputStream(file);  
            FileDescriptor fd = fs.getFD();  
            mp.setDataSource(fd);  
            mp.prepare();  
            length = mp.getDuration();  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {
            mp.release();  
            if (fs != null) {
                try {
                    fs.close();  
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }  
        return length;  
    }  
	
}
