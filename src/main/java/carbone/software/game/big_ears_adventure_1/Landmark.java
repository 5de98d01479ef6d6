/*
 * Describes circular areas on a plane, each with an integer centre, radius and key, plus a
 * container that keeps them sorted by ascending key. The container finds an area by key, or the
 * area whose centre is closest to a point while skipping one key. Distances are Euclidean and
 * measured to the centre, never to the edge, and a point counts as inside when its distance is at
 * most the radius.
 */
package carbone.software.game.big_ears_adventure_1;

import java.util.ArrayList;

public class Landmark
{
    // Classe "interne" servant de conteneur. Classe statique car existe en dehors de la classe principale.
    public static class Array
    {
        private ArrayList<Landmark> _Array = new ArrayList<Landmark>();

        // Pythagore ...
        private double computeVectorNorme(double deltaX, double deltaY)
        {
            return Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
        }

        // Insertion triée par clé croissante.
        public void add(Landmark item)
        {
            int nKey = item.getKey();
            int nNbItem = _Array.size();
            // The new item goes before the first item whose key is greater or equal, so with keys
            // [2,5,5] a new 5 lands at index 1 and a new 9 runs past the loop and is appended.
            for (int nItem = 0; (nItem < nNbItem); nItem++)
            {
                if (nKey <= _Array.get(nItem).getKey())
                {
                    _Array.add(nItem, item);
                    return;
                }
            }
            _Array.add(item);
        }

        public int size() { return _Array.size(); }
        public Landmark get(int index) { return _Array.get(index); }
        public void clear() { _Array.clear(); }

        /**
         * Linear scan that returns the first match, or null. Equal keys are inserted ahead of
         * older ones, so after adding 5a then 5b the list is [5b,5a] and this returns 5b.
         */
        public Landmark getItem(int key)
        {
            Landmark item;
            int nNbItem = _Array.size();
            for (int nItem = 0; (nItem < nNbItem); nItem++)
            {
                item = _Array.get(nItem);
                if (item.getKey() == key)
                {
                    return item;
                }
            }
            return null;
        }

        /**
         * Returns null when the list is empty or every item carries excludedKey. Comparing with
         * strict less-than means a tie keeps the earlier item in key order.
         */
        public Landmark getNearestItem(double x, double y, int excludedKey)
        {
            Landmark item, nearestItem = null;
            double dDistance, dNearestDistance = Double.MAX_VALUE;
            int nNbItem = _Array.size();
            for (int nItem = 0; (nItem < nNbItem); nItem++)
            {
                item = _Array.get(nItem);
                if (item.getKey() != excludedKey)
                {
                    // The first non-excluded item seeds the search, so its distance becomes the
                    // one to beat.
                    if (nearestItem == null)
                    {
                        nearestItem = item;
                        dNearestDistance = item.getDistanceFromCenter(x, y);
                    }
                    else
                    {
                        dDistance = item.getDistanceFromCenter(x, y);
                        if (dDistance < dNearestDistance)
                        {
                            nearestItem = item;
                            dNearestDistance = dDistance;
                        }
                    }
                }
            }
            return nearestItem;
        }
    }

    private int _CenterX = 0;
    private int _CenterY = 0;
    private int _Radius = 0;
    private int _Key = 0;

    public Landmark(int centerX, int centerY, int radius, int key)
    {
        _CenterX = centerX;
        _CenterY = centerY;
        _Radius = radius;
        _Key = key;
    }

    // Pythagore ...
    private double computeVectorNorme(double deltaX, double deltaY)
    {
        return Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
    }

    public int getKey() { return _Key; }

    /**
     * Only the position changes, and the key keeps its slot, so moving an area never reorders a
     * container that holds it.
     */
    public void setCenter(int x, int y)
    {
        _CenterX = x;
        _CenterY = y;
    }

    public int getCenterX() { return _CenterX; }
    public int getCenterY() { return _CenterY; }
    public int getRadius() { return _Radius; }
    /**
     * With the centre at (3,4) and the point at (0,0), this gives sqrt(9+16) = 5.
     */
    public double getDistanceFromCenter(double x, double y) { return computeVectorNorme(x - _CenterX, y - _CenterY); }

    /**
     * The boundary counts as inside: with radius 5, a point at distance exactly 5 returns true.
     */
    public boolean isInArea(double x, double y)
    {
        double distance = getDistanceFromCenter(x, y);
        return (distance <= _Radius);
    }
}
