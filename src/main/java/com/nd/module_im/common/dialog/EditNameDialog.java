/*
 * Dialog that asks for one line of text and leaves the accepted value in the public inputText
 * field. Views are bound only in onCreate, so setContent must not be called before the dialog has
 * been created, for example by show(). OK trims the input and, unless empty input is allowed,
 * keeps the dialog open with a toast when the text is blank. Cancel sets inputText to null and
 * closes the dialog.
 */
package com.nd.module_im.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;

public class EditNameDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private TextView okButton;
	private TextView cancelButton;
	private TextView titleView;
	public String inputText;
	private EditText nameEdit;
	
	private boolean allowEmpty = false;
	/**
	 * 0 means the default empty-name string is used. Any other value is treated as a string
	 * resource id for the toast.
	 */
	private int emptyMessageRes = 0;
	
	public EditNameDialog(Context context) {
		super(context);
		this.context = context;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public EditNameDialog(Context context, int style) {
		super(context, style);
		this.context = context;
	}
	
	public void setAllowEmpty(boolean b) {
		allowEmpty = b;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat_add_name_dialog);
		bindViews();
		setupExtras();
		bindListeners();
	}

	private void bindViews() {
		nameEdit = (EditText) findViewById(R.id.et_friend_group_name);
		okButton = (TextView) findViewById(R.id.tv_dialog_ok);
		cancelButton = (TextView) findViewById(R.id.tv_dialog_cancle);
		titleView = (TextView) findViewById(R.id.tv_dialog_title);
	}

	/**
	 * Relies on bindViews having run, otherwise titleView and nameEdit are null. An empty or null
	 * s shows only the hint. Otherwise the text is filled in with the cursor at its end, so "Team"
	 * puts the cursor at index 4.
	 */
	public void setContent(String title, String hint,String s) {
	    titleView.setText(title);
		if (TextUtils.isEmpty(s)) {
			nameEdit.setHint(hint);
		} else {
			nameEdit.setText(s);
			nameEdit.setSelection(nameEdit.getText().length());
			nameEdit.setHint(hint);
		}
	}
	
	
	private void setupExtras() {
	}

	private void bindListeners() {
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_dialog_cancle) {
			this.inputText = null;
			dismiss();
		} else if (v.getId() == R.id.tv_dialog_ok) {
			// Trimmed, so "  " counts as empty and " Bob " is stored as "Bob".
			String text = nameEdit.getText().toString().trim();
			// When an empty value is rejected, the dialog stays open and inputText keeps its
			// earlier value.
			if(!allowEmpty && TextUtils.isEmpty(text)) {
				if (emptyMessageRes == 0) {
					Toast.makeText(context,
							context.getString(R.string.im_chat_friend_group_name_is_null),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context,
							context.getString(emptyMessageRes),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				this.inputText = text;
				dismiss();
			}
		}
	}
}
