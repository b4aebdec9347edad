/*
 * Plays short raw-resource sounds, one at a time on a fresh MediaPlayer, and only when
 * MovingConfig has sound turned on. Each sound is looked up by a string key registered with
 * putSoundId. Playback first requests transient, duckable audio focus. On each completion,
 * CompletionListener either moves to the next key of a playlist given to playAll, or stops,
 * releases the player and gives focus back.
 */
package com.dalrira.android.moving.controller;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dalrira.android.moving.common.state.MovingConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaSoundManager {
	private MediaPlayer mediaPlayer;
	private Context context;
	/**
	 * playSound unboxes the id stored here to an int, so every name it plays must be registered
	 * first.
	 */
	private HashMap<String, Integer> soundIds;
	private AudioManager audioManager;

	/**
	 * playIndex is the position of the sound now playing in playlist, and playlistSize caches its
	 * size; stopAndReset zeroes both.
	 */
	private List<String> playlist;
	private int playIndex;
	private int playlistSize;

	public MediaSoundManager(Context context) {
		this.context = context;
		soundIds = new HashMap<String, Integer>();
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
		playlist = new ArrayList<String>();
	}

	public void putSoundId(String key, int id) {
		soundIds.put(key, id);
	}

	public void playSound(String name) {
		if (MovingConfig.getInstance(context).isOpenSound()) {
			// The previous player is released before a new one is made, so a new sound cuts off
			// one still playing.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			AssetFileDescriptor afd = context.getResources()
					.openRawResourceFd(soundIds.get(name));
			if (afd != null) {
				try {
					mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();

					mediaPlayer.prepare();
				} catch (IOException e) {
					// On a failed load the player reference is dropped and focus is given back
					// before returning, so playback is never started.
					mediaPlayer = null;
					audioManager.abandonAudioFocus(focusListener);
					return;
				}
			}
			mediaPlayer.setOnCompletionListener(new CompletionListener());
			startPlayback();
		}
	}

	/**
	 * The player starts only if focus is granted; when focus is refused the prepared player waits
	 * until the next playSound or stopAndReset.
	 */
	public void startPlayback() {
		int audioFocus = audioManager.requestAudioFocus(focusListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			mediaPlayer.start();
		}
	}
	
	/**
	 * Keeps the caller's list itself and starts at its first entry; an empty list throws, and
	 * stopAndReset later clears this same list.
	 */
	public void playAll(List<String> list){
		playlist = list;
		playlistSize = playlist.size();
		playSound(list.get(0));
	}
	
	private void playNext(){
		if (playIndex<playlistSize){
			playIndex++;
			playSound(playlist.get(playIndex));
		} else {
			playlist.clear();
			playlist = null;
			playIndex = 0;
		}
	}

	private final class CompletionListener implements
			MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mediaplayer) {
			// Reaching the last entry (index playlistSize-1), or finishing a lone playSound with
			// no playlist, ends playback. For example, with three keys the completions at index 0
			// and 1 advance, and the completion at index 2 stops and abandons focus.
			if (playIndex == playlistSize - 1 || playlistSize == 0) {
				stopAndReset();
				audioManager.abandonAudioFocus(focusListener);
			} else {
				playNext();
			}
		}
	}

	
	/**
	 * 不需要播放时必须要调用
	 */
	public void release(){
		// soundIds is cleared and nulled, so putSoundId and playSound cannot be used on this
		// instance afterwards.
		stopAndReset();
		soundIds.clear();
		soundIds = null;
	}
	
	private void stopAndReset(){
		playIndex = 0;
		playlistSize = 0;
		if (playlist!=null){
			playlist.clear();
		}
		playlist = null;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	/**
	 * One listener object per manager, so every request and abandon call passes the same instance,
	 * which is how AudioManager matches them.
	 */
	final AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);
}
