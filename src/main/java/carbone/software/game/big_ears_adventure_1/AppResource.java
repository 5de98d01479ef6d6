/*
 * Shared holder for drawing resources built from a Context. It creates the bitmap, font and
 * parameter managers and two bitmap Paint presets, then preloads a fixed set of bitmaps under
 * owner id 0 and a fixed set of fonts. Callers obtain owner ids from getUnicId, load bitmaps
 * tagged with an id through getBitmap, and release that owner's bitmaps with clearRessource. free
 * releases the bitmap and font managers and clears the Context.
 */
package carbone.software.game.big_ears_adventure_1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;

public class AppResource
{
	/**
	 * Loaded in the constructor under owner id 0, which getUnicId never hands out, since its first
	 * id is 1.
	 */
	private static final String[] SHARED_BITMAP_FILE_NAMES =
	{
		AppResource.BITMAP_BONUS_COIN,
		AppResource.BITMAP_BONUS_STAR,
		AppResource.BITMAP_BONUS_LIFE,
		AppResource.BITMAP_BONUS_DESTROYED,
		AppResource.BITMAP_INVICIBLE_STAR,
		AppResource.BITMAP_BUTTON_JUMP,
		AppResource.BITMAP_SCORE_PARTY,
		AppResource.BITMAP_LANDMARK
	};
	
	/**
	 * Fonts loaded in the constructor so later getFont calls for these names go through an
	 * already-used manager.
	 */
	private static final String[] SHARED_FONT_FILE_NAMES =
	{
		AppResource.FONT_MAIN,
		AppResource.FONT_TITLE
	};
	
	private Context _Context = null;
	/**
	 * Incremented before each return, so the ids handed out are 1, 2, 3 and so on.
	 */
	private long _UnicId = 0;
	private boolean mLoaded = false;
	private Paint _BitmapPainter_NoQuality = null;
	private Paint _BitmapPainter_HighQuality = null;
	private ManagerBitmap _BitmapManager = null;
	private ManagerParameter _ParameterManager = null;
	private ManagerFont _FontManager = null;
	
	public Typeface textTypeface = null;
	public Typeface textTypeface_FireEffect = null;
	
	//===============================================================
	// CONSTRUCTEUR
	//===============================================================
	public AppResource(Context c)
	{
		_Context = c;
		_BitmapManager = new ManagerBitmap(_Context);
		_ParameterManager = new ManagerParameter();
		_FontManager = new ManagerFont(_Context);
		
		//--------------------------------------------
		// Initialisation des peintres de bitmaps
		//--------------------------------------------
		try
		{
		    _BitmapPainter_NoQuality = new Paint();
		    _BitmapPainter_NoQuality.setAntiAlias(false);
		    _BitmapPainter_NoQuality.setDither(false);
		}
		catch (Exception e1)
		{
		}
		try
		{
		    _BitmapPainter_HighQuality = new Paint();
		    _BitmapPainter_HighQuality.setAntiAlias(true);
		    _BitmapPainter_HighQuality.setDither(true);
		}
		catch (Exception e1)
		{
		}
		
		for(int nItem = 0, nNbItem = SHARED_BITMAP_FILE_NAMES.length; nItem < nNbItem; nItem += 1)
		{
			// The returned bitmap is ignored here. Unlike getBitmap, an exception from load is not
			// caught and propagates out of the constructor.
			_BitmapManager.load(0, SHARED_BITMAP_FILE_NAMES[nItem]);
		}
		
		for(int nItem = 0, nNbItem = SHARED_FONT_FILE_NAMES.length; nItem < nNbItem; nItem += 1)
		{
			_FontManager.load(SHARED_FONT_FILE_NAMES[nItem]);
		}
	}
	
	//===============================================================
	// DESTRUCTEUR
	//===============================================================
	public void free()
	{
		// After free, getContext returns null. The managers are not recreated, so the object is
		// not meant to be used afterwards.
		_Context = null;
		_BitmapManager.free();
		_FontManager.free();
	}
	
	//===============================================================
	// ACCES
	//===============================================================
	public Context getContext()
	{
		return _Context;
	}
	
