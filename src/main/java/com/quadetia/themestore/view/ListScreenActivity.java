package com.quadetia.themestore.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetia.themestore.R;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.manager.ManagerCallback;
import com.quadetia.themestore.utils.BitmapUtil;

/**
 * A screen with a title over one list of items, in rows of three. Subclasses say what to load;
 * the list shows what the load kept in DataPool.
 */
public abstract class ListScreenActivity extends Activity {

    protected TextView mTitleView;

    protected ThemeGridAdapter mAdapter;

    protected final ManagerCallback mCallback = new ManagerCallback() {
        @Override
        public void onSuccess(int type, int page, int num, boolean end) {
            // Results can arrive after the screen is closed; then they are dropped.
            if (!isDestroyed()) {
                // The whole list of type is shown again, not just the new page.
                mAdapter.setItems(DataPool.getInstance().getThemeInfos(type));
            }
        }

        @Override
        public void onFailure(int type, Throwable t, int errorNo, String strMsg) {
            if (!isDestroyed()) {
                Toast.makeText(ListScreenActivity.this, R.string.list_load_failed_prompt, Toast.LENGTH_SHORT).show();
            }
        }
    };

    protected abstract void load();

    /**
     * What a tap on an item does; null, the default, when it does nothing.
     */
    protected MainListItemView.ItemClickListener getItemClickListener() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = column(this, null);
        // column puts the title line first, so child 0 is the title.
        mTitleView = (TextView) root.getChildAt(0);
        ListView listView = new ListView(this);
        mAdapter = new ThemeGridAdapter(listView, getItemClickListener());
        listView.setAdapter(mAdapter);
        root.addView(listView);
        // load runs last, after mAdapter exists, since its results go to the adapter.
        load();
    }

    /**
     * Makes a screen's content a column, below the status bar, that starts with a title line.
     */
    public static LinearLayout column(Activity activity, CharSequence title) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // fitsSystemWindows pads the column so the title sits below the status bar.
        root.setFitsSystemWindows(true);
        root.addView(line(activity, title));
        activity.setContentView(root);
        return root;
    }

    static TextView line(Context context, CharSequence text) {
        TextView line = new TextView(context);
        // 12 dp in pixels, e.g. 24 at density 2.0; the text size 20 is in sp.
        int p = (int) (12 * context.getResources().getDisplayMetrics().density);
        line.setPadding(p, p, p, p);
        line.setTextSize(20);
        line.setText(text);
        return line;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this screen's waiting image callbacks, so loads finishing later don't reach its
        // adapter.
        BitmapUtil.getInstance().clearCallerCallback(mAdapter.getCaller());
    }
}
