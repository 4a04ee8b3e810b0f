package com.norrevik.posmobile.bussiness;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.ISoundPoolLoaded;
import com.norrevik.posmobile.util.Log;

import java.util.HashMap;

/**
 * Shared SoundPool for the short alert sounds. Sounds are played by their raw resource id once
 * InitializeSoundPool has loaded them.
 */
public class SoundPoolManager {
    private static final String TAG = "SoundPoolManager";
    private static SoundPoolManager sInstance;
    private SoundPool mSoundPool;
    /**
     * Raw resource id to the SoundPool sound id.
     */
    private HashMap<Integer, Integer> mSoundPoolMap = new HashMap<>();

    private SoundPoolManager() {
    }

    public static synchronized SoundPoolManager getInstance() {
        if (sInstance == null) {
            sInstance = new SoundPoolManager();
        }
        return sInstance;
    }

    /**
     * Loads the new-order sound. The callback runs when loading has finished successfully.
     */
    public void InitializeSoundPool(Context context, final ISoundPoolLoaded soundPoolLoaded) {
        mSoundPool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Log.d(TAG, "Sound loaded " + sampleId + " status " + status);
                if (status == 0) {
                    soundPoolLoaded.onSuccess();
                }
            }
        });
        mSoundPoolMap.put(R.raw.sound_03_cuckooc_clock, mSoundPool.load(context, R.raw.sound_03_cuckooc_clock, 1));
    }

    /**
     * Plays a sound loaded by InitializeSoundPool once at full volume; other ids are ignored.
     */
    public void playSound(int resId) {
        Integer soundId = mSoundPoolMap.get(resId);
        if (soundId == null) {
            return;
        }
        mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }
}
