package com.velsarix.audio;

/**
 * Codec parameters (codec type, sample rate, bit rate, bit width, channels, volume) handed to
 * AudioEngine.setAudioParam and resetEncodeType.
 */
public class AudioCodecParam extends AudioCodec.AudioParamDown {

    /**
     * Noise reduction parameters, read and written by the native library.
     */
    public static class AnrParam {
    }

    /**
     * Gain control parameters, read and written by the native library.
     */
    public static class AgcParam {
    }
}
