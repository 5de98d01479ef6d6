/*
 * Stores named values that are either an int or a String, matching names without regard to case.
 * add inserts a new name or overwrites the existing entry, even with a value of the other type.
 * intValue and stringValue read by name and fall back to 0 or "" when the name is missing or the
 * stored value has the other type. Each public method catches and ignores any exception.
 */
package carbone.software.game.big_ears_adventure_1;

import java.util.ArrayList;

public class ManagerParameter
{
    // Classe "interne" servant de conteneur. Classe statique car existe en dehors de la classe principale.
    private static class Parameter
    {
        private String _Name = "";
        private Object _Value = null;

        /**
         * A null source gives an entry with an empty name and a null value, which reads back as 0
         * or "".
         */
        public Parameter(Parameter item)
        {
            if (item != null)
            {
                _Name = item._Name;
                _Value = item._Value;
            }
        }

        public Parameter(String name, int value)
        {
            _Name = name;
            // The int is boxed to an Integer, which intValue checks for later.
            _Value = value;
        }

        public Parameter(String name, String value)
        {
            _Name = name;
            _Value = value;
        }

        public void setValue(int value) { _Value = value; }
        public void setValue(String value) { _Value = value; }

        /**
         * Values are never converted, so a stored String such as "12" reads back as 0 here.
         */
        public int intValue()
        {
            try
            {
                if (_Value instanceof Integer)
                {
                    return ((Integer) _Value).intValue();
                }
            }
            catch (Exception exception)
            {
            }
            return 0;
        }

        public String stringValue()
        {
            try
            {
                if (_Value instanceof String)
                {
                    return ((String) _Value).toString();
                }
            }
            catch (Exception exception)
            {
            }
            return "";
        }

        /**
         * equalsIgnoreCase makes "Level" and "LEVEL" the same parameter.
         */
        public boolean isName(String name) { return _Name.equalsIgnoreCase(name); }
    }

    private ArrayList<Parameter> _Items = new ArrayList<Parameter>();

    public void clear()
    {
        try
        {
            _Items.clear();
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * An existing entry keeps its original spelling but takes the new value and type:
     * add("Score",5) then add("score","x") leaves one entry "Score" holding "x", so
     * intValue("SCORE") is 0.
     */
    public void add(String name, int value)
    {
        try
        {
            int nIndex = contains(name);
            if (nIndex >= 0)
            {
                _Items.get(nIndex).setValue(value);
            }
            else
            {
                _Items.add(new Parameter(name, value));
            }
        }
        catch (Exception exception)
        {
        }
    }

    public void add(String name, String value)
    {
        try
        {
            int nIndex = contains(name);
            if (nIndex >= 0)
            {
                _Items.get(nIndex).setValue(value);
            }
            else
            {
                _Items.add(new Parameter(name, value));
            }
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * Returns the index of the first case-insensitive match, or -1.
     */
    public int contains(String name)
    {
        try
        {
            for (int nItem = 0; (nItem < _Items.size()); nItem++)
            {
                if (_Items.get(nItem).isName(name))
                {
                    return nItem;
                }
            }
        }
        catch (Exception exception)
        {
        }
        return -1;
    }

    /**
     * A result of 0 may mean a missing name, a stored String or a real 0; use contains to tell
     * them apart.
     */
    public int intValue(String name)
    {
        try
        {
            for (int nItem = 0; (nItem < _Items.size()); nItem++)
            {
                Parameter item = _Items.get(nItem);
                if (item.isName(name))
                {
                    return item.intValue();
                }
            }
        }
        catch (Exception exception)
        {
        }
        return 0;
    }

    /**
     * A result of "" may mean a missing name, a stored int or a real empty string.
     */
    public String stringValue(String name)
    {
        try
        {
            for (int nItem = 0; (nItem < _Items.size()); nItem++)
            {
                Parameter item = _Items.get(nItem);
                if (item.isName(name))
                {
                    return item.stringValue();
                }
            }
        }
        catch (Exception exception)
        {
        }
        return "";
    }
}
