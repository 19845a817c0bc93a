package unnamed;

/**
 *  multipart content.
 **/
public interface MultipartContent {

	/** Returns the multipart boundary this content uses to separate different parts. */
	String getBoundary();
}
