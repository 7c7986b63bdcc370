/*
 * Lazily created singleton that loads short sounds into a SoundPool under caller-chosen indices
 * and plays them at half the notification volume read in init. init, or loadSound for that index,
 * must run before play, because an unknown index yields null from the map.
 */
package com.fenvonex.calvalio.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.calvalio.weik.mobile.R;

import java.util.HashMap;

public class SoundManager {

	public static final int Sound_Notify = 1;
	private static SoundManager	instance = null;

	private 	 SoundPool 			pools;
	private  HashMap<Integer, Integer> soundPoolMap;
	private int volume;
	private int maxVolume;

	private SoundManager()
	{
		pools = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
	}
	public static SoundManager getInstance()
	{
		if(instance == null)
		{
			instance = new SoundManager();
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	public  void init( Context context)
	{

		AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		volume = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

		loadSound(context,Sound_Notify,R.raw.notify);
	}

	public  void loadSound(Context context, int index, int resId)
	{
		soundPoolMap.put(index, pools.load(context, resId, 1));
	}

	public  void play(int index)
	{
		// Volume 5 of a maximum 7 gives 5 / 7 * 0.5, about 0.36, used for both channels.
		float level = (float) volume / maxVolume * 0.5f;
		pools.play(soundPoolMap.get(index), level, level, 1, 0, 1.0f);
	}
}
