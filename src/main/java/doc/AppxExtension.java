package doc;

/**
 * A client-side extension that the server creates, invokes and destroys
 * (DJX TCommand 'C', 'M', 'D').
 */
public interface AppxExtension {

    /** The handle that the server uses for this extension. */
    void setHandle(int handle);

    /** The document of the session that created the extension. */
    void setDocument(Document doc);

    /** Release what the extension holds; the server destroyed it. */
    void cleanup();
}
