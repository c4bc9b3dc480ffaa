import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dictionary search
 */
public class DictSearch
{
    /**
     * Maximum number of hits to return
     */
    static final int MAX_HITS = 15;

    /**
     * Search for a word
     * @param word The word to search for
     * @return A vector containing two-element string arrays. For each
     * result the array contains the words in English and Croatian. If
     * the search word was English then the English word is in
     * [0] and the Croatian translations in [1]. If it was Croatian
     * the opposite holds.
     * Note that only the result distinctions for different English words
     * are preserved, eg the Croatian words in the result are
     * concatenated into a single string.
     */
    Vector find(String word)
    {
        // Get block number of search word
        BlockInfo bi = findBlock(word);

        // findBlock() yields -1 when even the first index line sorts after the word, so no block
        // can hold it.
        if (bi.blockNo == -1)
            return new Vector();
        
        // Open stream
        InputStreamReader sr = openStream(Integer.toString(bi.blockNo));
        String s;

        /* Search from block start until we find a match */
        Vector vectorFound = new Vector();
        // Keys are "first:second" strings, so the same word pair found twice is added only once.
        Hashtable addedWords = new Hashtable();

        for(;;)
        {
            // Read line from block
            try
            {
                // A null result means the current block has no more lines.
                s = readLineChomp(sr);
            } catch (IOException e)
            {
                throw new RuntimeException("Cannot read from " + bi.blockNo);
            }

            // End of block reached
            if (s == null)
            {
                // If this isn't the last block, continue to the next
                if (++bi.blockNo == bi.noBlocks)
                {
                    // The last block is used up, so no more entries can follow.
                    break;
                }
                else
                {
                    // Matching entries can carry on into the next block, so the used-up block's
                    // reader is closed and reading resumes at the next block's first line.
                    try
                    {
                        sr.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    sr = openStream(Integer.toString(bi.blockNo));
                    continue;
                }
            }

            // If sort val is before, continue
            else if (sortval(s).compareTo(sortval(word)) < 0)
            {
                // Blocks are sorted, so lines before the word are skipped until the first line at
                // or after it.
                continue;
            }

            // If sort val begins with word then we have a match!
            else if (sortval(s).startsWith(sortval(word)))
            {
                // An entry line is "headword:codes"; the text before the first ':' is the
                // headword.
                String w = s.substring(0, s.indexOf(':'));
                // The part after ':' is a run of three-character codes, each pointing at the line
                // of one translation.
                FoundWords foundWords = findwords(s.substring(s.indexOf(':') + 1), bi
                        .linesPerBlock);

                for (int i = 0; i < foundWords.words.size(); i++)
                {
                    String[] resultEntry = new String[2];

                    if (((Boolean) foundWords.isCroatian.elementAt(i)).booleanValue())
                    {
                        // If English word then [0] is the English word
                        resultEntry[0] = w;

                        // and [1] is the croatian word
                        resultEntry[1] = (String) foundWords.words.elementAt(i);
                    }
                    else
                    {
                        // Otherwise the English word and the
                        // croatian word are swapped
                        resultEntry[0] = (String) foundWords.words.elementAt(i);
                        resultEntry[1] = w;
                    }

                    /* Add enry if it isn't allready present */
                    String key = resultEntry[0] + ":" + resultEntry[1];
                    // Pairs are kept in the order found, which flatten() relies on to group them.
                    if (!addedWords.containsKey (key)) {
                     addedWords.put(key,key);
                     vectorFound.addElement(resultEntry);
                    }
                }

                // If we got more than enough results the search is complete
                if (vectorFound.size() > MAX_HITS)
                {
                    // The check follows a whole headword, so one headword can push the count well
                    // past MAX_HITS.
                    break;
                }
            }
            else
            {
                // The first line after the word that does not start with it ends the sorted run of
                // matches.
                break;
            }
        }

        try
        {
            sr.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        // Trims to exactly MAX_HITS, since the loop above only stops once the count exceeds it.
        while (vectorFound.size() > MAX_HITS) {
            vectorFound.removeElementAt (vectorFound.size()-1);
        }

        // Entries sharing a first word are merged into one row.
        return flatten(vectorFound);
    }

    /**
     * Flattens result vector.
     * @param fwords Vector of results
     * @return A vector of the same type but which contains only
     * one element for each English word
     */
    Vector flatten(Vector fwords)
    {
        Vector flatWords = new Vector();
        String lastWord = null;
        String[] curr = null;

        for (int i = 0; i < fwords.size(); i++)
        {
            String[] trans = (String[])fwords.elementAt(i);

            // This compares references, so entries merge only when [0] is the same String object,
            // as for all entries built from one headword w in find().
            if (trans[0] != lastWord)
            {
                lastWord = trans[0];

                curr = new String[2];

                curr[0] = trans[0];
                curr[1] = trans[1];

                flatWords.addElement(curr);
            }
            else
            {
                // Only consecutive entries merge; their second parts are joined with "; ".
                curr[1] = curr[1] + "; " + trans[1];
            }
        }

        return flatWords;
    }

    /**
     * @param formCodes Sequence of three-character word-form codes
     * @param linesPerBlock length of block
     * @return FoundWords containing the words
     */
    FoundWords findwords(String formCodes, int linesPerBlock) {
        FoundWords res = new FoundWords();

        // Needs to loop through word-forms
        for (int i = 0; i < formCodes.length() / 3; i++) {
            // Each code takes exactly three characters; leftover characters beyond a multiple of
            // three are ignored.
            int rec = getloc(formCodes.substring(i * 3, i * 3 + 3));
            // The lowest bit of the decoded value is the direction flag: even sets isCroatian to
            // true.
            boolean isCroatian = rec % 2 == 0;
            // The rest is a global line number split into block and line, e.g. 2051 gives odd
            // flag, 1025, and with 100 lines per block block 10, line 25.
            rec /= 2;
            int block = rec / linesPerBlock;
            int line = rec % linesPerBlock;

            // Open block

            InputStreamReader sr = openStream(Integer.toString(block));

            String s;

            try {
                // Lines before the target are read and thrown away.
                for (int j = 0; j < line; j++) {
                    readLineChomp(sr);
                }

                // Read line
                s = readLineChomp(sr);
                // A code pointing past the end of its block is treated as a read failure.
                if (s == null) {
                    throw new IOException("Too few lines in " + block);
                }

                // Close block
                sr.close();
            } catch (IOException e) {
                throw new RuntimeException("Cannot read from " + block);
            }

            // Chop off translation
            s = s.substring(0, s.indexOf(':'));

            // Add to result
            res.words.addElement(s);
            res.isCroatian.addElement(new Boolean(isCroatian));
        }

        return res;
    }

    /**
     * Convert three characters to numeric location
     * @param in String containing encoded numeric value
     */
    int getloc(String in) {
        int loc = 0;
        char[] cin = new char[in.length()];
        in.getChars(0, in.length(), cin, 0);
        for (int i = 0; i < cin.length; i++) {
            // Each character is a base-64 digit offset by 32, so space is 0, e.g. "!!!" gives 4096
            // + 64 + 1 = 4161.
            loc *= 64;
            loc += cin[i] - 32;
        }

        return loc;
    }

    /**
     * Get search string's sort-value (discarding accents etc)
     * @param inp Word to sortify
     * @return Sortified word
     */
    String sortval(String inp) {
        char[] oval = new char[inp.length()];

        // Lower-case the string
        inp.toLowerCase().getChars(0, inp.length(), oval, 0);

        for (int i = 0; i < oval.length; i++) {
            // Change values depending on the character
            char o = oval[i];

            // Accented vowels, w and y are folded to the plain letter so that accented and plain
            // spellings sort and match alike.
            if ('à' <= o && o <= 'ä')
                o = 'a';
            else if ('è' <= o && o <= 'ë')
                o = 'e';
            else if ('ì' <= o && o <= 'ï')
                o = 'i';
            else if ('ò' <= o && o <= 'ö')
                o = 'o';
            else if ('ù' <= o && o <= 'ü')
                o = 'u';
            else if (o == 'ẁ' || o == 'ẃ' || o == 'ŵ' || o == 'ẅ')
                o = 'w';
            else if (o == 'ỳ' || o == 'ý' || o == 'ŷ' || o == 'ÿ')
                o = 'y';

            oval[i] = o;
        }

        return new String(oval);
    }

    /**
     * Finds the block with the given word
     * @param word the word to find
     * @return BlockInfo for the block
     */
    BlockInfo findBlock(String word) {
        // Open index stream
        InputStreamReader sr = openStream("index");
        int noBlocks, linesPerBlock;

        int location = 0;

        // Read number of blocks
        try {
            // The index begins with the block count, then the lines per block, then one line per
            // block.
            noBlocks = Integer.parseInt(readLineChomp(sr));

            // Read lines per block
            linesPerBlock = Integer.parseInt(readLineChomp(sr));
        } catch (IOException e) {
            throw new RuntimeException("Cannot read from index");
        }

        String s;

        // Search for block
        for (;;) {
            try {
                s = readLineChomp(sr);
                if (s == null) {
                    // Running out of index lines before a later line stops the loop counts as a
                    // read failure.
                    throw new IOException("Too few lines in index");
                }

                // If the sort val is before, continue
                if (sortval(s).compareTo(sortval(word)) <= 0) {
                    // location ends as the count of index lines sorting at or before the word,
                    // capped at noBlocks.
                    location++;
                    // Stop after the last block
                    if (location >= noBlocks)
                       break;
                }
                else
                    break;
            } catch (IOException e) {
                throw new RuntimeException("Cannot read from index");
            }
        }

        try {
            sr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

       // One less than the count gives the block, e.g. three lines at or before the word give
       // block 2, and none gives -1.
       return new BlockInfo(location - 1, noBlocks, linesPerBlock);
    }

    /**
     * Read line from stream, return null on eof
     * @param sr  Stream to read from
     * @return Line read
     * @throws IOException if reading fails
     */
    String readLineChomp(InputStreamReader sr) throws IOException
    {
        StringBuffer buf = new StringBuffer();
        while(true) {
        // Read char
        int ch = sr.read();

        // If eof stop reading
        if (ch == -1) break;

        buf.append((char)ch);

        // If return return string
        if (ch == '\n')
            break;
        }

        // The buffer is empty only at end of stream; a blank line returns "" and not null.
        if(buf.length() == 0)
            return null;

        // Strip the line termination char if present
        if(buf.charAt(buf.length() - 1) == '\n')
            buf.deleteCharAt(buf.length() - 1);
        return buf.toString();
    }

    /**
     * Open stream for named resource
     * @param name Name of resource
     * @return Stream containing resource
     */
    InputStream openRawStream(String name) {
        // A leading '/' makes the name absolute from the root of the class path.
        InputStream ret = "".getClass().getResourceAsStream("/" + name);

        if(ret == null)
        {
            throw new RuntimeException("Cannot read from /" + name);
        }

        return ret;
    }

    /**
     * Open reader for named resource
     * @param name Name of resource
     * @return InputStreamReader with UTF-8 encoding enabled
     */
    InputStreamReader openStream(String name) {
        InputStream ret = openRawStream(name);

        try
        {
            // The data files are UTF-8, which the accented letters in sortval() rely on.
            return new InputStreamReader(ret, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException("Cannot decode UTF-8!");
        }

    }
}
