package carbone.software.game.big_ears_adventure_1;

import android.graphics.Rect;

public class MiiConstant
{
	public static int MAIN_CHARACTER_DEAD_1 = 0;
	public static int MAIN_CHARACTER_DEAD_2 = 1;
	public static int MAIN_CHARACTER_DEAD_3 = 2;
	
	public static int MAIN_CHARACTER_LEFT_STATIC  = 3;
	/**
	 * Right static comes 13 slots after left static: the left static frame plus its twelve walk
	 * frames.
	 */
	public static int MAIN_CHARACTER_RIGHT_STATIC = MAIN_CHARACTER_LEFT_STATIC + 13;
	
	
	/**
	 * Win frames follow both 13-entry blocks, at 3 + 26 = 29 and 30, which match the array
	 * positions. Changing block sizes requires updating these offsets and the array together.
	 */
	public static int MAIN_CHARACTER_LEFT_WIN     = MAIN_CHARACTER_LEFT_STATIC  + 26;
	public static int MAIN_CHARACTER_RIGHT_WIN    = MAIN_CHARACTER_LEFT_WIN     +  1;

	/**
	 * Each static, dead or win entry takes a 100x100 cell in one row, at x = index x 100. For
	 * example, index 16 spans x 1600 to 1700. The walk and alone entries all point at the first
	 * cell (0,0,100,100).
	 */
	public static Rect [] MAIN_CHARACTER_SOURCE_POSITIONS =
		{
		       new Rect( MAIN_CHARACTER_DEAD_1  * 100, 0, ( MAIN_CHARACTER_DEAD_1  + 1) * 100, 100)   // 0
		,      new Rect( MAIN_CHARACTER_DEAD_2  * 100, 0, ( MAIN_CHARACTER_DEAD_2  + 1) * 100, 100)   // 1
		,      new Rect( MAIN_CHARACTER_DEAD_3  * 100, 0, ( MAIN_CHARACTER_DEAD_3  + 1) * 100, 100)   // 2

		,      new Rect( MAIN_CHARACTER_LEFT_STATIC     * 100, 0, ( MAIN_CHARACTER_LEFT_STATIC    + 1) * 100, 100)   // 3
		,      new Rect( 0, 0, 100, 100)             // Left Walk 00
		,      new Rect( 0, 0, 100, 100)             // Left Walk 01
		,      new Rect( 0, 0, 100, 100)             // Left Walk 02
		,      new Rect( 0, 0, 100, 100)             // Left Walk 03
		,      new Rect( 0, 0, 100, 100)             // Left Walk 04
		,      new Rect( 0, 0, 100, 100)             // Left Walk 05
		,      new Rect( 0, 0, 100, 100)             // Left Walk 06
		,      new Rect( 0, 0, 100, 100)             // Left Walk 07
		,      new Rect( 0, 0, 100, 100)             // Left Walk 08
		,      new Rect( 0, 0, 100, 100)             // Left Walk 09
		,      new Rect( 0, 0, 100, 100)             // Left Walk 10
		,      new Rect( 0, 0, 100, 100)             // Left Walk 11
		
		,      new Rect( MAIN_CHARACTER_RIGHT_STATIC * 100, 0, ( MAIN_CHARACTER_RIGHT_STATIC + 1)     * 100, 100)   // 16
		,      new Rect( 0, 0, 100, 100)             // Right Walk 00
		,      new Rect( 0, 0, 100, 100)             // Right Walk 01
		,      new Rect( 0, 0, 100, 100)             // Right Walk 02
		,      new Rect( 0, 0, 100, 100)             // Right Walk 03
		,      new Rect( 0, 0, 100, 100)             // Right Walk 04
		,      new Rect( 0, 0, 100, 100)             // Right Walk 05
		,      new Rect( 0, 0, 100, 100)             // Right Walk 06
		,      new Rect( 0, 0, 100, 100)             // Right Walk 07
		,      new Rect( 0, 0, 100, 100)             // Right Walk 08
		,      new Rect( 0, 0, 100, 100)             // Right Walk 09
		,      new Rect( 0, 0, 100, 100)             // Right Walk 10
		,      new Rect( 0, 0, 100, 100)             // Right Walk 11

		,      new Rect(MAIN_CHARACTER_LEFT_WIN   * 100, 0, ( MAIN_CHARACTER_LEFT_WIN  + 1) * 100, 100)   // 29
		,      new Rect(MAIN_CHARACTER_RIGHT_WIN  * 100, 0, ( MAIN_CHARACTER_RIGHT_WIN + 1) * 100, 100)   // 30

		,      new Rect( 0, 0, 100, 100)             // Alone Left 0 - 31
		,      new Rect( 0, 0, 100, 100)             // Alone Left 1 - 32
		,      new Rect( 0, 0, 100, 100)             // Alone Left 2 - 33
		,      new Rect( 0, 0, 100, 100)             // Alone Left 3 - 34
		,      new Rect( 0, 0, 100, 100)             // Alone Right 0 - 35
		,      new Rect( 0, 0, 100, 100)             // Alone Right 1 - 36
		,      new Rect( 0, 0, 100, 100)             // Alone Right 2 - 37
		,      new Rect( 0, 0, 100, 100)             // Alone Right 3 - 38
		,      new Rect( 0, 0, 100, 100)             // Alone Right 4 - 39
	};
}
