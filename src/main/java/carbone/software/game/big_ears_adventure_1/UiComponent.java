/*
 * Contract for an on-screen element that also extends IMotion: it exposes visibility, enabled and
 * focus state, position and size setters, touch callbacks and painting onto an AppCanvas. The
 * animations in UiAnimation move components only through setCenterPosition and setSize, and read
 * their bounds through getLeft, getTop, getWidth and getHeight.
 */
package carbone.software.game.big_ears_adventure_1;

public interface UiComponent extends IMotion{

	//---------------------------------------------------------------- Initialization
	static public final int     LEVEL_COMPUTING_HIGH   = 1;
	static public final int     LEVEL_COMPUTING_MEDIUM = 2;
	static public final int     LEVEL_COMPUTING_LOW    = 3;
	static public final int     LEVEL_COMPUTING_NONE   = 4;

	//--------------------------------------------------------------------- Operators public
	boolean isVisible     ( );
	void    setVisible    ( boolean bShow);

	boolean isEnabled   ( );
	void    setEnabled  ( boolean bEnabled);

	boolean isFocused   ( );

	boolean mustBeRepainted ( );

	/**
	 * Position is given as left, top, width and height, the same form in which the bounds are read
	 * back.
	 */
	void    setPosition         ( int nLeft, int nTop, int nWidth, int nHeight);
	void    setCenterPosition   ( int nCenterX, int nCenterY);
	void    setSize             ( int nWidth, int nHeight);

	void    touchPressed          ( int x, int y);
	boolean touchPressedAndRealed ( int x, int y);
	void    touchDragged          ( int x, int y);
	void    touchReleased         ( int x, int y);
	void    removeTouchFocus      ( );

	int getLeft   ( );
	int getTop    ( );
	int getWidth  ( );
	int getHeight ( );

	boolean intersect ( UiComponent component);

	void paint ( AppCanvas canvas);
}
