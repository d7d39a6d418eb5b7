package ad.spot;

/**
 * The listener interface that should be implemented if a developer want to
 * recieve the callback when the screen ad shows/fails/closes.<br>
 * And if you want to know if user clicks on close button on one screen AD(one
 * that is on the upper right corner), you should override
 * {@link #onSpotClick(boolean)} to know what happened.
 * 
 */
public interface SpotDialogListener {

	/**
	 * The callback method which will be called after an AD is shown
	 * successfully.
	 */
	public abstract void onShowSuccess();

	/**
	 * The callback method which will be called when an AD fails to show.
	 */
	public abstract void onShowFailed();

	/**
	 * The callback method which will be called when the AD is closed.
	 */
	public abstract void onSpotClosed();

	/**
	 * The callback method which will be called no matter which button user
	 * clicks on, that is, whether click the close button on upper right of AD
	 * or click on the image content.
	 * 
	 * @param isWebPath
	 *            indicates whether the AD leads to a web path (it has a
	 *            click url)
	 */
	public abstract void onSpotClick(boolean isWebPath);
}
