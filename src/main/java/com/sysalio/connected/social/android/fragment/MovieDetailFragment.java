/*
 * Shows a cinema's phone, address and movie list, then refreshes the movies from Baidu when a
 * mobile or Wi-Fi network is up. initView binds the views and click actions. initData fills them
 * from the cinema held by the base class and starts the request. The request listener converts the
 * first result into a Cinema and hands it to mHandler, which stores the new cinema event and swaps
 * the movie list shown by the adapter.
 */
package com.sysalio.connected.social.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.adapter.MovieAdapter;
import com.sysalio.connected.social.android.views.NoScrollListview;
import com.sysalio.connected.social.feature.movie.Cinema;
import com.sysalio.connected.social.feature.movie.Movie;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.hmi.store.Store;
import com.sysalio.connected.social.provider.IRequestListener;
import com.sysalio.connected.social.provider.baidu.BaiduCinema;
import com.sysalio.connected.social.provider.baidu.BaiduCinemaConverter;
import com.sysalio.connected.social.provider.baidu.BaiduOneCinema;
import com.sysalio.connected.social.provider.baidu.BaiduProvider;

import java.util.List;

/*
 * 显示电影，需要用到百度的接口
 */
public class MovieDetailFragment extends BaseDetailFragment {
	private NoScrollListview mLvMovies;
	private MovieAdapter mAdapter;
	private List<Movie> mMovieList;
	private TextView mTvTel;
	private TextView mTvAddress;
	private Cinema c;
	/**
	 * The handler is created without a Looper argument, so it runs on the thread that built this
	 * fragment; a message with what 0 carries the refreshed Cinema.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what==0){
				Cinema cr=(Cinema)msg.obj;
				Store.getInstance().storeEvent(getActivity(), cr);
				// Clears and refills the list object given to the adapter rather than replacing
				// it, so notifyDataSetChanged sees the new movies.
				mMovieList.clear();
				mMovieList.addAll(cr.getMovieList());
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_movie, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initView must run first because initData writes into the views it looks up.
		initView(view);
		initData();
		super.onViewCreated(view, savedInstanceState);
	}

	private void initView(View rootView) {
		final ScrollView SV=(ScrollView)rootView.findViewById(R.id.id_scrollview_movie_detail);
		SV.smoothScrollTo(0, 0);
		mTvTel = (TextView) rootView.findViewById(R.id.tvTel);
		mTvTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps on an empty number do nothing.
				if (!TextUtils.isEmpty(mCv.getTelephone())) {
					callPhone(mCv.getTelephone());
				}
			}
		});
		
		mTvAddress=(TextView)rootView.findViewById(R.id.tvAddress);
		mTvAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMap();
			}
		});
		
		mLvMovies = (NoScrollListview) rootView
				.findViewById(R.id.lvMovies);
		
	}

	private void initData() {
		// The base-class item must be a Cinema here; any other type fails this cast.
		c = (Cinema) mCv;
		mTvTel.setText(c.getTelephone());
		mTvAddress.setText(c.getAddress());
		System.out.println("size:"+c.getMovieList().size());
		mMovieList = c.getMovieList();
		mAdapter = new MovieAdapter(mMovieList, getActivity());
		mLvMovies.setAdapter(mAdapter);
		//网络可用的情况下获取百度提供的数据重新进行显示
		if(checkNetworkInfo(getActivity())){
			BaiduProvider baiduProvider=new BaiduProvider(null);
			baiduProvider.setmListener(new IRequestListener<BaiduOneCinema.CinemaResult>() {

				@Override
				public void onSuccess(
						List<BaiduOneCinema.CinemaResult> model) {
					System.out.println("--------->begin");
					// Only the first result is used; its fields are copied into a BaiduCinema so
					// the converter can build a Cinema from it.
					BaiduOneCinema.CinemaResult crResult = model.get(0);
					BaiduCinema bc=new BaiduCinema();
					bc.setUid(crResult.uid);
					bc.setAddress(crResult.address);
					bc.setLocation(crResult.location);
					// Distance is kept from the cinema already shown, truncated to a whole number,
					// e.g. 812.7 becomes 812.
					bc.setDistance((int)c.getDistance());
					bc.setMovies(crResult.movies);
					bc.setName(crResult.name);
					bc.setRating(crResult.rating);
					bc.setTelephone(crResult.telephone);
					Cinema cinema=BaiduCinemaConverter.getInstance(bc).getCinema();
					// The old event is removed only once the refreshed one is ready for the handler.
					Store.getInstance().removeEvent(getActivity(), c);
					Message msg=new Message();
					msg.obj=cinema;
					msg.what=0;
					mHandler.sendMessage(msg);
					System.out.println("--------->end");
				}

				@Override
				public void onFailed() {
				}

				@Override
				public void onServerError() {
				}
				
			});
			// Starts the request; results arrive through the listener set above, and failure or
			// server-error callbacks leave the current list on screen.
			OTGManager.INSTANCE.getCinema(baiduProvider, c);
		}
	}
	
	/**
	 * check network status
	 */
	public boolean checkNetworkInfo(Context context) {
		// Returns true if either the mobile or the Wi-Fi network is connected or connecting; a
		// missing NetworkInfo counts as not connected.
		boolean b = false;
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// mobile 3G Data Network
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		// wifi
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
			b = true;
		} else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			b = true;
		}
		return b;
	}
}
