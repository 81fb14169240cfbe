package common;

import java.util.Random;

/**
 * Trial time information sent with the trial notice message.
 */
public final class TrialInfo {
    /**
     * This is a plain holder, so fields stay null or 0 until the sender fills them.
     */
    public String text;
    public int dayDiff;
    public Random random;
}
