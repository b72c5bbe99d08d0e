/*
 * Full-screen dialog for editing an item count. It shows the foodName and foodCount extras from
 * its Intent and edits the count as a string of at most four digits with digit, delete and clear
 * keys. OK sends the count back in the same Intent under foodCount with RESULT_OK, and an empty
 * count is sent as "0". Cancel finishes without setting a result, so the caller sees the default
 * cancelled result.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.pelvivex.song.BaseDialog;
import app.pelvivex.song.R;
import app.pelvivex.utils.Utils;

public class NumKeyBoardActivity extends BaseDialog implements View.OnClickListener {

    private TextView txtFoodName;
    private TextView txtFoodCount;
    /**
     * Kept as a string so that each digit is appended as text; for example, "1" then "2" gives
     * "12".
     */
    private String foodCount = "";
    // 第一次按数字键时替换原数量
    private boolean bFirstInput = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_numkeyboard);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {
        txtFoodName = findViewById(R.id.txtFoodName);
        txtFoodCount = findViewById(R.id.txtFoodCount);

        String foodName = getIntent().getStringExtra("foodName");
        // A missing extra becomes an empty string, so the later equals and length calls never see
        // null.
        foodCount = getIntent().getStringExtra("foodCount");
        if (foodCount == null) {
            foodCount = "";
        }
        txtFoodName.setText(foodName);
        txtFoodCount.setText(foodCount);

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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
                // The digit is read from the button's own text, so each digit button must be a
                // TextView whose label is exactly its digit.
                String key = ((TextView) v).getText().toString();
                // The first digit replaces the pre-filled count, and a lone "0" is replaced
                // instead of extended. For example, starting from "3", pressing 5 gives "5", then
                // 2 gives "52"; starting from "0", pressing 7 gives "7".
                if (bFirstInput || foodCount.equals("0")) {
                    foodCount = "";
                }
                bFirstInput = false;
                // The count is capped at four digits, so 9999 is the largest count. Further digit
                // presses leave it unchanged.
                if (foodCount.length() < 4) {
                    foodCount += key;
                }
                txtFoodCount.setText(foodCount);
                break;
            case R.id.btnDel:
                // Delete and Clear also end the first-input state, so later digits append. For
                // example, "12", then Del, then 3 gives "13", not "3".
                bFirstInput = false;
                if (foodCount.length() > 0) {
                    foodCount = foodCount.substring(0, foodCount.length() - 1);
                }
                txtFoodCount.setText(foodCount);
                break;
            case R.id.btnClear:
                bFirstInput = false;
                foodCount = "";
                txtFoodCount.setText(foodCount);
                break;
            case R.id.btnOk:
                // A tap that Utils.isFastClick flags is dropped, and no result is sent for it.
                if (Utils.isFastClick()) {
                    return;
                }
                // The launching Intent is reused, so its other extras, such as foodName, go back
                // to the caller with the new count.
                Intent intent = getIntent();
                // An empty count, left by Clear or by deleting every digit, is returned as "0".
                intent.putExtra("foodCount", foodCount.equals("") ? "0" : foodCount);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
