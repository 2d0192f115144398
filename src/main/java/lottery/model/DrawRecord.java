/*
 * Immutable record of one draw whose public fields are all final and set once by the constructor,
 * in argument order.
 */
package lottery.model;

import highlight.DefaultHighlight;
import highlight.Highlight;

public final class DrawRecord
{
    public final String drawDate;
    public final String drawNo;
    public final String ball1;
    public final String ball2;
    public final Highlight prizeTable;
    public final String ball4;
    public final String ball5;
    public final String ball6;
    /**
     * Unlike the ball slots, which are text, the jolly value is stored as an int.
     */
    public final int jollyBall;

    public DrawRecord(String date, String no, String b1, String b2,
                      DefaultHighlight pt, String b4, String b5, String b6,
                      int jolly)
    {
        drawDate = date;
        drawNo = no;

        ball1 = b1;
        ball2 = b2;

        // The argument is typed DefaultHighlight while the field is the wider Highlight, so
        // callers must pass the concrete type.
        prizeTable = pt;

        ball4 = b4;
        ball5 = b5;
        ball6 = b6;

        jollyBall = jolly;
    }
}
