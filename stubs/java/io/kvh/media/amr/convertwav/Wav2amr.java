/*
 * Stand-in for the WAV to AMR converter: hands the work on to Debian's sox, whose AMR-NB format
 * (libopencore-amrnb) encodes 8000 Hz mono. Debian's ffmpeg has no AMR-NB encoder.
 */
package io.kvh.media.amr.convertwav;

import java.io.File;
import java.io.IOException;

public class Wav2amr {
    public static void convertWav(File wav, File amr) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("sox", wav.getPath(), "-r", "8000", "-c", "1", "-t", "amr-nb", amr.getPath())
                .inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("sox could not encode " + wav);
        }
    }
}
