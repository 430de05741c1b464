/*
 * Records microphone audio to an AMR-NB file with MediaRecorder and plays files back through
 * MediaPlayer with the speakerphone on, as one lazily created instance. recordStart prepares the
 * recorder with a millisecond limit, registers this object for info events and starts a
 * main-looper poll every 100 ms. Each poll reports a 0–100 level and adds 100 to an elapsed-time
 * counter. recordComplete, called directly or from onInfo when the limit is hit, stops the
 * recorder and picks the result from that counter. It then cancels the poll and calls the
 * listener. stop(), called first by both recordStart and play, sends kPlayEnd with the playing
 * path.
 */
package com.meldato.platform.recordAudio;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.meldato.platform.PlatformUtils;
import com.meldato.util.Util;
import com.meldato.util.ZLog;

import java.io.File;
import java.io.FileInputStream;

public class ZMediaRecorder implements MediaRecorder.OnInfoListener {

    /**
     * Results for ZMediaRecordListener.onComplete; kRecordTooShort means the poll counter stayed
     * under 500, so fewer than five polls ran.
     */
    public static final int kRecordFail = 0;
    public static final int kRecordSuccess = 1;
    public static final int kRecordTooShort = 2;

    private static final int kPlayFail = 0;
    private static final int kPlayStart = 1;
    private static final int kPlayEnd = 2;

    private static ZMediaRecorder mInstance = null;

    public static final ZMediaRecorder getInstance() {
        if (mInstance == null) {
            mInstance = new ZMediaRecorder();
        }
        return mInstance;
    }

    public interface ZMediaRecordListener {
        /** 1.音量实时监测，0~100 */
        public void onUpdate(int vol);

        /** 2.录制结束，返回文件 */
        public void onComplete(int type, File file);
    }

    public interface PlayCompleteCallback {
        public void onCompletion(int result, String path, String extInfo);
    }

    private static final String TAG = "speech";
    private MediaRecorder mMediaRecord = null;
    private final String mPath = PlatformUtils.getGarratecEnvironmentPath() + "/soundRecord";
    private MediaPlayer mPlayer = null;
    private ZMediaRecordListener mRecorderListener = null;
    private PlayCompleteCallback mPlayingListener;
    private File mCurRecordFile = null;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Elapsed time estimated by counting polls rather than by the clock; 12 polls give 1200. Reset
     * to zero in recordComplete.
     */
    private int mCurRecordTime = 0;
    /**
     * Kept so that every play callback, including kPlayEnd from stop, carries the file path.
     */
    private String mPlayingFile = null;
    private static final int UPDATE_STEP = 100;

    /**
     * maxMillis goes to setMaxDuration, which takes milliseconds. When that limit is reached,
     * onInfo calls recordComplete.
     */
    public final void recordStart(String fname, int maxMillis, ZMediaRecordListener l) {
        mRecorderListener = l;
        mCurRecordFile = new File(mPath + "/" + fname);

        Util.checkParentPath(mCurRecordFile);// 当父结构还没有被创建时，先创建父结构.
        if (mCurRecordFile.exists()) {
            mCurRecordFile.delete();
        }

        try {
            // Ends any playback and sends kPlayEnd to a pending play callback before recording
            // begins.
            stop();
            if (mMediaRecord != null) {
                mMediaRecord.stop();
                mMediaRecord.release();
                mMediaRecord = null;
            }
            // MediaRecorder needs this order: source, then output format, then output file and
            // encoder, then prepare and start.
            mMediaRecord = new MediaRecorder();
            mMediaRecord.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecord.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecord.setOutputFile(mCurRecordFile.getPath());
            mMediaRecord.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecord.setAudioChannels(1); // 单声道
            mMediaRecord.setAudioSamplingRate(8000); // 采样率
            mMediaRecord.setAudioEncodingBitRate(12200); // AMR-NB 的最高码率 12.2 kbps
            mMediaRecord.setMaxDuration(maxMillis);
            mMediaRecord.setOnInfoListener(this);
            mMediaRecord.prepare();
            mMediaRecord.start();

            // The first poll runs 100 ms after start; each poll posts the next one.
            mHandler.postDelayed(mUpdateMicStatus, UPDATE_STEP);
            Log.d(TAG, "start recording");

        } catch (Exception e) {
            // Any setup failure releases the recorder and reports kRecordFail with a null file.
            mMediaRecord.release(); // Now the object cannot be reused
            mMediaRecord = null;
            ZLog.e(TAG, "start recording Exception:" + e);
            if (mRecorderListener != null) {
                mRecorderListener.onComplete(kRecordFail, null);
            }
        }
    }

