import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

public class IniFile {
    private String              version         = null;
    private String              filename        = null;
    private File                file            = null;
    private Vector              groups          = null;
    private int                 lineNumber      = 0;

    public IniFile(String pathname, String version) {
        this.version = version;
        filename = pathname;
        groups = new Vector(4);
    }

    /**
     * Add a group if it doesn't exist.
     * @param gName
     */
    public void addGroup(String gName) {
        // Vector.indexOf uses IniGroup.equals, which compares names only, so a fresh IniGroup
        // serves as a lookup probe. A name that is already present is ignored.
        if(groups.indexOf(new IniGroup(gName)) == -1) {
            groups.addElement(new IniGroup(gName));
        }
    }

    /**
     * Add a key that is the value of keyName and an
     * integral postfix of 1..n.  THe postfix is incremented
     * until a key is found which doesn't exist.  Ex,
     *
     * Dictionay of key names would be:
     *  KeyName
     *  KeyName1
     *  KeyName2
     *  KeyName3
     *
     * The next key name would be KeyName4.
     *
     * Note that the initial key that has no
     * integral postfix is not generated.
     *
     * @param keyName
     */
    public void addIntegralPostfixPair(
            String gName, String keyName, String value)
    {
        int curPF = 1;

        // Only keyName1, keyName2 and so on are probed, stopping at the first missing number. With
        // Key1, Key2 and Key4 present, the new pair becomes Key3.
        for(String fName =  getValue(gName, keyName + curPF);
            fName != null;
            fName = getValue(gName, keyName + curPF))
        {
            curPF++;
        }
        addPair(gName, keyName + curPF, value);
    }

    /**
     * Add the integral postfix pair where the caller
     * specifies the postfix number to add the pair
     * under.  Any existing keys with higher integral
     * postfix numbers are "shift" or renumbered up
     * by one integer.  Provide the capability
     * to remove any values down stream that match
     * the given <i>keyValue</i> parameter.
     *
     * @param gName
     * @param keyName
     * @param keyValue
     * @param curPF
     * @param isRemoveDupValues
     */
    public void addIntegralPostfixPair(
            String gName, String keyName, String keyValue,
            int curPF, boolean isRemoveDupValues)
    {
        // Shifting first frees slot curPF before it is overwritten. With Key1=a and Key2=b,
        // inserting x at 1 gives Key2=a, Key3=b, then Key1=x.
        shiftIntegralPostfixPairDown(gName, keyName, curPF);
        addPair(gName, keyName + curPF, keyValue);
        if(isRemoveDupValues) {
            // The scan starts at curPF + 1 so that the value just inserted is never removed as its
            // own duplicate.
            findIntegralPostfixValueAndRemove(
                    gName, keyName, keyValue, curPF + 1);
        }
    }

    /**
     * @param gName
     * @param keyName
     * @param keyValue
     */
    public void addPair(String gName, String keyName, String keyValue) {
        // The group is created on demand, so getIniGroup cannot return null here.
        addGroup(gName);
        getIniGroup(gName).addPair(keyName, keyValue);
    }

    /**
     * Find any keys with matching values and remove them.
     *
     * @param gName
     * @param keyName
     * @param keyValue
     * @param curPF
     */
    private void findIntegralPostfixValueAndRemove(
            String gName, String keyName, String keyValue, int curPF)
    {
        if(curPF < 1) {
            return;
        }
        String fName = getValue(gName, keyName + curPF);
        while(fName != null) {
            // On a match the chain is renumbered, so the same curPF now holds the next value. For
            // that reason curPF is not advanced in this branch.
            if( getValue(gName, keyName + curPF).equals(keyValue) ) {
                shiftIntegralPostfixValuesUp(gName, keyName, curPF);
                fName = getValue(gName, keyName + curPF);
            } else {
                curPF++;
                fName = getValue(gName, keyName + curPF);
            }
        }
    }

