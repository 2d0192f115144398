/*
 * Holds one odd/even split exactly as the feed's text, with no parsing. id is boxed and stays null
 * until it is set, and a missing element leaves its field null.
 */
package lottery.xml;

/**
 * One oddeven record of the odd/even feed, filled field by field by LotteryXmlHandler kind 3.
 */
public final class OddEvenData
{
    public Integer id;

    /** "odd|even": how many odd and how many even balls (element comb), e.g. "4|2". */
    public String parityCounts;

    /** Draws since this split last came out, "0" in the current draw, "-1" never (element lastoccur). */
    public String lastOccurrence;

    /** Times it actually came out (element actual_draws). */
    public String actualFrequency;

    /** Times it is expected to come out (element stat_draws). */
    public String frequency;

    /** Its expected proportion (element stat_prop). */
    public String proportion;
}
