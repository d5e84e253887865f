/*
 * Static wrapper around one SoundPool for scan feedback sounds, plus a vibration helper. The
 * expected order is initSounds, then loadSounds or addSound, then playSound or stopSound; cleanup
 * releases the pool, and initSounds must run again before more use. All state is static, so the
 * object from getInstance has no state of its own.
 */
package com.cyvevia.k2.mobile.scanning;

import Fleet101.K2.Mobile.R;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.HashMap;

public class SoundManager  {
	private static SoundManager _instance;
	private static SoundPool mSoundPool;
	private static AudioManager  mAudioManager;
	private static Context mContext;
	private static HashMap<Integer, Integer> mSoundPoolMap;
	
	public static synchronized SoundManager getInstance(){
		if (_instance == null)
			_instance = new SoundManager();
		return _instance;
	}
	
	public static void initSounds(Context theContext) { 
		mContext = theContext;
		// A repeated init releases the previous pool before a new one replaces it.
		if(mSoundPool!=null)
			mSoundPool.release();
        // Up to 4 sounds can play at once, on the music stream.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);  
        mSoundPoolMap = new HashMap<Integer, Integer>();     
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE); 
	} 
	
	public static void addSound(int Index,int SoundID){
		// The caller's index maps to the sound id that SoundPool.load returns.
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}

	public static void loadSounds() { 
        // Fixed indexes are used: 1 is beep, 2 is buzz and 3 is scanalarm.
        mSoundPoolMap.put(1, mSoundPool.load(mContext, R.raw.beep, 1));
		mSoundPoolMap.put(2, mSoundPool.load(mContext, R.raw.buzz, 1));
		mSoundPoolMap.put(3, mSoundPool.load(mContext, R.raw.scanalarm, 1));
	}

	public static void playSound(int index,float speed) {
        // Volume is the current music volume as a fraction of its maximum; for example, 7 of 15
        // gives about 0.47 for both channels.
        float streamVolume = ((float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC))/mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        try{
	        // Any exception is swallowed, including the one thrown when the index has no loaded
	        // sound and null is unboxed.
	        mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed);
        }catch(Exception ignore){
        	
        }
    } 	
	
	public static void stopSound(int index) {
        mSoundPool.stop(mSoundPoolMap.get(index));        
    } 	
	
	
	public static void cleanup() { 
		if(mSoundPool!=null){
			mSoundPool.release();  
			mSoundPool = null;
		}
		if(mSoundPoolMap!=null)
			mSoundPoolMap.clear();
		if(mAudioManager!=null)
			mAudioManager.unloadSoundEffects();
		// The pool is set to null, so play and stop need initSounds again before they work.
		_instance = null;
	} 
	
	public static void playVibator(Context context,long duration){
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The duration is in milliseconds.
		vibrator.vibrate(duration);
	}
	
	
	
}
