/*
 * Runs the QQ account screen. On creation it restores a saved QQ session, and a single button then
 * signs the user in or out. It keeps the message poller service and two per-account switches in
 * step with that state. Sign-in goes through the Tencent SDK login; its callback saves the token,
 * starts polling if the receive switch is on and asks for the user profile. The profile reply and
 * a background avatar download are posted to mHandler, which updates the nickname and avatar on
 * the UI thread and records the user in the local database. Sign-out clears mTencent and isLogin,
 * stops polling and empties the user and message tables.
 */
package com.sysalio.connected.social.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.social.android.views.RoundImageViewByXfermode;
import com.sysalio.connected.social.common.constant.IMConstant;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.social.common.db.UserDao;
import com.sysalio.connected.social.dbservice.MsgService;
import com.sysalio.connected.social.dbservice.UserService;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.provider.qq.AccessQQTokenKeeper;
import com.sysalio.connected.social.qq.util.Util;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sysalio.connected.util.app.ConnectedAppHelper;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuthActivity extends SocialBaseActivity {

	public static String mAppid;
	/**
	 * Open id taken from the latest login callback; being static, its value is shared by every
	 * instance, and insertLoginUserToDB stores it in the new user row.
	 */
	public static String openidString;
	public static String TAG = "MainActivity";
	public static QQAuth mQQAuth;
	private Tencent mTencent;
	private CheckBox msgReceiveControlSwitch;
	private CheckBox mCheckBoxShowOnline;

	/**
	 * True once a saved or new session exists; it decides whether the button signs in or out and
	 * whether the receive switch may start polling.
	 */
	private boolean isLogin;
	/**
	 * Avatar URL from the profile reply, kept so insertLoginUserToDB can store it with the user
	 * row.
	 */
	private String imUrL;
	private Bitmap bitmap = null;
	private RoundImageViewByXfermode userlogo;
	private UserDao userDao;
	/**
	 * Nickname from the profile reply, set in the handler and stored by insertLoginUserToDB.
	 */
	public static String nicknameString;
	private TextView nicknameTextView;
	private LinearLayout mLayoutLogin;
	private LinearLayout mLayoutLogout;
	private Button loginOutButton;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {

				JSONObject response = (JSONObject) msg.obj;
				// A reply without a nickname key leaves the stored name and the label unchanged,
				// and a parse failure is ignored.
				if (response.has("nickname")) {
					try {
						nicknameString = response.getString("nickname");
						// Saving the nickname lets checkUserLogin show it on the next launch
						// without a profile request.
						AccessQQTokenKeeper.setNiceName(getApplicationContext(), nicknameString);
						nicknameTextView.setText(nicknameString);
					} catch (JSONException e) {
					}
				}

			} else if (msg.what == 1 && mTencent != null) {
				// Every avatar message received while signed in also records the signed-in user;
				// the insert is skipped when a row for the current open id already exists.
				insertLoginUserToDB();
				Bitmap bitmap = (Bitmap) msg.obj;
				Drawable drawable = new BitmapDrawable(getResources(), bitmap);
				userlogo.setImageDrawable(drawable);
			}
		};
	};

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initComponents must run first because checkUserLogin writes to the views it looks up.
		initComponents();
		checkUserLogin();
	}

	private void checkUserLogin() {
		// get access token from storage
		mTencent = AccessQQTokenKeeper.readAccessToken(this);
		if (TextUtils.isEmpty(mTencent.getOpenId())) {
			mTencent = null;
			isLogin = false;
			changedLayoutLoginShow(true);
			loginOutButton.setText(getString(R.string.login));
		} else {
			// if access token is exist, get userinfo and show UI
			isLogin = true;
			changedLayoutLoginShow(false);
			loginOutButton.setText(getString(R.string.logout));

			String nickname = AccessQQTokenKeeper.getNiceName(getApplicationContext());
			// The avatar is fetched only when a nickname was saved too, since both are stored from
			// the same profile reply.
			if (!TextUtils.isEmpty(nickname)) {
				nicknameTextView.setText(nickname);
				final String image_url = AccessQQTokenKeeper.getImageUrl(getApplicationContext());
				if (!TextUtils.isEmpty(image_url)) {
					// The image is downloaded on a new thread, and the result reaches the UI only
					// through mHandler as a what 1 message, because views must be changed on the
					// main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							bitmap = Util.getbitmap(image_url);
							Message msg = new Message();
							msg.obj = bitmap;
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					}).start();
				}
			}
		}
	}

	/**
	 * Passing true (no session) shows layout_login and hides layout_logout, and false does the
	 * reverse, so exactly one of the two is visible.
	 */
	private void changedLayoutLoginShow(boolean isShow) {
		if (isShow) {
			mLayoutLogin.setVisibility(View.VISIBLE);
			mLayoutLogout.setVisibility(View.GONE);
		} else {
			mLayoutLogin.setVisibility(View.GONE);
			mLayoutLogout.setVisibility(View.VISIBLE);
		}
	}

	private void initComponents() {
		mLayoutLogin = (LinearLayout) findViewById(R.id.layout_login);
		mLayoutLogout = (LinearLayout) findViewById(R.id.layout_logout);

		loginOutButton = (Button) findViewById(R.id.btnQQLoginOut);
		loginOutButton.setOnClickListener(this);
		nicknameTextView = (TextView) findViewById(R.id.user_nickname);
		userlogo = (RoundImageViewByXfermode) findViewById(R.id.user_logo);

		msgReceiveControlSwitch = (CheckBox) findViewById(R.id.swReceive);
		// Each switch gets its saved value before its listener is attached, so restoring it
		// neither writes the setting back nor starts polling or logs an event.
		boolean controlFlag = SocialSettings.INSTANCE.getQQMsgReceiveControl(this);
		msgReceiveControlSwitch.setChecked(controlFlag);
		msgReceiveControlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SocialSettings.INSTANCE.setQQMsgReceiveControl(QQAuthActivity.this, isChecked);
				// Polling runs only when receiving is on and a session exists; turning the switch
				// on while signed out starts nothing.
				setPolling(QQAuthActivity.this, isChecked && isLogin);
			}
		});

		mCheckBoxShowOnline = (CheckBox) findViewById(R.id.cbShowOnline);
		mCheckBoxShowOnline.setChecked(SocialSettings.INSTANCE.getQQShowBMWOnline(this));
		mCheckBoxShowOnline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SocialSettings.INSTANCE.setQQShowBMWOnline(QQAuthActivity.this, isChecked);
				// Each toggle is reported as a separate on or off analytics event.
				MixpanelWrapper.track(getApplicationContext(),
						isChecked ? MixpanelEvent.MOBLIE_IM_BMW_ONLINE_ON : MixpanelEvent.MOBLIE_IM_BMW_ONLINE_OFF);
			}
		});
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnQQLoginOut) {
			// Both sign-in and sign-out need the network; without it only a toast is shown and the
			// state stays as it was.
			if (checkNetworkInfo(this)) {
				if (!isLogin) {
					LoginQQ();
				} else {
					loginOut();
				}
			} else {
				String netPrompt = getResources().getString(R.string.netprompt);
				Toast.makeText(this, netPrompt, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Receives the result of mTencent.login; only onComplete acts, so an error or a cancel leaves
	 * the screen signed out.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(final Object response) {
			try {
				// If the reply lacks openid, the layout is not switched, but the rest of
				// onComplete still runs and marks the session as signed in.
				openidString = ((JSONObject) response).getString("openid");
				changedLayoutLoginShow(false);
			} catch (JSONException e) {
			}
			QQToken qqToken = mTencent.getQQToken();
			UserInfo info = new UserInfo(getApplicationContext(), qqToken);
			// The token is written to storage here so that checkUserLogin can restore the session
			// on a later launch.
			AccessQQTokenKeeper.writeAccessToken(QQAuthActivity.this, mTencent);
			// Polling starts at sign-in only if the receive switch is already on.
			setPolling(QQAuthActivity.this, msgReceiveControlSwitch.isChecked());

			info.getUserInfo(new IUiListener() {
				@Override
				public void onComplete(final Object response) {
					// The profile JSON goes to the UI thread as a what 0 message for the nickname,
					// while a separate thread reads the avatar URL and downloads the image.
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
					new Thread() {
						@Override
						public void run() {
							JSONObject json = (JSONObject) response;
							try {
								// If figureurl_qq_2 is missing, the exception is ignored and
								// whatever bitmap the field already holds, possibly null, is still
								// posted.
								imUrL = json.getString("figureurl_qq_2");
								AccessQQTokenKeeper.setImageUrl(getApplicationContext(), imUrL);
								bitmap = Util.getbitmap(imUrL);
							} catch (JSONException e) {
							}
							Message msg = new Message();
							msg.obj = bitmap;
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					}.start();
				}

				@Override
				public void onError(UiError arg0) {
				}

				@Override
				public void onCancel() {
				}
			});
			// These lines run right after the profile request is sent, without waiting for its
			// reply.
			isLogin = true;
			loginOutButton.setText(getString(R.string.logout));
			MixpanelWrapper.track(getApplicationContext(), MixpanelEvent.MOBLIE_IM_QQ_LOGIN);
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	public void LoginQQ() {
		// A new Tencent instance replaces any held one, and login starts only when it has no valid
		// session; in that case isLogin and the button stay as they were.
		mTencent = Tencent.createInstance(IMConstant.APP_ID, getApplicationContext());
		Log.e(TAG, "loginQQ === " + mTencent.isSessionValid());
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", new BaseUiListener());
		}
	}

	public void loginOut() {
		// Does nothing when no session is held. Polling stops before the SDK logout and the token
		// wipe, and the user and message tables are emptied afterwards, so a later account starts
		// with an empty local store.
		if (mTencent != null) {
			setPolling(this, false);
			mTencent.logout(QQAuthActivity.this);
			AccessQQTokenKeeper.clear(QQAuthActivity.this);
			mTencent = null;
			nicknameTextView.setText("");
			userlogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_avatar));
			changedLayoutLoginShow(true);
			loginOutButton.setText(getString(R.string.login));
			isLogin = false;

			UserService userService = new UserService(this);
			MsgService msgService = new MsgService(this);
			userService.clearUserDBTable();
			msgService.clearMsgDBTable();
		}
	}

	/*
	 * 插入登录的用户至本地Sqlite数据库中
	 */
	private void insertLoginUserToDB() {
		User user = getUserFromDB();
		if (user == null) {
			// The creation time is stored in whole seconds; for example, 5500 ms becomes 5.
			User newUser = new User(null, openidString, imUrL, nicknameString, "", 0, (int) (System.currentTimeMillis() / 1000));
			userDao.insert(newUser);
		}
	}

	/*
	 * 从本地数据库中根据OpenId获取登录用户
	 */
	private User getUserFromDB() {
		// The DAO is looked up again on each call and cached in userDao, which insertLoginUserToDB
		// then uses for the insert; the caller treats a null result as no matching user.
		userDao = SocialCarApplication.getDaoSession(getApplicationContext()).getUserDao();
		return userDao.queryBuilder().where(UserDao.Properties.OpenId.eq(mTencent.getOpenId())).unique();
	}

	/**
	 * Starts or stops the QQ message poller.
	 */
	public static void setPolling(Context context, boolean on) {
		// Setting the package limits the intent to the service in this app that handles the
		// long-polling action, so only that service is started or stopped.
		Intent intent = new Intent(ConnectedAppHelper.getLongPollingServiceAction()).setPackage(context.getPackageName());
		if (on) {
			context.startService(intent);
		} else {
			context.stopService(intent);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_qqauth;
	}

	@Override
	protected int getCustomerTitleId() {
		return R.string.qq;
	}
}
