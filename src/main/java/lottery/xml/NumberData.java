/*
 * Holds one Number record as raw feed text, so comparing or sorting by frequency or delay needs a
 * numeric parse first, because "09" and "9" differ as strings.
 */
package lottery.xml;

/**
 * One Number record of the hot/cold and number feeds, filled field by field by LotteryXmlHandler
 * (any kind other than 0 to 3). Values stay as the feed's text; "Yes" marks a flagged value.
 */
public final class NumberData
{
    /**
     * Boxed, so it stays null until the handler sets it.
     */
    public Integer id;

    /** The ball number (element no), possibly with leading zeros. */
    public String number;

    /** Times drawn (element open). */
    public String frequency;

    /** Draws since it was last drawn (element unopen); "0" when it came out in the latest draw. */
    public String delay;

    /** Hot by times drawn (element hotopen). */
    public String hotByFrequency;

    /** Cold by draws since last drawn (element coolunopen). */
    public String coldByDelay;

    /** Cold by times drawn (element coolopen). */
    public String coldByFrequency;

    /** Hot by draws since last drawn (element hotunopen). */
    public String hotByDelay;
}
