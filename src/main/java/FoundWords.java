import java.util.Vector;

/**
 * Class for storing found words during a search for return to the user
 */
class FoundWords {
    /**
     * Constructor
     */
    public FoundWords() {
        // words and isCroatian are parallel: element i of each belongs to the same found word.
        words = new Vector();
        isCroatian = new Vector();
    }

    /**
     * Vector of String
     */
    public Vector words;

    /**
     * Vector of Boolean
     */
    public Vector isCroatian;
}
