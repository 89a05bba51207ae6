/*
 * Shows a start screen with an offer banner, decides whether the MAME4all activity may be opened,
 * and keeps unlock and trial state in the SharedPreferences file "mma". onCreate reads an id and
 * key from the asset "pm", initializes DianJinPlatform with them, loads the hasTry and isLocked
 * flags, and registers a callback that clears isLocked when an activation reports a positive
 * amount. onClick routes tagged buttons: start opens the game when unlocked or else shows a
 * prompt, trial goes through tryMe, and exit asks for confirmation, as the back key also does. In
 * PDA mode, onCreate, tryMe and onClick also compare package-name segments with prefix builders
 * that only onCreate fills.
 */
package com.zenvidex.mame4all;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.OfferBanner;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.resource.BannerConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WelcomScreen extends Activity {

	//包名各段的前缀校验
	StringBuffer firstSegmentPrefix;
	/**
	 * Each builder is appended to only in onCreate and read by the PDA-mode package checks, which
	 * test the matching dot-separated segment of the package name with startsWith.
	 */
	StringBuffer secondSegmentPrefix;
	StringBuffer thirdSegmentPrefix;
	/**
	 * Compared with the gamepad_PDA string resource to decide isPda.
	 */
	String pad;
	String id="0";//广告id
	String key="YOUR_APP_KEY";//对应的id密匙
	final String prefs = "mma";//配置信息关键字共用
	boolean hasTry = false;//配置信息，是否已试玩
	boolean isLocked = true;//配置信息，是否解锁游戏
	boolean isPda = false;//是否为PDA模式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pad="P"+"A"+"D";
		if(pad.equals(getString(R.string.gamepad_PDA)))
			isPda=true;

		firstSegmentPrefix =new StringBuffer();
		secondSegmentPrefix =new StringBuffer();
		thirdSegmentPrefix =new StringBuffer();

		// An IOException from open or readLine skips every append after it inside this block, so
		// the prefixes then differ from a successful read.
		try {
			firstSegmentPrefix.append('c');
			AssetManager am = getResources().getAssets();
			secondSegmentPrefix.append('d');
			//读取assets里的配置文件“pm”
			InputStream pm = am.open("pm");
			BufferedReader br =new BufferedReader(new InputStreamReader(pm));
			thirdSegmentPrefix.append("ma");
			//读取id及密匙
			String line = br.readLine();
			secondSegmentPrefix.append('a');
			if(line!=null){
				//id及密匙，替换换初始下对应的值
				String[] fields=line.split(";");
				id = fields[0];
				key = fields[1];
			}
			firstSegmentPrefix.append('o');
			br.close();
			secondSegmentPrefix.append('t');
		} catch (IOException e) {//如读取失败，替换换初始下对应的值
			id="0";
			key="YOUR_APP_KEY";
		}
		thirdSegmentPrefix.append('m');
		secondSegmentPrefix.append('e');

		int idNum;
		try {//如转换出错，替换换初始下对应的值
			firstSegmentPrefix.append('m');
			// A non-numeric id such as "12a" falls back to 0 and also resets the key, so a parsed
			// id is never paired with a key from a failed parse.
			idNum = Integer.parseInt(id);
		}catch (NumberFormatException e) {
			e.printStackTrace();
			idNum = 0;
			key="YOUR_APP_KEY";
		}
		thirdSegmentPrefix.append('e');
		String packg = this.getPackageName();
		String[] packages=packg.split("\\.");
		// In PDA mode, a second package segment without the prefix aborts onCreate before the
		// platform is initialized.
		if(isPda&&!packages[1].startsWith(secondSegmentPrefix.toString()))
		{
			throw new NullPointerException();
		}
		DianJinPlatform.initialize(this, idNum, key);

		//获取配置信息
		SharedPreferences sp = getSharedPreferences(prefs, 0);
		// Stored values override the field defaults; on a first run hasTry stays false and
		// isLocked stays true.
		hasTry = sp.getBoolean("hasTry", hasTry);
		isLocked = sp.getBoolean("isLocked", isLocked);

		//设置注册广告回调
		DianJinPlatform.setAppActivatedListener(new AppActivatedListener() {
			@Override
			public void onAppActivatedResponse(int resultCode, Float currencyAmount) {
				// Code 7 with a positive amount unlocks; 8 and every other code show the same
				// toast.
				switch (resultCode) {
					case 8:
						Toast.makeText(WelcomScreen.this, "\u65e0\u6cd5\u5956\u52b1M\u5e01",
								Toast.LENGTH_SHORT).show();
						break;
					case 7:
						// A zero or negative amount returns without a toast and without unlocking.
						if (currencyAmount <= 0) {
							return;
						}
						Toast.makeText(WelcomScreen.this,
								"\u5e94\u7528\u89e3\u9501\u6210\u529f\uff0c\u70b9\u51fb[\u5f00\u59cb]\u73a9\u6e38\u620f", Toast.LENGTH_SHORT)
								.show();

						//修改配置
						SharedPreferences sp = getSharedPreferences(prefs, 0);
						SharedPreferences.Editor editor = sp.edit();
						// commit writes synchronously so the unlock survives a restart, and the
						// field update lets onClick see it at once.
						editor.putBoolean("isLocked", false);
						editor.commit();
						isLocked = false;
						break;
					default:
						Toast.makeText(WelcomScreen.this, "\u65e0\u6cd5\u5956\u52b1M\u5e01",
								Toast.LENGTH_SHORT).show();
						break;
				}
			}
		});
		setContentView(R.layout.home);

		LinearLayout container = this.findViewById(R.id.ad_container);

		BannerConfig bannerConfig = new BannerConfig();
		// Detail/Reward/App Name 提示色
		bannerConfig.setBackgroundColor(Color.BLUE);
		bannerConfig.setDetailColor(Color.WHITE);
		bannerConfig.setNameColor(Color.WHITE);
		if(isPda&&!packages[2].startsWith(thirdSegmentPrefix.toString()))
		{
			throw new NullPointerException();
		}
		while(isPda&&(!packages[2].startsWith(thirdSegmentPrefix.toString())||!packages[0].startsWith(firstSegmentPrefix.toString())||!packages[1].startsWith(secondSegmentPrefix.toString()))) {
			Bitmap.createBitmap(764+260,768,Bitmap.Config.ARGB_8888);
		}

		bannerConfig.setRewardColor(Color.WHITE);
		// 设置广告条样式
		bannerConfig.setBannerStyle(OfferBanner.OfferBannerStyle.BROWN);
		// 设置广告条点击展开方向
		OfferBanner bannerLayout = new OfferBanner(this, 3000,
				OfferBanner.AnimationType.ANIMATION_PUSHUP, bannerConfig);
		container.addView(bannerLayout);
	}

	/**
	 * Gives two trial launches: the first call raises cnt from 0 to 1 and launches; the second
	 * raises it to 2, sets hasTry and still launches; later calls only show a toast.
	 */
	private void tryMe(){
		String packg = this.getPackageName();
		String[] packages=packg.split("\\.");
		// In PDA mode a mismatched package makes the trial button do nothing.
		if(isPda&&(!packages[2].startsWith(thirdSegmentPrefix.toString())||!packages[0].startsWith(firstSegmentPrefix.toString())||!packages[1].startsWith(secondSegmentPrefix.toString())))
		{
			return;
		}

		//获取配置
		SharedPreferences sp = getSharedPreferences(prefs, 0);
		// Reread from storage so the flag matches what was last committed.
		hasTry = sp.getBoolean("hasTry", hasTry);

		int cnt = sp.getInt("cnt",0);
		if(!hasTry) {
			cnt++;//增加计数器

			//保存计数器
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("cnt",cnt);
			editor.commit();

			if(cnt>1) {//试玩超过一次，计为已试玩
				//更新配置
				SharedPreferences.Editor editor1 = sp.edit();
				editor1.putBoolean("hasTry", true);
				editor1.commit();
				hasTry = true;
			}

			// finish closes this screen after starting the game, so it is not left behind it.
			Intent intent = new Intent(WelcomScreen.this, MAME4all.class);
			startActivity(intent);
			finish();
		}else{
			Toast.makeText(this, "\u4eb2\uff0c\u60a8\u5df2\u7ecf\u8bd5\u73a9\u8fc7\u4e86~~", Toast.LENGTH_SHORT).show();
		}
	}
	//显示提示信息
	void showMsg() {
		// Shown when start is pressed while locked; the positive button opens the offer wall and
		// the negative one only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\u63d0\u793a").setMessage("\u60a8\u5f53\u524d\u7684M\u5e01\u4e3a\uff1a0\uff0c\u5982\u679c\u60f3\u6c38\u4e45\u6fc0\u6d3b\u6e38\u620f\uff0c\u9700\u8981\u83b7\u53d6 50 M\u5e01.")
				.setPositiveButton("\u73b0\u5728\u83b7\u53d6", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DianJinPlatform.showOfferWall(WelcomScreen.this,
								DianJinPlatform.Oriention.SENSOR);
					}
				}).setNegativeButton("\u4ee5\u540e\u518d\u8bf4", null);
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		// Releases the platform set up in onCreate before the superclass teardown runs.
		DianJinPlatform.destroy();
		super.onDestroy();
	}

	/**
	 * Picks the action from the first character of the view's tag: '1' start, '2' trial, '4' exit,
	 * anything else nothing; every view routed here needs a non-null tag.
	 */
	public void onClick(View v) {
		//获取按键的标签
		char tag = v.getTag().toString().charAt(0);
		String packg = this.getPackageName();
		String[] packages=packg.split("\\.");
		// In PDA mode a mismatched third segment throws before any action runs.
		if(isPda&&!packages[2].startsWith(thirdSegmentPrefix.toString()))
		{
			throw new RuntimeException();
		}
		switch (tag) {
		case '1':
			if (isLocked) {//应用没有被解锁
				showMsg();
			} else {//应用已被解锁
				Intent intent = new Intent(this, MAME4all.class);
				startActivity(intent);
				finish();
			}
			break;
		case '2':
			tryMe();
			break;
		case '4':
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("\u63d0\u793a").setMessage("\u60a8\u662f\u5426\u8981\u9000\u51fa\u7cfb\u7edf\uff1f")
					.setNeutralButton("\u7cbe\u54c1\u5e94\u7528\u63a8\u8350", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DianJinPlatform.showOfferWall(WelcomScreen.this,
									DianJinPlatform.Oriention.SENSOR);
						}
					}).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("\u53d6\u6d88", null);
			builder.create().show();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the same exit dialog as tag '4' and returns true, so the activity is not
		// closed by default; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("\u63d0\u793a").setMessage("\u60a8\u662f\u5426\u8981\u9000\u51fa\u7cfb\u7edf\uff1f")
					.setNeutralButton("\u7cbe\u54c1\u5e94\u7528\u63a8\u8350", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DianJinPlatform.showOfferWall(WelcomScreen.this,
									DianJinPlatform.Oriention.SENSOR);
						}
					}).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("\u53d6\u6d88", null);
			builder.create().show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
