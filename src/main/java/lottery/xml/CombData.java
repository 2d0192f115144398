/*
 * Mutable holder for one comb record that LotteryXmlHandler fills when kind is 0, with each child
 * element's trimmed text stored as a string.
 */
package lottery.xml;

public final class CombData
{
    /**
     * Set from the id attribute when the comb element opens, then replaced if an id child element
     * follows.
     */
    public Integer combId;

    public String freq;

    public String pairs;

    public String curDraw;

    @Override
    public String toString()
    {
        return "CombData{" +
                "totalRec='" + null + '\'' +
                ", freq='" + freq + '\'' +
                ", pairs='" + pairs + '\'' +
                ", curDraw='" + curDraw + '\'' +
                ", id=" + combId +
                '}';
    }
}
