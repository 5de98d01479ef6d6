package carbone.software.game.big_ears_adventure_1;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Manages one SoundPool for short effects and NB_MUSIC_CHANEL MediaPlayer channels for music, all
 * on the system STREAM_MUSIC volume. Every public call is a no-op or silently swallows errors when
 * onStart has not run or after onStop, so callers never see exceptions from audio.
 */
public class AppSoundManager {

    //=====================================================================
    //                          IMPLEMENTATION
    //=====================================================================
    ////////////////// SOUND EFFECT LIB /////////////////
    public static final int SOUND_BOAT_SPASH = 1;
    public static final int SOUND_BONUS_COIN = 2;
    public static final int SOUND_SHOCK_ROCKS = 3;
    public static final int SOUND_BONUS_SUPER = 4;
    public static final int SOUND_TOUCHED = 5;
    public static final int SOUND_JUMP = 6;
    public static final int SOUND_CANON_EXPLOSION = 7;
    public static final int SOUND_LIGHNING_NEAR = 8;
    public static final int SOUND_LIGHNING_FAR = 9;

    ///////////////// MUSIC RESOURCES /////////////
    public static final String JINGLE_WINNER = "jingle_winner";
    public static final String JINGLE_LOOSER = "jingle_looser";


    /////////////////// SOUND EFFECT LIB MGMT ///////////////
    public static int NB_MUSIC_CHANEL = 2;
    /**
     * The ids listed here are the effect constants, not SoundPool stream ids. freeSoundEffects,
     * onPause and onResume pass them straight to stop, pause and resume, which expect stream ids
     * returned by play.
     */
    public static final int SoundLibrary [] =
            {SOUND_BOAT_SPASH,
             SOUND_BONUS_COIN,
             SOUND_SHOCK_ROCKS,
             SOUND_BONUS_SUPER,
             SOUND_TOUCHED,
             SOUND_JUMP,
             SOUND_CANON_EXPLOSION,
             SOUND_LIGHNING_NEAR,
             SOUND_LIGHNING_FAR,
            };


    //////////////////// DATA MEMBERS ///////////////
    private boolean mStarted = false;
    private Context mContext = null;
    private AudioManager mAudioManager;
    private boolean mSoundMuted = false;
    private boolean mMusicMuted = false;
    private boolean mSoundEffectMuted = false;

    /**
     * Captured in onStart and written back in onPause, so the user's own media volume returns
     * while the game is in the background.
     */
    private int mOriginalSoundVolume = 0; // System volume before the service started
    /**
     * Game volume in stream steps. A negative value set before onStart becomes half of the stream
     * maximum, for example 15 / 2 = 7. Otherwise it is clamped to [0, max].
     */
    private int mSoundVolume = 0;
    private int mMaxSoundVolume = 0;

    private SoundPool mSoundEffectPool = null;
    private HashMap<Integer, Integer> mSoundEffectPoolMap = null;
    private Vector<Integer> mAvailableSoundEffects = new Vector<Integer>();

    /**
     * All per-channel arrays are sized from NB_MUSIC_CHANEL when the object is built.
     * mMusicVolumeLevel is written out as two values, so raising the channel count without
     * extending it makes freeMusicChanel and adjustVolumeMusicChanel index past its end.
     */
    private boolean [] mMusicPlayed = new boolean [NB_MUSIC_CHANEL];
    private int [] mMusicIndex = new int[NB_MUSIC_CHANEL];
    private boolean [] mMusicLooping = new boolean [NB_MUSIC_CHANEL];
    private MediaPlayer [] mMusicPlayer = new MediaPlayer[NB_MUSIC_CHANEL];
    private float [] mMusicVolumeLevel = {1.0f, 1.0f}; // Default to full volume


    //==============================================================================================
    // Constructors and Destructors
    /**
     * Constructor.
     *
     * @param context     Interface to global information about an application environment.
     */
    public AppSoundManager(Context context)
    {
        mContext = context;
    }

