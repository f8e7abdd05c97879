package com.qihoo360.feichuan.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.fab.FloatMenuItem;
import com.qihoo360.feichuan.fab.MenuAdapter;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;

import java.util.List;

/**
 * 适配MainTabActivity右下角的浮空菜单中的ImageButton类型
 */
class MainTabActivity$FloatImageButtonAdapter extends MenuAdapter
{
	final MainTabActivity activity;
	List<FloatMenuItem> menuItemList;

	/**
	 * The list is kept by reference and items are read again at click time, so later changes to it
	 * affect buttons that already exist.
	 */
	public MainTabActivity$FloatImageButtonAdapter(MainTabActivity activity, List<FloatMenuItem> menuItemList)
	{
		this.activity = activity;
		this.menuItemList = menuItemList;
	}

	@Override
	public int getCount()
	{
		return menuItemList.size();
	}

	
	@Override
	public int getItemId(int position)
	{
		// These ids are matched against the R.id.menu_item_* cases in both click handlers; any
		// other id does nothing on click.
		return menuItemList.get(position).getId();
	}

	@Override
	public View getMenuItem(int i)
	{
		View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.float_menu_imgbutton, null);

		TextView text = (TextView) view.findViewById(R.id.menu_text);
		ImageButton button = (ImageButton) view.findViewById(R.id.menu_button);
		button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The position comes from the tag set further down, and the item is looked up at
				// click time, not when the view was built.
				int clickIndex = (Integer)v.getTag();
				switch (menuItemList.get(clickIndex).getId())
				{
					case R.id.menu_item_create_group:
						activity.mFloatMenu.hideFloatMenu();
						
						// The reset happens before the VPN check, so it is cleared even when
						// creating a group is refused.
						DataCenter.getInstance().totalTime = 0;
						// With a VPN in use, the menu is already hidden, a toast explains why, and
						// no screen opens.
						if(Utils.isVpnUsed())
						{
							Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.hot_point_toast_vpn_listening), Toast.LENGTH_SHORT).show();
							Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
							return ;
						}
						activity.startActivity(new Intent(activity.getApplicationContext(), CreateGroupActivity.class));
						break;
					case R.id.menu_item_sys_share:
						activity.mFloatMenu.hideFloatMenu();
						if(Utils.isVpnUsed())
						{
							Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.hot_point_toast_vpn_listening), Toast.LENGTH_SHORT).show();
							Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
							return ;
						}
						activity.goSearchGroupBySH();// 发送界面搜索附近群组
						break;
					// This entry opens ShareInstallActivity without the VPN check.
					case R.id.menu_item_sys_share_stop:
						activity.mFloatMenu.hideFloatMenu();//底部浮动菜单
						Intent introIntent = new Intent();
						introIntent.setClass(activity, ShareInstallActivity.class);
						activity.startActivity(introIntent);
						break;
				}
			}
		});
		FloatMenuItem item = menuItemList.get(i);
		// The tag must be an Integer, because the click handler unboxes it.
		button.setTag(i);//记录当前button的序号
		text.setText(item.getMenuText());
		button.setImageResource(item.getImageRes());
		button.setBackgroundResource(item.getImageBg());

		return view;
	}

	/**
	 * Same actions as the button listener, but chosen by the view id given here instead of a tag
	 * position.
	 */
	@Override
	public View.OnClickListener onMenuItemClick(final int viewId)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (viewId)
				{
					case R.id.menu_item_create_group:
						activity.mFloatMenu.hideFloatMenu();
						
						DataCenter.getInstance().totalTime = 0;
						if(Utils.isVpnUsed())
						{
							Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.hot_point_toast_vpn_listening), Toast.LENGTH_SHORT).show();
							Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
							return ;
						}
						activity.startActivity(new Intent(activity.getApplicationContext(), CreateGroupActivity.class));
						break;
					case R.id.menu_item_sys_share:
						activity.mFloatMenu.hideFloatMenu();//底部浮动菜单
						if(Utils.isVpnUsed())
						{
							Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.hot_point_toast_vpn_listening), Toast.LENGTH_SHORT).show();
							Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
							return ;
						}
						activity.goSearchGroupBySH();// 发送界面搜索附近群组
						break;
					case R.id.menu_item_sys_share_stop:
						activity.mFloatMenu.hideFloatMenu();//底部浮动菜单
						Intent introIntent = new Intent();
						introIntent.setClass(activity, ShareInstallActivity.class);
						activity.startActivity(introIntent);
						break;
				}
			}
		};
	}

}
