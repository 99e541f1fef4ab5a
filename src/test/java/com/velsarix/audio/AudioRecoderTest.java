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
        await(() -> encoded.size() == 1);
        assertArrayEquals(Arrays.copyOfRange(pcm, 0, 320), encoded.get(0));

        assertEquals(0, recoder.inputRecordData(Arrays.copyOfRange(pcm, 400, 640), 240));
        await(() -> encoded.size() == 2);
        assertArrayEquals(Arrays.copyOfRange(pcm, 320, 640), encoded.get(1));
        assertEquals(0, recoder.closeRecord());
    }
}
