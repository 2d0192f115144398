/*
 * Immutable result of a DrawParser: a timestamp, a DrawTable, DrawStats, a minimum and maximum
 * value and a count, all public and set once by the constructor.
 */
package lottery.model;

import tables.DrawTable;

import stats.DrawStats;

public final class DrawSummary
{
    public final long timestamp;

    /**
     * The field named stats holds the DrawTable; the DrawStats goes in details.
     */
    public final DrawTable stats;
    public final DrawStats details;

    public final double minValue;
    public final double maxValue;
    public final int count;

    public DrawSummary(long timestamp, DrawTable stats, DrawStats details,
                       double minValue, double maxValue, int count)
    {
        this.timestamp = timestamp;
        this.stats = stats;
        this.details = details;

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.count = count;
    }
}
