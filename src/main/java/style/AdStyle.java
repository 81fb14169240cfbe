package style;

/**
 * Colours of the ad wall rows.
 */
public final class AdStyle {
    public int backgroundColor;
    public int textColor;

    /**
     * mode is not read. Both colours stay 0, which is transparent, until assigned.
     */
    public AdStyle(int mode) {
    }
}
