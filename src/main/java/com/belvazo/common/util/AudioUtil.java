/*
 * Wraps the system AudioManager to take transient audio focus on the music stream and to give it
 * back. controlMusic(false) requests focus through getAudioManagerControl, and controlMusic(true)
 * abandons it. Both use the same listener, which only logs focus changes, so abandoning releases
 * the request that listener made.
 */
package com.belvazo.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {
    private AudioManager audioManager;

    AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.d("audioManager","onAudioFocusChange: "+focusChange);
        }
    };

    @SuppressLint("WrongConstant")
    public AudioUtil(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void getAudioManagerControl() {
        int requestAudioFocus = 0;
        // up to 10 attempts to obtain audio focus
        int attempts = 0;
        try {
            // Retries back to back with no delay, making at most 10 requests; the method returns
            // nothing, so callers cannot tell whether focus was granted.
            do {
                requestAudioFocus = audioManager.requestAudioFocus(listener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                if (requestAudioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    LogUtil.i("取到控制权","取到控制权");
                    LogUtil.d("AudioManager", "I get Audio right: ");
                    break;
                }
            } while (++attempts < 10);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void controlMusic(boolean isOnPause) {
        if(isOnPause){
            // 释放焦点
            if (audioManager != null){
                audioManager.abandonAudioFocus(listener);
            }

        }else{
            getAudioManagerControl();
        }
    }
}