    //===============================================================================================
    // Resource helpers

    /**
     * Get the resource id from its name
     * @param sName     Name of the raw resource
     * @return Resource Id, or -1 if not found.
     */
    private int getRawId(String sName)
    {
        // The name is looked up by reflection on R.raw. An unknown name leaves -1, which
        // MediaPlayer.create then gets as the resource id.
        int nIdResource = -1;

        try{
            nIdResource = R.raw.class.getField(sName).getInt(null);
        }catch(NoSuchFieldException e){
        }catch(IllegalAccessException e){
        }

        return nIdResource;
    }

    /**
     * Add the specified sound effect to the pool
     * @param nSound            Sound effect index indentification
     * @param nIdResource       IdResource describing the sound resource to add
     */
    private void addSound(int nSound, int nIdResource)
    {
        // Both are nulled by onStart when the pool or audio service fails. In that case no effect
        // is registered, and playSoundEffect rejects every id.
        if(mSoundEffectPool == null || mAudioManager == null) {
            return;
        }

        try{
            // The id is marked available before load runs. If load throws, the id stays listed
            // with no map entry, and playSoundEffect's lookup then fails inside its own catch.
            mAvailableSoundEffects.add(nSound);
            // load runs asynchronously. A play issued before loading finishes may stay silent.
            mSoundEffectPoolMap.put(nSound, mSoundEffectPool.load(mContext, nIdResource, 1));
        }catch(Exception e){
        }
    }

    /**
     * Release the music reserved chanel
     */
    private void freeMusicChanel(int nMusicChanel)
    {
        if(nMusicChanel < 0 || nMusicChanel >= NB_MUSIC_CHANEL) {
            return;
        }

        mMusicPlayed[nMusicChanel] = false;
        mMusicIndex[nMusicChanel] = 0;
        // The level resets to full, so a volume set before playMusicChanel is lost. Set it after
        // starting the music.
        mMusicVolumeLevel[nMusicChanel] = 1.0f; // Default to full volume

        // FREE THE MUSIC PLAYER
        if(mMusicPlayer[nMusicChanel] != null)
        {
            // stopped
            try{
                mMusicPlayer[nMusicChanel].stop();
            }catch(Exception e){}

            // released
            try{
                mMusicPlayer[nMusicChanel].release();
            }catch(Exception e){}
        }
        // Cleared even when stop or release throws, so the channel is never reused with a
        // half-released player.
        mMusicPlayer[nMusicChanel] = null;
    }

    /**
     * Release the music chanels
     */
    private void freeMusicChanels()
    {
        for(int nMusicChanel = 0; nMusicChanel < NB_MUSIC_CHANEL; nMusicChanel++)
        {
            freeMusicChanel(nMusicChanel);
        }
     }

    /**
     * Release the sound effect reserved chanel
     */
    private void freeSoundEffects()
    {
        if(mSoundEffectPool == null) {
            return;
        }

        for(int nSound = 0; nSound < SoundLibrary.length; nSound++)
        {
            try{
                mSoundEffectPool.stop(SoundLibrary[nSound]);
            }catch(Exception e){}
        }
    }

    /**
     * Adjust music chanel volume
     * @param nMusicChanel          Music chanel
     * @param fMusicVolume          Volume level, range [0-1]
     */
    private void adjustVolumeMusicChanel(int nMusicChanel, final float fMusicVolume)
    {
        if(nMusicChanel < 0 || nMusicChanel >= NB_MUSIC_CHANEL) {
            return;
        }

        float fVolume;
        // Clamped, for example 1.4 gives 1.0 and -0.2 gives 0.0. The stored level is kept even
        // when the player is idle or muted, and is applied later by the no-argument overload.
        fVolume = Math.max(0.0f, Math.min(fMusicVolume, 1.0f)); //in range [0, 1]
        mMusicVolumeLevel[nMusicChanel] = fVolume;

        // Before onStart or after onStop, only the stored level changes.
        if (mStarted) {
            try{
                if(mMusicPlayer[nMusicChanel] != null && mMusicPlayed[nMusicChanel])
                {
                    if(mMusicMuted) {
                        // Muting zeroes the player volume but keeps mMusicVolumeLevel, so unmuting
                        // restores the previous level.
                        mMusicPlayer[nMusicChanel].setVolume(0, 0);
                    }
                    else {
                        mMusicPlayer[nMusicChanel].setVolume(fVolume, fVolume);
                    }
                }
            }catch(Exception e){}
        }
    }

