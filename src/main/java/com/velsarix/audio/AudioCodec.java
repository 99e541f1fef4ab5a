/*
 * Wraps the native EZAudioSDK codec library behind one integer port handle. The constructor
 * obtains the port from GetPort and stores it in mPort. Every public method except setLogCallback
 * forwards mPort plus its own arguments to a private native method and returns that result
 * unchanged, so codec, echo, noise, gain and callback settings live as per-port state on the
 * native side. release hands the port back through FreePort.
 */
package com.velsarix.audio;

/*
 * 音频编解码库接口
 */
class AudioCodec {
    static {
        // Runs once when the class initializes, before any constructor, so the native methods are
        // bound before GetPort is called; if the library cannot be loaded, class initialization
        // fails with an UnsatisfiedLinkError.
        System.loadLibrary("EZAudioSDK");
    }
    /**
     * Mutable value holder whose six public int fields all start at zero; nothing in this class
     * reads or writes them.
     */
    public static class AudioParamDown {
        public AudioParamDown() {
        }

        public int nCodecType = 0; // 编解码格式
        public int nSampleRate = 0; // 采样率
        public int nBitRate = 0; // 码率
        public int nBitWidth = 0; // 位宽，如16
        public int nChannel = 0; // 通道数，如单通道，双通道
        public int nVolume = 0; // 音量
    }

    /**
     * Fixed sizes kept in encode/decode pairs per codec, for example G711 with 160 and 320, while
     * OPUS and AACLD use 2048 for both; no method in this class reads them, so they only matter to
     * code that sizes buffers with them.
     */
    public static final int G711_ENC_SIZE = 160;
    public static final int G711_DEC_SIZE = 320;
    public static final int G722_ENC_SIZE = 80;
    public static final int G722_DEC_SIZE = 1280;
    public static final int G723_ENC_SIZE = 40;
    public static final int G723_DEC_SIZE = 480;
    public static final int G726_ENC_SIZE = 80;
    public static final int G726_DEC_SIZE = 640;
    public static final int G729_ENC_SIZE = 10;
    public static final int G729_DEC_SIZE = 160;
    public static final int AAC_ENC_SIZE = 640;
    public static final int AAC_DEC_SIZE = 320;
    public static final int MPEG2_ENC_SIZE = 144;
    public static final int MPEG2_DEC_SIZE = 4608;
    public static final int OPUS_ENC_SIZE = 2048;
    public static final int OPUS_DEC_SIZE = 2048;
    public static final int AACLD_ENC_SIZE = 2048;
    public static final int AACLD_DEC_SIZE = 2048;

    private static final String TAG = "AudioCodec";

    /**
     * The field initializer sets mPort to -1 before this body runs, so -1 remains only if GetPort
     * itself returns -1; the static block has already loaded the library by this point.
     */
    public AudioCodec() {
        mPort = GetPort();
    }

    /**
     * Returns FreePort's result as is and leaves mPort holding the freed number, so any later call
     * on this instance still sends that same port to native code.
     */
    public int release() {
        return FreePort(mPort);
    }

    /*
     * 音频解码接口
     */
    public int openAudioDecoder(int nType) {
        return OpenAudioDecoder(mPort, nType);
    }

    /**
     * The input length travels separately from the input array, and neither it nor the output
     * array's size is checked on the Java side before the native call.
     */
    public int decodeAudioData(byte[] decInBuffer, int nDecInBufferSize, byte[] decOutBuffer) {
        return DecodeAudioData(mPort, decInBuffer, nDecInBufferSize, decOutBuffer);
    }

    /**
     * Returns the native boolean for this port; postDecodeAudioData does not consult it, so any
     * ordering between the two is left to the caller.
     */
    public boolean needPostProcess() {
        return NeedPostProcess(mPort);
    }

    public int postDecodeAudioData(byte[] dataBuffer, int nBufferSize) {
        return PostDecodeAudioData(mPort, dataBuffer, nBufferSize);
    }

    /*
     * 音频编码接口
     */
    public int openAudioEncoder(int nType) {
        return OpenAudioEncoder(mPort, nType);
    }

    public int closeAudioEncoder() {
        return CloseAudioEncoder(mPort);
    }

    public int resetAudioEncoder(AudioCodecParam resetCodecParam) {
        return ResetAudioEncoder(mPort, resetCodecParam);
    }

    /**
     * Only the port and an output array reach native code, with no input samples or length, so
     * whatever gets encoded comes from state the native side keeps for mPort.
     */
    public int encodeAudioData(byte[] encOutBuffer) {
        return EncodeAudioData(mPort, encOutBuffer);
    }

