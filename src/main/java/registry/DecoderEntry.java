/*
 * Pairs a Glide ResourceDecoder with the data class it reads and the resource class it produces,
 * all fixed at construction.
 */
package registry;

import com.bumptech.glide.load.ResourceDecoder;

public final class DecoderEntry {
    public final Class dataClass;
    public final ResourceDecoder decoder;
    public final Class resourceClass;

    public DecoderEntry(Class dataClass, Class resourceClass, ResourceDecoder decoder) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.decoder = decoder;
    }
}
