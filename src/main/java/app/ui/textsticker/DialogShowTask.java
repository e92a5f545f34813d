/*
 * Runnable that shows the given UpdateDialog's dialog each time it runs.
 */
package app.ui.textsticker;

public class DialogShowTask implements Runnable {
	public final UpdateDialog holder;

	public DialogShowTask(UpdateDialog holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.dialog.show();
	}
}
