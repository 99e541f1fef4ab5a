/*
 * Builds one AudioCodec and hands that same instance to an AudioPlayer and an AudioRecoder, so
 * playback, recording and the processing settings all go through one codec. Playback calls go to
 * the player, capture and encoding calls go to the recorder, and processing settings go straight
 * to the codec. Settings that concern several parts (parameters, callbacks, AEC type, file dumps)
 * are handed to each part in turn. The tests set parameters first and close play and record before
 * release.
 */
package com.velsarix.audio;

/**
 * The library's public entry: one AudioCodec (one native port) shared by the player, which
 * decodes and plays encoded streams, and the recorder, which captures or takes PCM and encodes it.
 */
public class AudioEngine {
    private final AudioCodec mAudioCodec;
    private final AudioPlayer mAudioPlayer;
    private final AudioRecoder mAudioRecoder;

    public AudioEngine() {
        mAudioCodec = new AudioCodec();
        mAudioPlayer = new AudioPlayer(mAudioCodec);
        mAudioRecoder = new AudioRecoder(mAudioCodec);
    }

    /**
     * Only the codec's result is returned. The player and recorder get the parameters even when
     * the codec refuses them. The tests call this between closeRecord and startRecord to change
     * the next recording's chunk size, e.g. from 320 bytes for type 1 to 640 bytes for type 6.
     */
    public int setAudioParam(AudioCodecParam param) {
        int nRet = mAudioCodec.setAudioParam(param);
        mAudioPlayer.setAudioPlayParam(param);
        mAudioRecoder.setAudioRecordParam(param);
        return nRet;
    }

    /**
     * Hands the callback to each part that takes its type.
     */
    public void setAudioCallBack(AudioBaseCallBack callBack) {
        if (callBack instanceof AudioEngineCallBack.PlayDataCallBack) {
            mAudioPlayer.setAudioDataCallBack((AudioEngineCallBack.PlayDataCallBack) callBack);
        }
        if (callBack instanceof AudioEngineCallBack.RecordDataCallBack) {
            mAudioRecoder.setAudioDataCallBack((AudioEngineCallBack.RecordDataCallBack) callBack);
        }
        if (callBack instanceof AudioEngineCallBack.CaptureDataCallBack) {
            mAudioRecoder.setAudioDataCallBack((AudioEngineCallBack.CaptureDataCallBack) callBack);
        }
        if (callBack instanceof AudioEngineCallBack.ErrorInfoCallBack) {
            mAudioPlayer.setErrorInfoCallBack((AudioEngineCallBack.ErrorInfoCallBack) callBack);
        }
        if (callBack instanceof AudioEngineCallBack.PreEncodeDataCallBack) {
            mAudioCodec.setPreEncodeDataCB((AudioEngineCallBack.PreEncodeDataCallBack) callBack);
        }
    }

    /**
     * Both registrations are needed: ALogUtils carries the Java-side messages, which the tests see
     * as tag "AudioPlayer" with "stopPlay: stop player", and the codec has a log callback of its
     * own.
     */
    public void setLogCallback(AudioEngineCallBack.LogCallback callback) {
        ALogUtils.setLogCallback(callback);
        mAudioCodec.setLogCallback(callback);
    }

    /**
     * The order is player, then recorder, then codec, and the first non-zero result returns at
     * once. A refusal by the recorder therefore leaves the player already switched and the codec
     * untouched.
     */
    public int setAECType(int nType) {
        int nRet = mAudioPlayer.setAECType(nType);
        if (nRet != 0) {
            return nRet;
        }
        nRet = mAudioRecoder.setAECType(nType);
        if (nRet != 0) {
            return nRet;
        }
        return mAudioCodec.setAECType(nType);
    }

