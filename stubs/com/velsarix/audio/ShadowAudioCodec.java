/*
 * Stand-in for EZAudioSDK, the product's native codec and audio-processing library, which can't
 * be had here: a Robolectric shadow of AudioCodec that replaces its static block and its native
 * methods with a pass-through codec (output bytes = input bytes, for every codec type).
 */
package com.velsarix.audio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Records each captured chunk and then copies it through unchanged. PreAudioData keeps a copy of
 * the first readBytes bytes and reports their level. EncodeAudioData returns 0 until such a chunk
 * is waiting. Otherwise it hands the chunk to the pre-encode callback and copies as much as fits
 * into the output. It records that count for GetEncUsedPCMLen and clears the chunk, so each chunk
 * is encoded once. DecodeAudioData copies input to output and reports the play level. Port numbers
 * come from one counter shared by all instances, so they start at 1 and never repeat.
 */
@Implements(value = AudioCodec.class, isInAndroidSdk = false)
public class ShadowAudioCodec {
    private static final AtomicInteger nextPort = new AtomicInteger();

    private byte[] pendingChunk;
    private int usedPCMLen;
    private AudioEngineCallBack.EnergyDBCallBack captureDBCallBack;
    private AudioEngineCallBack.EnergyDBCallBack playDBCallBack;
    private AudioEngineCallBack.PreEncodeDataCallBack preEncodeCallBack;
    private AudioEngineParam aecParam;

    @Implementation
    protected static void __staticInitializer__() {
        // Nothing to load.
    }

    @Implementation
    protected int GetPort() {
        return nextPort.incrementAndGet();
    }

    @Implementation
    protected int FreePort(int nPort) {
        return 0;
    }

    @Implementation
    protected int OpenAudioDecoder(int nPort, int nType) {
        return 0;
    }

    @Implementation
    protected synchronized int DecodeAudioData(int nPort, byte[] decInBuffer, int nDecInBufferSize,
                                               byte[] decOutBuffer) {
        int n = Math.min(nDecInBufferSize, decOutBuffer.length);
        System.arraycopy(decInBuffer, 0, decOutBuffer, 0, n);
        if (playDBCallBack != null) {
            playDBCallBack.onEnergyData(levelDB(decOutBuffer, n));
        }
        return n;
    }

    @Implementation
    protected boolean NeedPostProcess(int nPort) {
        return false;
    }

    @Implementation
    protected int PostDecodeAudioData(int nPort, byte[] dataBuffer, int nBufferSize) {
        return 0;
    }

    @Implementation
    protected int OpenAudioEncoder(int nPort, int nType) {
        return 0;
    }

    @Implementation
    protected int CloseAudioEncoder(int nPort) {
        return 0;
    }

    @Implementation
    protected synchronized int PreAudioData(int nPort, byte[] audioBuffer, int readBytes) {
        pendingChunk = Arrays.copyOf(audioBuffer, readBytes);
        if (captureDBCallBack != null) {
            captureDBCallBack.onEnergyData(levelDB(pendingChunk, readBytes));
        }
        return 0;
    }

    @Implementation
    protected synchronized int EncodeAudioData(int nPort, byte[] encOutBuffer) {
        if (pendingChunk == null) {
            return 0;
        }
        if (preEncodeCallBack != null) {
            preEncodeCallBack.onPreEncodeDataCallBack(pendingChunk, pendingChunk.length);
        }
        int n = Math.min(pendingChunk.length, encOutBuffer.length);
        System.arraycopy(pendingChunk, 0, encOutBuffer, 0, n);
        usedPCMLen = n;
        pendingChunk = null;
        return n;
    }

    @Implementation
    protected synchronized int GetEncUsedPCMLen(int nPort) {
        return usedPCMLen;
    }

    /** Level of 16-bit little-endian samples: 20*log10(rms/32768). */
    private static float levelDB(byte[] pcm, int len) {
        int samples = len / 2;
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short s = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
        return (float) (20 * Math.log10(rms / 32768));
    }

    @Implementation
    protected synchronized int SetCaptureDBCallBack(int nPort,
            AudioEngineCallBack.EnergyDBCallBack pfnEnergyDBCallBack, int nSamplePointSize) {
        captureDBCallBack = pfnEnergyDBCallBack;
        return 0;
    }

