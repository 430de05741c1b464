/*
 * Robolectric tests for the voice path. Native events 15 and 16 start and stop a recording and
 * event 17 plays a file; the PlatformUtils record methods are also called directly. Results come
 * back as onEventCallBack calls that NativeGame logs, with JSON carrying state, text and filename.
 * The microphone helper feeds AudioRecord reads with a fixed square tone, and
 * SpeechRecognizer.setCloudResults queues the dictation parts to be recognised, so the expected
 * text is fixed in advance. The tests sleep in real time and idle the main looper, and waitFor
 * polls until a callback appears. tearDown clears the fake source and the queued results before it
 * ends the process.
 */
package com.meldato.platform;

import static com.meldato.Host.idle;
import static com.meldato.Host.lastCallback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.iflytek.cloud.SpeechRecognizer;
import com.meldato.Host;
import com.meldato.nativegame.NativeGame;
import com.meldato.platform.recordAudio.ZMediaRecorder;
import com.meldato.third.ext.ZIFLYDelegate;
import com.meldato.third.ifly.JsonParser;
import com.meldato.third.ifly.ZIFLYTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Voice: the native game records, hears the text and plays it back. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /**
     * One dictation part: %d is its part number, %b marks the last part, and %s is a comma-joined
     * list of word() entries.
     */
    private static final String WORDS = "{\"sn\":%d,\"ls\":%b,\"ws\":[%s]}";

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        SpeechRecognizer.setCloudResults();
        Host.endProcess();
    }

    private static String word(String w) {
        // One word entry; the parser joins the "w" values of every entry.
        return "{\"cw\":[{\"w\":\"" + w + "\",\"sc\":0}]}";
    }

    /** The microphone: a tone of the given amplitudes, one per read, a read every 50 ms. */
    private static void microphone(final int... amplitudes) {
        // The source is replaced for every AudioRecord until tearDown clears it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int reads = 0;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Math.min repeats the last amplitude once the list runs out: for (500, 5300,
                // 12000), read 4 onward is still 12000.
                int a = amplitudes[Math.min(reads++, amplitudes.length - 1)];
                for (int i = 0; i < size; i++) {
                    // Samples alternate +a and -a, so every sample of a read has magnitude a.
                    data[offset + i] = (short) (i % 2 == 0 ? a : -a);
                }
                try {
                    // This paces reads at about 20 per second, so real sleeps in the tests decide
                    // how many reads, and volume reports, happen.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that sleep cleared, so the reading thread can
                    // still see the interrupt.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    private static void waitFor(String prefix) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s; each round idles the main looper so posted
        // callbacks get delivered.
        for (int i = 0; i < 400 && NativeGame.callsTo(prefix).isEmpty(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertFalse(prefix, NativeGame.callsTo(prefix).isEmpty());
    }

    private static List<Integer> volumes() {
        List<Integer> v = new ArrayList<>();
        for (String c : NativeGame.callsTo("onEventCallBack(15,")) {
            // Takes the text between the first comma and the closing parenthesis:
            // "onEventCallBack(15,90)" gives 90.
            v.add(Integer.parseInt(c.substring(c.indexOf(',') + 1, c.length() - 1)));
        }
        return v;
    }

    @Test
    public void recordingGivesVolumeAnAmrFileAndTheText() throws Exception {
        Host.launch();
        microphone(1000);
        SpeechRecognizer.setCloudResults(String.format(WORDS, 1, false, word("三") + "," + word("带")),
                String.format(WORDS, 2, true, word("一")));
        // Max time "10" seconds; the 700 ms of sleep allows about 14 reads, and so several volume
        // reports, before the stop event.
        Gamejni.onEvent(15, "10");
        Thread.sleep(700);
        idle();
        Gamejni.onEvent(16, "");
        waitFor("onEventCallBack(16,");

        assertTrue(volumes().size() > 2);
        // Amplitude 1000 must give 20*100/22 on the first report, which is 90 by integer division.
        assertEquals(Integer.valueOf(20 * 100 / 22), volumes().get(0));
        JSONObject done = new JSONObject(lastCallback(16));
        assertEquals(1, done.getInt("state"));
        // Part 1 holds two words and part 2 is marked last; joined in order they form this text.
        assertEquals("三带一", done.getString("text"));
        File amr = new File(done.getString("filename"));
        assertEquals("tempRecord.amr", amr.getName());
        // The first six bytes are decoded as ISO-8859-1 so that each byte maps to one char before
        // comparing with the AMR header.
        assertEquals("#!AMR\n", new String(Arrays.copyOf(Files.readAllBytes(amr.toPath()), 6), "ISO-8859-1"));
        File wav = new File(amr.getParent(), "tempRecord.wav");
        // The WAV copy beside the AMR file holds more than a 44-byte header plus 8000 bytes, which
        // is half a second of 16-bit samples at 8000 Hz.
        assertTrue(wav.length() > 44 + 2 * 8000 / 2);
    }

    @Test
    public void recordingEndsByItselfAtTheMaxTime() throws Exception {
        Host.launch();
        microphone(1000);
        // A one-second limit with no stop event; no cloud result is queued, so the text comes back
        // empty.
        Gamejni.onEvent(15, "1");
        waitFor("onEventCallBack(16,");
        JSONObject done = new JSONObject(lastCallback(16));
        assertEquals(1, done.getInt("state"));
        assertEquals("", done.getString("text"));
    }

    @Test
    public void playingReportsStartThenEnd() throws Exception {
        Host.launch();
        // Every file reports a duration of 800 ms, so idling 1 s below takes playback to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        File voice = File.createTempFile("voice", ".amr");
        Gamejni.onEvent(17, voice.getPath());
        idle();
        JSONObject start = new JSONObject(lastCallback(17));
        assertEquals(1, start.getInt("state"));
        // The start callback uses the key "fileName", while the recording callbacks use
        // "filename".
        assertEquals(voice.getPath(), start.getString("fileName"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, new JSONObject(lastCallback(17)).getInt("state"));
        assertEquals(2, NativeGame.callsTo("onEventCallBack(17,").size());

        // A file that does not exist produces no callback at all, so the count stays at 2.
        Gamejni.onEvent(17, voice.getPath() + ".none");
        idle();
        assertEquals(2, NativeGame.callsTo("onEventCallBack(17,").size());
    }

    @Test
    public void pcmRecordingGivesVolumeAndText() throws Exception {
        Host.launch();
        // Amplitudes 500, 5300 and 12000 are expected to give volumes 0, 50 and 100, checking both
        // the low end and the cap.
        microphone(500, 5300, 12000);
        SpeechRecognizer.setCloudResults(String.format(WORDS, 1, true, word("好牌")));
        PlatformUtils.audioRecordStart("1");
        Thread.sleep(700);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        PlatformUtils.audioRecordStop();
        waitFor("onEventCallBack(16,");
        assertEquals(Arrays.asList(0, 50, 100), volumes().subList(0, 3));
        JSONObject done = new JSONObject(lastCallback(16));
        assertEquals(1, done.getInt("state"));
        assertEquals("好牌", done.getString("text"));

        // The first recording's one-second limit passes during the second: it goes on.
        NativeGame.calls.clear();
        PlatformUtils.audioRecordStart("10");
        Thread.sleep(200);
        // The looper is moved 400 ms past the one-second timer left by the first recording while
        // the second is still running.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Thread.sleep(200);
        // No end callback may arrive before the explicit stop.
        assertTrue(NativeGame.callsTo("onEventCallBack(16,").isEmpty());
        PlatformUtils.audioRecordStop();
        waitFor("onEventCallBack(16,");
        done = new JSONObject(lastCallback(16));
        // This second recording ends with state 2, and its filename names the raw tempRecord.pcm
        // file.
        assertEquals(2, done.getInt("state"));
        assertEquals("tempRecord.pcm", new File(done.getString("filename")).getName());
    }

    @Test
    public void amrRecordingIsDecodedForTheText() throws Exception {
        Host.launch();
        SpeechRecognizer.setCloudResults(String.format(WORDS, 1, true, word("要不起")));
        PlatformUtils.mediaRecordStart("10");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The MediaRecorder path reports volume 0 first.
        assertEquals(Integer.valueOf(0), volumes().get(0));
        // Reads the recorder's private target file so that real AMR data can be written there
        // before stopping.
        File amr = (File) Host.field(ZMediaRecorder.class, ZMediaRecorder.getInstance(), "mCurRecordFile");
        encoderWrites(amr);
        PlatformUtils.mediaRecordStop();
        waitFor("onEventCallBack(16,");
        JSONObject done = new JSONObject(lastCallback(16));
        assertEquals(1, done.getInt("state"));
        assertEquals("要不起", done.getString("text"));

        NativeGame.calls.clear();
        PlatformUtils.mediaRecordStart("10");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Stopped after 300 ms, the end callback with state 2 is already logged when stop returns,
        // without any waitFor.
        PlatformUtils.mediaRecordStop();
        assertEquals(2, new JSONObject(lastCallback(16)).getInt("state"));
    }

    /** Android's AMR encoder: writes one second of tone as AMR-NB where MediaRecorder was told. */
    private static void encoderWrites(File amr) throws Exception {
        File wav = File.createTempFile("tone", ".wav");
        // The standard 44-byte WAV header: RIFF size 36+data, a 16-byte fmt chunk, PCM format 1,
        // mono, 8000 Hz, 16000 bytes/s, block align 2, 16 bits, then 16000 data bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(16000);
        for (int i = 0; i < 8000; i++) {
            // 8000 samples of a 440 Hz sine at amplitude 8000, which is one second at 8000 Hz.
            b.putShort((short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 8000)));
        }
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(b.array());
        }
        io.kvh.media.amr.convertwav.Wav2amr.convertWav(wav, amr);
    }

    @Test
    public void volumeIsScaledAndCappedAndTheListenerToldOnce() throws Exception {
        Host.launch();
        final List<String> told = new ArrayList<>();
        ZIFLYTool.iflyA2tListener lis = new ZIFLYTool.iflyA2tListener() {
            @Override
            public void onVolume(int volume) {
                told.add("v" + volume);
            }

            @Override
            public void onComplete(int errCode, String result, File file) {
                told.add("c" + errCode + result);
            }
        };
        // Full-scale input must give exactly one onVolume(100) and then one onComplete with code 1
        // and empty text.
        ZIFLYDelegate.getInstance().iflyStartLocalListener(pcm(32767), lis);
        idle();
        ZIFLYDelegate.getInstance().iflyStartLocalListener(pcm(0), lis);
        idle();
        // Null input skips onVolume and completes with code 0 and "trans fail".
        ZIFLYDelegate.getInstance().iflyStartLocalListener(null, lis);
        idle();
        assertEquals(Arrays.asList("v100", "c1", "v0", "c1", "c0trans fail"), told);
    }

    private static byte[] pcm(int amplitude) {
        // 1600 bytes, which is 800 little-endian 16-bit samples all equal to the amplitude.
        ByteBuffer b = ByteBuffer.allocate(1600).order(ByteOrder.LITTLE_ENDIAN);
        while (b.hasRemaining()) {
            b.putShort((short) amplitude);
        }
        return b.array();
    }

    @Test
    public void dictationPartsAreJoinedInOrder() throws Exception {
        assertEquals("三带一", JsonParser.parseIatResult(String.format(WORDS, 1, true,
                word("三") + "," + word("带") + "," + word("一"))));
        // Input that is not JSON yields an empty string rather than an exception.
        assertEquals("", JsonParser.parseIatResult("not json"));

        Host.launch();
        // Part numbers 1, 2, 2, 3: the second part 2 replaces the first, and the empty last part
        // closes the result, so the answer is part 1's word followed by the replacing word.
        SpeechRecognizer.setCloudResults(String.format(WORDS, 1, false, word("炸")),
                String.format(WORDS, 2, false, word("错")), String.format(WORDS, 2, false, word("弹")),
                String.format(WORDS, 3, true, ""));
        final List<String> text = new ArrayList<>();
        ZIFLYDelegate.getInstance().iflyStartLocalListener(pcm(100), new ZIFLYTool.iflyA2tListener() {
            @Override
            public void onVolume(int volume) {
            }

            @Override
            public void onComplete(int errCode, String result, File file) {
                text.add(result);
            }
        });
        idle();
        // onComplete fires once, with the joined text.
        assertEquals(Arrays.asList("炸弹"), text);
    }
}
