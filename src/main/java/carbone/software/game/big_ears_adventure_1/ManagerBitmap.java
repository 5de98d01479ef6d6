/*
 * Caches bitmaps decoded from the app's drawable resources by name and tracks which owners,
 * identified by long ids, use each one. load either returns a cached bitmap and records the caller
 * as an owner, or resolves the resource id through reflection on R.drawable, decodes it and stores
 * it with the caller as its first owner. clear(owner) takes that owner off every entry and
 * recycles entries it held alone, while free recycles everything no matter who owns it. Returned
 * bitmaps are shared instances, so a caller should stop drawing one once its entry has been
 * recycled.
 */
package carbone.software.game.big_ears_adventure_1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

public class ManagerBitmap
{
    // Classe "interne" servant de conteneur. Classe statique car existe en dehors de la classe principale.
    private static class BitmapItem
    {
        /**
         * addOwner skips ids already present, so each owner appears at most once here.
         */
        private ArrayList<Long> _ResourceOwners = new ArrayList<Long>();
        private String _Name = "";
        private Bitmap _Bitmap = null;

        public BitmapItem(long resourceOwner, String name, Bitmap bitmap)
        {
            _ResourceOwners.add(new Long(resourceOwner));
            _Name = name;
            _Bitmap = bitmap;
        }

        /**
         * Recycling frees the pixel memory at once, and nulling the field makes later getBitmap
         * calls return null rather than a recycled bitmap.
         */
        public void free()
        {
            try
            {
                if (_Bitmap != null)
                {
                    _Bitmap.recycle();
                    _Bitmap = null;
                }
            }
            catch (Exception exception)
            {
            }
        }

        /**
         * True only when the list has exactly one owner and it matches: [7] with 7 gives true,
         * while [7,9] with 7 and an empty list both give false.
         */
        public boolean isLastOwner(long resourceOwner)
        {
            if (_ResourceOwners.size() == 1)
            {
                return (_ResourceOwners.get(0).longValue() == resourceOwner);
            }
            return false;
        }

        public void addOwner(long resourceOwner)
        {
            for (int nIndex = 0; (nIndex < _ResourceOwners.size()); nIndex++)
            {
                if (_ResourceOwners.get(nIndex).longValue() == resourceOwner)
                {
                    return;
                }
            }
            _ResourceOwners.add(new Long(resourceOwner));
        }

        /**
         * Removing an id that is not listed leaves the list unchanged.
         */
        public void removeOwner(long resourceOwner)
        {
            for (int nIndex = 0; (nIndex < _ResourceOwners.size()); nIndex++)
            {
                if (_ResourceOwners.get(nIndex).longValue() == resourceOwner)
                {
                    _ResourceOwners.remove(nIndex);
                    return;
                }
            }
        }

        public boolean isKey(String key) { return _Name.equals(key); }
        public Bitmap getBitmap() { return _Bitmap; }
    }

    private Context _Context = null;
    private ArrayList<BitmapItem> _Items = new ArrayList<BitmapItem>();

    public ManagerBitmap(Context context) { _Context = context; }

    // Pour un nom donné (eg: R.drawable.name) obtenir l'identificateur associé (eg: R.drawable.name.ID).
    private int getDrawableId(String name)
    {
        try
        {
            // Reads the static int field with this exact name from the generated drawable class,
            // so the null receiver is enough. An unknown name ends in the -1 below.
            return R.drawable.class.getField(name).getInt((Object) null);
        }
        catch (NoSuchFieldException exception)
        {
        }
        catch (IllegalAccessException exception)
        {
        }
        return -1;
    }

    /**
     * Besides returning a cached bitmap, this registers the caller as an owner of it. A miss
     * returns null, which tells load to decode the resource.
     */
    private Bitmap getBitmap(long resourceOwner, String name)
    {
        try
        {
            BitmapItem element;
            int nElement, nNbElement = _Items.size();
            for (nElement = 0; (nElement < nNbElement); nElement++)
            {
                element = _Items.get(nElement);
                if (element.isKey(name))
                {
                    element.addOwner(resourceOwner);
                    return element.getBitmap();
                }
            }
        }
        catch (Exception exception)
        {
        }
        return null;
    }

    public void free()
    {
        try
        {
            BitmapItem item;
            // Every entry is recycled whatever owners it still lists.
            for (int nElement = _Items.size() - 1; (nElement >= 0); nElement--)
            {
                try
                {
                    item = _Items.get(nElement);
                    item.free();
                }
                catch (Exception exception)
                {
                }
            }
            _Items.clear();
        }
        catch (Exception exception)
        {
        }
        // Only asks the runtime to collect garbage, so memory is not promised to be released at
        // once.
        System.gc();
    }

    public void clear(long resourceOwner)
    {
        BitmapItem item;
        // Going backwards lets remove(nElement) shift only indices already visited. Example: A
        // owned by [3] and B owned by [3,4]; clear(3) recycles and drops A, and B is left with
        // [4].
        for (int nElement = _Items.size() - 1; (nElement >= 0); nElement--)
        {
            try
            {
                item = _Items.get(nElement);
                if (item.isLastOwner(resourceOwner))
                {
                    item.free();
                    _Items.remove(nElement);
                }
                else
                {
                    item.removeOwner(resourceOwner);
                }
            }
            catch (Exception exception)
            {
            }
        }
        System.gc();
    }

    // name représente le nom de la bitmap intégrée aux resources (drawable) du programme.
    // On regarde d'abord si elle est déjà présente dans le tableau (par son nom).
    public Bitmap load(long resourceOwner, String name)
    {
        // Recherche parmi les bitmaps déjà chargées.
        Bitmap bmpBitmap = getBitmap(resourceOwner, name);

        // Si non trouvé alors chargement depuis les resources (drawable).
        if (bmpBitmap == null)
        {
            try
            {
                int nId = getDrawableId(name);

                // Skips the -1 returned for an unknown name.
                if (nId > 0)
                {
                    bmpBitmap = android.graphics.BitmapFactory.decodeResource(_Context.getResources(), nId);

                    // If decoding yields null, nothing is cached and null is returned, so a later
                    // load tries again.
                    if (bmpBitmap != null)
                    {
                        BitmapItem element = new BitmapItem(resourceOwner, name, bmpBitmap);
                        _Items.add(element);
                    }
                }
            }
            catch (Exception exception)
            {
            }
        }

        return bmpBitmap;
    }
}
