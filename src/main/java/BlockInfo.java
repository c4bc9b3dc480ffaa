/**
 * Utility class containing some info on a block
 */
class BlockInfo
{
    /**
     * Constructor
     * @param blockNo The number of the block
     * @param noBlocks The total number of blocks
     * @param linesPerBlock The number of lines a block contains
     */
    public BlockInfo(int blockNo, int noBlocks, int linesPerBlock)
    {
        // blockNo is left non-final because find() advances it in place when matching entries run
        // past the end of a block.
        this.blockNo = blockNo;
        this.noBlocks = noBlocks;
        this.linesPerBlock = linesPerBlock;
    }

    /**
     * The number of the block
     */
    public int blockNo;

    /**
     * The length of a block
     */
    public final int linesPerBlock;

    /**
     * The total number of blocks
     */
    public final int noBlocks;
}
