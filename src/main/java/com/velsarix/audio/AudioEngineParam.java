package com.velsarix.audio;

/**
 * Echo canceller parameters, read and written by the native library.
 */
public class AudioEngineParam {
}
