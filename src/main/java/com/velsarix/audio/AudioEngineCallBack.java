package com.velsarix.audio;

/**
 * Holds only the callback interfaces. All of them except VoiceAutoDetectCallBack and LogCallback
 * extend AudioBaseCallBack, so those two cannot be passed where an AudioBaseCallBack is expected.
 * ALogUtils.info calls LogCallback.onLog while holding the ALogUtils class lock. For that reason
 * onLog must not wait on another thread that is logging through ALogUtils.
 */
public class AudioEngineCallBack {


    // 错误信息回调
    public interface ErrorInfoCallBack extends AudioBaseCallBack {
        /**
         * On error info.
         *
         * @param moduleLabel the module tag
         * @param errorInfo   the error information
         */
        void onErrorInfo(String moduleLabel, String errorInfo);
    }

    // PCM采集裸流回调
    public interface CaptureDataCallBack extends AudioBaseCallBack {
        /**
         * On capture data call back.
         *
         * @param pPCMBuffer the p pcm buffer
         * @param nPCMLen    the n pcm len
         */
        void onCaptureDataCallBack(byte[] pPCMBuffer, int nPCMLen);
    }

    // 远端音频裸流回调
    public interface PlayDataCallBack extends AudioBaseCallBack {
        /**
         * On play data call back.
         *
         * @param pPCMBuffer the p pcm buffer
         * @param nPCMLen    the n pcm len
         */
        void onPlayDataCallBack(byte[] pPCMBuffer, int nPCMLen);
    }

    // 录制音频裸流回调
    public interface RecordDataCallBack extends AudioBaseCallBack {

        /**
         * On record data call back.
         *
         * @param pPCMBuffer the p pcm buffer
         * @param nPCMLen    the n pcm len
         */
        void onRecordDataCallBack(byte[] pPCMBuffer, int nPCMLen);
    }

    // 音量大小接口
    public interface EnergyDBCallBack extends AudioBaseCallBack {
        /**
         * On energy data.
         *
         * @param db the db
         */
        void onEnergyData(float db);
    }

    // VAD数据
    public interface VoiceAutoDetectCallBack {
        /**
         * On VoiceAutoDetect data.
         *
         * @param vadState      the vad state
         * @param nIndex        the vad Index
         * @param pData         the pData
         * @param nDataLen      the data len
         * @param nFrameHit     the frame hit
         * @param nVoiceMS      the voice ms
         * @param nSumFrameScore the sum frame score
         */
        void onVoiceAutoDetectData(int vadState, int nIndex, byte[] pData, int nDataLen,
                                   int nFrameHit, int nVoiceMS, int nSumFrameScore);
    }

    // 编码前回调数据
    public interface PreEncodeDataCallBack extends AudioBaseCallBack{

        /**
         * Buffer and length arrive as separate arguments, like the PCM callbacks above.
         */
        void onPreEncodeDataCallBack(byte[] pcmData,int nDataLength);

    }


    /**
     * 日志回调接口
     */
    public interface LogCallback {
        /**
         * On log.
         *
         * @param tag the tag
         * @param message the message
         */
        void onLog(String tag, String message);
    }
}
