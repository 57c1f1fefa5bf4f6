package com.sysalio.connected.social.provider.douban;

import com.sysalio.connected.social.common.exception.AppException;
import com.sysalio.connected.social.common.net.CustomerHttpClient;
import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;
import com.sysalio.connected.social.provider.net.douban.DoubanDataContext;
import com.sysalio.connected.social.provider.net.douban.DoubanNWStrategy;
import com.sysalio.connected.ui.CarActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches Douban events for a city after checking the city name against Douban's city list.
 */
public class DoubanProvider extends AbsBaseProvider {

	private final String DB_FIND_CITY = "https://api.douban.com/v2/loc/list";

	private final String DB_FIND_ACTIVITY = "https://api.douban.com/v2/event/list";

	/**
	 * @param carActivity
	 */
	public DoubanProvider(CarActivity carActivity) {
		super(carActivity);
	}

	/**
	 * getHActivityList
	 * 
	 * @param location
	 *            The location in Douban city format, e.g. shanghai
	 * @param cityName
	 *            The city name (Chinese), checked against the Douban city
	 *            list. If not found, an empty list is passed to the
	 *            listener's onSuccess.
	 */
	public void getHActivityList(String location, String cityName) {
		try {

			// The city list is fetched again on every call before any event request is made.
			if (getCityList().isContain(cityName)) {

				Map<String, String> paramMap = new HashMap<String, String>();

				paramMap.put("loc", location);
				paramMap.put("type", "");
				// Only weekend events are requested, at most 50 of them.
				paramMap.put("day_type", "weekend");
				paramMap.put("count", "50");

				NetWorkStrategy nwStrategy = new DoubanNWStrategy();

				DataContext dc = new DoubanDataContext(this, nwStrategy,
						paramMap);

				loadData(dc, DB_FIND_ACTIVITY);
			}

			else {
				// For an unknown city, no request is sent, but the listener still gets exactly one
				// onSuccess call, with an empty list.
				getmListener().onSuccess(new ArrayList<>());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			getmListener().onServerError();
		} catch (IOException e) {
			e.printStackTrace();
			getmListener().onServerError();
		} catch (AppException e) {
			e.printStackTrace();
			getmListener().onServerError();
		}

	}

	/**
	 * Get the city list from douban
	 * 
	 * @return
	 * @throws NullPointerException
	 * @throws IOException
	 * @throws AppException
	 */
	public DoubanCityContainer getCityList() throws NullPointerException,
			IOException, AppException {

		InputStream is = CustomerHttpClient
				.get(DB_FIND_CITY);
		String json = DataContext.readStream(is);
		Gson gson = new Gson();
		// Gson returns null for empty JSON. The isContain call then throws a NullPointerException,
		// which getHActivityList catches.
		DoubanCityContainer dcc = gson.fromJson(json,
				DoubanCityContainer.class);
		return dcc;
	}
}