    /**
     * Music chanel volume to the previous selected volume
     */
    private void adjustVolumeMusicChanel(int nMusicChanel)
    {
        if(nMusicChanel < 0 || nMusicChanel >= NB_MUSIC_CHANEL) {
            return;
        }

        if(mStarted) {
            try{
                if(mMusicPlayer[nMusicChanel] != null && mMusicPlayed[nMusicChanel])
                {
                    if(mMusicMuted) {
                        mMusicPlayer[nMusicChanel].setVolume(0, 0);
                    }
                    else {
                        float fVolume = mMusicVolumeLevel[nMusicChanel];
                        mMusicPlayer[nMusicChanel].setVolume(fVolume, fVolume);
                    }
                }
            }catch(Exception e){}
        }
    }

    /**
     * Set the volume of all music chanels
     * @param fMusicVolume          Volume level, range [0-1]
     */
    private void adjustVolumeMusicChanels(final float fMusicVolume)
    {
        for(int nMusicChanel = 0; nMusicChanel < NB_MUSIC_CHANEL; nMusicChanel++)
        {
            adjustVolumeMusicChanel(nMusicChanel, fMusicVolume);
        }
    }

    /**
     * Music volume to the previous selected volume
     */
    private void adjustVolumeMusicChanels()
    {
        for(int nMusicChanel = 0; nMusicChanel < NB_MUSIC_CHANEL; nMusicChanel++)
        {
            adjustVolumeMusicChanel(nMusicChanel);
        }
    }

    // LISTENER
    public interface Listener {
        public void onSoundVolumeChanged(int nVolume, int nMaxVolume);
        public void onSoundMuted(boolean bMuted);
        public void onMusicMuted(boolean bMuted);
        public void onSoundEffectMuted(boolean bMuted);
    };

    // RESOURCE
    public interface Resource {
        public void decreaseVolume();
        public void increaseVolume();
        public boolean isMusicMuted();
        public boolean isSoundEffectMuted();
        public boolean isSoundMuted();
        public void muteMusic(boolean bMuted);
        public void muteSound(boolean bMuted);
        public void muteSoundEffect(boolean bMuted);
        public void pauseMusicChanel(int nMusicChanel);
        public void playMusicChanel(int nMusicChanel, int nMusicID, boolean bLooping);
        public void playMusicChanel(int nMusicChanel, String sIdRessource, boolean bLooping);
        public void playSoundEffect(int nIdSound);
        public void resumeMusicChanel(int nMusicChanel);
        public void setMusicChanelVolume(int nMusicChanel, float fMusicVolume);
        public void setVolume(int nSoundLevel);
        public void stopMusicChanel(int nMusicChanel);
    };

    private ArrayList<Listener> mListeners = new ArrayList<Listener> ();

    public void addListener(Listener eventListener) {

        try{
            // Duplicates are ignored, so a listener is called at most once per event.
            if(!mListeners.contains(eventListener)) {
                mListeners.add(eventListener);
            }
        }catch(Exception e){
        }
    }

    public void removeListener(Listener eventListener) {

        try{
            mListeners.remove(eventListener);
        }catch(Exception e){
        }
    }


    //==============================================================================================
    // Interface to the sound resource Methods

