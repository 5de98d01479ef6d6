/*
 * Keeps the player's lasting game state and stores it in SharedPreferences: lives, stars, points,
 * the life-level cap, the licence flag, per-level unlock, played and star data, sound settings and
 * purchase records. load first resets every field, builds one level entry per level from
 * AppGameFactory, then overlays stored values by list index. save writes the same keys back
 * through one editor and commits. The bonus and purchase mutators notify registered listeners
 * through nofifyChangement, while the AppSoundManager callbacks save each sound change at once.
 * The level list stays empty until load runs, so level queries need load to be called first.
 */
package carbone.software.game.big_ears_adventure_1;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Implements AppSoundManager.Listener so mute and volume changes from the sound manager land
 * straight in the persisted fields.
 */
public class AppSettingManager implements AppSoundManager.Listener
{

    /* ============================================================================
     * class GameLevelSettings
     * ========================================================================= */

    // Game level to manage : the other information are read from AppGameFactory
    public static class GameLevelSettings
    {
        /**
         * levelNumber and levelSubNumber together identify a level; the lookup methods match on
         * both, and setGameLevelPlayed unlocks by levelNumber + 1.
         */
        public int                levelNumber    = 0;
        public int                levelSubNumber = 0;
        public int                nbStar         = 0;
        /**
         * Marks the level as unlocked; getGameLevelToPlay returns the last entry in list order
         * with this set.
         */
        public boolean            enabled        = false;
        public boolean            played         = false;
        public GameLevelSettings() { }
        /**
         * Copies all five fields into a new, independent entry.
         */
        public GameLevelSettings(GameLevelSettings item)
        {
            this.levelNumber    = item.levelNumber;
            this.levelSubNumber = item.levelSubNumber;
            this.nbStar         = item.nbStar;
            this.enabled        = item.enabled;
            this.played         = item.played;
        }
        /**
         * Overwrites this entry in place, so any caller holding a reference to it sees the new
         * values.
         */
        public void set(GameLevelSettings item)
        {
            this.levelNumber    = item.levelNumber;
            this.levelSubNumber = item.levelSubNumber;
            this.nbStar         = item.nbStar;
            this.enabled        = item.enabled;
            this.played         = item.played;
        }
    }

    /* ============================================================================
     * class Listener
     * ========================================================================= */

    public interface Listener
    {
        /**
         * Sent by load, setBonus, increaseNbLife, increaseNbStar and purchased whenever a stored
         * value changes.
         */
        public void fileChanged(AppSettingManager appSettingManager);
        /**
         * Sent only by load; the sound callbacks below change sound fields without notifying.
         */
        public void soundChanged(AppSettingManager appSettingManager);
    }

    private ArrayList<Listener> _Listeners   = new ArrayList<Listener>();

    public void addListener(Listener listener)
    {
        // contains relies on equals, so adding the same listener twice keeps one entry and it is
        // called once per change.
        if(!this._Listeners.contains(listener))
            this._Listeners.add(listener);
    }

    public void removeListener(Listener listener)
    {
        this._Listeners.remove(listener);
    }

