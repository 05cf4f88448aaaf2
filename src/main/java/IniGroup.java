/*
 * Holds one named group of string key/value pairs in two parallel Vectors kept index-aligned, so
 * the position of a key locates its value. Every add or remove touches both Vectors at the same
 * index. Groups compare equal by name alone, so a group can be found by calling indexOf with a
 * fresh, empty instance of the same name. toString writes the pairs as key=value lines in
 * insertion order.
 */
import java.util.Enumeration;
import java.util.Vector;

public class IniGroup {
    private String              group   = null;
    private Vector              keys    = null;
    private Vector              values  = null;

    public IniGroup(String gName) {
        group = gName;
        keys = new Vector(4);
        values = new Vector(4);
    }

    public void addPair(String key, String value) {
        // A duplicate key is not appended again; its value is replaced in place and the key keeps
        // its position.
        if(keys.indexOf(key) == -1) {
            keys.addElement(key);
            values.addElement(value);
        } else {
            setValue(key, value);
        }
    }

    public boolean equals(Object otherGroup) {
        return group.equals(((IniGroup)otherGroup).group);
    }

    public String[] getKeys() {
        String[] retStrs = null;
        if(keys.size() != 0) {
            retStrs = new String[keys.size()];
            int cnt = 0;
            Enumeration e = keys.elements();
            while(e.hasMoreElements()) {
                retStrs[cnt] = (String)(e.nextElement());
                cnt++;
            }
        } else {
            retStrs = new String[0];
        }
        return retStrs;
    }

    public String getName() {
        return group;
    }

    public String getValue(String key) {
        int idx = keys.indexOf(key);
        if(idx != -1) {
            return (String)(values.elementAt(idx));
        }
        return null;
    }

    public String[] getValues() {
        String[] retStrs = null;
        if(values.size() != 0) {
            retStrs = new String[values.size()];
            int cnt = 0;
            Enumeration e = values.elements();
            while(e.hasMoreElements()) {
                retStrs[cnt] = (String)(e.nextElement());
                cnt++;
            }
        } else {
            retStrs = new String[0];
        }
        return retStrs;
    }

    public void removePair(String key) {
        int idx = -1;
        if( (idx = keys.indexOf(key)) != -1) {
            keys.removeElementAt(idx);
            values.removeElementAt(idx);
        }
    }

    /**
     * An unknown key is ignored, so setValue never adds a pair; addPair must be used for that.
     */
    public void setValue(String key, String value) {
        int idx = keys.indexOf(key);
        if(idx != -1) {
            values.setElementAt(value, idx);
        }
    }

    /**
     * getKeys and getValues return arrays of the same length and order because the Vectors stay
     * aligned; an empty group yields an empty string.
     */
    public String toString() {
        String rv = "";
        String[] keys = getKeys();
        String[] values = getValues();
        for(int i = 0; i < keys.length; i++) {
            rv += (keys[i] + "=" + values[i]);
            rv += System.getProperty("line.separator");
        }
        return rv;
    }
}