    /**
     * @return boolean. True of the sound is shut down by sofrware.
     */
    public boolean isSoundMuted()
    {
        return mSoundMuted;
    }

    /**
     * mute sound service by software
     *
     * @param bMuted    True to mute. False to unmute
     */
    public void muteSound(final boolean bMuted)
    {
        // Listeners and the system volume are touched only on a real change.
        if(mSoundMuted != bMuted)
        {
            mSoundMuted = bMuted;

            // Adjust the system volume
            if(mStarted && mAudioManager != null)
            {
                try{
                    if(mSoundMuted) {
                        // Muting sets the system stream to 0 instead of muting players. This
                        // silences effects and music together and affects other apps on the same
                        // stream.
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    }
                    else {
                        // Unmuting restores the game volume, not mOriginalSoundVolume.
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSoundVolume, 0);
                    }
                }catch(Exception e) {}
            }

            // Listener callback
            int nListener = 0;
            try{
                int nNbListener = mListeners.size();
                for(nListener = 0; nListener < nNbListener; nListener++) {
                    mListeners.get(nListener).onSoundMuted(mSoundMuted);
                }
            }catch(Exception e){
            }
        }
    }

    /**
     * @return boolean. True of the music is shut down by sofrware.
     */
    public boolean isMusicMuted() {
        return mMusicMuted;
    }

    /**
     * mute music by software
     *
     * @param bMuted    True to mute. False to unmute
     */
    public void muteMusic(final boolean bMuted) {
        // Music mute only changes MediaPlayer volumes. System volume and effects are unaffected.
        if(mMusicMuted != bMuted)
        {
            mMusicMuted = bMuted;
            adjustVolumeMusicChanels(); // Adjust the music volume
            try {
                int nNbListener = mListeners.size();
                for (int nListener = 0; nListener < nNbListener; nListener++) {
                    mListeners.get(nListener).onMusicMuted(mMusicMuted);
                }
            } catch (Exception e) {}  // Listener callback
        }
    }

    /**
     * @return boolean. True of the sound effects are shut down by sofrware.
     */
    public boolean isSoundEffectMuted()
    {
        return mSoundEffectMuted;
    }

    /**
     * mute sound effects by software
     *
     * @param bMuted    True to mute. False to unmute
     */
    public void muteSoundEffect(final boolean bMuted)
    {
        if(mSoundEffectMuted != bMuted)
        {
            // Checked at play time only. Effects already playing are not stopped.
            mSoundEffectMuted = bMuted;
            try {
                int nNbListener = mListeners.size();
                for (int nListener = 0; nListener < nNbListener; nListener++) {
                    mListeners.get(nListener).onSoundEffectMuted(mSoundEffectMuted);
                }
            } catch (Exception e) {}  // Listener callback
        }
    }

    /**
     * Play a sound effect
     *
     * @param nIdSound  Integer representing the sound to play listed in this object
     */
    public void playSoundEffect(int nIdSound)
    {
        // Unknown ids and calls outside onStart and onStop are ignored. An id counts as known only
        // if addSound registered it.
        if(!mStarted || mSoundEffectPool == null || !mAvailableSoundEffects.contains(nIdSound)
           || mSoundEffectMuted) {
            return;
        }

        try{
            // Full left and right volume, no loop, normal rate. Loudness follows only the system
            // stream volume.
            mSoundEffectPool.play(mSoundEffectPoolMap.get(nIdSound),
                                  1,//left volume
                                  1,//right volume
                                  1,//priority
                                  0,// 0 no loop, -1 loop
                                  1 //rate
                                 );
        }catch(Exception e){}
    }

    /**
     * Play the music chanel
     *
     * @param nMusicChanel  Music chanel
     * @param nMusicID      R.raw music id
     * @param bLooping      Loop the sound when terminated
     */
    public void playMusicChanel(int nMusicChanel, int nMusicID, boolean bLooping)
    {
        if(!mStarted || nMusicChanel < 0 || nMusicChanel >= NB_MUSIC_CHANEL) {
            return;
        }

        // Any previous player on the channel is released first, so replaying a channel never leaks
        // a MediaPlayer.
        freeMusicChanel(nMusicChanel); // Free existing resources first

        // Create the player from the resource
        try{
            mMusicIndex[nMusicChanel] = nMusicID;
            // create returns a prepared player or null. On null, the channel stays freed and
            // mMusicPlayed stays false.
            mMusicPlayer[nMusicChanel] = MediaPlayer.create(mContext, mMusicIndex[nMusicChanel]);
        }catch(Exception e) {
             mMusicPlayer[nMusicChanel] = null;
        }

        try{
            if(mMusicPlayer[nMusicChanel] != null)
            {
                // The channel is flagged as played before start. If start throws, the flag is
                // cleared, and onResume will then skip this player.
                mMusicPlayed[nMusicChanel] = true;
                mMusicLooping[nMusicChanel] = bLooping;
                // The stored per-channel volume and the music mute are applied before start;
                // freeMusicChanel just reset the level to 1.0.
                mMusicPlayer[nMusicChanel].setLooping(mMusicLooping[nMusicChanel]);
                adjustVolumeMusicChanel(nMusicChanel);
                mMusicPlayer[nMusicChanel].start();
            }
        }catch(Exception e) {
            mMusicPlayed[nMusicChanel] = false;
        }
    }

    /**
     * Play the music chanel
     *
     * @param nMusicChanel      Music chanel
     * @param sIdRessource      Resource code identification base on the resource name
     * @param bLooping          Loop the sound when terminated
     */
    public void playMusicChanel(int nMusicChanel, String sIdRessource, boolean bLooping)
    {
        try{
            playMusicChanel(nMusicChanel, getRawId(sIdRessource), bLooping);
        }catch(Exception e){}
    }

    /**
     * Set the music chanel volume
     * @param nMusicChanel          Music chanel
     * @param fMusicVolume          Volume level, range [0-1]
     */
    public void setMusicChanelVolume(int nMusicChanel, final float fMusicVolume)
    {
        adjustVolumeMusicChanel(nMusicChanel, fMusicVolume);
    }

    /**
     * Stop the music chanel
     */
    public void stopMusicChanel(int nMusicChanel)
    {
        freeMusicChanel(nMusicChanel);
    }

    /**
     * Stop the music chanels
     */
    public void stopMusicChanels()
    {
        for(int nMusicChanel = 0; nMusicChanel < NB_MUSIC_CHANEL; nMusicChanel ++) {
            freeMusicChanel(nMusicChanel);
        }
    }

    /**
     * Pause the music chanel
     *
     * @param nMusicChanel  Music chanel
     */
    public void pauseMusicChanel(int nMusicChanel)
    {
        if(!mStarted || nMusicChanel < 0 || nMusicChanel >= NB_MUSIC_CHANEL) {
            return;
        }

        try{
            if(mMusicPlayer[nMusicChanel] != null) {
                // Only the player pauses. mMusicPlayed stays true, so onResume will restart this
                // channel even if the game paused it on purpose.
                mMusicPlayer[nMusicChanel].pause();
            }
        }catch(Exception e){}
    }

    /**
     * Pause the music chanels
     */
    public void pauseMusicChanels()
    {
        for(int nMusicChanel = 0; nMusicChanel < NB_MUSIC_CHANEL; nMusicChanel ++) {
            pauseMusicChanel(nMusicChanel);
        }
    }

    /**
     * Resume the music chanel
     *
     * @param nMusicChanel  Music chanel
     */
    public void resumeMusicChanel(int nMusicChanel)
    {
        if(!mStarted || nMusicChanel < 0 || nMusicChanel >= NB_MUSIC_CHANEL) {
            return;
        }

        try{
            if(mMusicPlayer[nMusicChanel] != null) {
                mMusicPlayer[nMusicChanel].start();
            }
        }catch(Exception e){}
    }

    /**
     * Resume the music chanels
     */
    public void resumeMusicChanels()
    {
        for(int nMusicChanel = 0; nMusicChanel < NB_MUSIC_CHANEL; nMusicChanel ++) {
            resumeMusicChanel(nMusicChanel);
        }
    }

    /**
     * Increase sound level volume
     */
   public void increaseVolume()
   {
       // Any software sound mute is lifted first. Otherwise raising the volume while the stream
       // sits at 0 would only restore mSoundVolume.
       muteSound(false);

       if(mStarted) {

           try{
               if(mAudioManager != null) {
                   // Raise the stream by one system step and show the system volume UI. The cached
                   // value is then read back from the system.
                   mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                                    AudioManager.ADJUST_RAISE,
                                                    AudioManager.FLAG_SHOW_UI);
                   mSoundVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
               }
           }catch(Exception e){}

           //Listener callback
           try{
               int nNbListener = mListeners.size();
               for (int nListener=0; nListener < nNbListener; nListener++) {
                   mListeners.get(nListener).onSoundVolumeChanged(mSoundVolume, mMaxSoundVolume);
               }
           }catch(Exception e){
           }
       }
   }

    /**
     * Decrease sound level volume
     */
    public void decreaseVolume()
    {
        muteSound(false);

        if(mStarted) {

            try{
                if (mAudioManager != null) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                                     AudioManager.ADJUST_LOWER,
                                                     AudioManager.FLAG_SHOW_UI);
                    mSoundVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
            }catch(Exception e){}

            //Listener callback
            try{
                int nNbListener = mListeners.size();
                for (int nListener=0; nListener < nNbListener; nListener++) {
                    mListeners.get(nListener).onSoundVolumeChanged(mSoundVolume, mMaxSoundVolume);
                }
            }catch(Exception e){
            }
        }
    }


    /**
     * Set the sound level volume
     *
     * @param nSoundLevel  Sound level volume
     */
    public void setVolume(int nSoundLevel)
    {
        // Stored even before onStart. onStart then clamps it and applies it.
        mSoundVolume = nSoundLevel;

        if(mStarted) {

            // Unmuting may first write the old mSoundVolume to the stream. The clamped new level
            // then overwrites it.
            muteSound(false);

            try{
                if (mAudioManager != null) {
                    // Clamped to the stream range, for example 20 with max 15 gives 15, and -3
                    // gives 0.
                    mSoundVolume = Math.max(0, Math.min(mMaxSoundVolume, nSoundLevel));
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSoundVolume, 0);
                }
            }catch(Exception e){}

            //Listener callback
            try{
                int nNbListener = mListeners.size();
                for (int nListener=0; nListener < nNbListener; nListener++) {
                    mListeners.get(nListener).onSoundVolumeChanged(mSoundVolume, mMaxSoundVolume);
                }
            }catch(Exception e){
            }
        }
    }

    //=====================================================================
    // Events
    //=====================================================================

    /**
     * Called when the application starts.
     */
    public void onStart() {

        // CREATE THE MUSIC AND SOUND EFFECT POOL
        try{
            // Up to 20 effect streams can play at once on the music stream. Source quality 0 is
            // the default.
            mSoundEffectPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        }catch(Exception e){
            mSoundEffectPool = null;
        }
        // The map is created even when the pool fails, so later lookups do not hit a null map.
        mSoundEffectPoolMap = new HashMap<Integer, Integer>();

        if(mSoundEffectPool != null)
        {
            try{
                // Get the current, original volumes
                mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
                mOriginalSoundVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mMaxSoundVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                if(mSoundVolume < 0) {
                    // A negative value requests the default of half the maximum.
                    mSoundVolume = Math.max(0, mMaxSoundVolume / 2);
                }
                else {
                    mSoundVolume = Math.max(0, Math.min(mMaxSoundVolume, mSoundVolume));
                }
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSoundVolume, 0);
            }catch(Exception e){
                // Any failure here disables effects as well as volume control.
                mSoundEffectPool = null;
                mAudioManager = null;
            }
        }

        // ADD SOUND EFFECT
        try{addSound(SOUND_BOAT_SPASH, R.raw.splash_boat);}catch(Exception e){}
        try{addSound(SOUND_BONUS_COIN, R.raw.take_coin);}catch(Exception e){}
        try{addSound(SOUND_SHOCK_ROCKS, R.raw.shock_rocks);}catch(Exception e){}
        try{addSound(SOUND_BONUS_SUPER, R.raw.magic_chime_02);}catch(Exception e){}
        try{addSound(SOUND_TOUCHED, R.raw.touched);}catch(Exception e){}
        try{addSound(SOUND_JUMP, R.raw.jump);}catch(Exception e){}
        try{addSound(SOUND_CANON_EXPLOSION, R.raw.canon_explosion);}catch(Exception e){}
        try{addSound(SOUND_LIGHNING_NEAR, R.raw.lightning_near_96khz);}catch(Exception e){}
        try{addSound(SOUND_LIGHNING_FAR, R.raw.lightning_away_96khz);}catch(Exception e){}

        // AUDIO SERVICE STARTED
        mStarted = true;
    }


    /**
     * Called once the application is paused.
     */
    public void onPause() {

        if(!mStarted) {
            return;
        }

        // Pause the sound effects
        if(mSoundEffectPool != null)
        {
            for(int i = 0; i < SoundLibrary.length; i++)
            {
              try{
                  mSoundEffectPool.pause(SoundLibrary[i]);
              }catch(Exception e){}
            }
        }

        // Pause the music chanels
        for(int nMusicChanel = 0; nMusicChanel < NB_MUSIC_CHANEL; nMusicChanel ++)
        {
            try{
                if(mMusicPlayer[nMusicChanel] != null && mMusicPlayed[nMusicChanel])
                {
                    mMusicPlayer[nMusicChanel].pause();
                }
            }catch(Exception e){}
        }

        // Restore original stream volume prior to service
        try{
            // mAudioManager may be null here. The catch covers that case.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginalSoundVolume, 0);
        }catch(Exception e){
        }
    }

    /**
     * Called once the application is resumed.
     */
    public void onResume() {

        if(!mStarted) {
            return;
        }

        // Restore to the global manager sound volume
        try{
            // Game volume is reapplied on return, replacing the user's volume restored in onPause.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSoundVolume, 0);
        }catch(Exception e){}

        // Resume the sound effects
        if(mSoundEffectPool != null)
        {
            for(int i = 0; i < SoundLibrary.length; i++)
            {
                try{
                    mSoundEffectPool.resume(SoundLibrary[i]);
                }catch(Exception e){}
            }
        }

        // Resume the music chanels
        for(int nMusicChanel = 0; nMusicChanel < NB_MUSIC_CHANEL; nMusicChanel ++)
        {
            try{
                if(mMusicPlayer[nMusicChanel] != null && mMusicPlayed[nMusicChanel])
                {
                    // Only channels flagged as played are restarted, including looping music that
                    // had already been paused on purpose.
                    mMusicPlayer[nMusicChanel].start();
                }
            }catch(Exception e){}
        }
    }


    /**
     * Called once the application is stopped.
     */
    public void onStop() {

        if(!mStarted) {
            return;
        }

        // Audio service is stopped
        mStarted = false;

        freeMusicChanels();
        // The pool is neither released nor nulled. A later onStart builds a new pool and registers
        // the ids again.
        freeSoundEffects();

        try{
            if(mAudioManager != null) {
                // On stop the original stream volume captured in onStart is written back.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginalSoundVolume, 0);
            }
        }catch(Exception e){}
    }
}
