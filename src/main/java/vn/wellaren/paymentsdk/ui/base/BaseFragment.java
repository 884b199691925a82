/*
 * Gives SDK fragments a shared base that inflates the layout named by getLayoutResId and talks to
 * a host that must implement FragmentCallback. Messages go to the host's action bar title and
 * errors go to a BaseActivity alert; each is skipped when the host is absent or of another type.
 * showInputDialog builds an input dialog and wires its buttons to ConfirmInputClickListener and
 * HideKeyboardClickListener after the dialog is shown. onDestroyView clears the
 * CompositeDisposable without dropping it, so subscriptions added for one view do not outlive that
 * view.
 */
package vn.wellaren.paymentsdk.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;

import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.exception.WellarenException;
import vn.wellaren.paymentsdk.ui.WellarenPaymentSdkActivity;
import vn.wellaren.paymentsdk.ui.service.ProgressService;
import vn.wellaren.paymentsdk.ui.widget.ClearableEditText;
import vn.wellaren.paymentsdk.ui.widget.OnValueReceivedListener;
import vn.wellaren.paymentsdk.util.UiUtils;

public abstract class BaseFragment extends Fragment {

  protected ProgressService progressService;
  /**
   * Points at the host from onAttach until onDetach and is null outside that span.
   */
  public FragmentCallback callback;
  /**
   * Set in onAttach and kept after detach.
   */
  private Context context;
  private CompositeDisposable disposables = new CompositeDisposable();

  protected Context getHostContext() {
    return context;
  }

  public void showMessageRes(@StringRes int messageRes) {
    showMessage(getString(messageRes));
  }

  public void showMessage(@NonNull String message) {
    // Ignored when detached or finishing. Only a WellarenPaymentSdkActivity host shows it, as its
    // action bar title.
    if (getActivity() == null || getActivity().isFinishing()) return;
    if (getActivity() instanceof WellarenPaymentSdkActivity) {
      ((WellarenPaymentSdkActivity) getActivity()).setActionBarTitle(message);
    }
  }

  public void showInputDialog(String title, String hint, int inputLength, int inputType,
      OnValueReceivedListener listener) {
    showInputDialog(title, hint, "", inputLength, inputType, listener);
  }

  /**
   * The builder's button listeners are null because the real ones are set on the buttons after
   * show(). A listener set that way does not close the dialog, so each helper dismisses it itself.
   * setCancelable(false) leaves the two buttons as the only way out.
   */
  public void showInputDialog(String title, String hint, String text, int inputLength, int inputType,
      OnValueReceivedListener listener) {

    if (getActivity() == null) return;

    View editDialogView = View.inflate(getActivity(), R.layout.dialog_otp, null);
    AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.wellaren)
        .setView(editDialogView)
        .setPositiveButton(R.string.text_ok, null)
        .setNegativeButton(R.string.text_close, null)
        .setCancelable(false)
        .create();
    // getButton returns null until the dialog is shown, so this call must come before the button
    // wiring below.
    dialog.show();

    TextView messageView = editDialogView.findViewById(R.id.text_message);

    if (messageView != null) messageView.setText(title);

    // setFilters replaces any filters the field had. With inputLength 6, typing stops at six
    // characters.
    InputFilter.LengthFilter inputFilter = new InputFilter.LengthFilter(inputLength);

    ClearableEditText input = editDialogView.findViewById(R.id.edit_input);
    // If the layout has no input field, the dialog stays up with builder buttons that only dismiss
    // it.
    if (input == null) return;

    input.setInputType(inputType);
    input.setFilters(new InputFilter[] { inputFilter });
    input.setHint(hint);
    input.setText(text);
    input.addTextChangedListener(new InputTextWatcher(this, dialog));

    // OK starts enabled only when the prefilled text is not blank. The shorter overload passes "",
    // and "  " trims to empty, so both start with OK disabled.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        .setEnabled(!TextUtils.isEmpty(input.getText().toString().trim()));
    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        .setOnClickListener(new ConfirmInputClickListener(this, dialog, listener, input));

    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        .setOnClickListener(new HideKeyboardClickListener(this, dialog));
  }

  public void showError(@NonNull Throwable e) {
    if (getActivity() == null) return;
    // Only a WellarenException supplies its own message; any other error shows the default error
    // text.
    String message = e instanceof WellarenException ? ((WellarenException) e).getMessage(getActivity())
        : getString(R.string.message_error_default);
    showErrorDialog(message);
  }

  public void showListDialog(CharSequence[] items, DialogInterface.OnClickListener listener) {
    if (getActivity() == null) return;
    new AlertDialog.Builder(getActivity()).setItems(items, listener).create().show();
  }

  public CompositeDisposable getDisposables() {
    if (disposables == null) {
      disposables = new CompositeDisposable();
    }
    return disposables;
  }

  public void showErrorDialog(String message) {
    if (getActivity() == null || getActivity().isFinishing()) return;
    if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity()).showAlert(getString(R.string.wellaren), message,
          getString(R.string.text_close), false);
    }
  }

  @LayoutRes
  protected abstract int getLayoutResId();

  public ProgressService getProgressService() {
    if (progressService == null) {
      progressService = new ProgressService(getActivity());
    }
    return progressService;
  }

  public void showDefaultError() {
    showErrorDialog(getString(R.string.message_error_default));
  }

  /**
   * The context is stored before the cast, so it is set even when the cast fails and the rethrown
   * ClassCastException ends the attach.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    try {
      this.context = context;
      callback = ((FragmentCallback) context);
    } catch (ClassCastException e) {
      throw new ClassCastException(
          context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container.
    return inflater.inflate(getLayoutResId(), container, false);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override public void onDestroyView() {
    // Hides the keyboard before the view goes, while the activity can still be reached.
    UiUtils.instance.hideKeyboard(getActivity());
    if (disposables != null && !disposables.isDisposed()) {
      disposables.clear();
    }
    super.onDestroyView();
  }

  @Override public void onDetach() {
    callback = null;
    super.onDetach();
  }

  /**
   * Channel back to the host that carries a request code and a Bundle of results.
   */
  public interface FragmentCallback {

    void onResult(int rqCode, Bundle bundle);
  }
}
