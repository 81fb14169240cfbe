/*
 * Pairs a Glide ResourceEncoder with the resource class it encodes, both fixed at construction.
 */
package registry;

import com.bumptech.glide.load.ResourceEncoder;

public final class ResourceEncoderEntry {
    public final ResourceEncoder encoder;
    public final Class resourceClass;

    public ResourceEncoderEntry(Class resourceClass, ResourceEncoder encoder) {
        this.resourceClass = resourceClass;
        this.encoder = encoder;
    }
}
