/*
 * Stand-in for the iFlytek speech SDK's error (no registry serves it).
 */
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
}
