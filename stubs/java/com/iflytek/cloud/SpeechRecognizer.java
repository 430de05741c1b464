/*
 * Stand-in for the iFlytek speech recognizer. The cloud recognizer can't be had; the local part
 * is done for real: it records 16-bit mono PCM from AudioRecord at "sample_rate" (audio_source 1)
 * or takes writeAudio's bytes (audio_source -1), reports the volume of the samples (0-30), writes
 * a WAV file at "asr_audio_path" when set, and ends with the dictation results a test's own call
 * gave in the cloud's place (setCloudResults); by default one last result that holds no words.
 * Samples are read in frames of 40 ms. Listener calls arrive on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SpeechRecognizer {
    private static final List<String> NO_WORDS = Arrays.asList("{\"sn\":1,\"ls\":true,\"ws\":[]}");
    private static List<String> cloudResults = NO_WORDS;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private ByteArrayOutputStream pcm;
    private Thread recorder;
    private volatile boolean listening = false;

    /** A test's own call: the results the cloud sends for the next sessions, in order. */
    public static void setCloudResults(String... parts) {
        cloudResults = parts.length == 0 ? NO_WORDS : Arrays.asList(parts);
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener init) {
        if (context == null) {
            return null; // no recognizer without a context
        }
        SpeechRecognizer r = new SpeechRecognizer();
        if (init != null) {
            init.onInit(0);
        }
        return r;
    }

    /** "params" with null clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    private int intParam(String key, int def) {
        try {
            return Integer.parseInt(params.get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public int startListening(RecognizerListener l) {
        if (listening) {
            return 20017;
        }
        listener = l;
        pcm = new ByteArrayOutputStream();
        listening = true;
        main.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onBeginOfSpeech();
            }
        });
        if (intParam("audio_source", 1) != -1) {
            recorder = new Thread(new Runnable() {
                public void run() {
                    record();
                }
            });
            recorder.start();
        }
        return 0;
    }

    private void record() {
        int rate = intParam("sample_rate", 16000);
        long timeout = intParam("speech_timeout", 60000);
        int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord ar = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        short[] buf = new short[rate / 25];
        // Recording ends only at speech_timeout (60 s by default), on stopListening or on a failed
        // read; unlike iFlytek, which also ends a session on trailing silence through its vad_eos
        // setting, silence never ends it here.
        long end = System.currentTimeMillis() + timeout;
        ar.startRecording();
        int read;
        while (listening && System.currentTimeMillis() < end && (read = ar.read(buf, 0, buf.length)) > 0) {
            ByteBuffer bytes = ByteBuffer.allocate(read * 2).order(ByteOrder.LITTLE_ENDIAN);
            bytes.asShortBuffer().put(buf, 0, read);
            take(bytes.array(), 0, read * 2);
        }
        ar.stop();
        ar.release();
        finish();
    }

    public int writeAudio(byte[] data, int offset, int length) {
        if (!listening) {
            return 21004;
        }
        take(data, offset, length);
        return 0;
    }

    /** Keeps the samples and reports their volume: 0-30 over 0-90 dB of the mean square. */
    private void take(byte[] data, int offset, int length) {
        final byte[] chunk = Arrays.copyOfRange(data, offset, offset + length);
        synchronized (this) {
            pcm.write(chunk, 0, chunk.length);
        }
        ByteBuffer bb = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
        double sum = 0;
        int n = chunk.length / 2;
        for (int i = 0; i < n; i++) {
            short s = bb.getShort();
            sum += s * s;
        }
        double db = n == 0 || sum == 0 ? 0 : 10 * Math.log10(sum / n);
        final int volume = (int) Math.max(0, Math.min(30, db / 3));
        main.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onVolumeChanged(volume, chunk);
            }
        });
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        if (listening) {
            listening = false;
            if (recorder == null) {
                finish();
            }
        }
    }

    public void cancel() {
        listening = false;
        listener = null;
    }

    private void finish() {
        listening = false;
        recorder = null;
        final RecognizerListener l = listener;
        byte[] audio;
        synchronized (this) {
            audio = pcm.toByteArray();
        }
        String path = params.get("asr_audio_path");
        SpeechError error = null;
        if (path != null) {
            try {
                // The file is always written as WAV, whatever audio_format says, unlike iFlytek,
                // which saves raw PCM when that parameter is pcm.
                writeWav(path, audio, intParam("sample_rate", 16000));
            } catch (IOException e) {
                error = new SpeechError(10102, "audio file not written");
            }
        }
        final SpeechError failed = error;
        final List<String> parts = cloudResults;
        main.post(new Runnable() {
            public void run() {
                if (l == null || listener != l) return;
                l.onEndOfSpeech();
                if (failed != null) {
                    l.onError(failed);
                    return;
                }
                for (int i = 0; i < parts.size(); i++) {
                    l.onResult(new RecognizerResult(parts.get(i)), i == parts.size() - 1);
                }
            }
        });
    }

    private static void writeWav(String path, byte[] audio, int rate) throws IOException {
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + audio.length).put("WAVE".getBytes());
        h.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        h.putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        h.put("data".getBytes()).putInt(audio.length);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(h.array());
            out.write(audio);
        }
    }
}
