package com.velsarix.audio;

/**
 * The common type of the callbacks in AudioEngineCallBack that AudioEngine.setAudioCallBack takes.
 */
public interface AudioBaseCallBack {
}