    public final void recordComplete() {
        // Stays kRecordFail when stopping throws.
        int result = kRecordFail;
        try {
            if (mMediaRecord != null) {
                mMediaRecord.stop();
                mMediaRecord.release();
                mMediaRecord = null;
            }

            // Four polls give 400 and kRecordTooShort; five polls give 500 and kRecordSuccess.
            if (mCurRecordTime < 500) {
                result = kRecordTooShort;
            } else {
                result = kRecordSuccess;
            }

        } catch (Exception e) {
            // A failed stop still releases the recorder.
            mMediaRecord.release();
            mMediaRecord = null;
            ZLog.e(TAG, "stop recording Exception:" + e);
        }
        // Either way the count ends, so the next recording starts from zero.
        mCurRecordTime = 0;
        // Cancels the pending poll so no onUpdate arrives after onComplete.
        mHandler.removeCallbacks(mUpdateMicStatus);

        // The file is passed even with kRecordFail.
        if (mRecorderListener != null) {
            mRecorderListener.onComplete(result, mCurRecordFile);
        }
    }

    public final boolean play(File file, PlayCompleteCallback l) {
        return play(file.getPath(), l);
    }

    /**
     * Returns false only for a missing file; setup failures return true and are reported as
     * kPlayFail.
     */
    public final boolean play(String file, PlayCompleteCallback playCompleteListener) {
        try {
            stop();
            mPlayingFile = file;
            mPlayingListener = playCompleteListener;
            File f = new File(file);
            if (!f.exists()) {
                return false;
            }
            mPlayer = new MediaPlayer();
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
            FileInputStream fis = new FileInputStream(file);
            // The player is fed an open descriptor, and the stream is closed once setDataSource
            // returns.
            mPlayer.setDataSource(fis.getFD());
            fis.close(); // the player keeps its own copy of the descriptor
            mPlayer.setVolume(1.0f, 1.0f);
            mPlayer.prepare();
            mPlayer.start();

            if (mPlayingListener != null) {
                mPlayingListener.onCompletion(kPlayStart, mPlayingFile, "play error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = null;
            PlatformUtils.setSpeakerPhone(false);
            if (mPlayingListener != null) {
                mPlayingListener.onCompletion(kPlayFail, mPlayingFile, "play error");
                mPlayingListener = null;
            }
        }
        return true;
    }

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

        if (mPlayingListener != null) {
            mPlayingListener.onCompletion(kPlayEnd, mPlayingFile, "play end");
            mPlayingListener = null;
        }
    }

    /**
     * Runs on the main looper. The chain reposts itself only while both the recorder and the
     * listener are set, so nulling either one stops it. getMaxAmplitude 3420 maps to (3420 − 600)
     * / 9400 = 0.3, so onUpdate(30).
     */
    private void updateMicStatus() {
        if (mMediaRecord != null && mRecorderListener != null) {
            mCurRecordTime += UPDATE_STEP;
            float ratio = mMediaRecord.getMaxAmplitude();
            float ratioResult = 0.f;
            if (ratio < 600) {
                ratioResult = 0;
            } else if(ratio > 10000) {
                ratioResult = 1;
            } else {
                ratioResult = (ratio - 600) / 9400;
            }
            int vol = (int) (100 * ratioResult);
            mRecorderListener.onUpdate(vol);
            mHandler.postDelayed(mUpdateMicStatus, UPDATE_STEP);
        }
    }

    private Runnable mUpdateMicStatus = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * Registered in recordStart; reaching setMaxDuration's limit finishes the recording just as an
     * explicit recordComplete would.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            recordComplete();
            ZLog.e("", "mic-recorder timeout");
        }
    }
}
