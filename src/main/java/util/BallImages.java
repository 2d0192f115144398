/*
 * Maps a ball group letter to its drawable. getInstance creates the single instance on first use
 * and returns that same instance afterwards.
 */
package util;

import net.gallatia.superenalotto.R;

/**
 * The ball images: group A the main numbers, B the jolly, C the superstar.
 */
public final class BallImages {
    public static BallImages instance;

    public static BallImages getInstance() {
        if (instance == null) {
            instance = new BallImages();
        }
        return instance;
    }

    /**
     * The value is the ball's number; every ball of a group shares one image, so only the group
     * chooses it. An unknown group gives 0.
     */
    public int getResourceId(String group, String value) {
        // Matching is exact and case-sensitive, so "a" gives 0; a null group throws
        // NullPointerException, because a String switch calls hashCode.
        switch (group) {
            case "A":
                return R.drawable.ball_a;
            case "B":
                return R.drawable.ball_b;
            case "C":
                return R.drawable.ball_c;
            default:
                return 0;
        }
    }
}
