/*
 * Feeds AudioPlayer directly with hand-built streams and checks how it cuts them into frames for
 * the PlayDataCallBack, which the constructor wires to a list of copies. Type 6 streams are split
 * by the length in each ADTS header and type 1 streams into 160-byte frames. Type 0 PCM with the
 * flag set reaches the callback only. The state test pins which calls are refused before start,
 * while playing and after stop.
 */
package com.velsarix.audio;

import static com.velsarix.audio.AudioEngineTest.await;
import static com.velsarix.audio.AudioEngineTest.bytes;
import static com.velsarix.audio.AudioEngineTest.pattern;
import static com.velsarix.audio.AudioEngineTest.trackOutput;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The framing and state rules of AudioPlayer. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private final AudioPlayer player = new AudioPlayer(new AudioCodec());
    private final List<byte[]> decoded = new CopyOnWriteArrayList<>();

    public AudioPlayerTest() {
        // Copies only the first len bytes, so each list entry holds exactly one delivered frame.
        player.setAudioDataCallBack((pcm, len) -> decoded.add(Arrays.copyOf(pcm, len)));
    }

    @After
    public void tearDown() {
        player.closePlay();
    }

    /**
     * Starts with the sync bytes FF F1 and stores the 13-bit frame length across bytes 3 to 5: its
     * top 2 bits, the next 8, then the low 3. For 300, 300>>11 is 0, 300>>3 is 37 and 300&7 is 4,
     * so bytes 3 to 5 become 0x00, 0x25 and 0x80.
     */
    private static byte[] adtsFrame(int frameLength, int seed) {
        byte[] frame = pattern(frameLength, seed);
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[3] = (byte) ((frameLength >> 11) & 0x03);
        frame[4] = (byte) (frameLength >> 3);
        frame[5] = (byte) ((frameLength & 0x07) << 5);
        return frame;
    }

    @Test
    public void aacSplitsAdtsFramesAcrossPacketsAndRefusesOversizedFrames() {
        assertEquals(0, player.startPlay(6));
        byte[][] frames = {adtsFrame(100, 1), adtsFrame(300, 2), adtsFrame(50, 3)};
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The player must skip these five bytes before the first sync word.
        stream.write(new byte[] {1, 2, 3, 4, 5}, 0, 5);
        for (byte[] frame : frames) {
            stream.write(frame, 0, frame.length);
        }
        byte[] bytes = stream.toByteArray();
        // 455 bytes go in 37-byte packets (the last is 11 bytes), so frame starts and ends fall in
        // the middle of packets.
        for (int i = 0; i < bytes.length; i += 37) {
            byte[] packet = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 37));
            assertEquals(0, player.inputData(packet, packet.length, false));
        }
        assertEquals(frames.length, decoded.size());
        for (int i = 0; i < frames.length; i++) {
            assertArrayEquals(frames[i], decoded.get(i));
        }

        byte[] oversized = adtsFrame(2049, 4);
        // A header claiming 2049 bytes is refused with a non-zero code.
        assertEquals(-2147483630, player.inputData(oversized, oversized.length, false));
    }

    @Test
    public void fixedFramesKeepTheRestForTheNextPacket() {
        assertEquals(0, player.startPlay(1));
        byte[] data = pattern(480, 5);
        // 400 bytes hold two 160-byte frames, and the 80 left over wait for the next packet.
        assertEquals(0, player.inputData(Arrays.copyOf(data, 400), 400, false));
        assertEquals(2, decoded.size());
        assertArrayEquals(Arrays.copyOfRange(data, 0, 160), decoded.get(0));
        assertArrayEquals(Arrays.copyOfRange(data, 160, 320), decoded.get(1));

        // The 80 kept bytes plus 80 new ones make the third frame, bytes 320 to 480.
        assertEquals(0, player.inputData(Arrays.copyOfRange(data, 400, 480), 80, false));
        assertEquals(3, decoded.size());
        assertArrayEquals(Arrays.copyOfRange(data, 320, 480), decoded.get(2));
    }

    @Test
    public void pcmWithFlagReachesCallbackButNotTheTrack() throws Exception {
        ByteArrayOutputStream played = trackOutput();
        assertEquals(0, player.startPlay(0));
        byte[] callbackOnly = pattern(1600, 6);
        for (int i = 0; i < callbackOnly.length; i += 160) {
            assertEquals(0, player.inputData(Arrays.copyOfRange(callbackOnly, i, i + 160), 160, true));
        }
        // Ten flagged packets give ten callbacks and nothing on the track.
        assertEquals(10, decoded.size());
        assertArrayEquals(Arrays.copyOf(callbackOnly, 160), decoded.get(0));

        // Type 0 pre-buffers four times the track's minimum buffer (4096) before it writes.
        byte[] queued = pattern(4160, 7);
        for (int i = 0; i < queued.length; i += 160) {
            assertEquals(0, player.inputData(Arrays.copyOfRange(queued, i, i + 160), 160, false));
        }
        // 4160 bytes pass the 4096-byte pre-buffer, so all the queued bytes and none of the
        // flagged ones reach the track.
        await(() -> bytes(played).length == queued.length);
        assertArrayEquals(queued, bytes(played));
    }

    @Test
    public void stateRules() {
        assertEquals(-2147483628, player.inputData(new byte[160], 160, false));
        assertEquals(-2147483645, player.setPlayBuffSize(2, 200 * 1024));
        assertEquals(-2147483645, player.setPlayBuffSize(3, 100 * 1024));
        assertEquals(0, player.startPlay(1));
        // A second start while playing is refused, and so is a buffer change.
        assertEquals(-2147483628, player.startPlay(1));
        assertEquals(-2147483628, player.setPlayBuffSize(3, 200 * 1024));
        assertEquals(0, player.stopPlay());
        assertEquals(0, player.setPlayBuffSize(3, 200 * 1024));
    }
}
