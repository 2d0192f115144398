/*
 * Holds the latest draw as unparsed feed text. Each prize list pairs with its winner list by
 * position: the nth '|'-separated entry of superenalottoPrize and the nth entry of
 * superenalottoWinner describe the same division, and the same holds for the SuperStar and WinBox
 * pairs.
 */
package lottery.xml;

/**
 * The latest draw, filled field by field by LotteryXmlHandler in kind 2 (a draw record): date,
 * draw number, the six main numbers, the jolly and the superstar, and for each of the three prize
 * tables (SuperEnalotto, SuperStar, WinBox) the per-winner prizes and the winner counts as
 * '|'-separated lists, one entry per division. updated is the draw's status: "0" while the prizes
 * are not yet available.
 */
public final class PrizeDetails
{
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

    public String superenalottoPrize;

    public String superenalottoWinner;

    public String superstarPrize;

    public String superstarWinner;

    public String winboxPrize;

    public String winboxWinner;

    public String updated;
}