    /**
     * Fetch the group names.
     * Returns an array of size 0 if there are none.
     */
    public String[] getGroups() {
        // Names come back in insertion order.
        String[] names = new String[groups.size()];
        int cnt = 0;
        Enumeration e = groups.elements();
        while(e.hasMoreElements()) {
            names[cnt] = ((IniGroup)e.nextElement()).getName();
            cnt++;
        }
        return names;
    }

    /**
     * Returns null if not found.
     *
     * @param gName
     */
    private IniGroup getIniGroup(String gName) {
        int idx = groups.indexOf(new IniGroup(gName));
        if(idx == -1) {
            return null;
        }
        return (IniGroup)groups.elementAt(idx);
    }

    /**
     * Get all the values under the given key with
     * integral postfixes of 1..n, stopping at the
     * first one which doesn't exist.
     * Returns null if there are none.
     *
     * @param gName
     * @param keyName
     */
    public String[] getIntegralPostfixValues(String gName, String keyName) {
        // Returns null rather than an empty array when keyName1 is absent, even if higher numbers
        // exist.
        int curPF = 1;
        String fVal = getValue(gName, keyName + curPF);
        Vector names = new Vector();
        if(fVal == null) {
            return null;
        }
        while(fVal != null) {
            names.addElement(fVal);
            curPF++;
            fVal = getValue(gName, keyName + curPF);
        }
        String[] rv = new String[names.size()];
        int cnt = 0;
        Enumeration e = names.elements();
        while(e.hasMoreElements()) {
            rv[cnt] = (String)e.nextElement();
            cnt++;
        }
        return rv;
    }

    /**
     * Fetch a list of keys under the given group.
     * Returns null if not found.  If the
     * group exists, don't return null, only return
     * an array of size 0.
     *
     * @param gName
     */
    public String[] getKeys(String gName) {
        int idx = groups.indexOf(new IniGroup(gName));
        if(idx != -1) {
            return ((IniGroup)groups.elementAt(idx)).getKeys();
        }
        return null;
    }

    /**
     * Fetch the value corresponding to the group name
     * and key name.  Returns null if not found.
     *
     * @param gName
     * @param kName
     */
    public String getValue(String gName, String kName) {
        int idx = groups.indexOf(new IniGroup(gName));
        if(idx != -1) {
            return ((IniGroup)groups.elementAt(idx)).getValue(kName);
        }
        return null;
    }

    /**
     * Return all values under the given group.
     * Return null if not found.
     *
     * @param gName
     */
    public String[] getValues(String gName) {
        int idx = groups.indexOf(new IniGroup(gName));
        if(idx != -1) {
            return ((IniGroup)groups.elementAt(idx)).getValues();
        }
        return null;
    }

    /**
     * Takes a BufferedReader as a parameter.  Assumes
     * that the current position is directly after the
     * group.  Reads pairs until an empty line or the
     * end of the file.
     *
     * @param fReader
     * @param gName
     * @exception Exception
     */
    private void parseKeyValuePairs(BufferedReader fReader, String gName)
        throws Exception
    {

        int idx = 0;
        String inLine = null;

        // A blank line ends the group. Keys and values split at the first '=', so a value may
        // itself contain '='. A repeated key overwrites the earlier value.
        while( (inLine = fReader.readLine()) != null) {
            lineNumber++;
            inLine = inLine.trim();
            if(inLine.equals("")) {
                break;
            }
            idx = inLine.indexOf('=');
            if(idx == -1) {
                throw new IniFileException(
                        "Unable to parse file",
                        IniFileException.PARSE_ERROR,
                        lineNumber);
            }
            String keyName = inLine.substring(0, idx).trim();
            String keyValue = inLine.substring(idx+1).trim();
            addPair(gName, keyName, keyValue);
        }
    }

