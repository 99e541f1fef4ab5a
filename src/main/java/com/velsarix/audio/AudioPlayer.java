/*
 * Decodes incoming compressed audio packets into a PCM queue and plays that queue through an
 * Android AudioTrack. inputData runs on the caller's thread: it appends each packet to
 * mDataBuffer, splits it into frames by codec type, decodes them through AudioCodec and appends
 * the PCM to mPCMDataBuffer. A background play thread waits until enough PCM is queued, then
 * drains it in mInputLen chunks through writeTrack. Both threads lock mPCMDataBuffer while they
 * change its contents and offset. Stream type, AEC type and PCM buffer size must be set before
 * startPlay; stopPlay pauses and can be followed by startPlay again, while closePlay frees the
 * track and buffers.
 */
package com.velsarix.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Has three states: started, stopped (track kept, queues emptied) and released (no track, buffers
 * freed). It starts in the released state.
 */
class AudioPlayer {
    private final String TAG = "AudioPlayer";                               //打印TAG
    private AudioTrack mAudioPlayer = null;                                 // 压缩流解码播放
    private AudioCodec mAudioCodec = null;                                  // 算法模块
    private AudioEngineCallBack.PlayDataCallBack mDataCallBack = null;      // 播放音频输出回调
    private byte[] mDecOutBuffer = null;                                    // 解码输出缓存
    private byte[] mDataBuffer = null;                                      // 数据缓存，有多余的缓存到下一包
    private byte[] mPCMDataBuffer = null;                                   //解码输出的PCM数据
    private byte[] mDecInBuffer = null;                                     // 一包解码数据的音频缓存

    private final int CHANNEL_CONFIG   = AudioFormat.CHANNEL_CONFIGURATION_MONO; // 配置声道（单声道）
    private final int AUDIO_FORMAT     = AudioFormat.ENCODING_PCM_16BIT;    // 配置采样点位数
    private final int ADTS_LENGTH      = 7;                                 // AAC:ADTS头字节数

    private final int PLAY_STATUS_START   = 0;// 开始播放
    private final int PLAY_STATUS_STOP    = 1;// 停止播放
    private final int PLAY_STATUS_RELEASE = 2;// 销毁播放器

    private int mAudioType             = 1;                                 // 音频类型
    private int mSampleRateInHz        = 8000;                              // 播放采样率
    /**
     * Sized again in startPlay for type 0 and in initAudioFormat for types 6, 5, 9 and 10; the
     * input array is allocated from it only when starting from the released state.
     */
    private int mDataBufferSize        = 100 * 1024;                        // 音频缓存大小（BYTE），可有多个包，超过则不进新数据
    private int mPCMDataBufferSize     = 100 * 1024;                        //音频缓存大小（BYTE），可有多个包，超过则不进新数据
    private int mDecInBufferSize       = 320;                               // 一包解码数据的音频缓存大小（BYTE）
    private int mDataBufferOffset      = 0;                                 // 当前缓存偏移量
    private int mPCMDataBufferOffset   = 0;                                 //当前PCM缓存偏移量
    private int mDecOutSize            = 4 * 1024;                          // 解码后数据缓存大小
    /**
     * Bytes of PCM that must be queued before the play thread starts writing, and the buffer size
     * given to the AudioTrack.
     */
    private int mPlayBufferSize        = 0;                                 // (硬件)播放缓冲区
    private int mPlayState             = PLAY_STATUS_RELEASE;               // 播放状态
    private boolean mIntercomType      = true;                              //对讲类型true对讲 false预览
    private Thread mPlayThread         = null;                              // 播放线程，将PCM写入AudioTrack
    /**
     * Written by the control methods and read by the play thread, so it is volatile; stopPlay and
     * closePlay set it back to false after the join so that the next thread keeps looping.
     */
    private volatile boolean mIsThreadExit    = false;
    /**
     * Becomes true once the queue first exceeds mPlayBufferSize, and stays true until stopPlay, so
     * prebuffering happens only at the start of each session.
     */
    private volatile boolean mStartWritePCM  = false;                  //开始播放解码出的PCM
    private int mMinBufferSize         = 0;                                 // (硬件)播放最小缓存
    /**
     * Chunk size the play thread passes to writeTrack; startPlay recomputes it for types 0 and 6.
     */
    private int     mInputLen          = 320;                               // 输入音频数据包长度 320,640
    private int     mInputInterval     = 100;                               // 音频数据包间隔
    /**
     * When true, raw input and the PCM sent to the track are also appended to files under msAddr;
     * each stream is opened once and then kept open.
     */
    private boolean mbIsWrite          = false;                             // 是否写文件
    private FileOutputStream mInputFile   = null;                           // 输入文件
    private FileOutputStream mAudioTrackFile = null;                        // pcm输出文件
    /**
     * A value of 1 makes startPlay create a voice-call track, with a session ID when one is
     * available; any other value gives a music-stream track.
     */
    private int mAECType = 1;
    private String msAddr = "/sdcard/";
    /**
     * -1 means no stream type was chosen, so startPlay uses the default that matches mAECType.
     */
    private int mStreamType = -1;

