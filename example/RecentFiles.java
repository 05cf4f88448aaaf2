/**
 * Example: keeps a list of recently used names in an INI file.
 * Run after the build as
 *   java -cp target/classes example/RecentFiles.java FILE NAME...
 */
public class RecentFiles {

    /**
     * Puts each NAME first in the [Recent] group of FILE, dropping
     * an older copy of it, writes FILE and prints the list.
     *
     * @param args FILE followed by the names
     */
    public static void main(String[] args) {
        IniFile ini = new IniFile(args[0], "RecentFiles 1.0");
        try {
            // A missing FILE reads as empty, so the first run starts a new list.
            ini.readFromDisk();
            for(int i = 1; i < args.length; i++) {
                // Position 1 with true puts the name first and drops its older copy.
                ini.addIntegralPostfixPair("Recent", "File", args[i], 1, true);
            }
            ini.writeToDisk();
        } catch(IniFileException e) {
            System.err.println(e.getMessage()
                    + " (error id " + e.getErrorId()
                    + ", line " + e.getParseLineNumber()
                    + ", file version " + e.getFileVersion() + ")");
            System.exit(1);
        }
        // Runs only after a successful write, since the catch exits; null means no entries.
        String[] recent = ini.getIntegralPostfixValues("Recent", "File");
        if(recent != null) {
            for(int i = 0; i < recent.length; i++) {
                System.out.println((i + 1) + ": " + recent[i]);
            }
        }
    }
}