	/**
	 * synchronized so that concurrent callers each get a distinct id.
	 */
	public synchronized long getUnicId()
    {
    	_UnicId += 1;
    	return _UnicId;
    }
	
	public Paint getBitmapPainter_NoQuality()
	{
		return _BitmapPainter_NoQuality;
	}
	
	public Paint getBitmapPainter_HighQuality()
	{
		return _BitmapPainter_HighQuality;
	}
	
	public Bitmap getBitmap(long resourceOwner, String fileName)
	{
		Bitmap result = null;
		try
		{
			// Exceptions are turned into a null result, so callers must handle null as well as
			// whatever load itself returns.
			result = _BitmapManager.load(resourceOwner, fileName);
		}
		catch (Exception e)
		{
			result = null;
		}
		return result;
	}
	
	public Typeface getFont(String name)
	{
		Typeface result = null;
		try
		{
			result = _FontManager.load(name);
		}
		catch (Exception e)
		{
			result = null;
		}
		return result;
	}
	
	//===============================================================
	// OPERATIONS
	//===============================================================
	public void   clearRessource(long resourceOwner)
	{
		// Delegates to the bitmap manager with the owner id used at load time; the shared bitmaps
		// preloaded in the constructor are registered under owner 0.
		_BitmapManager.clear(resourceOwner);
	}
	
	public void addParameter(String name, String value)
	{
		// Names and values are stored in the parameter manager and read back with
		// getStringParameter or getIntParameter.
		_ParameterManager.add(name, value);
	}
	public void addParameter(String name, int value)
	{
		_ParameterManager.add(name, value);
	}
	
	public String getStringParameter(String name)
	{
		return _ParameterManager.stringValue(name);
	}
	
	public int getIntParameter(String name)
	{
		return _ParameterManager.intValue(name);
	}
	
	//===============================================================
	// LISTE DES RESSOURCES
	//===============================================================
	public static final String BITMAP_ISLAND_MAP = "island_map_1600x960";
	public static final String BITMAP_FINGER_SLIDING = "finger_sliding_100x100";
	public static final String BITMAP_INVICIBLE_STAR = "invicible_star_8x17x17";
	public static final String BITMAP_BONUS_COIN = "bonus_coin_1pt_17x40x40";
	public static final String BITMAP_BONUS_STAR = "bonus_star_17x40x40";
	public static final String BITMAP_BONUS_LIFE = "bonus_life_17x40x40";
	public static final String BITMAP_BONUS_DESTROYED = "destroyed_coin_1pt_16x40x40";
	public static final String BITMAP_BUTTON_JUMP = "button_jump_4x120x120";
	public static final int BITMAP_WIDTH_BUTTON_JUMP = 120;
	public static final int BITMAP_HEIGHT_BUTTON_JUMP = 120;
	public static final String BITMAP_BUTTON_JOYSTICK_LEFT = "button_joystick_left_3x32x76";
	public static final String BITMAP_BUTTON_JOYSTICK_RIGHT = "button_joystick_right_3x32x76";
	public static final String BITMAP_BUTTON_JOYSTICK_UP = "button_joystick_up_3x76x32";
	public static final String BITMAP_BUTTON_JOYSTICK_CENTER = "button_joystick_center_3x64x64";
	public static final String BITMAP_BUTTON_NEXT = "button_next_3x100x100";
	public static final int BITMAP_WIDTH_BUTTON_NEXT = 100;
	public static final int BITMAP_HEIGHT_BUTTON_NEXT = 100;
	public static final String BITMAP_BUTTON_STAR = "button_star_3x80x80";
	public static final int BITMAP_WIDTH_BUTTON_STAR = 80;
	public static final int BITMAP_HEIGHT_BUTTON_STAR = 80;
	public static final String BITMAP_BUTTON_WINNER = "button_youwin_3x470x100";
	public static final String BITMAP_SCORE_PARTY = "score_party_670x100";
	public static final String BITMAP_LANDMARK = "landmark_6x80x96";
	public static final String BITMAP_LANDMARK_FOR_LEVEL_SELECTION = "landmark_8x50x60";
	
	public static final String FONT_MAIN    = "dcc_dreamer.ttf";
	public static final String FONT_TITLE   = "gomarice_rockin_record.ttf";
}
