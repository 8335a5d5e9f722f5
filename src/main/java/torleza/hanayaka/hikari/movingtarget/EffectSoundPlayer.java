package torleza.hanayaka.hikari.movingtarget;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Static sound effects shared by the whole process. The pool is created lazily on the first
 * playSound call.
 */
public class EffectSoundPlayer {

    static final String LOG_TAG = "myLogs";



    public static final int S_BTN_CLICK_RIGHT = R.raw.right;
    public static final int S_BTN_CLICK_WRONG = R.raw.wrong;

    public static final int S_BTN_ERASE = R.raw.erase;
    public static final int S_END_OF_EXAM = R.raw.endexam;
    public static final int S_END_ALL = R.raw.endall;
    public static final int S_STEPLER = R.raw.stepler;
    public static final int S_DICE = R.raw.dicesnd;
    public static final int S_ENOUGH_FOR_NEXT_LESSON = R.raw.enough;
    public static final int S_MORE_REQUIRED = R.raw.morerequired;
    public static final int S_NEXT_THEME_ENABLED = R.raw.nextenabled;


    private static SoundPool soundPool;
    private static HashMap soundPoolMap;
    /** The sample played as soon as its load completes, with its repeats; 0 for none. */
    private static int playOnLoadId = 0, playOnLoadCnt = 0;
    /** The sample the path overload loaded last, unloaded on its next call. */
    private static int pathSoundId = 0;

    /**
     * Keys the map by R.raw id, which is what the S_ constants hold. Values are the ids SoundPool
     * returns from load. Loading is asynchronous, so a sound asked for before its sample has
     * loaded is played by the listener once the load completes.
     */
    public static void initSounds(Context context) {

        SoundPool.Builder spBuilder=new SoundPool.Builder();
        soundPool = spBuilder.build();
        playOnLoadId = pathSoundId = 0;
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (sampleId == playOnLoadId && status == 0) {
                    pool.play(sampleId, 1.0f, 1.0f, 1, playOnLoadCnt, 1f);
                }
            }
        });

        soundPoolMap = new HashMap();

        // Right
        soundPoolMap.put(R.raw.right, soundPool.load(context, R.raw.right, 1));

        // Wrong
        soundPoolMap.put(R.raw.wrong, soundPool.load(context, R.raw.wrong, 1));

        //Erase
        soundPoolMap.put(R.raw.erase, soundPool.load(context, R.raw.erase, 1));

        //End of exam
        soundPoolMap.put(R.raw.endexam, soundPool.load(context, R.raw.endexam, 1));

        //End all
        soundPoolMap.put(R.raw.endall, soundPool.load(context, R.raw.endall, 1));

        soundPoolMap.put(R.raw.stepler, soundPool.load(context, R.raw.stepler, 1));

        soundPoolMap.put(R.raw.dicesnd, soundPool.load(context, R.raw.dicesnd, 1));

        soundPoolMap.put(R.raw.enough, soundPool.load(context, R.raw.enough, 1));

        soundPoolMap.put(R.raw.morerequired, soundPool.load(context, R.raw.morerequired, 1));

        soundPoolMap.put(R.raw.nextenabled, soundPool.load(context, R.raw.nextenabled, 1));


    }

    public static void playSound(Context context, int soundID) {
        if (soundPool == null || soundPoolMap == null) {
            initSounds(context);
            playOnLoadId = (Integer) soundPoolMap.get(soundID);
            playOnLoadCnt = 0;
            return;
        }

        float volume = 1.0f;// whatever in the range = 0.0 to 1.0

        // play sound with same right and left volume, with a priority of 1,
        // zero repeats (i.e play once), and a playback rate of 1f
        int myId = (Integer) soundPoolMap.get(soundID);
        soundPool.play(myId, volume, volume, 1, 0, 1f);

    }


    public static void playSound(Context context, int soundID,int cnt) {
        if (soundPool == null || soundPoolMap == null) {
            initSounds(context);
            playOnLoadId = (Integer) soundPoolMap.get(soundID);
            playOnLoadCnt = cnt;
            return;
        }

        float volume = 1.0f;// whatever in the range = 0.0 to 1.0

        // play sound with same right and left volume, with a priority of 1,
        // cnt repeats, and a playback rate of 1f
        int myId = (Integer) soundPoolMap.get(soundID);
        soundPool.play(myId, volume, volume, 1, cnt, 1f);


    }

    /**
     * Takes a stream id returned by SoundPool.play, not a sound id. There is no lazy init here, so
     * the pool must already exist.
     */
    public static void stopSound(int stremId) {
        soundPool.stop(stremId);


    }


    public static void playSound(Context context, String path) {
        if (soundPool == null || soundPoolMap == null) {
            initSounds(context);
        }

        // the listener plays it once, at full volume, when its load completes
        soundPool.unload(pathSoundId);
        pathSoundId = soundPool.load(path, 1);
        playOnLoadId = pathSoundId;
        playOnLoadCnt = 0;

    }

}
