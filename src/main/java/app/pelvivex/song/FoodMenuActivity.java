/*
 * Shows a swipeable set of food images, one page for each entry in the shared
 * PubVariable.foodMenuList, which is read once in onCreate. The inner adapter builds each page
 * when the pager asks for it: it inflates the page, starts an xUtils image load into it, and adds
 * it to the container. The adapter also removes each page when the pager discards it. The back
 * button only finishes the activity. A static weak reference and a Handler that holds the activity
 * weakly expose message-posting methods, but the handler's switch has no cases.
 */
package app.pelvivex.song;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.pelvivex.http.entity.FoodMenu;
import app.pelvivex.utils.PubVariable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FoodMenuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced in onCreate by the shared list reference; getCount and instantiateItem read this
     * field each time, so they see whatever list it points to then.
     */
    private List<FoodMenu> foodList = new ArrayList<>();

    private ViewPagerAdapter adapter;

    private ViewPager viewPager;

    /**
     * Lets other code reach the live activity without keeping it from being collected; set in
     * onCreate and cleared in onDestroy, so callers must check both the reference and get() for
     * null.
     */
    public static WeakReference<FoodMenuActivity> INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foodmenu);

        INSTANCE = new WeakReference<>(this);

        findViewById(R.id.btnBack).setOnClickListener(this);

        // Assigned before the adapter is attached, since the pager asks getCount for the page
        // count as soon as setAdapter runs.
        foodList = PubVariable.foodMenuList;

        // 创建ViewPager对象
        viewPager = findViewById(R.id.viewPager);

        // 创建适配器对象
        adapter = new ViewPagerAdapter();

        // 设置ViewPager的适配器对象
        viewPager.setAdapter(adapter);
    }

    // 自定义视图适配器
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * Holds the pages currently attached, keyed by position: filled in instantiateItem and
         * emptied in destroyItem, so it holds only live pages.
         */
        HashMap<Integer, View> viewMap = new HashMap<>();

        @Override
        public int getCount() {
            return foodList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough to match a view to its page.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            viewMap.remove(position);
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            FoodMenu food = foodList.get(position);

            String url = "";
            // FDZCD_PicUID must be non-null, since equals is called on it; the base path is
            // prefixed only when the id is not empty.
            if (!food.FDZCD_PicUID.equals("")) {
                url = "https://media.example/static/" + food.FDZCD_PicUID;
            }

            // Inflated with no parent because the adapter must attach the page itself, at the
            // addView call below.
            View pageView = getLayoutInflater().inflate(R.layout.viewpager_foodmenu, null);

            ImageView imgFood = pageView.findViewById(R.id.imgFood);

            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .build();
            // All four callbacks are empty, so nothing here reacts to a failed or cancelled load.
            x.image().bind(imgFood, url, imageOptions, new Callback.CommonCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable result) {
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                        }

                        @Override
                        public void onFinished() {
                        }
                    });

            // PagerAdapter requires instantiateItem to add its view to the container; the returned
            // object is then passed back to isViewFromObject and destroyItem.
            container.addView(pageView);

            viewMap.put(position, pageView);

            return pageView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued message and callback so none runs against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        INSTANCE = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Created when the activity object is constructed, before onCreate, so the send methods below
     * work from any lifecycle point.
     */
    private MyHandler mHandler = new MyHandler(this);

    public Message obtainMessage(int what, Object obj) {
        return mHandler.obtainMessage(what, obj);
    }

    public void sendMessage(Message message) {
        mHandler.sendMessage(message);
    }

    public void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void sendMessageDelayed(Message message, long delayMillis) {
        mHandler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Static, with only a weak reference to the activity, so queued messages do not keep it alive;
     * handleMessage does nothing once it has been collected.
     */
    static class MyHandler extends Handler {
        WeakReference<FoodMenuActivity> mWeakReference;

        MyHandler(FoodMenuActivity activity) {
            mWeakReference = new WeakReference<FoodMenuActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final FoodMenuActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {

            }
        }
    }
}