    public int setAudioParam(AudioCodecParam param) {
        return SetAudioParam(mPort, param);
    }

    public int setVolume(int nVolume) {
        return SetVolume(mPort, nVolume);
    }

    public int openAGC(int nMode, boolean bSwitch, int nLevel) {
        return OpenAGC(mPort, nMode, bSwitch, nLevel);
    }
    public int openANR(int nMode, boolean bSwitch) {
        return OpenANR(mPort, nMode, bSwitch);
    }
    public int setFastDenoiseMode(boolean bIsFastDenoise) {
        return FastDenoiseMode(mPort, bIsFastDenoise);
    }
    public int setWriteFile(boolean bIsWrite) {
        return SetWriteFile(mPort, bIsWrite);
    }

    public int getEncUsedPCMLen() {
        return GetEncUsedPCMLen(mPort);
    }

    public int openPitchShifer(boolean bPitchShiferEnable, int nPitchShiferLevel, int nCAEMode){
        return OpenPitchShifer(mPort, bPitchShiferEnable, nPitchShiferLevel, nCAEMode);
    }


    public int setAECType(int nAECType) {
        return SetAECType(mPort, nAECType);
    }

    public int setIntercomType(int nIntercomType) {
        return SetIntercomType(mPort, nIntercomType);
    }

    public int preAudioData(byte[] audioBuffer, int readBytes){
        return PreAudioData(mPort, audioBuffer,readBytes);
    }

    public int setAecParam(AudioEngineParam audioEngineParam){
        return SetAecParam(mPort,audioEngineParam);
    }

    /**
     * Unlike getAnrParam and getAgcParam, this returns an object produced by native code instead
     * of filling one passed in.
     */
    public AudioEngineParam getAecParam(){
        return GetAecParam(mPort);
    }

    public int setAecConfig(int nAECSwitch, int nAECLevel, int nANRSwitch, int nANRLevel, int nRefLen) {
        return SetAecConfig(mPort, nAECSwitch, nAECLevel, nANRSwitch, nANRLevel, nRefLen);
    }

    public int getAecConfig(int nType) {
        return GetAecConfig(mPort, nType);
    }

    public int setWriteFileEx(boolean bIsWrite, String sAddr) {
        return SetWriteFileEx(mPort, bIsWrite, sAddr);
    }
    public int changeOutputBitrate(int nBitrate) {
        return ChangeOutputBitrate(mPort, nBitrate);
    }

    /**
     * The callback object itself goes to native code together with the sample-point count, the
     * same pairing setPlayDBCallBack uses; this class keeps no Java reference to either callback.
     */
    public int setCaptureDBCallBack(AudioEngineCallBack.EnergyDBCallBack pfnEnergyDBCallBack, int nSamplePointSize) {
        return SetCaptureDBCallBack(mPort, pfnEnergyDBCallBack, nSamplePointSize);
    }

    public int setPlayDBCallBack(AudioEngineCallBack.EnergyDBCallBack pfnEnergyDBCallBack, int nSamplePointSize) {
        return SetPlayDBCallBack(mPort, pfnEnergyDBCallBack, nSamplePointSize);
    }

    /**
     * Sets the voice auto detect call back.
     *
     * @param vadProcessEnd    the vad process end
     * @param vadCallBack      the voice auto detect call back
     * @param nChunkSampleSize the chunk sample size
     * @param vadModelPath     vad Model Path
     * @return the native result code
     */
    public int setVoiceAutoDetectCallBack(int vadProcessEnd,
                                          AudioEngineCallBack.VoiceAutoDetectCallBack vadCallBack,
                                          int nChunkSampleSize, String vadModelPath){
        // vadModelPath is passed exactly as given, with no null or existence check on the Java
        // side.
        return SetVoiceAutoDetectCallBack(mPort, vadProcessEnd, vadCallBack, nChunkSampleSize, vadModelPath);
    }


    public int setAnrParam(int nEndType, AudioCodecParam.AnrParam anr_param){
        return SetAnrParam(mPort, nEndType, anr_param);
    }

    /**
     * The return value is only an int result, so the settings read back can reach the caller only
     * through native code writing into the passed anr_param; getAgcParam works the same way with
     * agc_Param.
     */
    public int getAnrParam(int nEndType, AudioCodecParam.AnrParam anr_param){
        return GetAnrParam(mPort, nEndType, anr_param);
    }

    public int enableEZAlgorithm(int nEndType){
        return EnableEZAlgorithm(mPort, nEndType);
    }

    public int setEZAlgorithmModel(String path){
        return SetEZAlgorithmModel(mPort, path);
    }

