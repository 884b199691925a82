/*
 * Offers three choices about rating the app and acts on the one tapped. show builds and displays
 * the dialog in one call. initContentView wires all three text views to the single onClick, and
 * both button hooks return null, so BaseDialog gets no buttons.
 */
package com.seldafen.idotravel.gui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.tools.PackageUtils;
import com.seldafen.idotravel.tools.SavedStore;

/**
 * Rating App Dialog.
 */
public class RatingAppDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * Show and create Rating App Dialog.
	 * @param context - context
	 * @return RatingAppDialog instance
	 */
	public static RatingAppDialog show(Context context) {
		RatingAppDialog dialog = new RatingAppDialog(context);
		dialog.show();

		return dialog;
	}



	/**
	 * Constructor.
	 * @param context - context
	 */
	public RatingAppDialog(Context context) {
		// No button listener is passed, since the three choices are handled in onClick.
		super(context, null);
	}

	@Override
	protected View initContentView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rating_app, null);

		view.findViewById(R.id.tv_rate_app_now).setOnClickListener(this);
		view.findViewById(R.id.tv_rate_app_later).setOnClickListener(this);
		view.findViewById(R.id.tv_rate_app_no_thank).setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first for every choice. The later choice does nothing else and
		// stores nothing, while the no-thanks choice records pref_rating_app_done as true.
		dismiss();
		switch(v.getId()) {
		case R.id.tv_rate_app_now:
			PackageUtils.startAppRating();
			break;
		case R.id.tv_rate_app_no_thank:
			SavedStore.saveBoolean("pref_rating_app_done", true);
			break;
		}
	}

	@Override
	protected Button initNegativeButton() {
		return null;
	}

	@Override
	protected Button initPositiveButton() {
		return null;
	}


}
