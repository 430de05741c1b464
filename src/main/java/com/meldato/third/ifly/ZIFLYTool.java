/*
 * Runs cloud speech dictation either from the microphone or from an in-memory audio buffer, and
 * reports a volume level and a final text to one listener per session. onApplication stores the
 * recording directory and initializes the SDK, and onActivity supplies the activity used to create
 * the recognizer lazily on the first start call. Each start call clears the collected segments,
 * sets the recognizer parameters and starts listening. The shared mRecognizerListener then gathers
 * result segments and, on the last segment or on an error, calls onComplete and drops the
 * listener. All session state lives in instance fields that both start methods share.
 */
package com.meldato.third.ifly;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.meldato.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ZIFLYTool
{
    /**
     * Status values passed as errCode to onComplete.
     */
    public final static int kIFLYFail = 0;
    public final static int kIFLYSuccess = 1;

    /**
     * Callback for one session: onVolume gets a level clamped to at most 100, and onComplete gets
     * the status, the text or an error description, and the recording file.
     */
    public interface iflyA2tListener
    {
        void onVolume(int volume);
        void onComplete(int errCode, String result, File file);
    }

    private Activity mActivity = null;
    private SpeechRecognizer mIat;
    private String mPath = null;
    /**
     * Segments keyed by their "sn" value; the LinkedHashMap keeps insertion order, so the final
     * text follows arrival order, and a repeated sn replaces the earlier text in its first
     * position.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private File mCurRecordFile = null;
    /**
     * Set back to null after every onComplete, so later callbacks from the same session cannot
     * report twice.
     */
    private iflyA2tListener mListener = null;

    /**
     * Must run before any start call, because mPath is used to build the recording path.
     */
    public void onApplication(Application con, String path)
    {
        mPath = path;
        SpeechUtility.createUtility(con, con.getResources().getString(R.string.iflyAppid)); // 应用程序初始化
    }

    /**
     * The recognizer is created with this activity, so it must run before the first start call.
     */
    public void onActivity(Activity act)
    {
        mActivity = act;
    }

    /**
     * Replaces any earlier listener without notifying it; maxtime is passed through unchanged as
     * the recognizer's speech_timeout.
     */
    public void iflyStartListener(String fname, long maxtime, iflyA2tListener lis)
    {
        mListener = lis;

        mIatResults.clear();

        boolean isSuccess = false;

        mCurRecordFile = new File(mPath + "/" + fname);
        Util.checkParentPath(mCurRecordFile);
        // Removes the old recording so the file handed to onComplete holds only this session's
        // audio.
        if (mCurRecordFile.exists())
        {
            mCurRecordFile.delete();
        }
        if (mIat == null)
        {
            mIat = SpeechRecognizer.createRecognizer(mActivity, new InitListener()
            {
                @Override
                public void onInit(int code)
                {
                    Log.e("", "ifly-初始化：" + code);
                }
            });
        }
        // Clears the parameter set first so settings from a buffer session, such as its audio
        // source, do not carry over.
        mIat.setParameter("params", null);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin ");
        mIat.setParameter("engine_type", "cloud");
        mIat.setParameter("asr_audio_path", mCurRecordFile.getPath());
        mIat.setParameter("audio_format", "wav");
        // Source "1" records from the microphone, whereas the buffer mode uses "-1" and feeds
        // audio through writeAudio.
        mIat.setParameter("audio_source", "1");
        mIat.setParameter("sample_rate", "8000");
        mIat.setParameter("speech_timeout", "" + maxtime);
        int ret = mIat.startListening(mRecognizerListener);
        if (ret != 0)
        {
            Log.e("", "ifly-听写失败,错误码：" + ret);
        }
        else
        {
            isSuccess = true;
        }

        // A failed start is reported synchronously, inside this call, instead of through
        // mRecognizerListener.
        if (!isSuccess && mListener != null)
        {
            mListener.onComplete(kIFLYFail, "trans fail", mCurRecordFile);
            mListener = null;
        }
    }

    /**
     * Only ends capture; the final text still arrives later through onResult or onError, so no
     * listener call happens here.
     */
    public void iflyStop()
    {
        if (mIat != null && mIat.isListening())
        {
            mIat.stopListening();
        }
    }

    /**
     * The buffer is sent in one write and then closed with stopListening, so its audio must match
     * the 8000 sample rate set below.
     */
    public void iflyStartLocalListener(byte[] buf, iflyA2tListener lis)
    {
        mListener = lis;
        // A buffer has no recording file; the one from an earlier microphone session is not it.
        mCurRecordFile = null;
        mIatResults.clear();
        boolean isSuccess = false;
        if (mIat == null)
        {
            mIat = SpeechRecognizer.createRecognizer(mActivity, new InitListener()
            {
                @Override
                public void onInit(int code)
                {
                    Log.e("", "ifly-初始化：" + code);
                }
            });
        }

        // 读取音频流并识别
        mIat.setParameter("params", null);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin ");
        mIat.setParameter("engine_type", "cloud");
        mIat.setParameter("audio_source", "-1");

        mIat.setParameter("sample_rate", "8000");
        //  writeaudio前调用startlistening函数
        int ret = mIat.startListening(mRecognizerListener);
        if (ret != 0)
        {
            Log.e("", "ifly-识别失败,错误码：" + ret);
        }
        else
        {
            if (null != buf)
            {
                mIat.writeAudio(buf, 0, buf.length);
                mIat.stopListening();
                isSuccess = true;
            }
            else
            {
                // A null buffer cancels the session that was just started and falls through to the
                // failure report.
                mIat.cancel();
                Log.e("", "读取音频流失败");
            }
        }

        if (!isSuccess && mListener != null)
        {
            mListener.onComplete(kIFLYFail, "trans fail", mCurRecordFile);
            mListener = null;
        }
    }

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            Log.e("","ifly-开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            Log.e("","ifly-" + error.getPlainDescription(true));
            if (mListener != null)
            {
                mListener.onComplete(kIFLYFail, error.getPlainDescription(true), mCurRecordFile);
                mListener = null;
            }
        }

        @Override
        public void onEndOfSpeech() {
            Log.e("","ifly-结束说话");

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast)
        {
            Log.e("","ifly-" + results.getResultString());
            // Saved before the isLast check so the last segment is part of the joined text.
            saveResult(results);

            if (isLast)
            {
                StringBuffer resultBuffer = new StringBuffer();
                for (String key : mIatResults.keySet())
                {
                    resultBuffer.append(mIatResults.get(key));
                }
                if (mListener != null)
                {
                    mListener.onComplete(kIFLYSuccess, resultBuffer.toString(), mCurRecordFile);
                    mListener = null;
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            Log.e("","ifly-当前正在说话，音量大小：" + volume);
            Log.e("","ifly-返回音频数据：" + bytes.length);

            if (mListener != null)
            {
                // Scales the volume so that 22 maps to 100, using integer math, for example 11
                // gives 50 and 7 gives 700/22 = 31; anything above 22, such as 30 (which gives
                // 136), is clamped to 100.
                int db = volume * 100/22;
                if (db > 100) db = 100;
                mListener.onVolume(db);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };
    /**
     * If parsing fails, the error is printed and the segment is dropped, so the final text simply
     * lacks it.
     */
    private void saveResult(RecognizerResult results) {
        try {
            String sn = new JSONObject(results.getResultString()).optString("sn");
            String text = JsonParser.parseIatResult(results.getResultString());
            mIatResults.put(sn, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
