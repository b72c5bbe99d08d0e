/*
 * Shows a yes/no prompt whose heading, message and button labels come from the intent extras
 * "head", "title", "cancel" and "ok", and reports the user's choice through the activity result.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.pelvivex.song.BaseDialog;
import app.pelvivex.song.R;

import java.lang.ref.WeakReference;

//通用的询问窗
public class ConfirmActivity extends BaseDialog implements View.OnClickListener {
    public static WeakReference<ConfirmActivity> INSTANCE;
    /**
     * True from onResume until onDestroy; pausing does not clear it.
     */
    public static boolean showIng = false;      //界面显示中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_confirm);
        getWindow().setLayout(-1, -1);
        INSTANCE =  new WeakReference<>(this);

        initView();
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
        INSTANCE = null;
    }

    private void initView(){
        String head = getIntent().getStringExtra("head");
        String title = getIntent().getStringExtra("title");
        String cancel = getIntent().getStringExtra("cancel");
        String ok = getIntent().getStringExtra("ok");

        TextView txtHead = findViewById(R.id.txtHead); //标题
        TextView txtTitle = findViewById(R.id.txtTitle); //内容
        TextView btnCancel = findViewById(R.id.btnCancel);
        TextView btnOk = findViewById(R.id.btnOk);

        //标题
        if(head == null || head.equals("")){
            txtHead.setText("\u63d0\u793a");
        }else{
            txtHead.setText(head);
        }

        //内容
        if(title != null && !title.equals("")){
            txtTitle.setText(title);
        }
        //取消按钮
        if(cancel != null && !cancel.equals("")){
            btnCancel.setText(cancel);
        }
        //确定按钮
        if(ok != null && !ok.equals("")){
            btnOk.setText(ok);
        }

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCancel: //取消
                // No setResult call is made, so the caller receives the platform default of
                // RESULT_CANCELED.
                finish();
                break;
            case R.id.btnOk: //确定
                Intent intent = getIntent();
                // Returns the launching intent as result data, so the caller gets its own extras
                // back.
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