    /**
     * The player's and recorder's results are not checked; only the codec's is returned, here and
     * in setWriteFileEx.
     */
    public int setWriteFile(boolean bIsWrite) {
        mAudioPlayer.setWriteFile(bIsWrite);
        mAudioRecoder.setWriteFile(bIsWrite);
        return mAudioCodec.setWriteFile(bIsWrite);
    }

    /**
     * With a directory path that ends in the separator, the tests find AudioEngine_input.data
     * (what inputData got) and AudioEngine_audiotrack.data (what reached the track) in it.
     */
    public int setWriteFileEx(boolean bIsWrite, String sAddr) {
        mAudioPlayer.setWriteFileEx(bIsWrite, sAddr);
        mAudioRecoder.setWriteFileEx(bIsWrite, sAddr);
        return mAudioCodec.setWriteFileEx(bIsWrite, sAddr);
    }

    // 播放

    public int startPlay(int audioType) {
        // The tests use audioType 0 for raw PCM, 1 for fixed 160-byte frames and 6 for ADTS
        // frames. A second start without stopPlay is refused with a non-zero code.
        return mAudioPlayer.startPlay(audioType);
    }

    public int inputData(byte[] audioData, int len, boolean bFlag) {
        // Before startPlay this returns a non-zero code. With bFlag true, the decoded data reaches
        // the PlayDataCallBack but is kept off the track.
        return mAudioPlayer.inputData(audioData, len, bFlag);
    }

    public int stopPlay() {
        // Unlike closePlay, this allows a later startPlay and lets setPlayBuffSize succeed again.
        return mAudioPlayer.stopPlay();
    }

    public int closePlay() {
        return mAudioPlayer.closePlay();
    }

    public int setPlayBuffSize(int nPlayBuffType, int nBuffSize) {
        // The player refuses this while playing, and also refuses some type and size pairs before
        // any start.
        return mAudioPlayer.setPlayBuffSize(nPlayBuffType, nBuffSize);
    }

    public int setPlayStreamType(int streamType) {
        return mAudioPlayer.setPlayStreamType(streamType);
    }

    // 录音与编码

    public int startRecord(int audioType) {
        // After inputRecordData has been used, this is refused with a non-zero code until
        // closeRecord. A stop straight after a restart still ends the new record thread.
        return mAudioRecoder.startRecord(audioType);
    }

    public int stopRecord() {
        return mAudioRecoder.stopRecord();
    }

    public int closeRecord() {
        return mAudioRecoder.closeRecord();
    }

    public int inputRecordData(byte[] recordData, int nDataLen) {
        // Needs no startRecord. Bytes are gathered and encoded in whole chunks (320 bytes for type
        // 1 at 8000 Hz), and the rest waits for the next call.
        return mAudioRecoder.inputRecordData(recordData, nDataLen);
    }

    public int resetEncodeType(AudioCodecParam encodeParam) {
        // Can be called between inputRecordData calls. The tests see the encoder reset only after
        // more data follows, and switching back to the earlier type resets it again.
        return mAudioRecoder.resetEncodeType(encodeParam);
    }

    public int changeOutputBitrate(int nBitrate) {
        // Refused before the recorder has encoded anything, and accepted once it has.
        return mAudioRecoder.changeOutputBitrate(nBitrate);
    }

    public int setRecordSource(int source) {
        return mAudioRecoder.setRecordSource(source);
    }

    public int setSystemAGCEnable(boolean enable) {
        return mAudioRecoder.setSystemAGCEnable(enable);
    }

    public int setSystemANREnable(boolean enable) {
        return mAudioRecoder.setSystemANREnable(enable);
    }

    public void setRecordIntercomType(boolean bFlag) {
        mAudioRecoder.setRecordIntercomType(bFlag);
    }

    // 音频处理（由编解码库完成）

    public int setVolume(int nVolume) {
        // From here to closeAudioEncoder, calls reach the codec alone, so the player's and
        // recorder's own state is not changed by them.
        return mAudioCodec.setVolume(nVolume);
    }

