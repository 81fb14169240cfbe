package imageloader;

/**
 * One thumbnail to load: the file path or content uri, the image view and its activity.
 */
public final class ImageRequest {
    public Object source;
    /**
     * True for content: uris, which are decoded through the content resolver.
     */
    public boolean fromUri;
    public Object activity;
    public Object imageView;
}
