/*
 * Audio focus listener that MediaSoundManager passes to AudioManager; it keeps a reference to that
 * manager but takes no action on focus changes.
 */
package com.dalrira.android.moving.controller;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final MediaSoundManager soundManager;
    
    AudioFocusListener(MediaSoundManager manager) {
        soundManager = manager;
    }
    
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are ignored.
    }
}
