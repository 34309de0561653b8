package pelrino.cn.yaoshitong.mp3Recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.UUID;

/**
 * 聊天语音录制：录音直接编码为 AAC 写入压缩文件（filePath 类型 2），录音中定时回调音量（分贝）。
 * 树中没有 LAME 编码库，压缩文件为 m4a 格式，不生成原始 PCM 文件，类型 1 的原始文件路径只用于清理。
 */
public class AudioRecorder2Mp3Util {
	/** 原始录音文件 */
	public static final int RAW = 1;
	/** 压缩后的录音文件 */
	public static final int COMPRESSED = 2;
	/** 两者 */
	public static final int ALL = 3;

	public static final int SAMPLE_RATE = 16000;
	public static final int BIT_RATE = 32000;
	public static final long NOISE_INTERVAL = 100L;

	public Context mContext;
	public String mSaveDir;
	public String mRawPath;
	public String mCompressedPath;
	public MediaRecorder mRecorder;
	public boolean isRecording = false;
	public GetNoiseLevelListener mNoiseListener;
	public Handler mHandler = new Handler(Looper.getMainLooper());

	public Runnable mNoiseTask = new Runnable() {
		@Override
		public void run() {
			if (!isRecording || mRecorder == null)
				return;
			int amplitude = mRecorder.getMaxAmplitude();
			// 振幅换算为分贝，静音时为 0
			double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
			if (mNoiseListener != null)
				mNoiseListener.getLevel(db);
			mHandler.postDelayed(this, NOISE_INTERVAL);
		}
	};

	public AudioRecorder2Mp3Util(Context context, String saveDir) {
		mContext = context;
		mSaveDir = saveDir.endsWith("/") ? saveDir : saveDir + "/";
		String name = UUID.randomUUID().toString();
		mRawPath = mSaveDir + name + ".raw";
		mCompressedPath = mSaveDir + name + ".m4a";
	}

	public void setNoiseListener(GetNoiseLevelListener listener) {
		mNoiseListener = listener;
	}

	/**
	 * @param type RAW 原始文件，COMPRESSED 压缩文件
	 */
	public String getFilePath(int type) {
		return type == RAW ? mRawPath : mCompressedPath;
	}

	/**
	 * 开始录音，失败时抛出 IllegalStateException
	 */
	public void startRecording() {
		if (isRecording)
			return;
		File dir = new File(mSaveDir);
		if (!dir.exists() && !dir.mkdirs())
			throw new IllegalStateException("cannot create " + mSaveDir);
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setAudioChannels(1);
			mRecorder.setAudioSamplingRate(SAMPLE_RATE);
			mRecorder.setAudioEncodingBitRate(BIT_RATE);
			mRecorder.setOutputFile(mCompressedPath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			mRecorder.release();
			mRecorder = null;
			throw new IllegalStateException(e);
		}
		isRecording = true;
		mHandler.postDelayed(mNoiseTask, NOISE_INTERVAL);
	}

	/**
	 * 停止录音，压缩文件在录音时已经写好
	 */
	public void stopRecordingAndConvertFile() {
		if (!isRecording || mRecorder == null)
			return;
		isRecording = false;
		mHandler.removeCallbacks(mNoiseTask);
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 录音时间过短时 stop 失败，文件无效
			new File(mCompressedPath).delete();
		}
	}

	/**
	 * @param type RAW、COMPRESSED 或 ALL
	 */
	public void cleanFile(int type) {
		if (type == RAW || type == ALL)
			new File(mRawPath).delete();
		if (type == COMPRESSED || type == ALL)
			new File(mCompressedPath).delete();
	}

	public void close() {
		isRecording = false;
		mHandler.removeCallbacks(mNoiseTask);
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	public interface GetNoiseLevelListener {
		void getLevel(double volume);
	}
}
