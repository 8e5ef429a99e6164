/*
 * Builds the list of share targets for a ShareAppPicker. The constructor asks the PackageManager
 * which activities accept the share intent, keeps those whose class names start with a fixed set
 * of prefixes or contain "mail", and may append synthetic entries. getView renders each entry,
 * gives the synthetic ones their own label and icon, and stores the ResolveInfo in the row's tag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.share.ShareAppPicker;

import java.util.LinkedList;
import java.util.List;

public class ShareAppAdapter extends BaseAdapter{
    /**
     * Kept in display order; getView indexes it directly by position.
     */
    LinkedList<ResolveInfo> shareApps = new LinkedList<ResolveInfo>();

    PackageManager packageManager  = null;
    final ShareAppPicker picker;

    public ShareAppAdapter(ShareAppPicker shareAppPicker, Context context, Intent shareIntent) {
        this.picker = shareAppPicker;
        // Overwrites the type on the caller's own intent, so the query runs with the wildcard
        // type.
        shareIntent.setType("*/*");
        packageManager = context.getPackageManager();
        List<ResolveInfo> shareappList = packageManager.queryIntentActivities(shareIntent, PackageManager.GET_ACTIVITIES);

        // A null query result leaves the list empty and also skips the like entry below.
        if(shareappList!=null) {
            for (ResolveInfo info : shareappList) {
                String name = info.activityInfo.name;

                if (!TextUtils.isEmpty(name)) {
                    if (name.startsWith("com.tencent.mobileqq") || name.startsWith("com.tencent.mm") || name.startsWith("com.android.mms") ||
                    name.startsWith("com.tencent.WBlog") || name.startsWith("com.sina.weibo") || name.startsWith("com.android.email")
                    || name.contains("mail") || name.startsWith("com.youdao.note") || name.startsWith("com.xiaomi.channel") ||
                    name.startsWith("com.tencent.WBlog") || name.startsWith("com.qzonex.module")) { //com.tencent.mm/com.tencent.mm.ui.tools.ShareImgUI
                        // These three activities pass the prefix test but are dropped.
                        if (name.equals("com.android.mms.ui.ConversationComposer") || name.equals("com.tencent.mm.ui.tools.AddFavoriteUI") || name.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                            continue;
                        }
                        shareApps.add(info);

                    }

                    //微信朋友圈
                    if (info.activityInfo.name.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {
                        ResolveInfo pengyouResolveInfo = new ResolveInfo();
                        pengyouResolveInfo.activityInfo = new ActivityInfo();
                        pengyouResolveInfo.activityInfo.packageName = info.activityInfo.packageName;
                        pengyouResolveInfo.activityInfo.name = "com.tencent.mm.ui.tools.pengyou";
                        shareApps.add(pengyouResolveInfo);
                    }
                }
            }

            // The like entry goes last, after all matched activities.
            if(shareAppPicker.showLikeButton){
                shareApps.add(ShareAppPicker.getNewsResolveInfo(shareAppPicker));
            }
        }
    }

    @Override
    public int getCount() {
        return shareApps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null; a row's ResolveInfo is reached through the view's tag, which getView sets.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; a new row is inflated only when convertView is null.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.appchoice_list_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.choice_icon);
        TextView title = (TextView) convertView.findViewById(R.id.choice_title);
        ResolveInfo info = shareApps.get(position);

        // Compared by reference, so this branch matches only if getNewsResolveInfo returns the
        // very object appended in the constructor.
        if (info == ShareAppPicker.getNewsResolveInfo(picker)) {
            if (picker.liked) {
                title.setText(R.string.button_liked);
                icon.setImageResource(R.drawable.news_like);
            } else {
                title.setText(R.string.button_like);
                icon.setImageResource(R.drawable.news_like_nor);
            }
        } else if (info.activityInfo.name.equals("com.tencent.mm.ui.tools.pengyou")) {
            title.setText(R.string.button_weixin_pengyou);
            icon.setImageResource(R.drawable.share_dialog_pengyou);
        } else if (info.activityInfo.name.endsWith("ShareToWallActivity") && info.activityInfo.packageName.equalsIgnoreCase("com.xiaomi.channel")) {
            title.setText("\u7c73\u804a\u5e7f\u64ad");
            icon.setImageDrawable(info.activityInfo.loadIcon(packageManager));
        } else {
            title.setText(info.activityInfo.loadLabel(packageManager));
            icon.setImageDrawable(info.activityInfo.loadIcon(packageManager));
        }
        convertView.setTag(info);
        return convertView;
    }
}
