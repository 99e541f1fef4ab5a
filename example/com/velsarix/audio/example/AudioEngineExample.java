/*
 * Feeds one second of generated PCM to AudioEngine in 20 ms chunks, loops each encoded chunk that
 * the record callback gets back into the player, and counts the bytes written to the AudioTrack.
 * Parameters, callback and startPlay are all set before the first chunk, because the callback
 * calls inputData from inside encoding. The run waits up to five seconds for playback and prints
 * both totals instead of asserting them.
 */
package com.velsarix.audio.example;

import com.velsarix.audio.AudioCodecParam;
import com.velsarix.audio.AudioEngine;
import com.velsarix.audio.AudioEngineCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Encodes a generated tone and plays what is encoded, through the public API of AudioEngine.
 * Run with: mvn -q test -Dtest=AudioEngineExample
 */
@RunWith(RobolectricTestRunner.class)
public class AudioEngineExample {

    @Test
    public void encodeAndPlayATone() throws InterruptedException {
        AtomicInteger encoded = new AtomicInteger();
        AtomicInteger played = new AtomicInteger();
        // The listener is registered on ShadowAudioTrack itself, so it counts bytes written to
        // every AudioTrack made during the run.
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> played.addAndGet(bytes.length));

        AudioEngine engine = new AudioEngine();
        AudioCodecParam param = new AudioCodecParam();
        param.nSampleRate = 8000;
        param.nCodecType = 1;
        engine.setAudioParam(param);
        engine.setAudioCallBack((AudioEngineCallBack.RecordDataCallBack) (data, len) -> {
            encoded.addAndGet(len);
            engine.inputData(data, len, false);
        });
        // This comes before any input, since the callback's inputData calls need a started player
        // and their return value is ignored here.
        engine.startPlay(1);

        // One second of a 440 Hz tone, 16-bit little-endian mono, handed in 20 ms at a time.
        byte[] tone = new byte[16000];
        for (int i = 0; i < tone.length / 2; i++) {
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
            tone[2 * i] = (byte) sample;
            tone[2 * i + 1] = (byte) (sample >> 8);
        }
        // 16000 bytes in 320-byte steps make 50 chunks of 160 samples each, or 20 ms at 8000 Hz.
        for (int i = 0; i < tone.length; i += 320) {
            byte[] chunk = Arrays.copyOfRange(tone, i, i + 320);
            engine.inputRecordData(chunk, chunk.length);
        }

        long deadline = System.currentTimeMillis() + 5000;
        // After the deadline the loop ends without failing, and the printed count shows how far
        // playback got.
        while (played.get() < tone.length && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        System.out.println("encoded bytes: " + encoded.get());
        System.out.println("bytes written to the AudioTrack: " + played.get());

        engine.closePlay();
        engine.closeRecord();
        engine.release();
    }
}
