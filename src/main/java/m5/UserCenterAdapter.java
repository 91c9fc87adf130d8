/*
 * Turns a fixed list of HomeTabBean into rows inflated from item_user_center, reusing convertView
 * when one is given. Each row shows the tab's name and also its icon, unless textOnly is set or
 * the tab has no icon resource. The position doubles as the item id.
 */
package m5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.home.ui.HomeTabBean;
import com.galvovex.dezhouyun.memberCenter.beans.AccountBaseInfo;

import java.util.List;

/**
 * The user centre's menu rows: each entry's icon and name; textOnly leaves the icons out.
 */
public class UserCenterAdapter extends BaseAdapter {
    private final List<HomeTabBean> tabs;
    private final Context context;
    private final boolean textOnly;

    public UserCenterAdapter(List<HomeTabBean> tabs, Context context, boolean textOnly) {
        this.tabs = tabs;
        this.context = context;
        this.textOnly = textOnly;
    }

    /** The user's interaction counts, null when logged out; the rows show none of them. */
    public void setInteractionEntity(AccountBaseInfo.InteractionEntity interactionEntity) {
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public HomeTabBean getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row still shows its old content, so every field below is set on each call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_user_center, parent, false);
        HomeTabBean tab = tabs.get(position);
        ImageView icon = view.findViewById(R.id.user_center_item_icon);
        // An icon resource of 0 means no icon, so the image is hidden even when icons are wanted.
        icon.setVisibility(textOnly || tab.getIconRes() == 0 ? View.GONE : View.VISIBLE);
        // The image is replaced only when there is a resource; a recycled view that is GONE keeps
        // its old drawable, which never shows.
        if (tab.getIconRes() != 0) {
            icon.setImageResource(tab.getIconRes());
        }
        ((TextView) view.findViewById(R.id.user_center_item_name)).setText(tab.getName());
        return view;
    }
}