    @Implementation
    protected synchronized int SetPlayDBCallBack(int nPort,
            AudioEngineCallBack.EnergyDBCallBack pfnEnergyDBCallBack, int nSamplePointSize) {
        playDBCallBack = pfnEnergyDBCallBack;
        return 0;
    }

    @Implementation
    protected synchronized int SetPreEncodeDataCB(int nPort,
            AudioEngineCallBack.PreEncodeDataCallBack dataCbf) {
        preEncodeCallBack = dataCbf;
        return 0;
    }

    @Implementation
    protected int SetVoiceAutoDetectCallBack(int nPort, int vadProcessEnd,
            AudioEngineCallBack.VoiceAutoDetectCallBack vadCallBack, int nChunkSampleSize, String vadModel) {
        // The stand-in detects no voice, so it never calls back.
        return 0;
    }

    @Implementation
    protected void SetLogCallback(AudioEngineCallBack.LogCallback callback) {
        // The stand-in has no messages of its own to log.
    }

    @Implementation
    protected int SetAecParam(int nPort, AudioEngineParam audioEngineParam) {
        aecParam = audioEngineParam;
        return 0;
    }

    @Implementation
    protected AudioEngineParam GetAecParam(int nPort) {
        return aecParam;
    }

    // Every other setting or getter is accepted and answers 0.

    @Implementation
    protected int ResetAudioEncoder(int nPort, AudioCodecParam resetCodecParam) {
        return 0;
    }

    @Implementation
    protected int SetAudioParam(int nPort, AudioCodecParam param) {
        return 0;
    }

    @Implementation
    protected int SetVolume(int nPort, int nVolume) {
        return 0;
    }

    @Implementation
    protected int OpenAGC(int nPort, int nMode, boolean bSwitch, int nLevel) {
        return 0;
    }

    @Implementation
    protected int OpenANR(int nPort, int nMode, boolean bSwitch) {
        return 0;
    }

    @Implementation
    protected int FastDenoiseMode(int nPort, boolean bIsFastDenoise) {
        return 0;
    }

    @Implementation
    protected int SetWriteFile(int nPort, boolean bIsWrite) {
        return 0;
    }

    @Implementation
    protected int OpenPitchShifer(int nPort, boolean bPitchShiferEnable, int nPitchShiferLevel, int nCAEMode) {
        return 0;
    }

    @Implementation
    protected int SetAECType(int nPort, int nAECType) {
        return 0;
    }

    @Implementation
    protected int SetIntercomType(int nPort, int nIntercomType) {
        return 0;
    }

    @Implementation
    protected int SetAecConfig(int nPort, int nAECSwitch, int nAECLevel, int nANRSwitch, int nANRLevel, int nRefLen) {
        return 0;
    }

    @Implementation
    protected int GetAecConfig(int nPort, int nType) {
        return 0;
    }

    @Implementation
    protected int SetWriteFileEx(int nPort, boolean bIsWrite, String sAddr) {
        return 0;
    }

    @Implementation
    protected int ChangeOutputBitrate(int nPort, int nBitrate) {
        return 0;
    }

    @Implementation
    protected int SetAnrParam(int nPort, int nEndType, AudioCodecParam.AnrParam anr_param) {
        return 0;
    }

    @Implementation
    protected int GetAnrParam(int nPort, int nEndType, AudioCodecParam.AnrParam anr_param) {
        return 0;
    }

    @Implementation
    protected int EnableEZAlgorithm(int nPort, int nEndType) {
        return 0;
    }

    @Implementation
    protected int SetEZAlgorithmModel(int nPort, String path) {
        return 0;
    }

    @Implementation
    protected int SetAgcParam(int nPort, int nEndType, AudioCodecParam.AgcParam agc_Param) {
        return 0;
    }

    @Implementation
    protected int GetAgcParam(int nPort, int nEndType, AudioCodecParam.AgcParam agc_Param) {
        return 0;
    }

    @Implementation
    protected int SetAGCMaxGain(int nPort, int agcMaxGain) {
        return 0;
    }
}
