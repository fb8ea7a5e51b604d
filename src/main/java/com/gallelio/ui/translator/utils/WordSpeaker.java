/*
 * Speaks a word through one process-wide instance, created eagerly with the app context. speak
 * tries three sources in order: a local WAV file, when enabled and present; then the pronunciation
 * URL through the shared MediaPlayer; then the system TextToSpeech engine. One MediaPlayer serves
 * both file and URL playback, and each attempt resets it, which ends any playback still running.
 */
package com.gallelio.ui.translator.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import com.gallelio.AppContext;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class WordSpeaker {

    private static final WordSpeaker INSTANCE = new WordSpeaker();

    final TextToSpeech tts;
    private File ttsDir = null;
    private boolean useLocalTts = true;
    /**
     * Reused for every utterance. Each path resets it before setting a new source.
     */
    private MediaPlayer mediaPlayer;

    private WordSpeaker() {
        this.mediaPlayer = new MediaPlayer();
        this.tts = new TextToSpeech(AppContext.get(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    // US English is set only once the engine reports a non-error init. Speech
                    // requested before that uses the engine's default.
                    WordSpeaker.this.tts.setLanguage(Locale.US);
                }
            }
        });
    }

    public static WordSpeaker get() {
        return INSTANCE;
    }

    private File localTTSFile(String word) {
        if (ttsDir != null && !TextUtils.isEmpty(word)) {
            final String lowerCaseWord = word.trim().toLowerCase();
            final String firstLetter = lowerCaseWord.substring(0, 1);
            // Example: "Apple " maps to a/apple.wav under ttsDir, keyed by the trimmed, lowercased
            // word and its first letter.
            return new File(ttsDir, firstLetter + File.separator + lowerCaseWord + ".wav");
        }
        return null;
    }

    private void speakWithLocalTTS(String word, File wavFile) {
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(wavFile.getAbsolutePath());
            mediaPlayer.setOnPreparedListener(null);
            // Preparation is synchronous here, so a missing or unreadable file throws and falls
            // back to system TTS below.
            mediaPlayer.prepare();
            mediaPlayer.start();
            Log.e("", "### local tts : " + wavFile.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
            speakWithSystemTTS(word);
        }
    }

    private void speakWithSystemTTS(String word) {
        if (!TextUtils.isEmpty(word)) {
            Log.e("", "### speakWithTTS : " + word);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bundle map = new Bundle();
                String utteranceId = "";
                map.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
                map.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
                // QUEUE_FLUSH drops anything still queued, so a new word interrupts the previous
                // one.
                tts.speak(word, TextToSpeech.QUEUE_FLUSH, map, null);
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "");
                map.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
                tts.speak(word, TextToSpeech.QUEUE_FLUSH, map);
            }
        }
    }

    public void speak(String word, final String wordPronounceUrl) {
        final File ttsFile = localTTSFile(word);
        // The local file is used only when the flag is on and the file exists on disk.
        if (useLocalTts && ttsFile != null && ttsFile.exists()) {
            speakWithLocalTTS(word, ttsFile);
        } else {
            boolean tryLoadUrl = false;
            if (!TextUtils.isEmpty(wordPronounceUrl)){
                try {
                    tryLoadUrl = true;
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(wordPronounceUrl);
                    // Preparation is asynchronous, so only exceptions thrown synchronously by the
                    // calls in this block trigger the system-TTS fallback.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Log.e("", "### speak from url : " + wordPronounceUrl);
                            mediaPlayer.start();
                        }
                    });
                }catch (Exception e){
                    tryLoadUrl = false;
                    e.printStackTrace();
                }
            }
            // Reached with false when no URL was given or the URL setup threw.
            if (!tryLoadUrl){
                speakWithSystemTTS(word);
            }
        }
    }
}
