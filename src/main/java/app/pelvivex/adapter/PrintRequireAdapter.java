/*
 * Renders CPYQ print-requirement options as outlined chips. Selected options get a stroke and fill
 * in the theme main colour with white text. Unselected ones get a subColor stroke and text over a
 * transparent fill. The adapter only reads each PrintRequire's selected flag, so toggling must
 * happen in the caller, followed by a refresh.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.http.entity.PrintRequire;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import java.util.List;

public class PrintRequireAdapter  extends BaseAdapter {
    Context context;
    List<PrintRequire> list;

    public PrintRequireAdapter(Context c, List<PrintRequire> lst) {
        context=c;
        list=lst;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PrintRequire printRequire = list.get(i);
        View curView = View.inflate(context, R.layout.griditem_printrequire, null);
        LinearLayout layoutPrintRequire = curView.findViewById(R.id.layoutPrintRequire);
        TextView txtPrintRequire = curView.findViewById(R.id.txtPrintRequire);

        if (printRequire.selected) {
            txtPrintRequire.setTextColor(context.getResources().getColor(R.color.white));
            // The cast requires the layout's background to be a GradientDrawable, otherwise it
            // throws ClassCastException. Both branches set a stroke width of 3 and a fill so that
            // each state is fully specified.
            GradientDrawable drawable = (GradientDrawable) layoutPrintRequire.getBackground();
            // Stroke and fill use the same colour, so a selected chip looks solid.
            drawable.setStroke(3, Utils.parseColor(PubVariable.rootColor.mainColor));
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.mainColor));
        } else {
            txtPrintRequire.setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));
            GradientDrawable drawable = (GradientDrawable) layoutPrintRequire.getBackground();
            drawable.setStroke(3, Utils.parseColor(PubVariable.rootColor.subColor));
            // A transparent fill leaves only the subColor outline visible on unselected chips.
            drawable.setColor(context.getResources().getColor(R.color.transparent));
        }

        txtPrintRequire.setText(printRequire.CPYQ_Name);
        return curView;
    }
}
