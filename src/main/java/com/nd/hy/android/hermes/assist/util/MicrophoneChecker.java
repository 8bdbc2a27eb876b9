/*
 * Checks whether the microphone works by recording half a second of AMR-NB audio into the app
 * cache directory, playing it back, deleting the file and returning true. Any Throwable along the
 * way gives false. It blocks the calling thread for at least 500 ms and needs
 * AppHolder.getContext() to return a context.
 */
package com.nd.hy.android.hermes.assist.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.nd.hy.android.hermes.frame.base.AppHolder;

import java.io.File;

public class MicrophoneChecker {
	
	public static boolean isMicrophoneUsable(){
		String audiRecordTestPath = AppHolder.getContext().getCacheDir().getAbsolutePath()+"/audiorecordtest.3gp";
		MediaRecorder recorder = null;
		MediaPlayer player = null;
		try {  
			recorder = new MediaRecorder();  //用于录制声音的录音类  
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);  //设置音频录音的输入源  
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);  //设置录制好的声音的输出格式  
			recorder.setOutputFile(audiRecordTestPath);  //设置录制好的声音文件保存路径  
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);  //设置录制声音的编码格式  
			recorder.setMaxDuration(500);  //设置录制的最大时长  
			recorder.prepare();  //准备录制  
			recorder.start();  //开始录制  
			SystemClock.sleep(500);  
			recorder.stop();  //结束录制  
			recorder.release();  //释放资源  
			recorder = null;
			
			player = new MediaPlayer();  
			player.setDataSource(audiRecordTestPath);  
			player.prepare();  
			player.start();  	
			player.release();
			player = null;
			
			File file=new File(audiRecordTestPath);		
			if(file!=null){
				file.delete();
			}
			// Reaching this line means recording, stopping and playback setup all succeeded; the
			// result doesn't depend on what sound was captured.
			return true;
		} catch (Throwable e) {  
			if (recorder != null) {
				recorder.release();
			}
			if (player != null) {
				player.release();
			}
			new File(audiRecordTestPath).delete();
			return false;
		}  
	    
	}

}
