/*
 * Caches Typeface objects created from files in the app's assets, keyed by the asset path passed
 * to load. load returns the cached face for a name, or creates one, stores it and returns it.
 * Nothing tracks who uses a face; free drops every entry at once.
 */
package carbone.software.game.big_ears_adventure_1;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;

public class ManagerFont
{
    // Classe "interne" servant de conteneur. Classe statique car existe en dehors de la classe principale.
    private static class FontItem
    {
        private String _Name = "";
        private Typeface _Item = null;

        public FontItem(String name, Typeface item)
        {
            _Name = name;
            _Item = item;
        }

        /**
         * Typeface has no recycle step here, so freeing only drops this reference.
         */
        public void free()
        {
            try
            {
                if (_Item != null)
                {
                    _Item = null;
                }
            }
            catch (Exception exception)
            {
            }
        }

        public boolean isKey(String key) { return _Name.equals(key); }
        public Typeface getItem() { return _Item; }
    }

    private Context _Context = null;
    private ArrayList<FontItem> _Items = new ArrayList<FontItem>();

    public ManagerFont(Context context) { _Context = context; }

    /**
     * Names match exactly and case-sensitively; a miss returns null.
     */
    private Typeface getItem(String name)
    {
        try
        {
            int nElement;
            int nNbElement = _Items.size();
            FontItem element;
            for (nElement = 0; (nElement < nNbElement); nElement++)
            {
                element = _Items.get(nElement);
                if (element.isKey(name))
                {
                    return element.getItem();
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
        FontItem item;

        // Walks backwards so that each removal cannot shift an entry not yet visited.
        for (int nElement = _Items.size() - 1; (nElement >= 0); nElement--)
        {
            item = _Items.get(nElement);
            item.free();
            _Items.remove(nElement);
        }
    }

    // Ouverture d'une police en tant que fichier.
    // On regarde d'abord si elle est déjà présente dans le tableau (par son nom).
    public Typeface load(String name)
    {
        Typeface objItem = getItem(name);
        if (objItem == null)
        {
            // Non présent donc ouverture de la police en tant que fichier.
            try
            {
                // The name is a path relative to the assets folder. A failure is swallowed and
                // returns null without caching anything, so the next load retries.
                objItem = Typeface.createFromAsset(_Context.getAssets(), name);
                if (objItem != null)
                {
                    FontItem element = new FontItem(name, objItem);
                    _Items.add(element);
                }
            }
            catch (Exception exception)
            {
            }
        }
        return objItem;
    }
}
