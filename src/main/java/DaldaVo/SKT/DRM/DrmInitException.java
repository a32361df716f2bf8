/*
 * Checked exception that only carries a text message to Exception.
 */
package DaldaVo.SKT.DRM;

public class DrmInitException extends Exception {

	private static final long serialVersionUID = 1L;

	public DrmInitException(String msg) {
        super(msg);
    }
}
