/*
 * Stand-in for the AMR to WAV converter: hands the work on to Debian's ffmpeg, which decodes
 * AMR-NB to 16-bit mono WAV at 8000 Hz.
 */
package io.kvh.media.amr.convertwav;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Amr2wav {
    public static void convertAmrStream(File amr, OutputStream out) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", amr.getPath(),
                "-ar", "8000", "-ac", "1", "-c:a", "pcm_s16le", "-f", "wav", "-")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        if (p.waitFor() != 0) {
            throw new IOException("ffmpeg could not decode " + amr);
        }
    }
}