    public int openAGC(int nMode, boolean bSwitch, int nLevel) {
        return mAudioCodec.openAGC(nMode, bSwitch, nLevel);
    }

    public int openANR(int nMode, boolean bSwitch) {
        return mAudioCodec.openANR(nMode, bSwitch);
    }

    public int setFastDenoiseMode(boolean bIsFastDenoise) {
        return mAudioCodec.setFastDenoiseMode(bIsFastDenoise);
    }

    public int openPitchShifer(boolean bPitchShiferEnable, int nPitchShiferLevel, int nCAEMode) {
        return mAudioCodec.openPitchShifer(bPitchShiferEnable, nPitchShiferLevel, nCAEMode);
    }

    public int setIntercomType(int nIntercomType) {
        return mAudioCodec.setIntercomType(nIntercomType);
    }

    public int setAecParam(AudioEngineParam audioEngineParam) {
        return mAudioCodec.setAecParam(audioEngineParam);
    }

    public AudioEngineParam getAecParam() {
        return mAudioCodec.getAecParam();
    }

    public int setAecConfig(int nAECSwitch, int nAECLevel, int nANRSwitch, int nANRLevel, int nRefLen) {
        return mAudioCodec.setAecConfig(nAECSwitch, nAECLevel, nANRSwitch, nANRLevel, nRefLen);
    }

    public int getAecConfig(int nType) {
        return mAudioCodec.getAecConfig(nType);
    }

    public int setAnrParam(int nEndType, AudioCodecParam.AnrParam anr_param) {
        return mAudioCodec.setAnrParam(nEndType, anr_param);
    }

    public int getAnrParam(int nEndType, AudioCodecParam.AnrParam anr_param) {
        return mAudioCodec.getAnrParam(nEndType, anr_param);
    }

    public int setAgcParam(int nEndType, AudioCodecParam.AgcParam agc_Param) {
        return mAudioCodec.setAgcParam(nEndType, agc_Param);
    }

    public int getAgcParam(int nEndType, AudioCodecParam.AgcParam agc_Param) {
        return mAudioCodec.getAgcParam(nEndType, agc_Param);
    }

    public int setAGCMaxGain(int agcMaxGain) {
        return mAudioCodec.setAGCMaxGain(agcMaxGain);
    }

    public int enableEZAlgorithm(int nEndType) {
        return mAudioCodec.enableEZAlgorithm(nEndType);
    }

    public int setEZAlgorithmModel(String path) {
        return mAudioCodec.setEZAlgorithmModel(path);
    }

    public int setCaptureDBCallBack(AudioEngineCallBack.EnergyDBCallBack pfnEnergyDBCallBack, int nSamplePointSize) {
        // In the tests, a play level arrives before inputData returns, one per decoded 160-byte
        // frame. A capture level arrives later, one per encoded chunk.
        return mAudioCodec.setCaptureDBCallBack(pfnEnergyDBCallBack, nSamplePointSize);
    }

    public int setPlayDBCallBack(AudioEngineCallBack.EnergyDBCallBack pfnEnergyDBCallBack, int nSamplePointSize) {
        return mAudioCodec.setPlayDBCallBack(pfnEnergyDBCallBack, nSamplePointSize);
    }

    public int setVoiceAutoDetectCallBack(int vadProcessEnd,
                                          AudioEngineCallBack.VoiceAutoDetectCallBack vadCallBack,
                                          int nChunkSampleSize, String vadModelPath) {
        return mAudioCodec.setVoiceAutoDetectCallBack(vadProcessEnd, vadCallBack, nChunkSampleSize, vadModelPath);
    }

    public int getEncUsedPCMLen() {
        return mAudioCodec.getEncUsedPCMLen();
    }

    public int closeAudioEncoder() {
        return mAudioCodec.closeAudioEncoder();
    }

    /**
     * Frees the native port. Close play and record first.
     */
    public int release() {
        return mAudioCodec.release();
    }
}
