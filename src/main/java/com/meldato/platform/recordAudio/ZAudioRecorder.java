/*
 * Records 16-bit mono PCM at 8000 Hz from the microphone into a file under a fixed directory, and
 * plays files back through MediaPlayer with the speakerphone on. recordStart sets a volatile flag
 * and launches an AsyncTask. The task's loop reads buffers, writes every sample to the file and
 * reports a 0–100 level after each buffer. recordComplete, called directly, by the main-looper
 * timeout or by onInfo, clears the flag; the task then releases the AudioRecord and reports the
 * outcome to the listener. Playback and recording share stop(), which recordStart calls first and
 * which fires kPlayEnd to any pending play callback.
 */
package com.meldato.platform.recordAudio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.meldato.platform.PlatformUtils;
import com.meldato.util.Util;
import com.meldato.util.ZLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ZAudioRecorder implements MediaRecorder.OnInfoListener {

	/**
	 * Results passed to ZAudioRecordListener.onComplete; kRecordTooShort means under 500 ms of
	 * wall-clock time passed between recordStart and the end of the read loop.
	 */
	public static final int kRecordFail = 0;
	public static final int kRecordSuccess = 1;
	public static final int kRecordTooShort = 2;

    /**
     * Results given to PlayCompleteCallback.onCompletion: kPlayStart after start succeeds,
     * kPlayFail when setup throws, kPlayEnd from stop.
     */
    private static final int kPlayFail = 0;
    private static final int kPlayStart = 1;
    private static final int kPlayEnd = 2;

    private static ZAudioRecorder mInstance = null;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static final ZAudioRecorder getInstance() {
        if (mInstance == null) {
            mInstance = new ZAudioRecorder();
        }
        return mInstance;
    }

    public interface ZAudioRecordListener {
        /** 1.音量实时监测，0~100 */
        public void onUpdate(int vol);

        /** 2.录制结束，返回文件 */
        public void onComplete(int type, File file);
    }

    public interface PlayCompleteCallback {
        public void onCompletion(int result, String extInfo);
    }

    private static final String TAG = "AudioSpeech";
    private AudioRecord mAudioRecord = null;
    private final String mPath = PlatformUtils.getGarratecEnvironmentPath() + "/soundRecord";
    private MediaPlayer mPlayer = null;
    private File mCurRecordFile = null;
    /**
     * Bound to the main looper, so runtimeout runs on the main thread while the read loop runs on
     * the AsyncTask thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * volatile because it is cleared on the caller's or main thread and read by the background
     * loop.
     */
    private volatile boolean mIsRecording = false;
    private long mStartTime = 0;
    private PlayCompleteCallback mPlayingListener;
    private ZAudioRecordListener mRecorderListener;

    /**
     * Records to mPath/fname and deletes any file already there. When maxMillis elapses,
     * recordComplete ends the read loop. The listener's onComplete runs on the AsyncTask
     * background thread.
     */
    public final void recordStart(String fname, int maxMillis, ZAudioRecordListener l) {
        mRecorderListener = l;
        mCurRecordFile = new File(mPath + "/" + fname);

        Util.checkParentPath(mCurRecordFile);// 当父结构还没有被创建时，先创建父结构.
        if (mCurRecordFile.exists()) {
            mCurRecordFile.delete();
        }

        try {
            // Ends any playback first, which also sends kPlayEnd to a pending play callback.
            stop();
            // Releases an AudioRecord still held from an earlier task before the new task creates
            // its own.
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            }

            mStartTime = System.currentTimeMillis();
            // This is the flag the background loop reads, so it is set before the task starts.
            // recordComplete, either called directly or through runtimeout, clears it.
            mIsRecording = true;
            new AsyncTask<Void, Integer, Void>() {
                @Override
                protected Void doInBackground(Void... params) {

                    // At 8000 samples per second of 2 bytes each, the file grows by 16000 bytes
                    // per second.
                    final int sampleRateInHz = 8000;
                    // bufferSize is both the AudioRecord buffer size and the length of the short
                    // array filled by each read.
                    int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSize);

                    mAudioRecord.startRecording();
                    try {
                        FileOutputStream fos = new FileOutputStream(mCurRecordFile, false);
                        DataOutputStream dos = new DataOutputStream(fos);

                        // getMinBufferSize returns bytes, but it is used here as a count of
                        // shorts, so each read asks for up to that many samples.
                        short[] audioData = new short[bufferSize];
                        long sumOfSquares = 0;
                        int read;
                        double mean;
                        double db;
                        // The loop ends when the flag clears or read returns zero or a negative
                        // error code. The flag is only checked between reads, so a stop waits for
                        // the current read to return.
                        while (mIsRecording && (read = mAudioRecord.read(audioData, 0, audioData.length)) > 0) {
                            sumOfSquares = 0;
                            // writeShort stores each sample read, high byte first. The sum of
                            // squares feeds the level estimate.
                            for (int k = 0; k < read; k++) {
                                dos.writeShort(audioData[k]);
                                sumOfSquares += audioData[k] * audioData[k];
                            }

                            // Mean of squared samples; for example, samples all at 1000 give mean
                            // 1,000,000, db 60 and an RMS of 1000 for updateMicStatus. Silence
                            // gives mean 0 and db of negative infinity, which is only logged.
                            mean = sumOfSquares / (double) read;
                            db = 10 * Math.log10(mean);
                            updateMicStatus((float) Math.sqrt(mean));
                            Log.d(TAG, "分贝值:" + db + ",mean=" + mean);
                        }

                        // The recorder is released before the file is closed and the listener is
                        // called.
                        if (mAudioRecord != null) {
                            if (AudioRecord.RECORDSTATE_RECORDING == mAudioRecord.getRecordingState()) {
                                mAudioRecord.stop();
                            }
                            mAudioRecord.release();
                            mAudioRecord = null;
                        }

                        dos.flush();
                        fos.flush();
                        fos.close();
                        dos.close();

                        int result;
                        // Measured from recordStart, so task startup time counts toward the 500 ms
                        // and the number of samples written does not.
                        if (System.currentTimeMillis() - mStartTime < 500) {
                            result = kRecordTooShort;
                        } else {
                            result = kRecordSuccess;
                        }

                        // onComplete is called on the AsyncTask background thread, not the main
                        // thread.
                        if (mRecorderListener != null) {
                            mRecorderListener.onComplete(result, mCurRecordFile);
                        }
                        this.cancel(true);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any stream or record failure reports kRecordFail with a null file; a
                        // partly written file is left in place.
                        if (mRecorderListener != null) {
                            mRecorderListener.onComplete(kRecordFail, null);
                        }
                    } finally {
                        // Releases the recorder if an exception skipped the release above; after a
                        // normal exit the field is already null and nothing happens.
                        if (mAudioRecord != null) {
                            if (AudioRecord.RECORDSTATE_RECORDING == mAudioRecord.getRecordingState()) {
                                mAudioRecord.stop();
                            }
                            mAudioRecord.release();
                            mAudioRecord = null;
                        }
                    }
                    return null;
                }
            }.execute();

            // A timeout left from an earlier recording must not end this one.
            mHandler.removeCallbacks(runtimeout);
            // For maxMillis 60000, the flag clears about 60 s after this call, and the loop ends
            // once its current read returns.
            mHandler.postDelayed(runtimeout, maxMillis);
            Log.d(TAG, "start recording");

        } catch (Exception e) {
            // Reached only when something in this block throws before or while the task is
            // launched; errors inside the task are handled there.
            if (mAudioRecord != null) {
                mAudioRecord.release(); // Now the object cannot be reused
                mAudioRecord = null;
            }
            ZLog.e(TAG, "start recording Exception:" + e);
            if (mRecorderListener != null) {
                mRecorderListener.onComplete(kRecordFail, null);
            }
        }
    }

    /**
     * Only clears the flag. The file and the onComplete call come later from the background task
     * once its loop sees the change.
     */
    public final void recordComplete() {
        mIsRecording = false;
    }

    public final boolean play(File file, PlayCompleteCallback l) {
        return play(file.getPath(), l);
    }

    /**
     * Returns false only when the file does not exist; a setup failure still returns true and is
     * reported as kPlayFail through the callback.
     */
    public final boolean play(String file, PlayCompleteCallback playCompleteListener) {
        try {
            // stop runs before the new callback is stored, so the previous callback, not this one,
            // receives kPlayEnd.
            stop();
            mPlayingListener = playCompleteListener;
            File f = new File(file);
            if (!f.exists()) {
                return false;
            }
            mPlayer = new MediaPlayer();
            // Both errors and normal completion go through stop, which sends kPlayEnd once and
            // clears the callback.
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stop();
                    return true;
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            PlatformUtils.setSpeakerPhone(true);
            mPlayer.setDataSource(file);
            mPlayer.setVolume(1.0f, 1.0f);
            mPlayer.prepare();
            mPlayer.start();

            if (mPlayingListener != null) {
                mPlayingListener.onCompletion(kPlayStart, "play error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = null;
            PlatformUtils.setSpeakerPhone(false);
            // Clearing the callback here keeps a later stop from also sending kPlayEnd for this
            // failed attempt.
            if (mPlayingListener != null) {
                mPlayingListener.onCompletion(kPlayFail, "play error");
                mPlayingListener = null;
            }
        }
        return true;
    }

    /**
     * Also works when nothing is playing: it still turns the speakerphone off and sends kPlayEnd
     * if a callback is pending.
     */
    public final void stop() {
        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
            PlatformUtils.setSpeakerPhone(false);
        } catch (Exception e) {
            e.printStackTrace();
            mPlayer = null;
        }

        // The callback is cleared after one notification, so each play gets at most one kPlayEnd.
        if (mPlayingListener != null) {
            mPlayingListener.onCompletion(kPlayEnd, "play end");
            mPlayingListener = null;
        }
    }

    /****************************** 声音效果检测方法 *********************************/
    private void updateMicStatus(float ratio) {
        // Maps RMS linearly to 0–100, clamped at 600 and 10000; for example, 5300 gives (5300 −
        // 600) / 9400 = 0.5, so onUpdate(50). Runs on the background thread.
        if (mAudioRecord != null && mRecorderListener != null) {
            float ratioResult = 0.f;
            if (ratio < 600) {
                ratioResult = 0;
            } else if (ratio > 10000) {
                ratioResult = 1;
            } else {
                ratioResult = (ratio - 600) / 9400;
            }
            int vol = (int) (100 * ratioResult);
            mRecorderListener.onUpdate(vol);
        }
    }

    /**
     * Posted by recordStart with the maxMillis delay.
     */
    private Runnable runtimeout = new Runnable() {
        @Override
        public void run() {
            recordComplete();
        }
    };

    /**
     * Ends the read loop when a MediaRecorder passes max duration; nothing in this class registers
     * it on a recorder.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            recordComplete();
            ZLog.e("", "mic-recorder timeout");
        }
    }
}
