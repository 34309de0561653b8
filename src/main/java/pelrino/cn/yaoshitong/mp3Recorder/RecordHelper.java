/*
 * Drives one recording at a time through AudioRecorder2Mp3Util, which records a raw file and then
 * converts it to mp3. startRecord builds a fresh recorder, sends its volume readings through the
 * Handler to the listener, and stores the raw and mp3 paths. stopRecordNEncode2Mp3FormatFile
 * converts the raw file, deletes it, closes the recorder and reports the mp3 length as measured by
 * MediaPlayer.
 */
package pelrino.cn.yaoshitong.mp3Recorder;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.eltetor.core.BaseObject;

import java.io.IOException;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.config.AppConfig;

public class RecordHelper extends BaseObject {

	public boolean isRecording;
	public Context mContext;
	public String saveDir;
	public static final String audioFileSavePath = AppConfig.appMainPath;
	public boolean canClean;
	public AudioRecorder2Mp3Util mRecorder;
	public String rawPath;// 未转码wav原始文件地址
	public String mp3Path;// 转码mp3文件地址

	public OnRecordListener listener;

	public RecordHelper(Context context) {
		mContext = context;
		// Each user gets a separate voice folder, keyed by the user ID read when the helper is
		// built.
		saveDir = audioFileSavePath + YSBUserManager.getUserID() + "/voice/";
		canClean = false;
		isRecording = false;
	}

	/**
	 * 清除用户存放的文件
	 */
	public void cleanFile() {
		if(mRecorder != null)
			mRecorder.cleanFile(2);
	}

	public void setOnRecordListener(OnRecordListener listener) {
		this.listener = listener;
	}

	public void startRecord() {
		if (isRecording)
			return;

		mRecorder = new AudioRecorder2Mp3Util(mContext, saveDir);
		mRecorder.setNoiseListener(new AudioRecorder2Mp3Util.GetNoiseLevelListener() {
			public void getLevel(double volume) {
				Message m = new Message();
				m.obj = volume;
				// Volume readings go through the Handler, so listener callbacks run on the thread
				// whose Looper created this helper.
				handler.sendMessage(m);
			}
		});

		// This is false only until the first start succeeds, so the first recording skips
		// cleanFile(3) and later ones run it.
		if (canClean)// 当次录音可重置
			mRecorder.cleanFile(3);

		try {
			mRecorder.startRecording();
		} catch (IllegalStateException e) {
			// A failed start drops the recorder and skips the listener, and canClean stays as it
			// was.
			isRecording = false;
			mRecorder = null;
			return;
		}
		rawPath = mRecorder.getFilePath(1);
		mp3Path = mRecorder.getFilePath(2);

		if (listener != null)
			listener.onRecordStart(mp3Path);
		canClean = true;
		isRecording = true;
	}

	/**
	 * 将wav格式录音文件转码并存至mp3格式文件
	 */
	public void stopRecordNEncode2Mp3FormatFile() {
		if (!isRecording)
			return;

		if (mRecorder == null)
			return;

		mRecorder.stopRecordingAndConvertFile();
		// 转码完成后将.wav源文件删除
		mRecorder.cleanFile(1);
		mRecorder.close();
		if (listener != null) {

			MediaPlayer player = new MediaPlayer();
			try {
				player.setDataSource(mp3Path);
				player.prepare();
				// getDuration gives milliseconds; if setDataSource or prepare throws IOException,
				// onRecorded is skipped but isRecording is still reset.
				int duration = player.getDuration();

				listener.onRecorded(duration, mp3Path);
			} catch (IOException e) {
				e.getMessage();
			} finally {
				player.release();
			}
		}
		isRecording = false;
	}

	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			double level = (Double) msg.obj;

			if (listener != null)
				listener.onVolumeChange(level);
			return false;
		}
	});

	public interface OnRecordListener {
		// 开始录音
		void onRecordStart(String filePath);

		// 录音结束
		void onRecorded(long duration, String filePath);

		// 音量变化
		void onVolumeChange(double volume);
	}
}
