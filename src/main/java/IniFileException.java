/**
 * Carries an error category code and, depending on that code, one extra detail: a line number only
 * for parse errors, or the line read in place of the version only for version errors; otherwise
 * these stay at -1 and an empty string.
 */
public class IniFileException extends Exception {

    public static final int  VERSION_ERROR  = 0;
    public static final int  FILEOPEN_ERROR = 1;
    public static final int  READWRITE_ERROR= 2;
    public static final int  PARSE_ERROR    = 3;

    private int     errorNo         = VERSION_ERROR;
    private int     parseLineNo     = -1;

    private String  version         = "";

    public IniFileException(String msg, int errno) {
        super(msg);
        errorNo = errno;
    }

    public IniFileException(String msg, int errno, int lineNo) {
        super(msg);
        errorNo = errno;
        parseLineNo = (errno == PARSE_ERROR) ? lineNo : -1;
    }

    public IniFileException(String msg, int errno, String gotVersion) {
        super(msg);
        errorNo = errno;
        version = (errno == VERSION_ERROR) ? gotVersion : "";
    }

    public int getErrorId() {
        return errorNo;
    }

    public String getFileVersion() {
        return version;
    }

    public int getParseLineNumber() {
        return parseLineNo;
    }
}
