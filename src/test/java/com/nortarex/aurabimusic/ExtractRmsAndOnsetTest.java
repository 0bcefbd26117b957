/*
 * Feeds raw PCM through Robolectric's shadow extractor and a pass-through decoder into
 * MainActivity.extractRmsAndOnset, then checks the per-window rms and onset lists it returns. Each
 * test registers a track under a data-source key and calls the method with that path or URI. The
 * decoder set up before each test copies input bytes to output unchanged, so the results depend
 * only on the samples written here. Results are normalised so that the loudest window reads 1.0.
 */
package com.nortarex.aurabimusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ExtractRmsAndOnsetTest {

    @Before
    public void passThroughDecoder() {
        // Input and output buffers are 4096 bytes, larger than any sample array built here; the
        // lambda copies input to output unchanged.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
    }

    private static MediaFormat format(String mime, int channels, int encoding) {
        // The sample rate is 1000 Hz, so 10 frames span 10 ms; the tests pair encoding 2 with
        // 16-bit samples and encoding 4 with float samples.
        MediaFormat f = MediaFormat.createAudioFormat(mime, 1000, channels);
        f.setInteger("pcm-encoding", encoding);
        return f;
    }

    /** square waves of the given amplitudes, 10 frames each, then a 5-frame partial window */
    private static byte[] pcm16Stereo(int... amplitudes) {
        // Each frame is two little-endian shorts (4 bytes); e.g. four amplitudes give (4×10+5)×4 =
        // 180 bytes, or 45 frames, and the last 5 repeat the final amplitude.
        ByteBuffer b = ByteBuffer.allocate((amplitudes.length * 10 + 5) * 4).order(ByteOrder.LITTLE_ENDIAN);
        int frame = 0;
        while (b.hasRemaining()) {
            // The sign alternates every frame, so each window's RMS equals its amplitude.
            int a = amplitudes[Math.min(frame / 10, amplitudes.length - 1)] * (frame++ % 2 == 0 ? 1 : -1);
            b.putShort((short) a).putShort((short) a);
        }
        return b.array();
    }

    @Test
    public void pcm16StereoGivesOneScaledValuePerFullWindow() throws Exception {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/music/a.wav"), format("audio/raw", 2, 2), pcm16Stereo(2000, 2000, 16000, 8000));
        Map result = MainActivity.extractRmsAndOnset("/music/a.wav", null, null, 60, 10);
        List<Double> rms = (List<Double>) result.get("rms");
        List<Double> onset = (List<Double>) result.get("onset");
        assertEquals(4, rms.size());
        assertEquals(4, onset.size());
        assertEquals(1.0, Collections.max(rms), 1e-9);
        assertEquals(1.0, Collections.max(onset), 1e-9);
        // Window RMS values 2000, 2000, 16000 and 8000 divided by the maximum 16000 give 0.125,
        // 0.125, 1.0 and 0.5; the 5-frame tail adds no value.
        assertEquals(0.125, rms.get(0), 1e-3);
        assertEquals(0.5, rms.get(3), 1e-3);
        // The rise from 2000 to 16000 into window 2 must score a larger onset than the flat step
        // into window 1.
        assertTrue(onset.get(2) > onset.get(1));
    }

    @Test
    public void floatPcmIsReadAsFloats() throws Exception {
        ByteBuffer b = ByteBuffer.allocate(20 * 4).order(ByteOrder.nativeOrder());
        for (int i = 0; i < 20; i++) {
            b.putFloat(i < 10 ? 0.25f : 0.5f);
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/music/f.raw"), format("audio/raw", 1, 4), b.array());
        Map result = MainActivity.extractRmsAndOnset("/music/f.raw", null, null, 60, 10);
        // Two 10-sample windows at 0.25 and 0.5 scale to 0.5 and 1.0, as expected when the bytes
        // are read as native-order floats.
        assertEquals(List.of(0.5, 1.0), result.get("rms"));
    }

    @Test
    public void emptyPathOpensTheUriWithAndWithoutHeaders() throws Exception {
        String uri = "http://127.0.0.1/song";
        Map<String, String> headers = Map.of("Authorization", "t");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(uri, headers), format("audio/raw", 2, 2), pcm16Stereo(1000, 3000));
        // With an empty path the URI is opened; an empty header map and the registered headers
        // must both yield the two full windows.
        assertEquals(2, ((List) MainActivity.extractRmsAndOnset("", uri, Map.of(), 60, 10).get("rms")).size());
        assertEquals(2, ((List) MainActivity.extractRmsAndOnset("", uri, headers, 60, 10).get("rms")).size());
    }

    @Test
    public void sourceWithoutAudioTrackIsRefused() {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/movies/v.mp4"), MediaFormat.createVideoFormat("video/avc", 16, 16), new byte[16]);
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> MainActivity.extractRmsAndOnset("/movies/v.mp4", null, null, 60, 10));
        // The exact message text is compared, so rewording it breaks this test.
        assertEquals("没有音频轨", e.getMessage());
    }
}