    /**
     * For each listener in order, calls fileChanged and then soundChanged as the flags ask. An
     * exception from any listener is swallowed and ends the loop, so listeners after it get no
     * call for that change.
     */
    private void nofifyChangement(boolean fileChanged, boolean soundChanged)
    {
        try
        {
            for(int nListener = 0; nListener < this._Listeners.size(); nListener++ )
            {
                if(fileChanged)
                    this._Listeners.get(nListener).fileChanged(this);
                if(soundChanged)
                    this._Listeners.get(nListener).soundChanged(this);
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * When null, load only resets fields and rebuilds levels, and save returns false without
     * writing anything.
     */
    private SharedPreferences mPreferences           = null;
    private boolean           _Loaded                = false;

    /**
     * load replaces this with 6 before reading the stored value, so 6 is the default a fresh
     * install sees.
     */
    private int               mNbLife                = 5;
    private int               mNbStar                = 0;
    private int               mNbPoint               = 0;
    /**
     * 2 by default and 4 after SKU 2 is bought; isMaximumLifeLevel tests for exactly 4.
     */
    private int               mMaximumLifeLevel      = 2;
    private boolean           mUnlimitedLives        = false;
    private boolean           mLicencePayed          = false;
    /**
     * Index into mGameLevels of the last enabled level, or -1 when none; load recomputes it from
     * the stored enabled flags.
     */
    private int               mNextGameLevel         = -1;
    private ArrayList<GameLevelSettings> mGameLevels = new ArrayList<GameLevelSettings>();

    private int               mSoundVolume           = 50;
    private boolean           mSoundMuted            = false;
    private boolean           mMusicMuted            = false;
    private boolean           mSoundEffectMuted      = false;

    /**
     * Counts purchases made through this instance; save never writes it, so it starts at 0 on each
     * new instance.
     */
    private int                    mNbPurchaseDone   = 0;
    /**
     * One record per SKU; the constructor creates SKUs 1 and 2, and load, save and isPurchased
     * iterate over this list.
     */
    private ArrayList<PurchaseSettings> mPurchases   = new ArrayList<PurchaseSettings>();
    private boolean                mJoystickExplained       = false;

    /* --------------------------------------------------------------------------------
     * AppSettingManager
     * ------------------------------------------------------------------------------ */

    public AppSettingManager(SharedPreferences prefs)
    {
        this.mPreferences    = prefs;
        this.mPurchases.clear();
        this.mPurchases.add(new PurchaseSettings(1));
        this.mPurchases.add(new PurchaseSettings(2));
    }

    /* --------------------------------------------------------------------------------
     * load
     * reset the values, build the game levels from the factory and read the settings
     * ------------------------------------------------------------------------------ */

    public void load(AppGameFactory gameFactory)
    {
        // These reset values double as the defaults for every getInt and getBoolean below, so a
        // missing key leaves them unchanged.
        this.mNbLife            = 6;
        this.mNbStar            = 0;
        this.mNbPoint           = 0;
        this.mMaximumLifeLevel  = 2;
        this.mUnlimitedLives    = false;
        this.mLicencePayed      = false;
        this.mNextGameLevel     = -1;
        this.mSoundVolume       = 50;
        this.mSoundMuted        = false;
        this.mMusicMuted        = false;
        this.mSoundEffectMuted  = false;
        this.mJoystickExplained = false;
        // Clears each purchase record before it is read again from preferences.
        for(int nItem = 0; nItem < this.mPurchases.size(); nItem++ )
            this.mPurchases.get(nItem).init();

        this.mNextGameLevel = -1;
        this.mGameLevels.clear();
        // With a null factory the list stays empty, so no level data is read and
        // getGameLevelToPlay returns null.
        if(gameFactory != null)
        {
            GameLevelSettings item  = null;
            AppGameLevels.GameLevel            level = null;
            int                                nNbLevel = gameFactory.getNbGameLevel();

            for(int nLevel = 0; nLevel < nNbLevel; nLevel++)
            {
                level                 = gameFactory.getGameLevel(nLevel);
                item                  = new GameLevelSettings();
                item.levelNumber      = level.getNumber();
                item.levelSubNumber   = level.getSubNumber();

                // Only the first level is unlocked by default; later ones wait for stored flags or
                // setGameLevelPlayed.
                if(nLevel == 0)
                {
                    item.enabled      = true;
                    mNextGameLevel    = nLevel;
                }

                this.mGameLevels.add(item);
            }
        }

        if(this.mPreferences != null)
        {
            // An exception stops reading: fields read so far keep their stored values, the rest
            // keep their defaults, and listeners are still notified.
            try
            {
                int                nLevelIndex;
                int                nLevelSubIndex;
                GameLevelSettings  item;

                // Reset here because the value is rebuilt from the stored enabled flags below
                // rather than read from its own key.
                this.mNextGameLevel = -1;
                for(int nIndex =0 ; nIndex < this.mGameLevels.size(); nIndex++)
                {
                    item           = this.mGameLevels.get(nIndex);
                    // Keys look like "mGameLevels[3].levelIndex". The default is the level's own
                    // number, so a missing key passes the identity check and the entry keeps its
                    // factory defaults.
                    nLevelIndex    = this.mPreferences.getInt("mGameLevels[" + String.valueOf(nIndex) + "].levelIndex",item.levelNumber);
                    nLevelSubIndex = this.mPreferences.getInt("mGameLevels[" + String.valueOf(nIndex) + "].levelSubIndex",item.levelSubNumber);
                    // Make sure it is the same game level
                    if(nLevelIndex != item.levelNumber || nLevelSubIndex != item.levelSubNumber)
                        continue;

                    // Reached only when the stored number and sub number match the factory level
                    // at that index. If the factory list has shifted so index 2 now holds a
                    // different level, that entry keeps its defaults.
                    item.enabled = this.mPreferences.getBoolean("mGameLevels[" + String.valueOf(nIndex) + "].enabled",item.enabled);
                    item.played  = this.mPreferences.getBoolean("mGameLevels[" + String.valueOf(nIndex) + "].played", item.played);
                    item.nbStar  = this.mPreferences.getInt("mGameLevels["     + String.valueOf(nIndex) + "].nbStar",item.nbStar);

                    // After the loop this holds the highest enabled index; with indexes 0, 1 and 4
                    // enabled, it ends at 4.
                    if(item.enabled)
                        this.mNextGameLevel = nIndex;
                }

                this.mSoundVolume       = this.mPreferences.getInt("mSoundVolume", this.mSoundVolume);
                this.mSoundMuted        = this.mPreferences.getBoolean("mSoundMuted",this.mSoundMuted);
                this.mMusicMuted        = this.mPreferences.getBoolean("mMusicMuted",this.mMusicMuted);
                this.mSoundEffectMuted  = this.mPreferences.getBoolean("mSoundEffectMuted",this.mSoundEffectMuted);

                this.mNbLife            = this.mPreferences.getInt("mNbLife",this.mNbLife);
                this.mNbStar            = this.mPreferences.getInt("mNbStar",this.mNbStar);
                this.mNbPoint           = this.mPreferences.getInt("mNbPoint",this.mNbPoint);
                this.mMaximumLifeLevel  = this.mPreferences.getInt("mMaximumLifeLevel",this.mMaximumLifeLevel);
                this.mUnlimitedLives    = this.mPreferences.getBoolean("mUnlimitedLives", this.mUnlimitedLives);
                this.mLicencePayed      = this.mPreferences.getBoolean("mLicencePayed", this.mLicencePayed);
                // Each record reads its own "_Skus[n]" keys from the same preferences.
                for(int nItem = 0; nItem < this.mPurchases.size(); nItem++ )
                    this.mPurchases.get(nItem).load(this.mPreferences);
                this.mJoystickExplained = this.mPreferences.getBoolean("mJoystickExplained",this.mJoystickExplained);
            }
            catch(Exception e)
            {
            }
        }

        // Both flags are sent, even when there were no preferences to read.
        this.nofifyChangement(true,true);
    }

    /* --------------------------------------------------------------------------------
     * save
     * save the game values into the shared preference file
     * ------------------------------------------------------------------------------ */

    public boolean save()
    {
        if(this.mPreferences == null)
            return false;

        try
        {
            SharedPreferences.Editor editor    = mPreferences.edit();
            if(editor == null)
                return false;

            GameLevelSettings        item      = null;
            // Writes the same per-index keys that load reads, including the number and sub number
            // used there to check identity.
            for(int nIndex = 0; nIndex < this.mGameLevels.size(); nIndex++)
            {
                item = this.mGameLevels.get(nIndex);

                editor.putInt("mGameLevels[" + String.valueOf(nIndex) + "].levelIndex",item.levelNumber);
                editor.putInt("mGameLevels[" + String.valueOf(nIndex) + "].levelSubIndex",item.levelSubNumber);
                editor.putBoolean("mGameLevels[" + String.valueOf(nIndex) + "].enabled",item.enabled);
                editor.putBoolean("mGameLevels[" + String.valueOf(nIndex) + "].played", item.played);
                editor.putInt("mGameLevels[" + String.valueOf(nIndex) + "].nbStar",item.nbStar);
            }
            // Written for completeness; load does not read it but rebuilds it from the enabled
            // flags.
            editor.putInt("mNextGameLevel",this.mNextGameLevel);

            editor.putInt("mSoundVolume", this.mSoundVolume);
            editor.putBoolean("mSoundMuted", this.mSoundMuted);
            editor.putBoolean("mMusicMuted", this.mMusicMuted);
            editor.putBoolean("mSoundEffectMuted", this.mSoundEffectMuted);

            editor.putInt("mNbLife",this.mNbLife);
            editor.putInt("mNbStar",this.mNbStar);
            editor.putInt("mNbPoint",this.mNbPoint);
            editor.putInt("mMaximumLifeLevel",this.mMaximumLifeLevel);
            editor.putBoolean("mUnlimitedLives",this.mUnlimitedLives);
            editor.putBoolean("mLicencePayed", this.mLicencePayed);
            // Purchase records write into this same editor, so everything lands in a single
            // commit.
            for(int nItem = 0; nItem < this.mPurchases.size(); nItem++ )
                this.mPurchases.get(nItem).save(editor);
            editor.putBoolean("mJoystickExplained",this.mJoystickExplained);

            // commit writes synchronously; its boolean result is not checked, so save returns true
            // once commit has been called.
            editor.commit();
            return true;
        }
        catch(Exception e)
        {
        }

        return false;
    }

    /**
     * Clamps lives to 0..99, points to 0..1,000,000,000 and stars to 0..99, then notifies only if
     * any of the three differs. For example, setBonus(120, -5, 3) stores 99 lives, 0 points and 3
     * stars. Nothing is saved here.
     */
    public void setBonus(int nNbLife, int nNbPoint, int nNbStar)
    {
        if(nNbLife < 0)
            nNbLife = 0;
        else if(99 < nNbLife)
            nNbLife = 99;

        if(nNbPoint < 0)
            nNbPoint = 0;
        else if(1000000000 < nNbPoint)
            nNbPoint = 1000000000;

        if(nNbStar < 0)
            nNbStar = 0;
        else if(99 < nNbStar)
            nNbStar = 99;

        if(this.mNbLife != nNbLife || this.mNbPoint  != nNbPoint || this.mNbStar   != nNbStar)
        {
            this.mNbLife   = nNbLife;
            this.mNbPoint  = nNbPoint;
            this.mNbStar   = nNbStar;

            this.nofifyChangement(true,false);
        }
    }

    /**
     * Adds nInc, which may be negative, and clamps the sum to 0..99. With 97 lives and nInc 5, the
     * sum 102 becomes 99. Listeners are told only when the stored value actually moves; nothing is
     * saved.
     */
    public void increaseNbLife(int nInc)
    {
        int nNbItem = this.mNbLife + nInc;
        if(nNbItem < 0)
            nNbItem = 0;
        else if(99 < nNbItem)
            nNbItem = 99;
        if(this.mNbLife != nNbItem)
        {
            this.mNbLife = nNbItem;
            this.nofifyChangement(true,false);
        }
    }

    /**
     * Same rule as increaseNbLife applied to stars: the sum is clamped to 0..99, and listeners are
     * notified only on a real change.
     */
    public void increaseNbStar(int nInc)
    {
        int nNbItem = this.mNbStar + nInc;
        if(nNbItem < 0)
            nNbItem = 0;
        else if(99 < nNbItem)
            nNbItem = 99;
        if(this.mNbStar != nNbItem)
        {
            this.mNbStar = nNbItem;
            this.nofifyChangement(true,false);
        }
    }

    public boolean isMaximumLifeLevel()
    {
        return this.mMaximumLifeLevel == 4;
    }

    public int getMaximumLifeLevel()
    {
        return this.mMaximumLifeLevel;
    }

    public boolean isUnlimitedLives()
    {
        return this.mUnlimitedLives;
    }

    public boolean isLicencePayed()
    {
        return this.mLicencePayed;
    }

    public int getNbLife()
    {
        return this.mNbLife;
    }

    public int getNbPoint()
    {
        return this.mNbPoint;
    }

    public int getNbStar()
    {
        return this.mNbStar;
    }

    public int getNbGameLevel()
    {
        return this.mGameLevels.size();
    }

    /**
     * Linear search returning the first entry matching both numbers, or null. The returned object
     * is the live entry, so changes to it reach the next save.
     */
    public GameLevelSettings getGameLevel(int nNumber, int nSubNumber)
    {
        GameLevelSettings item    = null;
        int               nNbItem = this.mGameLevels.size();

        for(int nItem = 0; nItem < nNbItem; nItem++)
        {
            item = this.mGameLevels.get(nItem);
            if(item.levelNumber == nNumber && item.levelSubNumber == nSubNumber)
                return item;
        }
        return null;
    }

    /**
     * Returns false both for a locked level and for a level not in the list.
     */
    public boolean isGameLevelEnabled(int nNumber, int nSubNumber)
    {
        GameLevelSettings item    = null;
        int               nNbItem = this.mGameLevels.size();

        for(int nItem = 0; nItem < nNbItem; nItem++)
        {
            item = this.mGameLevels.get(nItem);
            if(item.levelNumber == nNumber && item.levelSubNumber == nSubNumber)
                return item.enabled;
        }
        return false;
    }

    /**
     * Returns false both for an unplayed level and for a level not in the list.
     */
    public boolean isGameLevelPlayed(int nNumber, int nSubNumber)
    {
        GameLevelSettings item    = null;
        int               nNbItem = this.mGameLevels.size();

        for(int nItem = 0; nItem < nNbItem; nItem++)
        {
            item = this.mGameLevels.get(nItem);
            if(item.levelNumber == nNumber && item.levelSubNumber == nSubNumber)
                return item.played;
        }
        return false;
    }

    /**
     * Marks the matching entry played, then enables the first later entry whose levelNumber is one
     * higher and returns. With entries (1,1), (1,2), (2,1), playing either (1,1) or (1,2) enables
     * (2,1). Only later entries are searched. The method neither saves, notifies nor updates
     * mNextGameLevel.
     */
    public void setGameLevelPlayed(int nNumber, int nSubNumber)
    {
        GameLevelSettings item    = null;
        GameLevelSettings subItem = null;
        int               nNbItem = this.mGameLevels.size();

        for(int nItem = 0; nItem < nNbItem; nItem++)
        {
            item = this.mGameLevels.get(nItem);
            if(item.levelNumber == nNumber && item.levelSubNumber == nSubNumber)
            {
                item.played = true;
                // Enable the first level of the next level number
                for(int nSubItem = nItem+1; nSubItem < nNbItem; nSubItem++)
                {
                    subItem = this.mGameLevels.get(nSubItem);
                    if(subItem.levelNumber == item.levelNumber+1)
                    {
                        subItem.enabled = true;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Scans the whole list and keeps the last enabled entry, so it returns the furthest unlocked
     * level in list order, or null when none is enabled or the list is empty.
     */
    public GameLevelSettings getGameLevelToPlay()
    {
        GameLevelSettings item     = null;
        GameLevelSettings nextItem = null;
        int               nNbItem  = this.mGameLevels.size();

        for(int nItem = 0; nItem < nNbItem; nItem++)
        {
            item = this.mGameLevels.get(nItem);
            if(this.mGameLevels.get(nItem).enabled)
                nextItem = item;
        }

        return nextItem;
    }

    public int getSoundVolume()
    {
        return this.mSoundVolume;
    }

    public boolean isSoundMuted()
    {
        return this.mSoundMuted;
    }

    public boolean isMusicMuted()
    {
        return this.mMusicMuted;
    }

    public boolean isSoundEffectsMuted()
    {
        return this.mSoundEffectMuted;
    }

    /**
     * Each sound callback stores the new value and saves at once, but only when it differs; no
     * listener is notified.
     */
    @Override
    public void onSoundMuted(boolean muted)
    {
        if(this.mSoundMuted != muted)
        {
            this.mSoundMuted = muted;
            this.save();
        }
    }

    @Override
    public void onMusicMuted(boolean muted)
    {
        if(this.mMusicMuted != muted)
        {
            this.mMusicMuted = muted;
            this.save();
        }

    }

    @Override
    public void onSoundEffectMuted(boolean muted)
    {
        if(this.mSoundEffectMuted != muted)
        {
            this.mSoundEffectMuted = muted;
            this.save();
        }
    }

    /**
     * nMaxVolume is not used; the raw volume is stored as given.
     */
    @Override
    public void onSoundVolumeChanged(int nVolume, int nMaxVolume)
    {
        if(this.mSoundVolume != nVolume)
        {
            this.mSoundVolume = nVolume;
            this.save();
        }
    }

    public boolean isJoystickExplained()
    {
        return this.mJoystickExplained;
    }

    /**
     * Only sets the flag; it reaches preferences on the next save.
     */
    public void setJoystickExplained(boolean explained)
    {
        this.mJoystickExplained = explained;
    }

    /**
     * Lower-cases the default locale's language code and keeps its first two letters; only "ru"
     * gives false, and every other code gives true.
     */
    public static boolean isLatinAlphabetLanguage()
    {
        boolean bLatinLanguage   = true;
        String  strLanguage      = Locale.getDefault().getLanguage().trim().toLowerCase();

        if(2 < strLanguage.length())
            strLanguage = strLanguage.substring(0,2);

        if(strLanguage.equals("ru"))  // Russian language
            bLatinLanguage = false;

        return bLatinLanguage;
    }

    /**
     * Reports the matching record's flag, or false for a SKU with no record.
     */
    public boolean isPurchased(int nSkuId)
    {
        for(int nItem = 0; nItem < this.mPurchases.size(); nItem++ )
        {
            PurchaseSettings item = this.mPurchases.get(nItem);
            if(item.getSku() == nSkuId)
                return item.isPurchased();
        }
        return false;
    }

    /**
     * SKU 1 sets the licence flag. SKU 2 raises the life-level cap to 4 and adds 2 stars when it
     * is the first purchase counted by this instance; buying SKU 1 and then SKU 2 makes the count
     * 2, so no stars are added. Either SKU also timestamps its record. Any other id changes
     * nothing.
     */
    public void purchased(int nSkuId)
    {
        boolean bChanged = false;

        try
        {
            switch(nSkuId)
            {
                default:
                    break;

                case 1:
                {
                    this.mLicencePayed = true;
                    this.mNbPurchaseDone++;
                    bChanged = true;
                    for(int nItem = 0; nItem < this.mPurchases.size(); nItem++ )
                    {
                        PurchaseSettings item = this.mPurchases.get(nItem);
                        if(item.getSku() == nSkuId)
                            item.setPurchased(true);
                    }
                    break;
                }
                case 2:
                {
                    this.mMaximumLifeLevel = 4;
                    this.mNbPurchaseDone++;
                    if(this.mNbPurchaseDone == 1) // Add star bonus for the first purchase
                        this.mNbStar += 2;
                    bChanged = true;
                    for(int nItem = 0; nItem < this.mPurchases.size(); nItem++ )
                    {
                        PurchaseSettings item = this.mPurchases.get(nItem);
                        if(item.getSku() == nSkuId)
                            item.setPurchased(true);
                    }
                    break;
                }
            }

            // Saves before notifying, so listeners reacting to fileChanged find the new values
            // already committed.
            if(bChanged)
            {
                this.save();
                this.nofifyChangement(true, false);
            }
        }
        catch (Exception e)
        {
        }
    }

    /* ============================================================================
     * class PurchaseSettings
     * ========================================================================= */

    private static class PurchaseSettings
    {
        /**
         * The SKU id, used both for lookup and as the number inside the "_Skus[n]" preference
         * keys.
         */
        private int     mSku          = 0;
        private boolean mPurchased    = false;
        private String  mPurchaseDate = "";
        private String  mPurchaseTime = "";

        public PurchaseSettings(int nSku)
        {
            this.mSku = nSku;
        }

        public int getSku()
        {
            return this.mSku;
        }

        /**
         * Builds local date and time strings, zero-padding each part. Calendar.MONTH counts from
         * 0, so a raw 2 becomes "03". The results are "YYYY-MM-DD" and "HH:MM:SS".
         */
        private void setPurchaseDateTime()
        {
            try
            {
                Calendar date  = new GregorianCalendar();
                String   strY  = String.valueOf(date.get(Calendar.YEAR));
                while(strY.length() < 4)
                    strY = "0"+strY;
                String   strM  = String.valueOf(date.get(Calendar.MONTH)+1);
                while(strM.length() < 2)
                    strM = "0"+strM;

                String   strD  = String.valueOf(date.get(Calendar.DATE));
                while(strD.length() < 2)
                    strD = "0"+strD;

                String   strHr = String.valueOf(date.get(Calendar.HOUR_OF_DAY));
                while(strHr.length() < 2)
                    strHr = "0"+strHr;
                String   strMm = String.valueOf(date.get(Calendar.MINUTE));
                while(strMm.length() < 2)
                    strMm = "0"+strMm;
                String   strSc = String.valueOf(date.get(Calendar.SECOND));
                while(strSc.length() < 2)
                    strSc = "0"+strSc;

                this.mPurchaseDate = strY+"-"+strM+"-"+strD;
                this.mPurchaseTime = strHr+":"+strMm+":"+strSc;
            }
            catch (Exception e){
                this.mPurchaseDate = "2000-01-01";
                this.mPurchaseTime = "00:00:00";
            }
        }

        /**
         * Setting false clears the flag but keeps the previous date and time strings.
         */
        public void setPurchased(boolean purchased)
        {
            this.mPurchased = purchased;
            if(this.mPurchased)
                this.setPurchaseDateTime();
        }

        public boolean isPurchased()
        {
            return this.mPurchased;
        }

        /**
         * Returns the record to its unpurchased state with empty date and time, as load in the
         * outer class expects before reading.
         */
        public void init()
        {
            mPurchased    = false;
            mPurchaseDate = "";
            mPurchaseTime = "";
        }

        /**
         * Reads keys such as "_Skus[1].purchased". On an exception the flag is forced to false,
         * while any date string already read is kept.
         */
        public void load(SharedPreferences preferences)
        {
            this.mPurchased = false;
            if(preferences == null)
                return;

            String strKey = "_Skus[" + String.valueOf(this.mSku)+"]";
            try
            {
                this.mPurchased    = preferences.getBoolean(strKey+".purchased",false);
                this.mPurchaseDate = preferences.getString(strKey+".purchaseDate","");
                this.mPurchaseTime = preferences.getString(strKey+".purchaseTime","");
            }
            catch (Exception e)
            {
                this.mPurchased = false;
            }
        }

        /**
         * Writes into the caller's editor without committing; the outer save commits it with the
         * other settings.
         */
        public void save(SharedPreferences.Editor editor)
        {
            if(editor == null)
                return;
            String strKey = "_Skus["+String.valueOf(this.mSku)+"]";
            try
            {
                editor.putBoolean(strKey+".purchased",this.mPurchased);
                editor.putString(strKey+".purchaseDate",this.mPurchaseDate);
                editor.putString(strKey+".purchaseTime",this.mPurchaseTime);
            }
            catch (Exception e)
            {
            }
        }

    }

}
