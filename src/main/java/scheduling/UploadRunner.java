/*
 * Empty type that the transport hub only holds as its uploader.
 */
package scheduling;

public class UploadRunner {
}
