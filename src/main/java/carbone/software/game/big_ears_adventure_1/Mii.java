/*
 * Mii is the contract each game character implements: the player and the many kinds listed in
 * Type. It joins the motion, level-computing, displaying and plan-order interfaces with queries of
 * position, orientation and state. It also has setup calls that link a character to its bonus,
 * level layers, manager and listener, plus player actions and collision tests against polygons,
 * other characters and the bonus manager.
 */
package carbone.software.game.big_ears_adventure_1;

/********************************************************************************************
 *
 * Mii
 * A character of the game
 *
 *******************************************************************************************/
public interface Mii extends
		IMotion,
		ILevelComputing,
		IDisplaying,
		IPlanOrder
{
	//------------------------------------------------------------------------------------------
	// Types
	//------------------------------------------------------------------------------------------
	public enum Type
	{
		MAIN_CHARACTER,
		MAIN_CHARACTER_DEAD,
		SMALL_BOAT,
		SHARK_FIN,
		DESTROYABLE_ROCK,
		PIRANHA_HORIZONTAL,
		LANDMARK,
		BUBBLE_FISH_VERTICAL,
		CANON_BALL,
		LIGHTNING_SOUND,
		SEAGULL_WITH_FISH,
		DEAD_FISH,
		SPLASH,
		NORMAL_BIG_STONE_BALL,
		NORMAL_SMALL_STONE_BALL,
		CLEVER_BIG_STONE_BALL,
		CLEVER_SMALL_STONE_BALL
	}
	
	/**
	 * Life-cycle states a character reports through getState.
	 */
	public enum State
	{
		NORMAL,
		INVICIBLE,
		DYING,
		DEAD,
		WINNER,
		STOPPED,
		FROZEN
	}
	
	/**
	 * Two kinds of control point: one for the character itself and one for a vehicle.
	 */
	public enum ControlPointType
	{
		CHARACTER,
		VEHICULE
	}
	
	//------------------------------------------------------------------------------------------
	// Methods
	//------------------------------------------------------------------------------------------
	public Type getType();
	public boolean isClever();
	public void setClever(
			boolean p_Clever);
	public int getLowerControlPointY();
	/**
	 * Direction uses the same enum as MiTools.Mouvment, so a character's direction can be stored
	 * straight into a movement record.
	 */
	public MiTools.Mouvment.Direction getDirection();
	public double getSpeed();
	public boolean isOrientedWestToEast();
	public boolean isOrientedSouthToNorth();
	public State getState();
	public int getGravityX();
	public int getGravityY();
	/**
	 * The embedded-character queries give the gravity point of a character carried inside this
	 * one.
	 */
	public boolean containsEmbeddedCharacter();
	public int getEmbededCharacterGravityX();
	public int getEmbededCharacterGravityY();
	/**
	 * Links the character to a MiTools.Bonus holding lives, stars, coins and points.
	 */
	public void setBonus(
			MiTools.Bonus p_Bonus);
	public void setListener(
			Listener p_Listener);
	/**
	 * Gets both the current and the submarine layer together with the screen size.
	 */
	public void setGameLevel(
			AppGameLevels.Layer p_CurrentGameLevelLayer,
			AppGameLevels.Layer p_SubMarineGameLevelLayer,
			int p_ScreenWidth,
			int p_ScreenHeight);
	public void setManager(
			MiiCharacterManager p_MiiManager);
	public void setGravity(
			int p_GravityX,
			int p_GravityY);
	/**
	 * Horizontal speed is a double, matching Mouvment.speedH, while the gravity point is given in
	 * whole units.
	 */
	public void setMouvment(
			MiTools.Mouvment.Direction p_Direction,
			double p_SpeedH,
			int p_GravityX,
			int p_GravityY);
	
	/**
	 * These action calls take no arguments; each implementation decides how its character reacts
	 * to them.
	 */
	public void actionMoveToLeft();
	public void actionMoveToRight();
	public void actionSlowDown();
	public void actionAccelerate();
	public void actionJump();
	public void actionStar();
	public void actionPlay();
	
	/**
	 * Trigger another character.
	 */
	public void trigger(
			Mii p_CharacterToTrigger);

	/*
	 * Check if the character is intersectable.
	 */
	public boolean isIntersectable();
	
	/*
	 * Check if this character intersects the polygon.
	 */
	public boolean intersects(
			int p_X,
			int p_Y,
			int p_Radius,
			int[] p_ControlPointsX,
			int[] p_ControlPointsY,
			boolean p_Deepest);
	
	/**
	 * Intersects another character.
	 */
	public void intersects(
			Mii p_CharacterToIntersect);
	
	/**
	 * Intersects the bonus manager.
	 */
	public void intersects(
			AppBonusManager p_BonusManager);
	
	//------------------------------------------------------------------------------------------
	// Interface : Listener
	//------------------------------------------------------------------------------------------
	public interface Listener
	{
		
	}
}
