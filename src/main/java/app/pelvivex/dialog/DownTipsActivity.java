/*
 * Shows the current and newest version numbers passed in the launching intent, then confirms the
 * update without waiting for the user. initView hides both buttons and triggers the confirm branch
 * of onClick, which returns RESULT_OK with down=ok, the download URL and md5, and closes. The
 * static showIng flag is raised in onResume and dropped in onDestroy, so other code can tell
 * whether this dialog is on screen.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.pelvivex.song.BaseDialog;
import app.pelvivex.song.R;
import app.pelvivex.utils.Utils;

public class DownTipsActivity extends BaseDialog implements View.OnClickListener {

	public static boolean showIng = false;

	private String downUrl;
	private String md5;
	private Button btnCancelUpdate;
	private Button btnConfirmUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_downtips);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		initView();
	}

	private void initView() {
		btnCancelUpdate=findViewById(R.id.btnCancelUpdate);
		btnConfirmUpdate=findViewById(R.id.btnConfirmUpdate);
		
		btnCancelUpdate.setOnClickListener(this);
		btnConfirmUpdate.setOnClickListener(this);
		
		TextView txtVerDescript=findViewById(R.id.txtVerDescript);
		
		Intent intent=getIntent();
		downUrl=intent.getStringExtra("downUrl");
		md5=intent.getStringExtra("md5");
		// A missing extra defaults to 0, so the text then reads V0.
		int curVer=intent.getIntExtra("curVer",0);
		int newVer=intent.getIntExtra("newVer",0);
		txtVerDescript.setText("当前版本V"+Integer.toString(curVer)+",最新版本V"+Integer.toString(newVer));
		
		btnCancelUpdate.setVisibility(View.GONE);
		btnConfirmUpdate.setVisibility(View.GONE);
		// Runs onClick synchronously from onCreate, subject to its Utils.isFastClick check, so the
		// result is normally set and the activity finished before it is ever shown.
		btnConfirmUpdate.callOnClick();
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastClick()) {
            return;
        }

		int id = v.getId();			
		switch(id) {
		case R.id.btnConfirmUpdate:
			// Reuses the launching intent, so the caller gets back its original extras such as
			// curVer and newVer along with the merged down, downUrl and md5 keys.
			Intent iok=getIntent();
			Bundle bok=new Bundle();
			bok.putString("down","ok");
			bok.putString("downUrl", downUrl);
			bok.putString("md5",md5);
			iok.putExtras(bok);
			setResult(RESULT_OK, iok);
			finish();
			return;
		case R.id.btnCancelUpdate:
			Intent intent=getIntent();
			Bundle b=new Bundle();
			b.putString("down","cancel");
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
			finish();	
			return;
		}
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

}
