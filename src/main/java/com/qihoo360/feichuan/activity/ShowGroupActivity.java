/*
 * Shows the current share circle as a QR code, with text naming the creator or summarising the
 * files waiting to be sent. onCreate reads the circle info and selected-file totals from the
 * DataCenter singleton, fills a QrInfo with a security label, network name and key chosen by
 * circleInfo.secretType, serialises it with Gson and hands the JSON to setQRcode, which renders it
 * with an avatar picked from the user's icon code. Tapping the back arrow or the background closes
 * the page with a slide-down animation, and leaving the foreground finishes it too.
 */
package com.qihoo360.feichuan.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.QRCodeUtil;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.util.SSIDInfo;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;

public class ShowGroupActivity extends Activity{

	private RelativeLayout rl_group_view;
	private ImageView showgroup_qrcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showgroup);
		TextView tvName = (TextView) findViewById(R.id.showgroup_group_name);
		showgroup_qrcode = (ImageView) findViewById(R.id.showgroup_qrcode);
		rl_group_view = (RelativeLayout) findViewById(R.id.rl_group_view);
		// 拦截点击，避免点到背景时关闭页面
		rl_group_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						   
			}
		}); 
		
		  TextView tv_tishi=(TextView) findViewById(R.id.showgroup_description);
		   ImageView showgroup_back=(ImageView) findViewById(R.id.showgroup_back);
		   showgroup_back.setOnClickListener(new View.OnClickListener()
		   {
			@Override
			public void onClick(View v) 
			{
				finish();
				// The finish is paired with a custom exit animation; the background tap below uses
				// the same pair so both ways out look alike.
				overridePendingTransition(R.anim.main_tab_activity_050031,R.anim.push_down_out);	 
			}
		});
		   
		// This may be null; then only the click handlers are installed, and the name, hint and QR
		// image keep whatever the layout gives them.
		ApShareCircleInfo circleInfo = DataCenter.getInstance().apShareCircleInfo;
		
		RelativeLayout rl_backgound=(RelativeLayout) findViewById(R.id.showgroup_backgound);
		rl_backgound.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.main_tab_activity_050031,R.anim.push_down_out);	
			}
		});
		
		if (circleInfo != null) {
			// 群名称
			tvName.setText(getString(R.string.group_founder) + UserCenter.getInstance().getSelf().displayName);
			// A positive file count replaces the creator text set just above with a summary;
			// Utils.sizeToString formats the total size for the second placeholder.
			if (DataCenter.getInstance().currentSelectedFileCount > 0) {
				tvName.setText(String.format(getString(R.string.group_others_send_file),"" + DataCenter.getInstance().currentSelectedFileCount,
						Utils.sizeToString(DataCenter.getInstance().currentSelectedFileTotalSize)));
			}

			QrInfo info = new QrInfo();
			
			// Each branch sets QrInfo.t to the label the code pairs with that secretType; any
			// value other than 20, 19 or 18 falls to NO_PASSWD with an empty key.
			if (circleInfo.secretType == 20) {
				String shareCircleColor = circleInfo.shareCircleName;
		        // For this type the circle name goes through WifiSSIDNameCodec. A null result
		        // selects a hint with only the display name, otherwise the hint also shows the
		        // share key. Unlike the other branches, s carries shareCircleName rather than
		        // SSID.
		        SSIDInfo decodedName = WifiSSIDNameCodec.getInstance().decodeDirectName(shareCircleColor);
				if (decodedName == null) {
					tv_tishi.setText(String.format(getString(R.string.createname),UserCenter.getInstance().getSelf().displayName));
				} else {
				tv_tishi.setText(String.format(getString(R.string.myself_create_hint),UserCenter.getInstance().getSelf().displayName,circleInfo.shareKey));
				}
				info.t = "P2P";
				info.s = circleInfo.shareCircleName;
				info.p = circleInfo.shareKey;
			} else if (circleInfo.secretType == 19) {
				tv_tishi.setText(getString(R.string.group_founder) + UserCenter.getInstance().getSelf().displayName);
				info.t = "WPA";
				info.s = circleInfo.SSID;
				info.p = circleInfo.shareKey;
			} else if (circleInfo.secretType == 18) {
				tv_tishi.setText(getString(R.string.group_founder) + UserCenter.getInstance().getSelf().displayName);
				info.t = "WEP";
				info.s = circleInfo.SSID;
				info.p = circleInfo.shareKey;
			} else {
				tv_tishi.setText(getString(R.string.group_founder) + UserCenter.getInstance().getSelf().displayName);
				info.t = "NO_PASSWD";
				info.s = circleInfo.SSID;
				info.p = "";
			}	
			
			// Gson writes the t, s and p fields into the JSON string that becomes the QR content.
			String json = new Gson().toJson(info);
			setQRcode(json);	
		}
	}
	/**
	 * Renders json as a square QR bitmap, 181dp per side converted to pixels with Utils.dip2px,
	 * with an avatar drawn in by QRCodeUtil.createQRImage. The default avatar image is always
	 * rendered first and is kept when the icon code matches none of d1 to d7.
	 */
	private void setQRcode(String json) {
		// 生成二维码的时候默认头像
		Bitmap  fmbitmap = QRCodeUtil.createQRImage(json,Utils.dip2px(this,181.0F),Utils.dip2px(this,181.0F), BitmapFactory.decodeResource(getResources(), R.drawable.default_icon_qiuqiu));
		// 生成二维码的时候使用用户头像
		final User user = UserCenter.getInstance().getSelf();
		// A matching code costs a second full render that replaces the default bitmap.
		if (user.userIcon.equals("d1")) { // 生成车车二维码
			fmbitmap = QRCodeUtil.createQRImage(json, Utils.dip2px(this,181.0F), Utils.dip2px(this,181.0F),BitmapFactory.decodeResource(getResources(), R.drawable.default_icon_chezi));
		} else if (user.userIcon.equals("d2")) { // 生成狗狗二维码
			fmbitmap = QRCodeUtil.createQRImage(json, Utils.dip2px(this,181.0F), Utils.dip2px(this,181.0F),BitmapFactory.decodeResource(getResources(), R.drawable.default_icon_gougou));
		} else if (user.userIcon.equals("d3")) {
			fmbitmap = QRCodeUtil.createQRImage(json, Utils.dip2px(this,181.0F), Utils.dip2px(this,181.0F),BitmapFactory.decodeResource(getResources(), R.drawable.default_icon_kele));
		} else if (user.userIcon.equals("d4")) {
			fmbitmap = QRCodeUtil.createQRImage(json, Utils.dip2px(this,181.0F), Utils.dip2px(this,181.0F),BitmapFactory.decodeResource(getResources(), R.drawable.default_icon_leita));
		} else if (user.userIcon.equals("d5")) {
			fmbitmap = QRCodeUtil.createQRImage(json, Utils.dip2px(this,181.0F), Utils.dip2px(this,181.0F),BitmapFactory.decodeResource(getResources(), R.drawable.default_icon_maimai));
		} else if (user.userIcon.equals("d6")) {
			fmbitmap = QRCodeUtil.createQRImage(json, Utils.dip2px(this,181.0F), Utils.dip2px(this,181.0F),BitmapFactory.decodeResource(getResources(), R.drawable.default_icon_yier));
		} else if (user.userIcon.equals("d7")) {
			fmbitmap = QRCodeUtil.createQRImage(json, Utils.dip2px(this,181.0F), Utils.dip2px(this,181.0F),BitmapFactory.decodeResource(getResources(), R.drawable.default_icon_youyou));
		}
			showgroup_qrcode.setImageBitmap(fmbitmap);
	}
	@Override
	protected void onPause() {
		// Finishing in onPause means the page never survives going to the background; showing it
		// again needs a fresh start.
		finish();
		super.onPause();
	}
}
