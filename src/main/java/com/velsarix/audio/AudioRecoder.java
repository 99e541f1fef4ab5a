/*
 * Captures 16-bit mono PCM from an Android AudioRecord, or takes PCM pushed in through
 * inputRecordData, and feeds it to an AudioCodec on a background thread. The thread cuts the
 * buffered bytes into fixed mReadDataLen chunks, hands each chunk to the capture callback and to
 * preAudioData, then passes the bytes from encodeAudioData to the record-data callback.
 * mRecordState moves from RELEASE to START through startRecord or the first inputRecordData, to
 * STOP through stopRecord, and back to RELEASE through closeRecord. mAudioBuffer and its byte
 * count are shared with the thread under mAudioBufferLock, while mRecordThreadLock and
 * isRecordOver let stop and close wait for the thread to end. Source, system AGC and ANR can be
 * set only in RELEASE.
 */
package com.velsarix.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import java.io.FileOutputStream;
import java.util.Arrays;

class AudioRecoder implements AudioRecord.OnRecordPositionUpdateListener {
    private final String TAG = "AudioRecoder";

    //指定捕获音频的声道数目。在AudioFormat类中指定用于此的常量  
    private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO; //单声道
    //指定音频量化位数 ,在AudioFormaat类中指定了以下各种可能的常量。通常我们选择ENCODING_PCM_16BIT和ENCODING_PCM_8BIT PCM代表的是脉冲编码调制，它实际上是原始音频样本。
    //因此可以设置每个样本的分辨率为16位或者8位，16位将占用更多的空间和处理能力,表示的音频也更加接近真实。  
    private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * START means the thread may be running, and STOP keeps the recorder, buffers and encoder, so
     * a later startRecord only calls startRecording again. RELEASE means nothing is allocated.
     */
    private final int RECORD_STATUS_START = 0;
    private final int RECORD_STATUS_STOP = 1;
    private final int RECORD_STATUS_RELEASE = 2;
    private AudioEngineCallBack.RecordDataCallBack mDataCallBack = null;
    private AudioEngineCallBack.CaptureDataCallBack mCapDataCallBack = null;

    /**
     * Pending PCM sits from index 0, and mAudioBufferDataLen counts the valid bytes. In
     * external-input mode the array grows as needed.
     */
    private byte[] mAudioBuffer = null;
    private int mAudioBufferDataLen = 0;
    private byte[] mEncOutBuffer = null;
    private byte[] mMuxOutBuffer = null;

    //指定音频来源，麦克风  
    private int mMic = MediaRecorder.AudioSource.MIC;
    //指定捕获音频的采样率(采样率和比特率有很大关系)
    private int mSampleRateInHz = 8000;
    private int mCodecType = 0;

    // 每个周期的帧数，缓冲区长度（字节）为其两倍
    private int mPeriodInFrames = mSampleRateInHz / 25 * 1;
    private int mBuffLen = mPeriodInFrames * 2;
    private int mEncOutBufferSize = 4096;//单位：字节
    private int mRecordState = RECORD_STATUS_RELEASE; //默认是录音释放
    /**
     * (8000 * 16 * 2) / 1000 = 256 bytes. Every branch of initAudioFormat overwrites this value
     * with mBuffLen.
     */
    private int mReadDataLen = (mSampleRateInHz * 16 * 2) / 1000;
    private AudioCodec mAudioCodec = null;
    private AudioRecord mAudioRecorder = null;
    private int mMinBufferSize = 0;
    /**
     * Static, so all instances share it. Only the intercom path of startRecord sets it, to the
     * recorder's session ID or to -1 below JELLY_BEAN, and other paths leave the last value.
     */
    private static int mID = 0;
    private AcousticEchoCanceler mAec = null;
    private AutomaticGainControl mAgc = null;
    private NoiseSuppressor mAnr = null;
    private boolean mIntercomType = true;
    private Thread mRecordThread = null;
    /**
     * The thread holds this lock to set isRecordOver and notify, and stopRecord and closeRecord
     * wait on it.
     */
    private final Object mRecordThreadLock = new Object();
    /**
     * Guards mAudioBuffer, its byte count and resetCodecParam between the feeding side and the
     * record thread.
     */
    private final Object mAudioBufferLock = new Object();
    private boolean isRecordOver = false;
    /**
     * Volatile, because the record thread reads it in both loops while other threads set it.
     */
    private volatile boolean mIsThreadExit = false;

