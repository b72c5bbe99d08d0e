/*
 * Shows a dialog built from the loading_progress layout, with a message and a close button. The
 * message may be set before or after the view exists: onCreate copies any stored text into the
 * view, and setMessage updates it directly afterwards.
 */
package app.pelvivex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import app.pelvivex.song.R;

public class LoadingProgress extends Dialog {

	public TextView tvMessage;

	public ImageButton closeBtn;

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
		// The view is null until onCreate runs, so the text is only stored until then.
		if (tvMessage != null)
			tvMessage.setText(this.message);
	}
	/**
	 * Call this only after onCreate has run, because closeBtn is assigned there.
	 */
	public void setCloseBtnVisible(int visibility){
		closeBtn.setVisibility(visibility);
	}

	public LoadingProgress(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_progress);

		tvMessage = findViewById(R.id.message);
		// Applies a message that was set before the dialog was created.
		if (message != null)
			tvMessage.setText(message);
		closeBtn = findViewById(R.id.closeBtn);
	}
}
