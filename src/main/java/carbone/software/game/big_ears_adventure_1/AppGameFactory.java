/*
 * Loads the game's level hierarchy from a raw resource on a background thread and keeps per-level
 * settings beside it. The thread reads the whole resource into a string, parses it with
 * AppXmlParser, and hands the parser to AppGameLevels. It then builds one settings entry per
 * level, sets the loaded flag and calls each listener's onLoaded on that same thread. Failures are
 * not thrown; they are added as messages to the error manager. Level and settings lookups check
 * the index against the level count. Settings can be overlaid from a setting manager by matching
 * level number and sub-number.
 */
package carbone.software.game.big_ears_adventure_1;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Stores the hierarchical structure of the games (levels and sub-levels).
 * Error messages are recorded in an {@link AppErrorManager} when the
 * loading goes wrong.
 */
public class AppGameFactory 
{
	/**
	 * Allows a class to be notified of an asynchronous event : the loading
	 * end. 
	 */
	public interface Listener
	{
	    public void onLoaded(AppGameFactory gameFactory);
	}
	
	private ArrayList<Listener> _Listeners						= new ArrayList<Listener>();
	
	private AppResource _Resource								= null;
	
	private AppErrorManager _ErrorManager						= null;
	private AppGameLevels _GameLevels							= null;
	private boolean mLoaded										= false;
	
	/**
	 * Starts as a zero-length array, so set() does nothing before loading ends, and
	 * getCurrentGameLevelSettings() returns null for every index.
	 */
	private AppSettingManager.GameLevelSettings [] _Settings	= new AppSettingManager.GameLevelSettings [0];
	
	public AppGameFactory(AppResource resource)
	{
		_Resource = resource;
		
		_ErrorManager = new AppErrorManager();
		_GameLevels = new AppGameLevels();		
	}
	
	/** 
	 * Loads asynchronously the game levels informations from the levels
	 * raw resource, then notifies the listeners.
	 */
	public void load()
	{
		new Thread()
        {
            public void run()
            {
            	// Read the file levels.xml
            	
            	String strBuffer = "";
            	try
            	{
            		InputStream inputStream = _Resource.getContext().getResources().openRawResource(R.raw.levels);
            		// The buffer is sized from available(), so a resource reporting zero bytes is
            		// logged as an empty file rather than parsed.
            		byte [] nBuffer = new byte[inputStream.available()];
            		
            		if (nBuffer.length <= 0)
            		{
            			_ErrorManager.addMessage("The loaded XML file is empty (AppGameFactory)");
            		}
            		else
            		{
            			inputStream.read(nBuffer);
                		strBuffer = new String(nBuffer);	            			
            		}
            	}
            	catch (Exception exception)
            	{
            		_ErrorManager.addMessage("Can not load XML file content from resource (AppGameFactory)");
            	}
            	
            	// An empty string, from an empty or unreadable resource, skips parsing entirely.
            	if (strBuffer.length() > 0)
            	{
            		// Parse the input string

	            	AppXmlParser xmlParser = new AppXmlParser();
	            	if (!xmlParser.inputString(strBuffer))
	            	{
	            		_ErrorManager.addMessage("Can not parse the loaded XML file (AppGameFactory)");
	            	}
	            	else
	            	{
	            		// Parsing the next result
	            		
	            		if (!_GameLevels.load(xmlParser, _ErrorManager))
	            		{
	            			_ErrorManager.addMessage("Can not load the game levels from the loaded XML file (AppGameFactory)");
	            		}
	            	}            		
            	}

        		// This runs even after a failure, so listeners are notified and isLoaded() turns
        		// true whatever the outcome; the level count reported then decides the array size.
        		_Settings = new AppSettingManager.GameLevelSettings[_GameLevels.getNbLevel()];
        		for (int nIndex = 0; nIndex < _GameLevels.getNbLevel(); nIndex++)
        		{
        			_Settings[nIndex] = new AppSettingManager.GameLevelSettings();

        			AppGameLevels.GameLevel level = _GameLevels.getLevel(nIndex);
					_Settings[nIndex].levelNumber 		= level.getNumber();
					_Settings[nIndex].levelSubNumber 	= level.getSubNumber();	            			
        		}
            	
        		mLoaded = true;
        		notifyLoading();
            }
        }.start();
	}

	public boolean isLoaded()
	{
		return mLoaded;
	}
	
	public int getNbGameLevel()
	{
		return _GameLevels.getNbLevel();
	}
	
	public AppGameLevels.GameLevel getGameLevel(int nNumberLevel)
	{
		AppGameLevels.GameLevel level = null;
		
		if (nNumberLevel >= 0 && nNumberLevel < _GameLevels.getNbLevel())
		{
			level = _GameLevels.getLevel(nNumberLevel);
		}
		
		return level;
	}

	/**
	 * Unlike the single-index overload, this one does no range check itself and relies on
	 * AppGameLevels.
	 */
	public AppGameLevels.GameLevel getGameLevel(int nNumberGame, int nNumberLevel)
	{
		return _GameLevels.getLevel(nNumberGame, nNumberLevel);
	}
	
	public boolean isGameLevelEnabled(int nNumberLevel)
	{
		boolean bIsEnabled = false;
		
		if (nNumberLevel >= 0 && nNumberLevel < _GameLevels.getNbLevel())
		{
			bIsEnabled = _Settings[nNumberLevel].enabled;
		}
		
		return bIsEnabled;
	}
	
	public AppSettingManager.GameLevelSettings getCurrentGameLevelSettings(int nNumberLevel)
	{
		AppSettingManager.GameLevelSettings settings = null;
		
		if (nNumberLevel >= 0 && nNumberLevel < _Settings.length)
		{
			// A new settings object built from the stored entry is returned, not the entry itself.
			settings = new AppSettingManager.GameLevelSettings(_Settings[nNumberLevel]);
		}
		
		return settings;
	}
	
	public void setGameEnabled(int nNumberLevel)
	{
		if (nNumberLevel >= 0 && nNumberLevel < _GameLevels.getNbLevel())
		{
			_Settings[nNumberLevel].enabled = true;
		}
	}
	
	public void set(AppSettingManager settingManager)
	{
		for (int nIndex = 0; nIndex < _Settings.length; nIndex++)
		{
			AppSettingManager.GameLevelSettings settingTo = _Settings[nIndex];
			// An entry is matched on both level number and sub-number; when the manager has no
			// match, the entry keeps its current values.
			AppSettingManager.GameLevelSettings settingFrom = settingManager.getGameLevel(settingTo.levelNumber, settingTo.levelSubNumber);
			
			if (settingFrom != null)
			{
				settingTo.set(settingFrom);
			}
		}
	}
	
	public void addListener(Listener listener)
	{
		if (!_Listeners.contains(listener))
		{	
			_Listeners.add(listener);
		}	
	}
	
	public void removeListener(AppGameFactory.Listener listener)
	{
		_Listeners.remove(listener);
	}
	
	private void notifyLoading()
	{
		try
		{
			for (int nFriend = 0; nFriend < _Listeners.size(); nFriend++)
			{
				_Listeners.get(nFriend).onLoaded(this);
			}
		}
		catch (Exception exception)
		{
			
		}
	}
}
