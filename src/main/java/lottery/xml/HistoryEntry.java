/*
 * Holds one parsed draw of the history. Every value except id stays as the feed's text, and any
 * field the record lacks stays null, or 0 for id.
 */
package lottery.xml;

/**
 * One draw of the history feed, filled field by field by LotteryXmlHandler in kind 1 (a Draw
 * record): id from the record's id attribute, then the draw date, the draw number, the six main
 * numbers, the jolly and the superstar, each as the text of its element.
 */
public final class HistoryEntry
{
    public int id;

    public String drawDate;

    public String drawNo;

    public String no1;

    public String no2;

    public String no3;

    public String no4;

    public String no5;

    public String no6;

    public String jolly;

    public String superstar;
}
