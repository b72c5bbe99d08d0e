/*
 * Provides a numeric keypad dialog for changing the password across three fields: current, new and
 * repeated new. curLine selects which field the digit, delete and clear keys edit, and tapping a
 * field switches curLine and its highlight state. The raw digits stay in sPassword1 to sPassword3
 * while each field shows Utils.getPassStar of its string. OK checks that all three are filled and
 * that new equals repeat, then sends the old and new values as JSON through
 * Api.INSTANCE.modifyPassword and closes only when the reply has no message.
 */
package app.pelvivex.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.pelvivex.component.TextView_login_input;
import app.pelvivex.http.Api;
import app.pelvivex.http.param.ModifyPasswordParam;
import app.pelvivex.http.result.CommResult;
import app.pelvivex.song.BaseDialog;
import app.pelvivex.song.R;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

public class ModifyPasswordActivity extends BaseDialog implements View.OnClickListener {

	public static boolean showIng = false;

	private TextView_login_input txtPassword1;
	private TextView_login_input txtPassword2;
	private TextView_login_input txtPassword3;

	/**
	 * Ranges over 1 to 3; it starts at 1, so keys pressed before any field is tapped edit the
	 * current password.
	 */
	private int curLine = 1;
	private String sPassword1 = "";
	private String sPassword2 = "";
	private String sPassword3 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_modifypassword);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);		
		initView();
	}

	private void initView() {
        findViewById(R.id.btClose).setOnClickListener(this);

		txtPassword1=findViewById(R.id.txtPassword1);
		txtPassword2=findViewById(R.id.txtPassword2);
		txtPassword3=findViewById(R.id.txtPassword3);

        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        findViewById(R.id.btn3).setOnClickListener(this);
		findViewById(R.id.btn4).setOnClickListener(this);
		findViewById(R.id.btn5).setOnClickListener(this);
		findViewById(R.id.btn6).setOnClickListener(this);
		findViewById(R.id.btn7).setOnClickListener(this);
		findViewById(R.id.btn8).setOnClickListener(this);
		findViewById(R.id.btn9).setOnClickListener(this);
		findViewById(R.id.btn0).setOnClickListener(this);
		findViewById(R.id.btnDel).setOnClickListener(this);
		findViewById(R.id.btnClear).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnOk).setOnClickListener(this);

		txtPassword1.setOnClickListener(this);
		txtPassword2.setOnClickListener(this);
		txtPassword3.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		showIng = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
		showIng = false;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btClose:
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btn1:
		case R.id.btn2:
		case R.id.btn3:
		case R.id.btn4:
		case R.id.btn5:
		case R.id.btn6:
		case R.id.btn7:
		case R.id.btn8:
		case R.id.btn9:
		case R.id.btn0:
			// The digit comes from the button's own label, so each keypad button's text must be
			// exactly its digit.
			TextView btn = (TextView) v;
			String btn_key = btn.getText().toString();
			switch (curLine) {
			case 1:
				// Caps each entry at 10 characters; once "1234567890" is entered, further digit
				// presses are ignored.
				if (sPassword1.length() < 10) {
					sPassword1 += btn_key;
					txtPassword1.setText(Utils.getPassStar(sPassword1));
				}
				break;
			case 2:
				if (sPassword2.length() < 10) {
					sPassword2 += btn_key;
					txtPassword2.setText(Utils.getPassStar(sPassword2));
				}
				break;
			case 3:
				if (sPassword3.length() < 10) {
					sPassword3 += btn_key;
					txtPassword3.setText(Utils.getPassStar(sPassword3));
				}
				break;
			}
			break;
		case R.id.btnDel:
			switch (curLine) {
			case 1:
				// The length check keeps substring(0, -1) from being called on an empty entry.
				if (sPassword1.length() > 0) {
					sPassword1 = sPassword1.substring(0, sPassword1.length() - 1);
					txtPassword1.setText(Utils.getPassStar(sPassword1));
				}
				break;
			case 2:
				if (sPassword2.length() > 0) {
					sPassword2 = sPassword2.substring(0, sPassword2.length() - 1);
					txtPassword2.setText(Utils.getPassStar(sPassword2));
				}
				break;
			case 3:
				if (sPassword3.length() > 0) {
					sPassword3 = sPassword3.substring(0, sPassword3.length() - 1);
					txtPassword3.setText(Utils.getPassStar(sPassword3));
				}
				break;
			}
			break;
		// Clear empties only the field selected by curLine and leaves the other two untouched.
		case R.id.btnClear:
			switch (curLine) {
			case 1:
				sPassword1 = "";
				txtPassword1.setText(Utils.getPassStar(sPassword1));
				break;
			case 2:
				sPassword2 = "";
				txtPassword2.setText(Utils.getPassStar(sPassword2));
				break;
			case 3:
				sPassword3 = "";
				txtPassword3.setText(Utils.getPassStar(sPassword3));
				break;
			}
			break;
		case R.id.btnOk:
            // Only OK is throttled, which keeps quick repeated taps from sending several change
            // requests.
            if (Utils.isFastClick()) {
                return;
            }

			// Checks run in field order, and each failure calls callOnClick on the empty field,
			// which goes through the default branch to make it the active line.
			if (sPassword1.equals("")) {
				Tools.alertInfo(this, "请输入当前密码！");
				txtPassword1.callOnClick();
				return;
			}
			if (sPassword2.equals("")) {
				Tools.alertInfo(this, "请输入新密码！");
				txtPassword2.callOnClick();
				return;
			}
			if (sPassword3.equals("")) {
				Tools.alertInfo(this, "请输入重复密码！");
				txtPassword3.callOnClick();
				return;
			}
			// A mismatch keeps both entries as typed and leaves curLine unchanged.
			if (!sPassword2.equals(sPassword3)) {
				Tools.alertInfo(this, "新密码2次输入不一致！");
				return;
			}

			ModifyPasswordParam modifyPasswordParam=new ModifyPasswordParam();
			modifyPasswordParam.OLD=sPassword1;
			modifyPasswordParam.NEW=sPassword2;
			Api.INSTANCE.modifyPassword(new Api.ModifyPasswordListener() {
				@Override
				public void onResult(CommResult commResult) {
					// A non-empty msg is treated as an error and the dialog stays open; a null or
					// empty msg means success and the dialog finishes.
					if (commResult.msg != null && !commResult.msg.equals("")) {
						Tools.alertError(ModifyPasswordActivity.this, commResult.msg);
					} else {
						Tools.alertSuccess(ModifyPasswordActivity.this, "密码已经修改！");
						finish();
					}
				}
			}, JSON.toJSONString(modifyPasswordParam));
			break;
		default:
			// The three input fields have no id case above, so their clicks land here; state 1
			// marks the active field and 0 the others.
			if (v == txtPassword1) {
				curLine = 1;
				txtPassword1.setState(1);
				txtPassword2.setState(0);
				txtPassword3.setState(0);
			} else if (v == txtPassword2) {
				curLine = 2;
				txtPassword1.setState(0);
				txtPassword2.setState(1);
				txtPassword3.setState(0);
			} else if (v == txtPassword3) {
				curLine = 3;
				txtPassword1.setState(0);
				txtPassword2.setState(0);
				txtPassword3.setState(1);
			}
			break;
		}
	}
	
}