    /**
     * Sift through the file and load the known elements into
     * memory.
     *
     * Throws an IniFileException.
     */
    private void readFileIntoGroups()
        throws IniFileException, IOException
    {

        // Both read and write access are required even though this method only reads.
        if( ! (file.canRead() && file.canWrite()) )
        {
            throw new IniFileException(
                    "Must be able to read and write to file",
                    IniFileException.READWRITE_ERROR);
        }

        BufferedReader fReader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file)));

        // Check the version information
        String inLine = fReader.readLine();
        lineNumber = 1;
        if(inLine == null || !version.trim().equals(inLine.trim()) ) {
            fReader.close();
            throw new IniFileException(
                    "Version specified and version in file are not the same",
                    IniFileException.VERSION_ERROR,
                    inLine);
        }


        // Read everything else in
        try {
            while((inLine = fReader.readLine()) != null) {
                lineNumber++;
                inLine = inLine.trim();
                // Blank lines between groups are skipped. Any other line here must be a bracketed
                // group header, so a pair without a header is a parse error.
                if(inLine.equals("")) { continue; }
                if(!inLine.startsWith("[") || !inLine.endsWith("]")) {
                    throw new IniFileException(
                            "Could not parse file",
                            IniFileException.PARSE_ERROR, lineNumber);
                }
                // The name lies between the first '[' and the last ']' and is not trimmed, so
                // "[a]b]" yields "a]b".
                int idx1 = inLine.indexOf('[');
                int idx2 = inLine.lastIndexOf(']');
                String gName = inLine.substring(idx1+1, idx2);
                addGroup(gName);
                parseKeyValuePairs(fReader, gName);
            }
        } catch(IniFileException iFE) {
            fReader.close();
            throw iFE;
        } catch(Exception e) {
            fReader.close();
            throw new IniFileException(
                    "Could not parse file",
                    IniFileException.PARSE_ERROR,
                    lineNumber);
        }
        fReader.close();
    }

    /**
     * Perform the underlying opening of the file and
     * parsing/loading the groups into memory.  If the
     * file does not exist none of this is done.  It
     * is assumed that at some time a write will be done
     * (ie the file will be created).
     *
     * Throws an IniFileException.
     */
    public void readFromDisk() throws IniFileException {

        try {

            file = new File(filename);

            // A missing file is not an error and leaves the groups unchanged. Groups are never
            // cleared here, so pairs read from the file merge with those already in memory, and
            // the file wins on equal keys.
            if(file.exists()) {
                readFileIntoGroups();
            }

        } catch(IOException IOE) {
            throw new IniFileException("Could not test existance of file", IniFileException.READWRITE_ERROR);
        }
    }

    /**
     * Remove an entire group of keys.
     *
     * @param gName
     */
    public void removeGroup(String gName) {
        int idx = groups.indexOf(new IniGroup(gName));
        if(idx != -1) {
            groups.removeElementAt(idx);
        }
    }

    /**
     * Removes an integral postfix pair and renumbers
     * all values up the chain.
     *
     * @param gName
     * @param keyName
     * @param curPF
     */
    public void removeIntegralPostfixPair(
            String gName, String keyName, int curPF)
    {
        shiftIntegralPostfixValuesUp(gName, keyName, curPF);
    }

    /**
     * Removes an integral postfix pair and all the
     * ones up the chain.  This task is rather
     * ccomplished by removing this pair and all
     * ones up the chain (without renumbering).
     *
     * @param gName
     * @param keyName
     * @param curPF
     */
    public void removeIntegralPostfixPairs(
            String gName, String keyName, int curPF)
    {
        // Removal stops at the first gap, so numbered keys beyond a gap remain.
        String fName = getValue(gName, keyName + curPF);
        while(fName != null) {
            removePair(gName, keyName + curPF);
            curPF++;
            fName = getValue(gName, keyName + curPF);
        }
    }

    /**
     * Remove one pair if it exists
     *
     * @param gName
     * @param kName
     */
    public void removePair(String gName, String kName) {
        if(groups.indexOf(new IniGroup(gName)) != -1) {
            getIniGroup(gName).removePair(kName);
        }
    }

    /**
     * Utility function to set the value for a key
     * under a specific group.
     *
     * @param gName
     * @param kName
     * @param kValue
     */
    public void setValue(String gName, String kName, String kValue) {
        // Does nothing when the group or key is missing; unlike addPair it never creates either.
        int idx = groups.indexOf(new IniGroup(gName));
        if(idx != -1) {
            ((IniGroup)groups.elementAt(idx)).setValue(kName, kValue);
        }
    }

    /**
     * Shift the given integral postfix pair down
     * one number
     *
     * @param gName
     * @param keyName
     * @param curPF
     */
    private void shiftIntegralPostfixPairDown(
            String gName, String keyName, int curPF)
    {
        // Each value moves one number higher, carrying the displaced value in tmpValue until the
        // first gap. Slot curPF keeps its old value for the caller to overwrite. With K2=a, K3=b
        // and curPF 2, the result is K2=a, K3=a, K4=b.
        String keyValue = getValue(gName, keyName + curPF);
        String tmpValue = null;
        while(keyValue != null) {
            tmpValue = getValue(gName, keyName + (curPF+1));
            addPair(gName, keyName + (curPF+1), keyValue);
            keyValue = tmpValue;
            curPF++;
        }
    }

    /**
     * Shift the given integral postfix pair name up
     * one number and remove the value associated
     * with the given curPF number (ie. overwrite
     * it, and renumber all numbers up the chain,
     * and finally remove the last one in the chain).
     *
     * @param gName
     * @param keyName
     * @param curPF
     */
    private void shiftIntegralPostfixValuesUp(
            String gName, String keyName, int curPF) {

        if(curPF < 1) {
            return;
        }

        // Each later value is copied back one number, then the last slot is removed. With K1=a,
        // K2=b, K3=c and curPF 1, the result is K1=b, K2=c. If curPF+1 is absent, only curPF is
        // removed.
        String fVal = getValue(gName, keyName + (curPF+1));
        while(fVal != null) {
            setValue(gName, keyName + curPF, fVal);
            curPF++;
            fVal = getValue(gName, keyName + (curPF+1));
        }
        removePair(gName, keyName + curPF);
    }

    public String toString() {
        // Layout is the version line, then a blank line, then for each group its header, its pairs
        // and one extra blank line. That blank line ends parseKeyValuePairs when the file is read
        // back. An empty group becomes a header followed by a blank line.
        String rv = version + System.getProperty("line.separator") + System.getProperty("line.separator");
        String[] gNames = getGroups();
        int cnt = 0;
        // gNames and this enumeration walk the same vector in the same order, so cnt keeps them
        // aligned.
        Enumeration e = groups.elements();
        while(e.hasMoreElements()) {
            rv += "[" + gNames[cnt] + "]";
            rv += System.getProperty("line.separator");
            rv += e.nextElement();
            rv += System.getProperty("line.separator");
            cnt++;
        }
        return rv;
    }

    /**
     * Writes to disk using the filename already set.
     *
     * @exception IniFileException
     */
    public void writeToDisk() throws IniFileException {
        writeToDisk(filename);
    }

    /**
     * Writes the whole to disk or over writes a file with
     * same name at the given filename.
     *
     * @param fname
     * @exception IniFileException
     */
    public void writeToDisk(String fname) throws IniFileException {
        try {
            file = new File(fname);
            // Every failure inside this block reaches the caller as READWRITE_ERROR with the
            // message "Unable to write to file".
            if(file.exists()) {
                if(! file.delete()) {
                    throw new IniFileException(
                            "Unable to delete existing file",
                            IniFileException.READWRITE_ERROR);
                }
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // getBytes uses the platform default charset, the same one InputStreamReader uses
                // when reading the file back.
                fos.write(toString().getBytes());
            } finally {
                fos.close();
            }
        } catch(Exception e) {
            throw new IniFileException(
                    "Unable to write to file",
                    IniFileException.READWRITE_ERROR);
        }
    }
}