    private FileOutputStream mCaptureFile = null;
    private boolean mbIsWrite = false;
    private int mAECType = 1;
    private String mAddr = "/sdcard/";

    private boolean mbRecordDataFromOut = false;
    private int mSource = -1;
    private boolean mSystemAGCEnable = true;
    private boolean mSystemANREnable = false;
    private boolean ez3AEZAlgorithmEnable;
    private String ez3AAlgorithmModel;
    /**
     * A pending encoder reset that resetEncodeType stores and the thread applies, then clears,
     * before its next encode.
     */
    private AudioCodecParam resetCodecParam = null;

    public AudioRecoder(AudioCodec audioCodec) {
        mAudioCodec = audioCodec;
    }

    public void setRecordIntercomType(boolean bFlag) {
        mIntercomType = bFlag;
    }

    /**
     * Only stores the values, and nothing checks the state. They take effect at the next
     * initRecord, which runs on a start from RELEASE or on the first inputRecordData.
     */
    public void setAudioRecordParam(AudioCodecParam param) {
        mSampleRateInHz = param.nSampleRate;
        mCodecType = param.nCodecType;
    }

    public static int getSessionID() {
        return mID;
    }

    @SuppressLint("MissingPermission")
    public int startRecord(int audioType) {
        if (mRecordState == RECORD_STATUS_START) {
            return -2147483628;
        }

        // Only inputRecordData sets this flag and closeRecord clears it, so while external input
        // is in use, startRecord fails.
        if (mbRecordDataFromOut) {
            return -2147483644;
        }
        int nRet = 0;
        try {
            // From STOP the existing recorder, buffers and encoder are reused, so sample rate or
            // codec changes made in STOP do not apply until closeRecord.
            if (mRecordState == RECORD_STATUS_RELEASE) {//创建录音对象
                // The platform minimum becomes the recorder's internal buffer size. The thread
                // reads in chunks of mAudioBuffer.length.
                mMinBufferSize = AudioRecord.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT);
                if (mAECType == 1 && mIntercomType) {
                    // Echo cancellation and the voice-communication source are used only when
                    // mAECType is 1 and intercom mode is on. A source from setRecordSource
                    // overrides either default.
                    mAudioRecorder = new AudioRecord(mSource == -1 ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : mSource,
                            mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT, mMinBufferSize);
                    if (null == mAudioRecorder) {
                        return Integer.MIN_VALUE;
                    }
                    // Audio session IDs and the effect classes are used only on API 16 and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mID = mAudioRecorder.getAudioSessionId();
                        if (AcousticEchoCanceler.isAvailable()) {
                            mAec = AcousticEchoCanceler.create(mID);
                            if (mAec != null) {
                                mAec.setEnabled(true);
                            }
                        }

                        if (mSystemAGCEnable && AutomaticGainControl.isAvailable()) {
                            mAgc = AutomaticGainControl.create(mID);
                            if (mAgc != null) {
                                mAgc.setEnabled(true);
                            }
                        }

                        if (mSystemANREnable) {
                            if (NoiseSuppressor.isAvailable()) {
                                mAnr = NoiseSuppressor.create(mID);
                                if (mAnr != null) {
                                    mAnr.setEnabled(true);
                                }
                            }
                        }
                    } else {
                        mID = -1;
                    }
                } else {
                    mAudioRecorder = new AudioRecord(mSource == -1 ? mMic : mSource,
                            mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT, mMinBufferSize);
                    if (null == mAudioRecorder) {
                        return Integer.MIN_VALUE;
                    }
                }

                // The constructor can fail without throwing, which leaves the object
                // uninitialized. Releasing here keeps the state at RELEASE.
                if (mAudioRecorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    ALogUtils.info(TAG, "AudioRecord STATE_UNINITIALIZED");
                    releaseRecorder();
                    return Integer.MIN_VALUE;
                }

                // Runs after the recorder exists: it sizes the chunks, allocates the buffers and
                // opens the encoder. Any failure releases the recorder again.
                nRet = initRecord();
                if (nRet != 0) {
                    releaseRecorder();
                    return nRet;
                }
            }