    /**
     * 播放功能中音频引擎参数赋值
     * @param audioCodec 算法模块
     */
    public AudioPlayer(AudioCodec audioCodec) {
        mAudioCodec = audioCodec;
    }

    /**
     * 开始播放
     * @param audioType 音频算法类型
     * @return 0表示成功，其他为错误码
     */
    public int startPlay(int audioType){
        // A second start is rejected, so the track and the play thread are never created twice.
        if (mPlayState == PLAY_STATUS_START)
        {
            // 开启播放失败，已处于开启播放状态
            return -2147483628;
        }

        // Only a released player builds its codec, buffers and track; a stopped player skips this
        // block and reuses the existing track.
        if (mPlayState == PLAY_STATUS_RELEASE)
        {
            // Type 0 is not in initAudioFormat's list, so the call returns false and leaves the
            // frame sizes unchanged; the result is not checked here, and type 0 is sized below
            // instead.
            initAudioFormat(audioType);

            // 打开解码器
            int nRet = mAudioCodec.openAudioDecoder(audioType);

            if (nRet != 0) {
                return nRet;
            }

            //获取音频引擎最小播放buffer
            mMinBufferSize = AudioTrack.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT);
            mPlayBufferSize = mMinBufferSize;

            // For type 0 the buffers scale with the hardware minimum: the input queue holds 100
            // minimum buffers and the track holds 4.
            if (mAudioType == 0){
                mDataBufferSize   = 100 * mMinBufferSize;
                mPlayBufferSize   = 4 * mMinBufferSize;
                // Bytes in one interval of 16-bit mono PCM: at 8000 Hz, 8000 * 2 / 100 = 160 bytes
                // per write.
                mInputLen = mSampleRateInHz * 2 / mInputInterval;
                // The output buffer is doubled only when a single write chunk would not fit in it.
                if (mDecOutSize < mInputLen){
                    mDecOutSize = 2 * mInputLen;
                }
            }

            // AAC output is drained in 2048-byte chunks.
            if (mAudioType == 6)
            {
                mInputLen = 2048;
            }

            mDecInBuffer  = new byte[mDecInBufferSize];
            mDecOutBuffer = new byte[mDecOutSize];
            mDataBuffer   = new byte[mDataBufferSize];
            if (mDecInBuffer == null || mDecOutBuffer == null || mDataBuffer == null) {
                //分配内存出错
                return -2147483646;
            }

            // Allocated from mPCMDataBufferSize, so a size set with setPlayBuffSize takes effect
            // at the next start from the released state.
            mPCMDataBuffer = new byte[mPCMDataBufferSize];
            if (mPCMDataBuffer == null){
                return -2147483646;
            }

            // 创建音频播放器AudioTrack
            try{
                if (mAECType == 1)
                {
                    int streamType = (mStreamType == -1? AudioManager.STREAM_VOICE_CALL : mStreamType);
                    // When the ID is not -1, it is passed to the AudioTrack constructor so the
                    // track joins that audio session.
                    int nID = AudioRecoder.getSessionID();
                    if (nID == -1){
                        ALogUtils.info(TAG,"startPlay: new track id = -1,no id");
                        mAudioPlayer = new AudioTrack(streamType,
                                mSampleRateInHz, CHANNEL_CONFIG,
                                AUDIO_FORMAT, mPlayBufferSize, AudioTrack.MODE_STREAM);
                    }else{
                        ALogUtils.info(TAG,"startPlay: new track with id");
                        mAudioPlayer = new AudioTrack(streamType,
                                mSampleRateInHz, CHANNEL_CONFIG,
                                AUDIO_FORMAT, mPlayBufferSize, AudioTrack.MODE_STREAM, nID);
                    }
                }else{
                    ALogUtils.info(TAG,"startPlay: new track with no id");
                    mAudioPlayer = new AudioTrack(mStreamType == -1?
                            AudioManager.STREAM_MUSIC:mStreamType,
                            mSampleRateInHz, CHANNEL_CONFIG,
                            AUDIO_FORMAT, mPlayBufferSize, AudioTrack.MODE_STREAM);
                }

            }catch (IllegalArgumentException e){
                ALogUtils.info(TAG,"new AudioTrack exception: " + e.toString());
                // The track is never assigned on this path and the state stays released, so
                // startPlay can be called again.
                return Integer.MIN_VALUE;
            }
        }

