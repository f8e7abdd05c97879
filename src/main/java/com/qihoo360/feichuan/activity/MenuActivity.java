/*
 * Shows the menu screen: transfer totals, the user's nickname and avatar, and entries that open
 * other screens. onCreate binds the views and gives each entry an OnMenuItemClick, which maps the
 * clicked view id to a target activity. onResume reloads the user's row from the database each
 * time the screen returns, then refreshes the size labels and the avatar. Tapping the avatar opens
 * a dialog built by showChangeUserDialog. In it a ChangeUserAdapter grid offers icon keys starting
 * at "d0". The chosen key waits in the currentUserIcon field until OK writes it and the nickname
 * to both the in-memory self user and the database.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.NameLengthFilter;
import com.qihoo360.feichuan.util.Utils;
import com.dalrira.android.app.QKAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseActivity {

    private RelativeLayout backButton = null;//back button;
    private TextView menu_recv_size, menu_send_size, menu_save_size;//recv size, send size,save size;
    private RelativeLayout menu_share_install, menu_history,
            menu_feed_back, menu_about, menu_use_help;

    /**
     * Set once in onCreate from DataCenter's support5g flag and not refreshed in onResume, so a
     * later change to that flag shows only when the activity is recreated.
     */
    private ImageView marksupport5g;

    ImageView menu_user_icon;
    TextView menu_user_name;

    /**
     * Icon key picked in the change-user dialog. It is seeded from the stored user when the dialog
     * opens, overwritten by grid taps and read by the OK handler, so it always holds the pick from
     * the most recent dialog.
     */
    String currentUserIcon = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        //back button
        backButton = (RelativeLayout) findViewById(R.id.back_lay);
        // Each entry gets its own OnMenuItemClick instance, but the listener acts on the view id
        // alone, so the instances behave the same.
        backButton.setOnClickListener(new OnMenuItemClick());
        TextView head_name = (TextView) findViewById(R.id.head_name);
        head_name.setText(getString(R.string.menu_name));

        //share install
        menu_share_install = (RelativeLayout) findViewById(R.id.menu_share_install);
        menu_share_install.setOnClickListener(new OnMenuItemClick());
        //size
        menu_recv_size = (TextView) findViewById(R.id.menu_recv_size_text);
        menu_send_size = (TextView) findViewById(R.id.menu_send_size_text);
        menu_save_size = (TextView) findViewById(R.id.menu_save_size_text);

        //user name, history
        menu_user_name = (TextView) findViewById(R.id.menu_user_name);
        // OnMenuItemClick returns without doing anything for this id. Name changes go through the
        // avatar dialog instead.
        menu_user_name.setOnClickListener(new OnMenuItemClick());
        menu_history = (RelativeLayout) findViewById(R.id.menu_history);
        menu_history.setOnClickListener(new OnMenuItemClick());
        //feedback,about,use help
        menu_feed_back = (RelativeLayout) findViewById(R.id.menu_feed_back);
        menu_feed_back.setOnClickListener(new OnMenuItemClick());
        menu_about = (RelativeLayout) findViewById(R.id.menu_about);
        menu_about.setOnClickListener(new OnMenuItemClick());
        menu_use_help = (RelativeLayout)findViewById(R.id.menu_use_help);
        menu_use_help.setOnClickListener(new OnMenuItemClick());

        //change user info
        menu_user_icon = (ImageView) findViewById(R.id.menu_user_icon);
        menu_user_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showChangeUserDialog();
            }
        });

        marksupport5g = (ImageView)findViewById(R.id.mark_supportfor5g);
        if (DataCenter.getInstance().support5g) {
            marksupport5g.setVisibility(View.VISIBLE);
        }else{
            marksupport5g.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The row is read fresh on every resume, so totals and profile edits show up when
        // returning to this screen. user and user.userIcon are dereferenced without null checks,
        // so both must be present for the self user id.
        User user = DataCenter.getInstance().getDbOperator().getUserInfo(UserCenter.getInstance().getSelf().userId);
        // The third label shows sent plus received; for example, totals of 300 and 200 give 500
        // before Utils.sizeToString formats it.
        long saved = user.totalSendSize + user.totalRecvSize;
        // Zero or negative totals print a literal "0" and skip Utils.sizeToString.
        if (user.totalRecvSize > 0){
            String recvTxt = Utils.sizeToString(user.totalRecvSize);
            menu_recv_size.setText(recvTxt);
        }else{
            menu_recv_size.setText("0");
        }

        if (user.totalSendSize > 0){
            String sendTxt = Utils.sizeToString(user.totalSendSize);
            menu_send_size.setText(sendTxt);
        }else{
            menu_send_size.setText("0");
        }

        if (saved > 0){
            String saveTxt = Utils.sizeToString(saved);
            menu_save_size.setText(saveTxt);
        }else{
            menu_save_size.setText("0");
        }

        // The default avatar is set first, so "d0" or any key not matched below keeps it. The
        // chain overrides only for "d1" to "d7".
        menu_user_icon.setImageResource(R.drawable.umeng_socialize_default_avatar);
        if(user.userIcon.equals("d1")){
            menu_user_icon.setImageResource(R.drawable.d1);
        }else if(user.userIcon.equals("d2")){
            menu_user_icon.setImageResource(R.drawable.d2);
        }else if(user.userIcon.equals("d3")){
            menu_user_icon.setImageResource(R.drawable.d3);
        }else if(user.userIcon.equals("d4")){
            menu_user_icon.setImageResource(R.drawable.d4);
        }else if(user.userIcon.equals("d5")){
            menu_user_icon.setImageResource(R.drawable.d5);
        }else if(user.userIcon.equals("d6")){
            menu_user_icon.setImageResource(R.drawable.d6);
        }else if(user.userIcon.equals("d7")){
            menu_user_icon.setImageResource(R.drawable.d7);
        }
        menu_user_name.setText(user.displayName);
    }

    /**
     * Backs the icon grid in the change-user dialog. Each item holds just an icon key, and getView
     * maps that key to a drawable. The list starts empty and is filled by updateList.
     */
    public class ChangeUserAdapter extends BaseAdapter {

        private List<ChangeUserInfo> changeUserInfos = new ArrayList<ChangeUserInfo>();
        private Context mContext;

        public ChangeUserAdapter(Context context) {
            super();
            mContext = context;
        }

        @Override
        public int getCount() {
            return changeUserInfos != null ? changeUserInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return changeUserInfos == null ? null : changeUserInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the live backing list, not a copy. The dialog's item-click handler uses it to
         * look up the tapped entry by grid position.
         */
        final List<ChangeUserInfo> getDefaultUserInfos() {
            return changeUserInfos;
        }

        /**
         * Appends keys "d0" to "d7", or only "d0" to "d5" on API 25 (N_MR1) and above, then
         * refreshes the grid. It appends rather than replaces, so a second call on the same
         * adapter would list each key twice. showChangeUserDialog calls it once on a new adapter.
         */
        final void updateList() {
            int len = 8;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                len = 6;
            }
            for (int i = 0; i < len; ++i) {
                ChangeUserInfo info = new ChangeUserInfo();
                // Entry i always gets key "d" + i. The item-click handler relies on this when it
                // rebuilds the key from the position.
                info.userIcon = "d" + i;
                changeUserInfos.add(info);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_layout, null);
                holder.userIcon = (ImageView) convertView.findViewById(R.id.grid_layout_user_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ChangeUserInfo info = changeUserInfos.get(position);
            // Unlike onResume, this chain matches "d0" explicitly and maps it to the default
            // avatar. A key outside "d0" to "d7" would leave a recycled cell showing its previous
            // image.
            if (info.userIcon.equals("d0")) {
                holder.userIcon.setImageResource(R.drawable.umeng_socialize_default_avatar);
            } else if (info.userIcon.equals("d1")) {
                holder.userIcon.setImageResource(R.drawable.d1);
            } else if (info.userIcon.equals("d2")) {
                holder.userIcon.setImageResource(R.drawable.d2);
            } else if (info.userIcon.equals("d3")) {
                holder.userIcon.setImageResource(R.drawable.d3);
            } else if (info.userIcon.equals("d4")) {
                holder.userIcon.setImageResource(R.drawable.d4);
            } else if (info.userIcon.equals("d5")) {
                holder.userIcon.setImageResource(R.drawable.d5);
            } else if (info.userIcon.equals("d6")) {
                holder.userIcon.setImageResource(R.drawable.d6);
            } else if (info.userIcon.equals("d7")) {
                holder.userIcon.setImageResource(R.drawable.d7);
            }
            return convertView;
        }

        class ViewHolder {

            ImageView userIcon;
        }

    }

    /**
     * Builds and shows the nickname and icon dialog from the stored user row. Nothing is saved
     * until the positive button is pressed. Cancel discards the typed name and any icon tapped,
     * though currentUserIcon keeps the last tap until the next dialog reseeds it.
     */
    final void showChangeUserDialog() {
        User user = DataCenter.getInstance().getDbOperator().getUserInfo(UserCenter.getInstance().getSelf().userId);
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.config_nick_icon), Gravity.CENTER);
        LayoutInflater inflate = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflate.inflate(R.layout.dialog_change_user, null);
        final ChangeUserAdapter adapter;
        GridView grid = (GridView) contentView.findViewById(R.id.dialog_change_user_gridView);
        final ImageView currentIcon = (ImageView) contentView.findViewById(R.id.dialog_change_user_icon);
        final EditText userName = (EditText) contentView.findViewById(R.id.dialog_change_user_name);
        // The default name cap is 8, with the tip formatted from "4" and "8". On API 25 and above,
        // both are replaced below by a cap of 6 and tip values "3" and "6", under the same version
        // check that shortens the icon list in updateList.
        userName.setFilters(new InputFilter[]{new NameLengthFilter(8)});
        TextView textView = (TextView) contentView.findViewById(R.id.nick_warning_tips);
        String tip_str = MenuActivity.this.getString(R.string.nick_warning_tips);
        tip_str = String.format(tip_str, "4", "8");
        textView.setText(tip_str);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            tip_str = MenuActivity.this.getString(R.string.nick_warning_tips);
            tip_str = String.format(tip_str, "3", "6");
            textView.setText(tip_str);
            userName.setFilters(new InputFilter[]{new NameLengthFilter(6)});
        }
        // Seeding the pick with the stored key means pressing OK without touching the grid keeps
        // the current icon.
        currentUserIcon = user.userIcon;
        if (user.userIcon.equals("d0")) {
            currentIcon.setImageResource(R.drawable.umeng_socialize_default_avatar);
        } else if (user.userIcon.equals("d1")) {
            currentIcon.setImageResource(R.drawable.d1);
        } else if (user.userIcon.equals("d2")) {
            currentIcon.setImageResource(R.drawable.d2);
        } else if (user.userIcon.equals("d3")) {
            currentIcon.setImageResource(R.drawable.d3);
        } else if (user.userIcon.equals("d4")) {
            currentIcon.setImageResource(R.drawable.d4);
        } else if (user.userIcon.equals("d5")) {
            currentIcon.setImageResource(R.drawable.d5);
        } else if (user.userIcon.equals("d6")) {
            currentIcon.setImageResource(R.drawable.d6);
        } else if (user.userIcon.equals("d7")) {
            currentIcon.setImageResource(R.drawable.d7);
        }
        userName.setText(user.displayName);

        adapter = new ChangeUserAdapter(MenuActivity.this);
        grid.setAdapter(adapter);
        // A tap only updates the preview and currentUserIcon. The key is rebuilt as "d" +
        // position, which equals info.userIcon because updateList builds entries in index order;
        // for example, position 3 gives "d3".
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChangeUserInfo info = adapter.getDefaultUserInfos().get(position);
                currentUserIcon = "d" + position;
                if (info.userIcon.equals("d0")) {
                    currentIcon.setImageResource(R.drawable.umeng_socialize_default_avatar);
                } else if (info.userIcon.equals("d1")) {
                    currentIcon.setImageResource(R.drawable.d1);
                } else if (info.userIcon.equals("d2")) {
                    currentIcon.setImageResource(R.drawable.d2);
                } else if (info.userIcon.equals("d3")) {
                    currentIcon.setImageResource(R.drawable.d3);
                } else if (info.userIcon.equals("d4")) {
                    currentIcon.setImageResource(R.drawable.d4);
                } else if (info.userIcon.equals("d5")) {
                    currentIcon.setImageResource(R.drawable.d5);
                } else if (info.userIcon.equals("d6")) {
                    currentIcon.setImageResource(R.drawable.d6);
                } else if (info.userIcon.equals("d7")) {
                    currentIcon.setImageResource(R.drawable.d7);
                }
            }
        });
        // Fills the grid after the click listener is attached. A new adapter is made per dialog,
        // so this runs once per list.
        adapter.updateList();
        builder.setView(contentView);
        // The negative button has no listener, so it only dismisses the dialog.
        builder.setNegativeButton(this.getString(android.R.string.cancel), null);
        builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String nick = userName.getText().toString();
                User user = new User();
                user.userId = UserCenter.getInstance().getSelf().userId;
                // An empty field falls back to the in-memory self display name, so clearing the
                // nickname keeps the old one rather than saving an empty name.
                user.displayName = TextUtils.isEmpty(nick) ? UserCenter.getInstance().getSelf().displayName : nick;
                user.userIcon = currentUserIcon;
                // Both the in-memory self user and the stored row are updated. onResume reads the
                // database, while UserCenter's self object holds the same fields in memory.
                UserCenter.getInstance().getSelf().displayName = user.displayName;
                UserCenter.getInstance().getSelf().userIcon = currentUserIcon;

                DataCenter.getInstance().getDbOperator().updateUserNameAndIcon(user);
                menu_user_name.setText(user.displayName);
                // Same rule as onResume: the default avatar is set first, then replaced when the
                // key matches "d0" to "d7".
                menu_user_icon.setImageResource(R.drawable.umeng_socialize_default_avatar);
                if (currentUserIcon.equals("d0")) {
                    menu_user_icon.setImageResource(R.drawable.umeng_socialize_default_avatar);
                } else if (currentUserIcon.equals("d1")) {
                    menu_user_icon.setImageResource(R.drawable.d1);
                } else if (currentUserIcon.equals("d2")) {
                    menu_user_icon.setImageResource(R.drawable.d2);
                } else if (currentUserIcon.equals("d3")) {
                    menu_user_icon.setImageResource(R.drawable.d3);
                } else if (currentUserIcon.equals("d4")) {
                    menu_user_icon.setImageResource(R.drawable.d4);
                } else if (currentUserIcon.equals("d5")) {
                    menu_user_icon.setImageResource(R.drawable.d5);
                } else if (currentUserIcon.equals("d6")) {
                    menu_user_icon.setImageResource(R.drawable.d6);
                } else if (currentUserIcon.equals("d7")) {
                    menu_user_icon.setImageResource(R.drawable.d7);
                }
            }
        });
        builder.show();
    }

    /**
     * Grid item holding one icon key string, such as "d3".
     */
    public static class ChangeUserInfo {
        public String userIcon;
    }

    /**
     * Maps a clicked view id to a screen to open. Back finishes this activity and the name view
     * does nothing; both return before startActivity. Every other listed id sets a target class on
     * the Intent created at the top, and that Intent is started after the switch.
     */
    public class OnMenuItemClick implements View.OnClickListener {

        public OnMenuItemClick() {
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.back_lay:
                    MenuActivity.this.finish();
                    return;
                case R.id.menu_share_install:
                    intent.setClass(MenuActivity.this, ShareInstallActivity.class);
                    break;
                case R.id.menu_history:
                    intent.setClass(MenuActivity.this, ReceivedActivity.class);
                    break;
                case R.id.menu_feed_back:
                    intent.setClass(MenuActivity.this, FeedBackActivity.class);
                    break;
                case R.id.menu_about:
                    intent.setClass(MenuActivity.this, AboutActivity.class);
                    break;
                case R.id.menu_use_help:
                    // "UseHelp" goes to WebDocActivity as the "from" extra.
                    intent.putExtra("from", "UseHelp");
                    intent.setClass(MenuActivity.this, WebDocActivity.class);
                    break;
                case R.id.menu_user_name:
                    return;
            }
            MenuActivity.this.startActivity(intent);
        }
    }
}
