package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity$ConnectUserGridViewAdapter extends BaseAdapter {
    final MainTabActivity activity;
    private Context mContext;
    private List<User> users = new ArrayList<>();

    public MainTabActivity$ConnectUserGridViewAdapter(MainTabActivity mainTabActivity, Context context) {
        super();
        this.activity = mainTabActivity;
        this.mContext = context;
    }

    public int getCount() {
        return this.users != null ? this.users.size() : 0;
    }

    public Object getItem(int arg0) {
        return this.users == null ? null : this.users.get(arg0);
    }

    public long getItemId(int arg0) {
        return (long) arg0;
    }

    // The local user comes first, followed by the connected users
    final void updateList() {
        this.users.clear();
        this.users.add(UserCenter.getInstance().getSelf());
        this.users.addAll(UserCenter.getInstance().userList);
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MainTabActivity$ConnectUserGridViewAdapter$ViewHolder vh;
        if (convertView == null) {
            vh = new MainTabActivity$ConnectUserGridViewAdapter$ViewHolder(this);
            convertView = LayoutInflater.from(this.mContext).inflate(2130968676, null);
            vh.image = (ImageView) convertView.findViewById(R.id.group_user_grid_item_icon_image);
            vh.group_owner = (ImageView) convertView.findViewById(R.id.group_owner);
            vh.donutProgress = (DonutProgress) convertView.findViewById(R.id.donutProgress);
            convertView.setTag(vh);
        } else {
            vh = (MainTabActivity$ConnectUserGridViewAdapter$ViewHolder) convertView.getTag();
        }
        List<User> convertUsers = this.users;
        if (!(convertUsers == null || convertUsers.size() <= 1)) {
            User user = (User) convertUsers.get(position);
            if (user != null) {
                if (vh.image != null) {
                    vh.image.setImageResource(ViewUtil.getUserImageResId(user.userIcon));
                }
                if (position == 0 && DataCenter.getInstance().isGroupOwner) {
                    vh.group_owner.setVisibility(View.VISIBLE);
                    vh.image.setOnClickListener(new MainTabActivity$ConnectUserGridViewAdapter$1(this, position));
                } else {
                    vh.group_owner.setVisibility(View.GONE);
                }
                UserTotalProgress totalProgress = (UserTotalProgress) UserCenter.getInstance().userTotalProgressesMap.get(user.ipAddr);
                vh.donutProgress.setDonut_progress("0");
                if (totalProgress == null || totalProgress.currentDownloadSize <= 0 || totalProgress.totalDownloadSize <= 0) {
                    vh.donutProgress.setVisibility(View.GONE);
                } else {
                    vh.donutProgress.setVisibility(View.VISIBLE);
                    vh.donutProgress.setDonut_progress("" + (int) ((totalProgress.currentDownloadSize * 100) / totalProgress.totalDownloadSize));
                }
            }
        }
        return convertView;
    }
}
