/*
 * Lets the user pick print requirements for either a cart food item or a pack detail, given
 * through static fields before launch. cartFoodItem takes precedence, and cartPackDetail is used
 * when it is null. Options come from PubVariable.printRequireMap, keyed by the item's CPYQ_ID. The
 * current choice is the item's CPYQ_Name, a ";"-separated string. On confirm, the selected names
 * and any typed text are joined with ";". More than three parts is rejected; otherwise the string
 * is written back to the item and InputFoodActivity is asked to refresh.
 */
package app.pelvivex.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import app.pelvivex.adapter.PrintRequireAdapter;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.http.entity.PrintRequire;
import app.pelvivex.song.BaseDialog;
import app.pelvivex.song.InputFoodActivity;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class SelectPrintRequireActivity extends BaseDialog implements View.OnClickListener
{
    public static boolean showIng = false;
    /**
     * At least one of these two must be non-null before launch; if both are null, initView throws
     * NullPointerException.
     */
    public static CartFoodItem cartFoodItem = null;
    public static CartPackDetail cartPackDetail = null;

    private EditText editKouWei;
    private GridView gridViewPrintRequire;
    private PrintRequireAdapter printRequireAdapter;
    private List<PrintRequire> printRequireList = new ArrayList<PrintRequire>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_printrequire);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        INSTANCE = this;
        initView();
    }

    @Override
    protected void onResume()
    {
        showIng = true;
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        showIng = false;
        if (INSTANCE == this)
            INSTANCE = null;
    }

    public static SelectPrintRequireActivity INSTANCE = null;

    private void initView()
    {
        findViewById(R.id.imgPrintRequireClose).setOnClickListener(this);
        findViewById(R.id.btnSelfPrintRequireOk).setOnClickListener(this);
        editKouWei = findViewById(R.id.editKouWei);

        // Rebuilt from scratch on each initView call.
        printRequireList.clear();
        String cpyqId = "";
        String yaoQiu = "";
        if (cartFoodItem != null)
        {
            cpyqId = cartFoodItem.CPYQ_ID;
        }
        else
        {
            cpyqId = cartPackDetail.CPYQ_ID;
        }
        if (cartFoodItem != null)
        {
            yaoQiu = cartFoodItem.CPYQ_Name;
        }
        else
        {
            yaoQiu = cartPackDetail.CPYQ_Name;
        }
        // An unknown CPYQ_ID gives no preset options, but names already in CPYQ_Name are still
        // shown below.
        List<PrintRequire> requireList = PubVariable.printRequireMap.get(cpyqId);
        if (requireList != null)
        {
            for (int i = 0; i < requireList.size(); i++)
            {
                // Copies only the name into a new object, so toggling selections never changes the
                // objects stored in the shared map.
                PrintRequire temp = new PrintRequire();
                temp.CPYQ_Name = requireList.get(i).CPYQ_Name;
                temp.selected = hasPrintName(yaoQiu, requireList.get(i).CPYQ_Name);
                printRequireList.add(temp);
            }
        }
        // Names in the current string that have no preset are added as selected rows. Example:
        // CPYQ_Name "A;X" with presets A and B gives A (selected), B, and X (selected).
        if (!yaoQiu.equals(""))
        {
            String[] split = yaoQiu.split(";");
            for (int i = 0; i < split.length; i++)
            {
                if (!hasPrintName(printRequireList, split[i]))
                {
                    PrintRequire temp = new PrintRequire();
                    temp.CPYQ_Name = split[i];
                    temp.selected = true;
                    printRequireList.add(temp);
                }
            }
        }

        printRequireAdapter = new PrintRequireAdapter(this, printRequireList);
        gridViewPrintRequire = findViewById(R.id.gridViewPrintRequire);
        gridViewPrintRequire.setAdapter(printRequireAdapter);
        gridViewPrintRequire.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A tap toggles the row; nothing is written back until the confirm button is
                // pressed.
                printRequireList.get(position).selected = !printRequireList.get(position).selected;
                printRequireAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgPrintRequireClose:
                finish();
                break;
            case R.id.btnSelfPrintRequireOk:
                String yaoqiu = "";
                String kouwei = editKouWei.getText().toString();
                for (int i = 0; i < printRequireList.size(); i++)
                {
                    if (printRequireList.get(i).selected)
                    {
                        if (yaoqiu.equals(""))
                        {
                            yaoqiu = printRequireList.get(i).CPYQ_Name;
                        }
                        else
                        {
                            yaoqiu = yaoqiu + ";" + printRequireList.get(i).CPYQ_Name;
                        }
                    }
                }
                // Typed text becomes one more part. If it contains ";" itself, it counts as
                // several parts in the limit below.
                if (!kouwei.equals(""))
                {
                    String insertPre = "";
                    if (!yaoqiu.equals(""))
                    {
                        insertPre = ";";
                    }
                    yaoqiu = yaoqiu + insertPre + kouwei;
                }
                // Example: selecting A and B and typing C gives "A;B;C", which has three parts and
                // is accepted. One more selection would be rejected. An empty result splits into
                // one part and is allowed.
                if (yaoqiu.split(";").length > 3)
                {
                    Tools.alertInfo(this, "最多只能选择3种口味！");
                    // Leaves the dialog open and the item unchanged.
                    break;
                }
                // Writes into the shared object directly; the refresh message then redraws
                // InputFoodActivity from it.
                if (cartFoodItem != null)
                {
                    cartFoodItem.CPYQ_Name = yaoqiu;
                }
                else
                {
                    cartPackDetail.CPYQ_Name = yaoqiu;
                }
                InputFoodActivity.INSTANCE.get().sendEmptyMessage(InputFoodActivity.NotifyDataSetChanged);
                finish();
                break;
        }
    }

    /**
     * 功能描述：判断包含
     */
    private boolean hasPrintName(String yaoQiu, String cpyq_name)
    {
        // Returns false when either string is empty. Otherwise it needs an exact match with one
        // ";" part, so "AB" does not match the name "A".
        boolean result = false;
        if (yaoQiu.equals("") || cpyq_name.equals(""))
        {
            return result;
        }

        String[] split = yaoQiu.split(";");
        for (int i = 0; i < split.length; i++)
        {
            if (split[i].equals(cpyq_name))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Exact, case-sensitive name match against the rows already in the list.
     */
    private boolean hasPrintName(List<PrintRequire> list, String cpyq_name)
    {
        boolean result = false;

        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).CPYQ_Name.equals(cpyq_name))
            {
                result = true;
                break;
            }
        }

        return result;
    }
}
