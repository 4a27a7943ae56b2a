/*
 * Loads a ".properties"-style text resource into this Hashtable as String keys and values.
 * loadResource() opens the named resource and hands the stream to parse(), which reads one
 * character at a time into a line buffer, skips leading spaces and tabs, blank lines and lines
 * starting with '#' or '!', and splits each remaining line at its first ':' or '='. Keys and
 * values are trimmed before they are stored. getProperty() returns null for a missing key.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Load up a .properties type file in a std::map(K, V) fashion
 */
public final class ResourceProperties extends Hashtable
{
    /**
     * Loads a .properties file from a resource
     */
    public final void loadResource(String name) throws IOException
    {
        // The resource is looked up through the Integer class, so under the standard
        // Class.getResourceAsStream rules a name without a leading '/' resolves relative to that
        // class's package.
        InputStream in = new Integer(1).getClass().getResourceAsStream(name);
        if (in == null)
        {
            throw (new IOException("Resource not found: " + name));
        }
        try
        {
            parse(in);
        }
        finally
        {
            // The stream is closed even when parse() throws on a bad line.
            in.close();
        }
    }

    /**
     * Stores an entry in the table
     */
    private synchronized void store(String key, String value)
    {
        put(key, value);
    }

    /**
     * Retrieves a string from the map.
     */
    public final synchronized String getProperty(String key)
    {
        return getPropertyOrDefault(key, null);
    }

    /**
     * Retrieves a string from the map with default param
     */
    private synchronized String getPropertyOrDefault(String key, String defVal)
    {
        String myResult = (String)get(key);
        if (myResult == null)
        {
            return defVal;
        }
        else
        {
            return myResult;
        }
    }

    /**
     * Parses file
     */
    private void parse(InputStream in) throws IOException
    {
        InputStreamReader isr = new InputStreamReader(in);
        int lineNo = 0;
        
        char [] charBuf = new char [1];
        char [] lineBuf = new char [255];

        boolean eof = false;

        while (eof == false)
        {
            eof = false;
            boolean lineBreak = false;
            int lineLen = 0;
            boolean lineStarted = false;
            ++lineNo;

            while (lineBreak == false)
            {
                int numCharsRead = isr.read(charBuf);
                
                // A read that returns no characters marks end of input and also ends the current
                // line.
                eof = (numCharsRead <= 0);

                // Both '\r' and '\n' end a line, so with "\r\n" endings the empty line in between
                // is skipped by the lineLen check below.
                if (charBuf[0] == '\n' || charBuf[0] == '\r' || eof == true)
                {
                    lineBreak = true;
                    break;
                }

                /// Skip leading whitespace only
                if (charBuf[0] != ' ' && charBuf[0] != '\t')
                {
                    lineStarted = true;
                }

                // Characters beyond 255 on a line are dropped silently.
                if (lineLen < 255 && lineStarted)
                {
                    lineBuf[lineLen++] = charBuf[0];
                }
            }

            if (lineLen == 0) continue;

            /// Is it a comment?
            if (lineBuf[0] == '#' || lineBuf[0] == '!')
            {
                continue;
            }

            /// If it's a valid key-value pair, store it.            
            int mid = -1;
            for (int i = 0; i < lineLen; ++i)
            {
                if (lineBuf[i] == ':' || lineBuf[i] == '=')
                {
                    mid = i;
                    break;
                }
            }
            // A line with no separator, or with the separator first (an empty key), makes the
            // whole load fail with the line number.
            if (mid <= 0)
            {
                String invalidLine = new String (lineBuf);
                throw (new IOException("Invalid syntax, line #" + lineNo + ": " + invalidLine));
            }
            String key = (new String (lineBuf, 0, mid)).trim();
            // The value starts right after the first separator, so later ':' or '=' characters
            // stay in the value; for example, "  a = b=c" stores key "a" with value "b=c".
            String value = (new String (lineBuf, mid + 1, lineLen - mid - 1)).trim();
            store(key, value);
        }
    }
}
