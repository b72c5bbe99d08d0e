/*
 * Renders each KaiTaiPeiGroup as a block with its label, an optional title and a nested MyListView
 * that lists group.list through a KaiTaiPeiItemAdapter. Because the inner list sizes itself to its
 * content, each block is as tall as all of its items, and only the outer list scrolls.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.http.entity.KaiTaiPeiGroup;
import app.pelvivex.song.R;

import java.util.List;

public class KaiTaiPeiGroupAdapter extends BaseAdapter {
    Context context;
    List<KaiTaiPeiGroup> list;

    public KaiTaiPeiGroupAdapter(Context c, List<KaiTaiPeiGroup> lst) {
        context = c;
        list = lst;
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
        KaiTaiPeiGroup group = list.get(i);
        View curView = View.inflate(context, R.layout.griditem_kaitaipeigroup, null);
        TextView txtGroupName = curView.findViewById(R.id.txtGroupName);
        TextView txtGroupTitle = curView.findViewById(R.id.txtGroupTitle);
        txtGroupName.setText(group.label);
        txtGroupTitle.setText(group.title);
        // A null or empty title is set to GONE, so it also takes no space in the layout.
        txtGroupTitle.setVisibility(group.title == null || group.title.equals("") ? View.GONE : View.VISIBLE);

        MyListView gridView = curView.findViewById(R.id.gridView);
        // A new inner adapter is made on each getView and wraps group.list directly.
        KaiTaiPeiItemAdapter kaiTaiPeiItemAdapter = new KaiTaiPeiItemAdapter(context, group.list);
        gridView.setAdapter(kaiTaiPeiItemAdapter);
        return curView;
    }
}
