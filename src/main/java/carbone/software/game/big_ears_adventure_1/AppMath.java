/*
 * Static helpers for angles in radians and for vector lengths. correctAngle brings angles into the
 * range 0..2π, and both computeAngle and computeOrientedAngle pass their results through it. The
 * rest are stateless conversions and tests on those angles.
 */
package carbone.software.game.big_ears_adventure_1;

public class AppMath
{
	public static final double DEMI_PI			=  1.5707963267948966;
	public static final double THREE_QUARTER_PI =  2.356194490192345;
	public static final double THREE_HALF_PI	=  4.71238898038469;
	public static final double DOUBLE_PI	    =  6.283185307179586;
	
	//========================================================================
	// Corrige un angle en radian pour le répartir dans la plage 0 à 2π
	//========================================================================
	public static double correctAngle(double angle)
	{
		// The loops shift by one full turn per pass, so very large inputs take many passes.
		// Because the test is strict, exactly 2π is kept as is. Example: -π/2 becomes 3π/2.
		while (angle > DOUBLE_PI) { angle -= DOUBLE_PI; }
		while (angle < 0.0) { angle += DOUBLE_PI; }
		return angle;
	}
	
	//========================================================================
	// Calcule l'angle orienté en radian entre deux points de l'espace
	//========================================================================
	public static double computeAngle(double dX, double dY)
	{
		double dRet = 0.0;
		// A zero vector has no direction and yields 0.0.
		if ((dX != 0.0) || (dY != 0.0))
		{
			// Vectors along an axis are handled without atan2. A negative dY gives 3π/2, matching
			// what the normalized atan2 branch would return.
			if (dX == 0)
		    {
		    	dRet = ((dY < 0.0) ? THREE_HALF_PI : DEMI_PI);
		    }
		    else if (dY == 0)
		    {
		    	dRet = ((0.0 <= dX) ? 0.0 : Math.PI);
		    }
		    else
		    {
				// atan2 returns a value in (-π, π]; negative values are shifted into [π, 2π).
				// Example: dX = 1, dY = -1 gives -π/4, corrected to 7π/4.
				dRet = Math.atan2(dY, dX);
				dRet = correctAngle(dRet);
		    }
		}
		return dRet;
	}
	
	public static double computeAngle(int fromX, int fromY, int toX, int toY)
	{
		// The differences are computed in int and only widened to double when passed on.
		int nDX = (toX - fromX);
		int nDY = (toY - fromY);
		return computeAngle(nDX, nDY);
	}
	
	public static double computeAngle(double fromX, double fromY, double toX, double toY)
	{
		double dDX = (toX - fromX);
		double dDY = (toY - fromY);
		return computeAngle(dDX, dDY);
	}
	
	//========================================================================
	// Compute the angle between two oriented angles
	//========================================================================
	public static double computeOrientedAngle(double dFromAngle, double dToAngle)
	{
		double dRet = 0;
		dFromAngle = correctAngle(dFromAngle);
		dToAngle = correctAngle(dToAngle);
		// The result is the turn from the first angle to the second in the increasing direction,
		// always within 0..2π. Example: from 3π/2 to π/2 takes the else branch, (2π - 3π/2) + π/2
		// = π.
		if (dFromAngle <= dToAngle)
		{
			dRet = correctAngle(dToAngle - dFromAngle);
		}
		else
		{
			dRet = correctAngle((DOUBLE_PI - dFromAngle) + dToAngle);
		}
		return dRet;
	}
	
	//========================================================================
	// Calcule la norme d'un vecteur
	//========================================================================
	public static double computeVectorNorme(double dX, double dY)
	{
		return Math.sqrt((dX*dX) + (dY*dY));
	}
	
	public static double computeVectorNorme(int fromX, int fromY, int toX, int toY)
	{
		return computeVectorNorme((toX - fromX), (toY - fromY));
	}
	
	//========================================================================
	// Conversion radian en degrée
	//========================================================================
	public static int radianToDegrees(double dValue)
	{
		double dRet = ((180.0 * dValue) / Math.PI);
		// The cast truncates toward zero. Example: 1 rad gives 57.29, returned as 57; -0.5 rad
		// gives -28.6, returned as -28.
		return (int)dRet;
	}
	
	//========================================================================
	// Retourne vrai si l'angle correspond à une orientation vers la droite
	//========================================================================
	public static boolean isAngleOrientedAtRight(double angle)
	{
		// cos ≥ 0 counts angles pointing exactly up or down as right, and isAngleOrientedAtLeft
		// uses the strict complement, so each angle passes exactly one of the two tests.
		return ((0.0 <= Math.cos(angle)) ? true : false);
	}
	
	//========================================================================
	// Retourne vrai si l'angle correspond à une orientation vers la gauche
	//========================================================================
	public static boolean isAngleOrientedAtLeft(double angle)
	{
		return ((0.0 > Math.cos(angle)) ? true : false);
	}
}