        // Reached both on a first start and on a restart after stopPlay, in which case play()
        // resumes the paused and flushed track.
        try {
            mAudioPlayer.play();// 播放
        }catch (IllegalStateException e){
            ALogUtils.info(TAG,"AudioTrack play exception: " + e.toString());
            // The failed track is released and cleared here, but mPlayState is not updated.
            mAudioPlayer.release();
            mAudioPlayer = null;
            return -2147483639;
        }

        // Must be set before the thread starts, because writeTrack refuses to write while the
        // state is not started.
        mPlayState = PLAY_STATUS_START;

        // clearThread clears this field, so after stopPlay a fresh thread is created here.
        if (mPlayThread == null) {
            mPlayThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread polls with a 1 ms sleep while idle; it ends when mIsThreadExit is
                    // set, or when interrupt() cuts the sleep short and the flag is checked again.
                    while (!mIsThreadExit) {

                        // Waits for more than one track buffer of PCM before the first write, so
                        // playback starts with data in hand; for example, with mPlayBufferSize at
                        // 4 * min, writing begins once the queue holds more bytes than that.
                        if (!mStartWritePCM && mPCMDataBufferOffset > mPlayBufferSize){
                            mStartWritePCM = true;
                        }

                        // Only whole chunks are written; a tail shorter than mInputLen waits until
                        // later input adds to it.
                        if ((mPCMDataBufferOffset >= mInputLen) && mStartWritePCM){
                            writeTrack(mPCMDataBuffer,mInputLen);
                        }else{
                            try{
                                Thread.sleep(1);
                            }catch (InterruptedException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            mPlayThread.start();
            mPlayThread.setName("AudioEngine_PlayThread");
        }

        return 0;
    }

    /**
     * 停止播放线程
     * @return 0表示成功
     */
    private int clearThread(){
        // Set before interrupt and join so that the loop condition ends the thread after its
        // current pass.
        mIsThreadExit = true;

        if (mPlayThread != null)
        {
            try {
                mPlayThread.interrupt();
                mPlayThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mPlayThread = null;
            ALogUtils.info(TAG, "play thread exit ok");
        }
        return 0;
    }

    /**
     * 停止播放
     * @return 0表示成功，其他为错误码
     */
    public synchronized int stopPlay()  {
        // Only a started player can be stopped; both released and already stopped players get the
        // same code.
        if (mPlayState != PLAY_STATUS_START) {
            return -2147483628;
        }

        // 停止播放
        if (mAudioPlayer != null) {
            // Pause and flush keep the track so startPlay can resume it without creating a new
            // one.
            mAudioPlayer.pause();
            mAudioPlayer.flush();
        }

         ALogUtils.info(TAG,"stopPlay: stop player");

        //关闭播放线程
        clearThread();
        // Resetting both flags after the join means the next startPlay's thread prebuffers again
        // and does not exit at once.
        mStartWritePCM = false;
        mIsThreadExit = false;

        // 清空缓存
        mDataBufferOffset = 0;
        // Both queues are emptied, so input that arrives later starts a new stream.
        mPCMDataBufferOffset = 0;

        mPlayState = PLAY_STATUS_STOP;

        return 0;
    }

    /**
     * 释放播放器所申明的资源
     * @return 0表示成功，其他为错误码
     */
    public synchronized int closePlay() {
        // Closing twice is rejected; a stopped or started player can be closed directly.
        if (mPlayState == PLAY_STATUS_RELEASE) {
            return -2147483644;
        }

        // The play thread is joined first, so it never writes to a released or null track.
        clearThread();

        // 释放播放器
        if (mAudioPlayer != null) {
            mAudioPlayer.flush();
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }

        // The callback is cleared as well, so it has to be set again after a restart from the
        // released state.
        mDataCallBack = null;
        mDecOutBuffer = null;
        mDecInBuffer = null;
        mDataBuffer = null;
        mPCMDataBuffer = null;

        mDataBufferOffset = 0;
        mPCMDataBufferOffset = 0;
        mIsThreadExit      = false;
        mPlayState = PLAY_STATUS_RELEASE;
        mIntercomType = true;

        return 0;
    }

    /**
     * 把PCM数据交给AudioTrack处理
     * @param audioData,数据存放地址
     * @param len，写入的数据长度
     * @return 写入的字节数，负数为错误码
     */
    private int writeTrack(byte[] audioData, int len) {
        // Called from the play thread; this check stops writes once stopPlay or closePlay has
        // changed the state.
        if (mPlayState != PLAY_STATUS_START) {
            return -2147483628;
        }

        if ((audioData == null) || (len <= 0)) {
            return -2147483645;
        }

        if (mbIsWrite)
        {
            try {
                if (mAudioTrackFile == null) {
                    mAudioTrackFile = new FileOutputStream(msAddr + "AudioEngine_audiotrack.data");
                }

                if (mAudioTrackFile != null) {
                    mAudioTrackFile.write(audioData, 0, len);
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        // In stream mode write blocks until the track accepts data, and it can accept fewer bytes
        // than len, so nRet decides how much of the queue is consumed.
        int nRet = mAudioPlayer.write(audioData, 0, len);
        if (nRet < 0) {
            // A negative result from the track drops the whole PCM queue.
            mPCMDataBufferOffset = 0;
            return -2147483640;
        }

        // The same lock as inputData's appends, so the shift and an append never interleave.
        synchronized (mPCMDataBuffer){
            //移动缓存数据
            mPCMDataBufferOffset -= nRet;                   //写入AudioTrack数据，相应移动cache数据
            // Moves the bytes not yet written to the front; for example, 1000 queued bytes with
            // 160 written leaves 840, copied from index 160 to index 0.
            if (mPCMDataBufferOffset >= 0) {
                System.arraycopy(mPCMDataBuffer, nRet, mPCMDataBuffer, 0, mPCMDataBufferOffset);
            }
        }
        return nRet;
    }

    /**
     * 输入数据
     * @param audioData,数据存放地址
     * @param len，写入的数据长度
     * @return 0表示成功，其他为错误码
     */
    public int inputData(byte[] audioData, int len, boolean bFlag) {
        // Input is dropped unless the player is started, so data sent after stopPlay or closePlay
        // is not queued.
        if (mPlayState != PLAY_STATUS_START) {
            return -2147483628;
        }

        if (len <= 0 || audioData == null) {
            return -2147483645;
        }

        if (mbIsWrite)
        {
            try {
                if (mInputFile == null) {
                    mInputFile = new FileOutputStream(msAddr + "AudioEngine_input.data");
                }

                if (mInputFile != null) {
                    mInputFile.write(audioData, 0, len);
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        //如果超过buf剩余空间了
        if (mDataBufferOffset + len > mDataBuffer.length) {
            //状态重置
            ALogUtils.info(TAG, "input data buffer over");
            // On overflow everything buffered is discarded and this packet is refused, so decoding
            // starts again from the next packet.
            mDataBufferOffset = 0;
            return -2147483631;
        }
        else
        {
            // 将数据复制到buf
            if (mDataBufferOffset >= 0) {
                System.arraycopy(audioData, 0, mDataBuffer, mDataBufferOffset, len);
            }

            mDataBufferOffset += len;
        }

        // Type 6 is an ADTS stream whose frames are found by sync bytes, so packet boundaries need
        // not match frame boundaries.
        if (mAudioType == 6)
        {
            // AAC: 按ADTS头分帧解码
            int headerLen = ADTS_LENGTH;
            int decOffset = 0; // 已解码到的偏移量
            int frameLength = 0; // 帧长

            // The loop needs at least a full header past the current position; decOffset marks the
            // end of the frames decoded so far.
            while (mDataBufferOffset >= headerLen + decOffset && mPlayState == PLAY_STATUS_START) {
                int  i;
                boolean found=false;
                // The scan stops headerLen bytes before the end, so i + 1 and the header bytes
                // read later stay inside the buffered data.
                for(i = decOffset; i < mDataBufferOffset - headerLen; i++) {
                    if (mDataBuffer[i] == (byte)0xFF && (mDataBuffer[i+1] == (byte)0xF9
                            || mDataBuffer[i+1] == (byte)0xF1)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    //存起来
                    System.arraycopy(mDataBuffer, mDataBufferOffset-headerLen, mDataBuffer, 0, headerLen);
                    // Keeps only the last headerLen bytes, which may hold the start of a header
                    // that the next packet completes.
                    mDataBufferOffset = headerLen;
                    return 0;
                }

                // Bytes before the sync word are skipped and are dropped at the final compaction.
                decOffset = i;

                // 获取帧长信息: ((frame[3] & 0x03) << 11) | (frame[4] << 3) | ((frame[5] & 0xE0) >> 5);
                frameLength = ((mDataBuffer[decOffset + 3] & 0x03) << 11) |
                        ((mDataBuffer[decOffset + 4] & 0xFF) << 3) | ((mDataBuffer[decOffset + 5] & 0xE0) >> 5);
                // The frame length is a 13-bit field spread over header bytes 3 to 5: with byte 3
                // low bits 0, byte 4 = 0x10 and byte 5 = 0x20, the length is (0x10 << 3) | (0x20
                // >> 5) = 128 | 1 = 129 bytes, header included. A length shorter than the header
                // or larger than the decode input buffer resets the queue.
                if (frameLength < headerLen || frameLength > mDecInBufferSize) {
                    //状态重置
                    mDataBufferOffset = 0;
                    return -2147483630;
                }

                // 未接收完整一帧
                if (decOffset + frameLength > mDataBufferOffset)  {
                    // A partial frame stays buffered from decOffset, and the compaction below
                    // moves it to the front.
                    break;
                }

                // copy出一帧ACC数据进行解码
                System.arraycopy(mDataBuffer, decOffset, mDecInBuffer, 0, frameLength);
                // Each frame is copied into mDecInBuffer first, because the decoder reads from
                // index 0.
                int decOutSize = mAudioCodec.decodeAudioData(mDecInBuffer, frameLength, mDecOutBuffer);
                if(decOutSize < 0) {
                    //状态重置
                    mDataBufferOffset = 0;
                    return -2147483640;
                }

                // The callback gets the decoded PCM before post-processing changes mDecOutBuffer.
                if ((mDataCallBack != null) && (decOutSize > 0)) {
                    mDataCallBack.onPlayDataCallBack(mDecOutBuffer, decOutSize);
                }

                 if (mAudioCodec.needPostProcess() == true)
                 {
                     mAudioCodec.postDecodeAudioData(mDecOutBuffer, decOutSize);
                 }

                 // On overflow, all queued PCM is dropped and the frames not yet queued move to the front.
                 if (mPCMDataBufferOffset + decOutSize > mPCMDataBuffer.length){
                     ALogUtils.info(TAG, "inputData: aac pcm buffer overflow");
                     mPCMDataBufferOffset = 0;
                     // Frames from decOffset onwards, including the one just decoded, are kept, so
                     // that frame is decoded again on the next call.
                     System.arraycopy(mDataBuffer, decOffset, mDataBuffer, 0, mDataBufferOffset - decOffset);
                     mDataBufferOffset -= decOffset;
                     return -2147483631;
                 }

                synchronized (mPCMDataBuffer){
                    if (mPCMDataBufferOffset >= 0) {
                        System.arraycopy(mDecOutBuffer, 0, mPCMDataBuffer, mPCMDataBufferOffset, decOutSize);
                    }

                    mPCMDataBufferOffset += decOutSize;
                    // Advanced inside the lock together with the PCM offset; the loop then looks
                    // for the next sync word from the end of this frame.
                    decOffset += frameLength;
                }
            }

            // 缓存未解码的数据
            if (mDataBufferOffset - decOffset >= 0) {
                // When nothing was decoded, the buffer is already in place and no copy is needed.
                if(decOffset != 0) { // 前面有已解码数据，继续保存未解码的部分
                    System.arraycopy(mDataBuffer, decOffset,
                            mDataBuffer, 0, mDataBufferOffset - decOffset);
                    mDataBufferOffset -= decOffset;
                }
            } else {
                mDataBufferOffset = 0;
            }
        }
        else if(mAudioType == 0)
        {
            // Type 0 decodes the whole packet at once, reading from the start of mDataBuffer with
            // this packet's length.
            int decOutSize = mAudioCodec.decodeAudioData(mDataBuffer, len, mDecOutBuffer);
            if(decOutSize < 0) {
                //状态重置
                mDataBufferOffset = 0;
                return -2147483640;
            }

            if ((mDataCallBack != null) && (decOutSize > 0)) {
                mDataCallBack.onPlayDataCallBack(mDecOutBuffer, decOutSize);
            }

            if (mAudioCodec.needPostProcess() == true)
            {
                mAudioCodec.postDecodeAudioData(mDecOutBuffer, decOutSize);
            }

            // With bFlag true the packet is still decoded, passed to the callback and
            // post-processed, but none of its PCM is queued for playback.
            if (bFlag == false){
                if (mPCMDataBufferOffset + decOutSize > mPCMDataBuffer.length){
                    ALogUtils.info(TAG, "input pcm buffer overflow");
                    return -2147483631;
                }

                synchronized (mPCMDataBuffer){
                    if (mPCMDataBufferOffset >= 0) {
                        System.arraycopy(mDecOutBuffer, 0, mPCMDataBuffer, mPCMDataBufferOffset, decOutSize);
                    }
                    mPCMDataBufferOffset += decOutSize;
                }
            }

            // Removes this packet's bytes from the front of the input queue; a negative result is
            // clamped to 0.
            mDataBufferOffset -= len;
            if (mDataBufferOffset >= 0) {
                System.arraycopy(mDataBuffer, len, mDataBuffer, 0, mDataBufferOffset);
            } else {
                mDataBufferOffset = 0;
            }
        }
        else if(mAudioType != 5 && mAudioType != 9 && mAudioType != 10)
        {
            // 按固定帧长分帧解码
            int frames = mDataBufferOffset / mDecInBufferSize;
            // Whole fixed-size frames only: with 160-byte frames and 500 bytes buffered, three
            // frames are decoded and 20 bytes are kept for the next packet.
            for (int i = 0; i < frames && (mPlayState == PLAY_STATUS_START); i++) {

                System.arraycopy(mDataBuffer, i * mDecInBufferSize,
                        mDecInBuffer, 0, mDecInBufferSize);

                // 解码
                int decOutSize = mAudioCodec.decodeAudioData(mDecInBuffer, mDecInBufferSize, mDecOutBuffer);
                // A decode error discards all buffered input, including frames not yet decoded in
                // this loop.
                if (decOutSize < 0) {
                    //状态重置
                    mDataBufferOffset = 0;
                    return -2147483640;
                }

                // 输出回调
                if (mDataCallBack != null) {
                    // This branch passes output to the callback even when decOutSize is 0.
                    mDataCallBack.onPlayDataCallBack(mDecOutBuffer, decOutSize);
                }

                if (mAudioCodec.needPostProcess() == true)
                {
                    mAudioCodec.postDecodeAudioData(mDecOutBuffer, decOutSize);
                }

                // The overflow check comes after the callback and post-processing, so a frame can
                // reach the callback even when its PCM is not queued.
                if (mPCMDataBufferOffset + decOutSize > mPCMDataBuffer.length){
                    ALogUtils.info(TAG, "inputData: g711 pcm buffer overflow");
                    // Moves input starting at frame i to the front before returning, using the
                    // current mDataBufferOffset as the length.
                    System.arraycopy(mDataBuffer, i * mDecInBufferSize, mDataBuffer, 0, mDataBufferOffset);
                    return -2147483631;
                }

                synchronized (mPCMDataBuffer){
                    if (mPCMDataBufferOffset >= 0) {
                        System.arraycopy(mDecOutBuffer, 0, mPCMDataBuffer, mPCMDataBufferOffset, decOutSize);
                    }
                    mPCMDataBufferOffset += decOutSize;
                }

                // Counts down as frames are consumed, so after the loop it holds only the leftover
                // bytes.
                mDataBufferOffset -= mDecInBufferSize;
            }

            // 缓存剩余的数据
            int decOffset = frames * mDecInBufferSize;
            // Leftover bytes start just after the last whole frame and are moved to the front.
            if (mDataBufferOffset >= 0) {
                System.arraycopy(mDataBuffer, decOffset,
                        mDataBuffer, 0, mDataBufferOffset);
            } else {
                mDataBufferOffset = 0;
            }
        }
        else
        {
            // Types 5, 9 and 10 decode the whole packet at once, like type 0, but always queue the
            // PCM.
            int decOutSize = mAudioCodec.decodeAudioData(mDataBuffer, len, mDecOutBuffer);
            if(decOutSize < 0) {
                //状态重置
                mDataBufferOffset = 0;
                return -2147483640;
            }

            if ((mDataCallBack != null)) {
                mDataCallBack.onPlayDataCallBack(mDecOutBuffer, decOutSize);
            }

            if (mAudioCodec.needPostProcess() == true)
            {
                mAudioCodec.postDecodeAudioData(mDecOutBuffer, decOutSize);
            }

            // An overflow refuses this packet's PCM but leaves the packet in the input queue.
            if (mPCMDataBufferOffset + decOutSize > mPCMDataBuffer.length){
                ALogUtils.info(TAG, "inputData: pcm buffer overflow");
                return -2147483631;
            }

            synchronized (mPCMDataBuffer){
                if (mPCMDataBufferOffset >= 0) {
                    System.arraycopy(mDecOutBuffer, 0, mPCMDataBuffer, mPCMDataBufferOffset, decOutSize);
                }
                mPCMDataBufferOffset += decOutSize;
            }

            mDataBufferOffset -= len;
            if (mDataBufferOffset >= 0) {
                System.arraycopy(mDataBuffer, len, mDataBuffer, 0, mDataBufferOffset);
            } else {
                mDataBufferOffset = 0;
            }
        }

        return 0;
    }

    /**
     * 设置播放音频参数
     * @param param 音频参数，仅使用其中的采样率
     */
    public void setAudioPlayParam(AudioCodecParam param) {
        // The rate is read only when startPlay builds a new track, so changing it while playing
        // has no effect until the player is closed and started again.
        mSampleRateInHz = param.nSampleRate;
    }

    /**
     * 设置对讲类型
     * @param bFlag 对讲类型
     */
    public void setPlayIntercomType(boolean bFlag){
        mIntercomType = bFlag;
    }

    /**
     * 初始化播放格式参数
     * @param audioType 音频算法类型
     * @return 类型不支持时返回false
     */
    protected boolean initAudioFormat(int audioType) {
        // The type is stored even when it is unsupported and false is returned.
        mAudioType = audioType;
        if (2 == audioType
                || 1 == audioType) {
            mDecInBufferSize 	= AudioCodec.G711_ENC_SIZE;  // 解码数据缓存，单路一帧160字节BYTE
            mDecOutSize         = AudioCodec.G711_DEC_SIZE;  // 解码后数据缓存，单路一帧320字节BYTE
        } else if (3 == audioType) {
            mDecInBufferSize 	= AudioCodec.G722_ENC_SIZE;    // 一帧80字节BYTE
            mDecOutSize         = AudioCodec.G722_DEC_SIZE; // 解码后数据缓存1280字节BYTE
        } else if (7 == audioType) {
            mDecInBufferSize 	= AudioCodec.G723_ENC_SIZE;
            mDecOutSize         = AudioCodec.G723_DEC_SIZE;
        } else if (4 == audioType) {
            mDecInBufferSize 	= AudioCodec.G726_ENC_SIZE;
            mDecOutSize 	    = AudioCodec.G726_DEC_SIZE;
        } else if (8 == audioType) {
            mDecInBufferSize 	= AudioCodec.G729_ENC_SIZE;
            mDecOutSize         = AudioCodec.G729_DEC_SIZE;
        } else if (6 == audioType) {
            // For AAC this size is also the largest frame length the ADTS parser accepts.
            mDecInBufferSize 	= 2 * 1024;
            mDecOutSize 	    = 4 * 1024;
            mDataBufferSize     = 100 * 1024;
        }else if (5 == audioType){
            mDecInBufferSize 	= AudioCodec.MPEG2_ENC_SIZE;
            mDecOutSize         = AudioCodec.MPEG2_DEC_SIZE;
            mDataBufferSize     = 115200;
        }else if (9 == audioType){
            mDecInBufferSize 	= AudioCodec.OPUS_ENC_SIZE;
            mDecOutSize         = AudioCodec.OPUS_DEC_SIZE;
            mDataBufferSize     = 100 * 1024;
        }else if (10 == audioType) {
            mDecInBufferSize = AudioCodec.AACLD_ENC_SIZE;
            mDecOutSize = AudioCodec.AACLD_DEC_SIZE;
            mDataBufferSize = 100 * 1024;
        } else {
            // Unlisted types, including 0, keep the sizes from before.
            return false;
        }
        return true;
    }

    /**
     * 设置音频解码输出回调
     * @param dataCbf 回调函数
     */
    public synchronized void setAudioDataCallBack(AudioEngineCallBack.PlayDataCallBack dataCbf) {
        // Synchronized like stopPlay and closePlay, while inputData reads the field without taking
        // this lock.
        mDataCallBack = dataCbf;
    }

    /**
     * 设置错误信息输出回调，当前不做处理
     * @param dataCbf 回调函数
     */
    public synchronized void setErrorInfoCallBack(AudioEngineCallBack.ErrorInfoCallBack dataCbf) {

    }

    /**
     * 设置播放音频是否导出PCM
     * @param bIsWrite 播放是否导出PCM，true:是，false:否
     */
    public void setWriteFile(boolean bIsWrite) {
        mbIsWrite = bIsWrite;
    }

    /**
     * 设置相关缓存大小,当前只支持播放缓存设置.不能在播放中使用
     * 播放缓存,指pcm数据的缓存.当前设置是没有最大值的,只能比当前缓存大.
     * @param nPlayBuffType,目前只支持播放缓存设置
     * @param nBuffSize,设置的值,单位byte
     * @return 0表示成功，其他为错误码
     */
    public int setPlayBuffSize(int nPlayBuffType,int nBuffSize){
        // Only buffer type 3, the PCM queue, is supported.
        if (3 != nPlayBuffType){
            return -2147483645;
        }

        // The size can only grow; a value equal to or smaller than the current size is rejected.
        if (nBuffSize <= mPCMDataBufferSize){
            return -2147483645;
        }

        // Rejected while playing; when stopped, the new size is stored but used only after
        // closePlay and the next startPlay.
        if (mPlayState == PLAY_STATUS_START)
        {
            return -2147483628;
        }
        mPCMDataBufferSize = nBuffSize;
        return 0;
    }

    /**
     * 启用AEC功能设置模式,必须在播放前调用,可以多次调用,以最后生效为准
     * @param nType AEC类型
     * @return 0表示成功，其他为错误码
     */
    public int setAECType(int nType){
        if (mPlayState == PLAY_STATUS_START)
        {
            return -2147483628;
        }

        // Read only when startPlay creates a new track, so after a stop the change applies only
        // once the player has been closed and restarted.
        mAECType = nType;
        return 0;
    }

    /**
     * Like setWriteFile but also sets the directory prefix; the path is joined by plain
     * concatenation, so sAddr needs a trailing separator.
     */
    public void setWriteFileEx(boolean bIsWrite,String sAddr) {
        mbIsWrite = bIsWrite;
        // Streams that are already open keep their old path; the new prefix is used only when a
        // stream is opened for the first time.
        msAddr = sAddr;
    }

    /**
     * 设置播放类型，支持所有AudioManager相关流类型，
     * 仅在播放器未创建或已释放时有效，如想再次修改，则需关闭当前播放器后再调用。
     * @param streamType　参考AudioManager相关流类型
     * @return 0表示成功，其他为错误码
     */
    public int setPlayStreamType(int streamType){
        // Accepted only when released, because the stream type is fixed once the track has been
        // created.
        if (mPlayState == PLAY_STATUS_RELEASE) {
            mStreamType = streamType;
            return 0;
        }

        return -2147483628;
    }
}