    public int setAgcParam(int nEndType, AudioCodecParam.AgcParam agc_Param) {
        return SetAgcParam(mPort, nEndType, agc_Param);
    }

    public int getAgcParam(int nEndType, AudioCodecParam.AgcParam agc_Param) {
       return GetAgcParam(mPort, nEndType, agc_Param);
    }

    public int setPreEncodeDataCB(AudioEngineCallBack.PreEncodeDataCallBack dataCbf){
        return SetPreEncodeDataCB(mPort, dataCbf);
    }

    public int setAGCMaxGain(int agcMaxGain) {
        return SetAGCMaxGain(mPort, agcMaxGain);
    }

    /**
     * The only public method that does not pass mPort. It does not touch the static callback in
     * ALogUtils, which is set separately through ALogUtils.setLogCallback.
     */
    public void setLogCallback(AudioEngineCallBack.LogCallback callback) {
        SetLogCallback(callback);
    }

    /**
     * Port handle that every wrapper passes to native code; this -1 is replaced in the constructor
     * before any method can use it.
     */
    private int mPort = -1;
    /**
     * Every native method below except GetPort and SetLogCallback takes the port as its first
     * argument.
     */
    private native int GetPort();
    private native int FreePort(int nPort);
    private native int OpenAudioDecoder(int nPort, int nType);
    private native int DecodeAudioData(int nPort, byte[] decInBuffer, int nDecInBufferSize,
                                       byte[] decOutBuffer);
    private native boolean NeedPostProcess(int nPort);
    private native int PostDecodeAudioData(int nPort, byte[] dataBuffer, int nBufferSize);
    private native int OpenAudioEncoder(int nPort, int nType);
    private native int CloseAudioEncoder(int nPort);
    private native int EncodeAudioData(int nPort, byte[] encOutBuffer);
    private native int ResetAudioEncoder(int nPort, AudioCodecParam resetCodecParam);
    private native int SetAudioParam(int nPort, AudioCodecParam param);
    private native int SetVolume(int nPort, int nVolume);
    private native int OpenAGC(int nPort, int nMode, boolean bSwitch, int nLevel);
    private native int OpenANR(int nPort, int nMode, boolean bSwitch);
    private native int FastDenoiseMode(int nPort, boolean bIsFastDenoise);
    private native int SetWriteFile(int nPort, boolean bIsWrite);
    private native int GetEncUsedPCMLen(int nPort);
    private native int OpenPitchShifer(int nPort, boolean bPitchShiferEnable, int nPitchShiferLevel, int nCAEMode);
    private native int SetAECType(int nPort, int nAECType);
    private native int SetIntercomType(int nPort, int nIntercomType);
    private native int PreAudioData(int nPort, byte[] audioBuffer,int readBytes);
    private native int SetAecParam(int nPort,AudioEngineParam audioEngineParam);
    private native AudioEngineParam GetAecParam(int nPort);
    private native int SetAecConfig(int nPort, int nAECSwitch, int nAECLevel, int nANRSwitch, int nANRLevel, int nRefLen);
    private native int GetAecConfig(int nPort, int nType);
    private native int SetWriteFileEx(int nPort, boolean bIsWrite, String sAddr);
    private native int ChangeOutputBitrate(int nPort, int nBitrate);
    private native int SetCaptureDBCallBack(int nPort, AudioEngineCallBack.EnergyDBCallBack pfnEnergyDBCallBack, int nSamplePointSize);
    private native int SetPlayDBCallBack(int nPort, AudioEngineCallBack.EnergyDBCallBack pfnEnergyDBCallBack, int nSamplePointSize);
    private native int SetVoiceAutoDetectCallBack(int nPort, int vadProcessEnd,
                                              AudioEngineCallBack.VoiceAutoDetectCallBack vadCallBack, int nChunkSampleSize, String vadModel);

    private native int SetAnrParam(int nPort, int nEndType, AudioCodecParam.AnrParam anr_param);
    private native int GetAnrParam(int nPort, int nEndType, AudioCodecParam.AnrParam anr_param);
    private native int EnableEZAlgorithm(int nPort, int nEndType);
    private native int SetEZAlgorithmModel(int nPort, String path);

    private native int SetAgcParam(int nPort, int nEndType, AudioCodecParam.AgcParam agc_Param);
    private native int GetAgcParam(int nPort, int nEndType, AudioCodecParam.AgcParam agc_Param);
    private native int SetPreEncodeDataCB(int nPort, AudioEngineCallBack.PreEncodeDataCallBack dataCbf);
    private native int SetAGCMaxGain(int nPort, int agcMaxGain);
    private native void SetLogCallback(AudioEngineCallBack.LogCallback callback);
}
