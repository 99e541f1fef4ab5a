/*
 * Builds AudioRecoder on its own, without startRecord, and checks that handed-in PCM is encoded
 * only in whole chunks and that resetEncodeType reaches the codec. The reset test wraps AudioCodec
 * to note the codec type of each resetAudioEncoder call. Results are awaited because encoding
 * finishes after inputRecordData returns.
 */
package com.velsarix.audio;

import static com.velsarix.audio.AudioEngineTest.await;
import static com.velsarix.audio.AudioEngineTest.pattern;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The chunking rules of AudioRecoder fed by inputRecordData. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecoderTest {

    @Test
    public void handedInPcmIsEncodedInWholeChunksAndTheBufferGrows() throws Exception {
        AudioRecoder recoder = new AudioRecoder(new AudioCodec());
        List<byte[]> encoded = new CopyOnWriteArrayList<>();
        recoder.setAudioDataCallBack(
                (AudioEngineCallBack.RecordDataCallBack) (data, len) -> encoded.add(Arrays.copyOf(data, len)));
        byte[] pcm = pattern(640, 8);

        // 300 bytes are less than a 320-byte chunk; 100 more go past the 320-byte buffer.
        assertEquals(0, recoder.inputRecordData(Arrays.copyOfRange(pcm, 0, 300), 300));
        assertEquals(0, recoder.inputRecordData(Arrays.copyOfRange(pcm, 300, 400), 100));
        // 400 bytes give one 320-byte chunk, and the 80 left over stay buffered.
        await(() -> encoded.size() == 1);
        assertArrayEquals(Arrays.copyOfRange(pcm, 0, 320), encoded.get(0));

        // The 80 kept bytes plus 240 new ones make exactly the second chunk.
        assertEquals(0, recoder.inputRecordData(Arrays.copyOfRange(pcm, 400, 640), 240));
        await(() -> encoded.size() == 2);
        assertArrayEquals(Arrays.copyOfRange(pcm, 320, 640), encoded.get(1));
        assertEquals(0, recoder.closeRecord());
    }

    @Test
    public void resetEncodeTypeCanSwitchBackToTheFirstType() throws Exception {
        List<Integer> resets = new CopyOnWriteArrayList<>();
        AudioRecoder recoder = new AudioRecoder(new AudioCodec() {
            @Override
            public int resetAudioEncoder(AudioCodecParam resetCodecParam) {
                resets.add(resetCodecParam.nCodecType);
                return super.resetAudioEncoder(resetCodecParam);
            }
        });
        AudioCodecParam g711 = new AudioCodecParam();
        g711.nSampleRate = 8000;
        g711.nCodecType = 1;
        AudioCodecParam g722 = new AudioCodecParam();
        g722.nSampleRate = 8000;
        g722.nCodecType = 3;
        recoder.setAudioRecordParam(g711);
        byte[] pcm = pattern(320, 9);

        assertEquals(0, recoder.inputRecordData(pcm, 320));
        assertEquals(0, recoder.resetEncodeType(g722));
        assertEquals(0, recoder.inputRecordData(pcm, 320));
        // The reset to type 3 is awaited only after data has followed it.
        await(() -> resets.size() == 1);
        assertEquals(0, recoder.resetEncodeType(g711));
        assertEquals(0, recoder.inputRecordData(pcm, 320));
        // Switching back to type 1 is a second reset and is not skipped for being the starting
        // type.
        await(() -> resets.equals(Arrays.asList(3, 1)));
        assertEquals(0, recoder.closeRecord());
    }
}
