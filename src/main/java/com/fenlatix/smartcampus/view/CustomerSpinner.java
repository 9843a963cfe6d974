package com.fenlatix.smartcampus.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * 下拉选择框: a tap opens a list of the items (each row bound by the callback), titled with the
 * default hint; the row picked becomes the selection and is reported to the item-selected
 * listener.
 */
public class CustomerSpinner<T> extends Spinner implements DialogInterface.OnClickListener {

	public interface ViewInitCallBack<T> {
		void initView(View view, int position);

		List<String> getItemTexts(List<T> list);
	}

	private List<T> data;
	private ViewInitCallBack<T> callBack;
	private boolean chosen;

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultValue(String hint) {
		setPrompt(hint);
	}

	public void setData(List<T> data, ViewInitCallBack<T> callBack) {
		this.data = data;
		this.callBack = callBack;
	}

	public List<String> getList() {
		return callBack.getItemTexts(data);
	}

	/**
	 * The list opens with no row marked until the next pick.
	 */
	public void resetSelection() {
		chosen = false;
	}

	@Override
	public boolean performClick() {
		if (data == null || callBack == null)
			return super.performClick();
		ArrayAdapter<String> rows = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, getList()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				callBack.initView(row, position);
				return row;
			}
		};
		new AlertDialog.Builder(getContext()).setTitle(getPrompt())
				.setSingleChoiceItems(rows, chosen ? getSelectedItemPosition() : -1, this).show();
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		chosen = true;
		setSelection(which);
		dialog.dismiss();
	}
}
