/*
 * Plain holder pairing a document pair with a name, with no behaviour.
 */
package app.saf;

import document.DocumentPair;

public final class DocumentRef {
    public DocumentPair documentRef;
    public String name;
}