            // Reached both after a fresh creation and when resuming from STOP.
            mAudioRecorder.startRecording();
        } catch (Exception e) {
            ALogUtils.info(TAG, "AudioRecord record exception: " + e.toString());
            releaseRecorder();
            return -2147483632;
        }

        // Set before the recording check so that closeRecord, which refuses only RELEASE, can tear
        // down a start that failed.
        mRecordState = RECORD_STATUS_START;

        if (mAudioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            closeRecord();
            ALogUtils.info(TAG, "AudioRecord RECORDSTATE_STOPPED");
            return -2147483632;
        }

        // Creates a thread only if none exists, so a STOP to START cycle gets a new one because
        // clearThread dropped the old reference.
        createRecordThread();

        return 0;
    }

    /**
     * Releases the recorder and the audio effects, after a failed start or on close.
     */
    private void releaseRecorder() {
        if (null != mAudioRecorder) {
            mAudioRecorder.release();
            mAudioRecorder = null;
        }
        if (mAec != null) {
            mAec.release();
            mAec = null;
        }
        if (mAgc != null) {
            mAgc.release();
            mAgc = null;
        }
        if (mAnr != null) {
            mAnr.release();
            mAnr = null;
        }
    }

    /**
     * Only drops the reference and does not join. The waits in stopRecord and closeRecord have
     * already seen the thread finish.
     */
    private synchronized int clearThread() {
        mIsThreadExit = true;
        ALogUtils.info(TAG, "clearThread");
        mRecordThread = null;
        return 0;
    }

    /**
     * Synchronized and blocking: it holds the instance lock while it waits for the thread, so the
     * other synchronized methods wait too.
     */
    public synchronized int stopRecord() {
        if (mRecordState != RECORD_STATUS_START) {
            return -2147483628;
        }

        //暂停录音
        ALogUtils.info(TAG, "stop record");
        // The thread checks this at the top of each pass and before each chunk, so at most the
        // chunk being encoded is finished.
        mIsThreadExit = true;
        if (!isRecordOver) {
            synchronized (mRecordThreadLock) {
                // Checked again under the lock. The thread sets isRecordOver and notifies under
                // this same lock, so if the flag is still false here, the notify cannot have
                // happened yet and will wake this wait.
                if (!isRecordOver) {
                    try {
                        mRecordThreadLock.wait();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        clearThread();

        if (null != mAudioRecorder) {
            try {
                // Called after the thread has ended, so no read is still running on the recorder.
                mAudioRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // Cleared so that the thread created by the next start does not leave at once.
        mIsThreadExit = false;
        mRecordState = RECORD_STATUS_STOP;
        ALogUtils.info(TAG, "stop record ok");
        return 0;

    }

    /**
     * This works from both STOP and START. The recorder and effects are released after waiting
     * for the thread, and the wait happens only if a thread was created.
     */
    public synchronized int closeRecord() {
        if (mRecordState == RECORD_STATUS_RELEASE) {
            return -2147483646;
        }

        mIsThreadExit = true;
        // 仅在录音线程已创建时等待其退出
        if (null != mRecordThread && !isRecordOver) {
            synchronized (mRecordThreadLock) {
                if (!isRecordOver) {
                    try {
                        mRecordThreadLock.wait();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        clearThread();

        if (null != mAudioRecorder) {
            try {
                mAudioRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        //释放audioRecord资源
        releaseRecorder();

        mIsThreadExit = false;
        // Only the record-data callback is cleared. The capture callback stays set across close.
        mDataCallBack = null;

        mEncOutBuffer = null;
        mMuxOutBuffer = null;
        // The next start sizes a new buffer for its codec and may take its data from either source.
        mAudioBuffer = null;
        mAudioBufferDataLen = 0;
        mbRecordDataFromOut = false;
        ALogUtils.info(TAG, "close record");

        mRecordState = RECORD_STATUS_RELEASE;
        // Restores the default, so intercom mode has to be turned off again before each start.
        mIntercomType = true;

        return 0;
    }

    /**
     * A null param or the same codec type is a no-op. Without a buffer, which means not started,
     * nothing is stored and mCodecType stays unchanged, so the next start uses the old type.
     */
    public int resetEncodeType(AudioCodecParam encodeParam) {
        if (null == encodeParam || mCodecType == encodeParam.nCodecType) {
            return 0;
        }

        if (null != mAudioBuffer) {
            // Taken under the buffer lock so that the thread picks up the new parameters only
            // between chunks.
            synchronized (mAudioBufferLock) {
                resetCodecParam = new AudioCodecParam();
                resetCodecParam.nBitRate = encodeParam.nBitRate;
                resetCodecParam.nSampleRate = encodeParam.nSampleRate;
                resetCodecParam.nCodecType = encodeParam.nCodecType;
                mCodecType = encodeParam.nCodecType;
            }
        }

        return 0;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {

    }

    @Override
    public synchronized void onPeriodicNotification(AudioRecord recorder) {

    }

    public synchronized void setAudioDataCallBack(AudioEngineCallBack.RecordDataCallBack dataCbf) {
        mDataCallBack = dataCbf;
    }

    public synchronized void setAudioDataCallBack(AudioEngineCallBack.CaptureDataCallBack dataCbf) {
        mCapDataCallBack = dataCbf;
    }

    /**
     * audioType is mCodecType. Under mAECType 1, types 5, 6 and 10 use 640-byte chunks, and type 9
     * uses mSampleRateInHz/50 bytes, for example 16000/50 = 320. Otherwise chunks hold 16 ms for
     * listed rates, for example (16000/1000)*2*16 = 512 bytes, and 320 bytes for any other rate.
     */
    protected boolean initAudioFormat(int audioType) {
        // The chunk length, read length and buffer length are equal in every branch. This lets one
        // mic read fill exactly one chunk.
        if (mAECType == 1) {
            mBuffLen = 10 * 32;
            mPeriodInFrames = mBuffLen / 2;
            mEncOutBufferSize = 10 * 32;

            if (6 == audioType || 5 == audioType || 10 == audioType) {
                mEncOutBufferSize = 2048;
                mBuffLen = 20 * 32;
                mPeriodInFrames = mBuffLen / 2;
            } else if (9 == audioType) {
                mEncOutBufferSize = 1280;
                // Type 9 at 8000 Hz gives 8000 / 50 = 160 bytes, which is 80 samples or 10 ms.
                mBuffLen = mSampleRateInHz / 50;
                mPeriodInFrames = mBuffLen / 2;
            }
            mReadDataLen = mBuffLen;
        } else {
            // At 48000 Hz this gives (48 * 2) * 16 = 1536 bytes, which is 768 samples or 16 ms.
            if (mSampleRateInHz == 8000 || mSampleRateInHz == 16000 || mSampleRateInHz == 32000 || mSampleRateInHz == 48000) {
                mBuffLen = ((mSampleRateInHz / 1000) * 2) * 16;
                mPeriodInFrames = mBuffLen / 2;
                mReadDataLen = mBuffLen;
            } else {
                mBuffLen = 10 * 32;
                mPeriodInFrames = mBuffLen / 2;
                mReadDataLen = mBuffLen;
            }
        }

        return true;
    }

    /**
     * Refused only while started. The type is read again when the recorder is next created from
     * RELEASE.
     */
    public int setAECType(int nType) {
        if (mRecordState == RECORD_STATUS_START) {
            return -2147483628;
        }
        mAECType = nType;
        return 0;
    }

    public void setWriteFile(boolean bIsWrite) {
        mbIsWrite = bIsWrite;
    }

    public void setWriteFileEx(boolean bIsWrite, String sAddr) {
        mbIsWrite = bIsWrite;
        mAddr = sAddr;
    }

    /**
     * The first call switches the object into external-input mode. initRecord opens the encoder
     * and allocates the buffer, and later calls only append data.
     */
    public int inputRecordData(byte[] recordData, int nDataLen) {
        if ((nDataLen <= 0) || (null == recordData)) {
            return -2147483645;
        }

        if (false == mbRecordDataFromOut) {
            // Refuses while mic capture from startRecord is running.
            if (mRecordState == RECORD_STATUS_START) {
                return -2147483644;
            }

            int nRet = initRecord();
            if (nRet != 0) {
                return nRet;
            }

            mBuffLen = 1024 * 1024;

            mbRecordDataFromOut = true;
            mRecordState = RECORD_STATUS_START;
        }

        synchronized (mAudioBufferLock) {
            // Appends after the pending bytes. If they don't fit, copyOf grows the array to
            // exactly the needed size and keeps the old bytes: with a 320-byte array holding 200
            // bytes, a push of 300 bytes grows it to 500.
            if (mAudioBufferDataLen + nDataLen <= mAudioBuffer.length) {
                System.arraycopy(recordData, 0, mAudioBuffer, mAudioBufferDataLen, nDataLen);
                mAudioBufferDataLen += nDataLen;
            } else {
                mAudioBuffer = Arrays.copyOf(mAudioBuffer, mAudioBufferDataLen + nDataLen);
                System.arraycopy(recordData, 0, mAudioBuffer, mAudioBufferDataLen, nDataLen);
                mAudioBufferDataLen += nDataLen;
            }
        }

        // The thread starts with the first push, or with the first push after stopRecord has
        // cleared the reference.
        if (null == mRecordThread) {
            mRecordState = RECORD_STATUS_START;
            createRecordThread();
        }

        return 0;
    }

    private void createRecordThread() {
        //创建录音线程
        if (mRecordThread == null && mRecordState == RECORD_STATUS_START) {
            mRecordThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ALogUtils.info(TAG, "RecordThread start");
                    while (!mIsThreadExit) {
                        // With neither a recorder nor external input, the pass is skipped without
                        // the sleep, and the exit flag is checked again.
                        if (null == mAudioRecorder && !mbRecordDataFromOut) {
                            ALogUtils.info(TAG, "record obj is null");
                            continue;
                        }
                        //从麦克风取数据
                        if (null != mAudioRecorder && !mbRecordDataFromOut) {
                            // The read result replaces the count instead of adding to it. A
                            // negative error code from read leaves the count below mReadDataLen,
                            // so nothing is encoded on that pass.
                            mAudioBufferDataLen = mAudioRecorder.read(mAudioBuffer, 0, mAudioBuffer.length);
                        }

                        // Each pass hands exactly mReadDataLen bytes to the codec and then shifts
                        // any remainder to the front. With mAECType 1 at 8000 Hz and a codec type
                        // other than 5, 6, 9 or 10, a chunk is 320 bytes, which is 160 16-bit mono
                        // samples or 20 ms.
                        while (mAudioBufferDataLen >= mReadDataLen) {
                            if (mIsThreadExit) {
                                break;
                            }

                            // The lock is held per chunk so that inputRecordData and
                            // resetEncodeType never interleave with the shift below.
                            synchronized (mAudioBufferLock) {
                                if (null != mCapDataCallBack) {
                                    mCapDataCallBack.onCaptureDataCallBack(mAudioBuffer, mReadDataLen);
                                }

                                // A nonzero result ends this pass's chunk loop and leaves the
                                // chunk in the buffer, so the next pass retries it after the
                                // sleep.
                                int nRet = mAudioCodec.preAudioData(mAudioBuffer, mReadDataLen);

                                if (nRet != 0) {
                                    ALogUtils.info(TAG, "preAudioData return err: "  + nRet);
                                    break;
                                }

                                // Applied after preAudioData has taken this chunk and before
                                // encoding, so the new encoder settings first apply at this
                                // encode.
                                if (null != resetCodecParam) {
                                    mAudioCodec.resetAudioEncoder(resetCodecParam);
                                    resetCodecParam = null;
                                }

                                // The encoder writes into mEncOutBuffer, whose size
                                // initAudioFormat chose. A zero or negative size sends nothing to
                                // the callback.
                                int encOutSize = mAudioCodec.encodeAudioData(mEncOutBuffer);

                                if (encOutSize > 0) {
                                    if (null != mDataCallBack) {
                                        mDataCallBack.onRecordDataCallBack(mEncOutBuffer, encOutSize);
                                    }
                                }

                                //拷贝剩余音频数据到Buffer
                                mAudioBufferDataLen -= mReadDataLen;
                                if (mAudioBufferDataLen > 0) {
                                    // Moves the leftover bytes to index 0, because the codec is
                                    // always given data from the start of the array.
                                    System.arraycopy(mAudioBuffer, mReadDataLen, mAudioBuffer, 0, mAudioBufferDataLen);
                                }
                            }
                        }

                        try {
                            // A 1 ms pause between passes, so external input can take the lock and
                            // the mic read can refill.
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Done last, after both loops, so a waiter knows that no further codec calls
                    // or callbacks will come from this thread.
                    synchronized (mRecordThreadLock) {
                        isRecordOver = true;
                        mRecordThreadLock.notifyAll();
                    }
                    ALogUtils.info(TAG, "RecordThread exit");
                }
            });

            // stopRecord and closeRecord wait for this flag to become true again when the thread
            // exits. It is cleared before start, so a stop before the thread runs waits too.
            isRecordOver = false;
            mRecordThread.start();
            mRecordThread.setName("AudioEngine_RecordThread");
        }
    }

    /**
     * Order matters: chunk sizes are fixed first because the new buffer uses mBuffLen, and the
     * encoder is opened with mCodecType before its output buffer is sized from mEncOutBufferSize.
     * A buffer that already exists is kept.
     */
    private int initRecord() {
        initAudioFormat(mCodecType);

        if (null == mAudioBuffer) {//创建内存空间
            mAudioBuffer = new byte[mBuffLen];
            if (null == mAudioBuffer) {
                return -2147483646;
            }
        }

        int nRet = mAudioCodec.openAudioEncoder(mCodecType);

        if (nRet != 0) {
            return nRet;
        }

        //创建内存空间
        mEncOutBuffer = new byte[mEncOutBufferSize];
        if (null == mEncOutBuffer) {
            mEncOutBuffer = null;
            return -2147483646;
        }

        //创建内存空间
        mMuxOutBuffer = new byte[1024 * 3];
        if (null == mMuxOutBuffer) {
            mMuxOutBuffer = null;
            return -2147483646;
        }

        return 0;
    }

    /**
     * Passes straight to the codec, but only while started and with a codec present.
     */
    public int changeOutputBitrate(int nBitrate) {
        if (mRecordState != RECORD_STATUS_START || mAudioCodec == null) {///没有启动
            return -2147483628;
        }

        return mAudioCodec.changeOutputBitrate(nBitrate);
    }

    /**
     * -1 means the default, which is the voice-communication source in intercom mode or the
     * microphone otherwise. A new source applies from RELEASE at the next startRecord.
     */
    public int setRecordSource(int source) {
        if (RECORD_STATUS_RELEASE == mRecordState) {
            mSource = source;
        } else {
            return -2147483628;
        }

        return 0;
    }

    /**
     * Read only on the intercom path, and the gain control is created only if the platform reports
     * it available.
     */
    public int setSystemAGCEnable(boolean enable) {
        if (RECORD_STATUS_RELEASE == mRecordState) {
            mSystemAGCEnable = enable;
        } else {
            return -2147483628;
        }

        return 0;
    }

    public int setSystemANREnable(boolean enable) {
        if (RECORD_STATUS_RELEASE == mRecordState) {
            mSystemANREnable = enable;
        } else {
            return -2147483628;
        }

        return 0;
    }

    public void enable3AEZAlgorithm() {
        ez3AEZAlgorithmEnable = true;
    }

    public void setEZ3AAlgorithmModel(String aiModelPath) {
        ez3AAlgorithmModel = aiModelPath;
    }
}
