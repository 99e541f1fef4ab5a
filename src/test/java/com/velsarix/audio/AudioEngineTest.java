/*
 * Drives each AudioEngine job end to end under Robolectric. The setup fixes type 1 at 8000 Hz, a
 * ShadowAudioTrack listener gathers every byte written to a track, and the Collector gathers the
 * decoded, encoded and captured callbacks. Because the ShadowAudioCodec passes bytes through
 * unchanged, each test compares what it fed with what came out, byte for byte. Work done on the
 * engine's own threads is awaited by polling with a five-second limit, while data that arrives
 * inside a call is checked at once.
 */
package com.velsarix.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** One test a job, through AudioEngine, the library's public entry. */
@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final AudioEngine engine = new AudioEngine();
    /**
     * A new listener is added for each test instance and stays on ShadowAudioTrack, so it hears
     * every track that this test opens.
     */
    private final ByteArrayOutputStream played = trackOutput();

    @Before
    public void setUp() {
        AudioCodecParam param = new AudioCodecParam();
        param.nSampleRate = 8000;
        param.nCodecType = 1;
        assertEquals(0, engine.setAudioParam(param));
    }

    /** Gathers all that is written to any AudioTrack; read it with bytes(). */
    static ByteArrayOutputStream trackOutput() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The listener runs on the player's thread while the test reads, so writes here and reads
        // in bytes() lock the same stream.
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> {
            synchronized (out) {
                out.write(bytes, 0, bytes.length);
            }
        });
        return out;
    }

    static byte[] bytes(ByteArrayOutputStream out) {
        synchronized (out) {
            return out.toByteArray();
        }
    }

    /**
     * Each byte is i*7+seed cut to 8 bits, e.g. seed 1 gives 1, 8, 15, and so on. A shifted, lost
     * or repeated packet therefore shows as a mismatch, and different seeds give different
     * streams.
     */
    static byte[] pattern(int len, int seed) {
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = (byte) (i * 7 + seed);
        }
        return data;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 5 ms and fails the test once 5 s pass without the condition.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
    }

    private byte[] played() {
        return bytes(played);
    }

    private void feed(byte[] stream) {
        // Packets are 160 bytes, one type 1 frame each, so 1920 bytes make 12 packets. A length
        // that is not a multiple of 160 would get a last packet padded with zeros by copyOfRange.
        for (int i = 0; i < stream.length; i += 160) {
            assertEquals(0, engine.inputData(Arrays.copyOfRange(stream, i, i + 160), 160, false));
        }
    }

    /** Collects the bytes of each call, copied, in order. */
    static class Collector implements AudioEngineCallBack.PlayDataCallBack,
            AudioEngineCallBack.RecordDataCallBack, AudioEngineCallBack.CaptureDataCallBack {
        /**
         * Callbacks arrive on engine threads, so the writes and get() all lock the Collector.
         */
        final ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        final ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        final ByteArrayOutputStream captured = new ByteArrayOutputStream();

        @Override
        public synchronized void onPlayDataCallBack(byte[] pPCMBuffer, int nPCMLen) {
            decoded.write(pPCMBuffer, 0, nPCMLen);
        }

        @Override
        public synchronized void onRecordDataCallBack(byte[] pPCMBuffer, int nPCMLen) {
            encoded.write(pPCMBuffer, 0, nPCMLen);
        }

        @Override
        public synchronized void onCaptureDataCallBack(byte[] pPCMBuffer, int nPCMLen) {
            captured.write(pPCMBuffer, 0, nPCMLen);
        }

        synchronized byte[] get(ByteArrayOutputStream out) {
            return out.toByteArray();
        }
    }

    @Test
    public void playsEncodedStreamPausesResumesAndReleases() throws Exception {
        Collector collector = new Collector();
        engine.setAudioCallBack(collector);
        assertEquals(0, engine.startPlay(1));

        // Nothing reaches the track until more than the track's minimum buffer (1024) is queued,
        // then it goes out in 320-byte writes.
        byte[] first = pattern(1920, 1);
        feed(first);
        // This is checked without waiting, because decoding and its callback happen inside
        // inputData.
        assertArrayEquals(first, collector.get(collector.decoded));
        // 1920 bytes pass the 1024-byte minimum, so all of them reach the track.
        await(() -> played().length == 1920);
        assertArrayEquals(first, played());

        assertEquals(0, engine.stopPlay());
        // After stopPlay the player starts again, and the second stream must follow the first on
        // the track at offset 1920.
        assertEquals(0, engine.startPlay(1));
        byte[] second = pattern(1280, 2);
        feed(second);
        await(() -> played().length == 1920 + 1280);
        assertArrayEquals(second, Arrays.copyOfRange(played(), 1920, 3200));

        assertEquals(0, engine.closePlay());
        assertEquals(0, engine.release());
    }

    @Test
    public void recordsFromMicrophoneAndEncodes() throws Exception {
        byte[] mic = pattern(1920, 3);
        int[] read = {0};
        // The source hands out the 1920 microphone bytes once and then 0 on every read. The read
        // array is both the position and the lock shared with the rewind below.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
                synchronized (read) {
                    int n = Math.min(size, mic.length - read[0]);
                    System.arraycopy(mic, read[0], audioData, offset, n);
                    read[0] += n;
                    return n;
                }
            }
        });
        List<String> messages = new CopyOnWriteArrayList<>();
        engine.setLogCallback((tag, message) -> messages.add(message));
        Collector collector = new Collector();
        engine.setAudioCallBack(collector);

        assertEquals(0, engine.startRecord(1));
        // 1920 bytes are six 320-byte chunks, and both the captured and the encoded bytes must
        // equal the microphone data.
        await(() -> collector.get(collector.encoded).length == 1920);
        assertArrayEquals(mic, collector.get(collector.captured));
        assertArrayEquals(mic, collector.get(collector.encoded));
        assertEquals(0, engine.stopRecord());
        // A stop right after a restart still ends the new record thread.
        assertEquals(0, engine.startRecord(1));
        assertEquals(0, engine.stopRecord());
        // Each record thread logs one exit message, so two messages mean both threads ended.
        await(() -> Collections.frequency(messages, "RecordThread exit") == 2);
        assertEquals(0, engine.closeRecord());

        // The next recorder takes AAC's 640-byte chunks, larger than the first one's 320.
        AudioCodecParam aac = new AudioCodecParam();
        aac.nSampleRate = 8000;
        aac.nCodecType = 6;
        assertEquals(0, engine.setAudioParam(aac));
        // Rewinding lets the new recorder read the same 1920 bytes as three 640-byte chunks, so
        // the encoded total reaches 3840 together with the first run.
        synchronized (read) {
            read[0] = 0;
        }
        // The callback is handed over again after closeRecord before recording afresh, as it is in
        // the next test.
        engine.setAudioCallBack(collector);
        assertEquals(0, engine.startRecord(6));
        await(() -> collector.get(collector.encoded).length == 2 * 1920);
        assertEquals(0, engine.closeRecord());
    }

    @Test
    public void encodesPcmHandedInAndRecordsAgainAfterClose() throws Exception {
        Collector collector = new Collector();
        engine.setAudioCallBack(collector);
        byte[] pcm = pattern(640, 4);
        // 640 bytes make two 320-byte chunks, encoded with no startRecord.
        assertEquals(0, engine.inputRecordData(pcm, pcm.length));
        await(() -> collector.get(collector.encoded).length == 640);
        assertArrayEquals(pcm, collector.get(collector.encoded));
        assertEquals(0, engine.stopRecord());
        // Once PCM has been handed in, starting the microphone is refused with this code.
        assertEquals(-2147483644, engine.startRecord(1));

        // After closeRecord, the microphone and handed-in PCM both start afresh.
        assertEquals(0, engine.closeRecord());
        assertEquals(0, engine.startRecord(1));
        assertEquals(0, engine.closeRecord());
        engine.setAudioCallBack(collector);
        assertEquals(0, engine.inputRecordData(pcm, pcm.length));
        // The total is 1280: the earlier 640 bytes plus 640 more after the restart.
        await(() -> collector.get(collector.encoded).length == 1280);
        assertEquals(0, engine.closeRecord());
    }

    @Test
    public void switchesCodecAndBitrateWhileRecording() throws Exception {
        Collector collector = new Collector();
        engine.setAudioCallBack(collector);
        // Refused because no chunk has been handed in yet.
        assertEquals(-2147483628, engine.changeOutputBitrate(16000));

        byte[] pcm = pattern(640, 5);
        // 320 bytes are one type 1 chunk, handed in before the switch to type 9.
        assertEquals(0, engine.inputRecordData(pcm, 320));
        AudioCodecParam opus = new AudioCodecParam();
        opus.nCodecType = 9;
        opus.nSampleRate = 16000;
        opus.nBitRate = 32000;
        assertEquals(0, engine.resetEncodeType(opus));
        assertEquals(0, engine.changeOutputBitrate(24000));
        assertEquals(0, engine.inputRecordData(Arrays.copyOfRange(pcm, 320, 640), 320));
        await(() -> collector.get(collector.encoded).length == 640);
        // Both halves come out whole and in order across the codec switch and the bitrate change.
        assertArrayEquals(pcm, collector.get(collector.encoded));
        assertEquals(0, engine.closeRecord());
    }

    @Test
    public void logCallbackReceivesEngineMessages() {
        List<String> messages = new CopyOnWriteArrayList<>();
        engine.setLogCallback((tag, message) -> messages.add(tag + ": " + message));
        assertEquals(0, engine.startPlay(1));
        assertEquals(0, engine.stopPlay());
        assertTrue(messages.toString(), messages.contains("AudioPlayer: stopPlay: stop player"));
        engine.closePlay();
    }

    @Test
    public void writesInputAndTrackDumps() throws Exception {
        String dir = folder.getRoot().getPath() + File.separator;
        assertEquals(0, engine.setWriteFileEx(true, dir));
        assertEquals(0, engine.startPlay(1));
        byte[] stream = pattern(1280, 6);
        feed(stream);
        await(() -> played().length == 1280);
        engine.closePlay();

        // Both dumps hold exactly the fed stream, since the codec passes it through.
        assertArrayEquals(stream, Files.readAllBytes(new File(dir, "AudioEngine_input.data").toPath()));
        assertArrayEquals(stream, Files.readAllBytes(new File(dir, "AudioEngine_audiotrack.data").toPath()));
    }

    @Test
    public void forwardsLevelMetersAndPreEncodeData() throws Exception {
        List<Float> captureDB = new CopyOnWriteArrayList<>();
        List<Float> playDB = new CopyOnWriteArrayList<>();
        ByteArrayOutputStream preEncode = new ByteArrayOutputStream();
        assertEquals(0, engine.setCaptureDBCallBack(captureDB::add, 160));
        assertEquals(0, engine.setPlayDBCallBack(playDB::add, 160));
        engine.setAudioCallBack((AudioEngineCallBack.PreEncodeDataCallBack) (pcm, len) -> {
            synchronized (preEncode) {
                preEncode.write(pcm, 0, len);
            }
        });

        // A full-scale square wave is 0 dB.
        byte[] loud = new byte[320];
        // Samples alternate between -32768 (bytes 00 80) and 32767 (FF 7F), little-endian. The rms
        // is then about 32767.5, and 20*log10(32767.5/32768) is about -0.0001 dB.
        for (int i = 0; i < loud.length; i += 2) {
            loud[i + 1] = (byte) (i % 4 == 0 ? 0x80 : 0x7F);
            loud[i] = (byte) (i % 4 == 0 ? 0x00 : 0xFF);
        }
        assertEquals(0, engine.inputRecordData(loud, loud.length));
        // The single 320-byte chunk gives a single capture level.
        await(() -> captureDB.size() == 1);
        assertEquals(0f, captureDB.get(0), 0.01f);
        synchronized (preEncode) {
            assertArrayEquals(loud, preEncode.toByteArray());
        }
        engine.closeRecord();

        assertEquals(0, engine.startPlay(1));
        assertEquals(0, engine.inputData(loud, 160, false));
        // This is checked without waiting, because 160 bytes are one type 1 frame decoded inside
        // inputData.
        assertEquals(1, playDB.size());
        engine.closePlay();
    }
}
