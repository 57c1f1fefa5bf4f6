package com.sysalio.connected.internal.ui.util;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.model.AddressInfo;
import com.sysalio.connected.ui.widget.CarListItemCell.ItemCellType;
import com.google.common.io.ByteStreams;

import de.torvatec.idrive.BMWRemoting.RHMIResourceData;
import de.torvatec.idrive.BMWRemoting.RHMIResourceIdentifier;
import de.torvatec.idrive.BMWRemoting.RHMIResourceType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for converting the supported highlevel datatypes to RHMI-objects.
 * 
 */
public class RhmiHelper {
	private static final Logger mLogger = Logger.getLogger("connected.library.ui");

	/**
	 * Held as a double so that multiplying by a degree value cannot overflow integer arithmetic.
	 */
	private static final double CONVERSION_CONSTANT = ((long) 1 << 32); // 2^32
	private static long mTotalDataSize = 0;

	/**
	 * Converts the input according to the {@link ItemCellType} to an {@link RHMIResourceIdentifier} or {@link RHMIResourceData}.
	 * Text strings and unknown types are returned unchanged.
	 * 
	 * @param input the data to be converted
	 * @param type the cell type that determines the conversion
	 * @return with respect to type the converted input
	 */
	public static Object toRhmiObject(Object input, ItemCellType type) {
		switch (type) {
		case CELLTYPE_IMAGE_ID:
			// For the ID cell types, input must be an Integer; any other type throws
			// ClassCastException.
			return new RHMIResourceIdentifier(RHMIResourceType.IMAGEID,
					(Integer) input);
		case CELLTYPE_PREINSTALLED_IMAGE_ID:
			return new RHMIResourceIdentifier(
					RHMIResourceType.PREINSTIMAGEID, (Integer) input);
		case CELLTYPE_IMAGE_STREAM:
			Object imageResource;
			// If reading the stream throws IOException, this one-byte array is left in place and
			// still counted in mTotalDataSize. If the byte[] input is null, imageData becomes
			// null, the length lookup throws NullPointerException, and nothing is counted.
			byte[] imageData = new byte[1];
			try {
				if (input instanceof InputStream) {
					imageData = ByteStreams.toByteArray((InputStream) input);
					mLogger.d("Converted InputStream length = %d",
							imageData.length);
				} else {
					imageData = (byte[]) input;
					mLogger.d("Bytearray image with length = %d",
							imageData.length);
				}
				imageResource = new RHMIResourceData(RHMIResourceType.IMAGEDATA,
						imageData);
			} catch (IOException e) {
				mLogger.d(e,
						"Error occured during conversion of InputStream");
				// On failure the caller receives an empty String instead of an RHMIResourceData,
				// so the return type differs for this cell type.
				imageResource = new String();
			} catch (NullPointerException e) {
				mLogger.d(e.getCause(),
						"InputStream is null. Converted to empty byte array.");
				imageResource = new String();
			}
			// Statistics
			if (imageData != null) {
				// This total is static, so it accumulates across every call for the life of the
				// class.
				mTotalDataSize += imageData.length;
			}
			mLogger.d("Total imageData transferred = %s", mTotalDataSize);
			return imageResource;
		case CELLTYPE_TEXT_ID:
			return new RHMIResourceIdentifier(RHMIResourceType.TEXTID,
					(Integer) input);
		case CELLTYPE_PREINSTALLED_TEXT_ID:
			return new RHMIResourceIdentifier(RHMIResourceType.PREINSTTEXTID,
					(Integer) input);
		case CELLTYPE_TEXT_STRING:
			return input;
		default:
			return input;
		}
	}

	/**
	 * This method converts an address object {@link AddressInfo} to a string which consists of different fields of the address object and are separated by semicolon<br>
	 *
	 * @param address input address object
	 * @return converted string from an address object
	 */
	public static String addressInfoToString(AddressInfo address) {
		StringBuilder retAddress = new StringBuilder("");
		// A null address gives an empty string. Otherwise there are always seven fields and six
		// separators, because semicolons inside values are replaced by commas.
		if (address != null) {
			// lastName
			retAddress.append(
					address.lastName != null ? address.lastName.replace(';',
							',') : "").append(";");
			// firstName
			retAddress.append(
					address.firstName != null ? address.firstName.replace(';',
							',') : "").append(";");
			// street
			retAddress.append(
					address.street != null ? address.street.replace(';', ',')
							: "").append(";");
			// houseNumber
			retAddress.append(
					address.houseNumber != null ? address.houseNumber.replace(
							';', ',') : "").append(";");
			// zipCode
			retAddress.append(
					address.zipCode != null ? address.zipCode
							.replace(';', ',') : "").append(";");
			// city
			retAddress.append(
					address.city != null ? address.city.replace(';', ',') : "")
					.append(";");
			// country
			retAddress.append(
					address.country != null ? address.country.replace(';', ',')
							: "");
		}

		return retAddress.toString();
	}

	/**
	 * This method converts the JSON object from the RHMI format to the AddressInfo object.
	 *
	 * @param inputString JSON string containing a "LocationInput" object
	 * @return the extracted address, or an empty AddressInfo if the JSON string is not valid
	 *
	 */
	public static AddressInfo jsonToAddressInfo(String inputString) {
		AddressInfo retAddress = new AddressInfo();
		try {

			// Malformed JSON or a missing "LocationInput" object throws JSONException, which makes
			// the method return an empty AddressInfo.
			JSONObject jsonString = new JSONObject(inputString)
					.getJSONObject("LocationInput");

			if (jsonString != null) {

				AddressInfo.SpellerType spellerType = extractSpellerType(
						jsonString);

				switch (spellerType) {

				case NORMAL:
					retAddress = extractNormalAddress(jsonString);
					break;
				case ASIA_MATRIX:
					retAddress = extractAsiaMatrixAddress(jsonString);
					break;
				case ASIA_ROUND:
					retAddress = extractAsiaRoundAddress(jsonString);
					break;
				default:
					break;
				}
			}

		} catch (JSONException e) {
			mLogger.e("Address informations are not valid. JSON string = %s",
					inputString);
		}
		return retAddress;
	}

	/**
	 * Creates an AddressInfo from a normal address.
	 *
	 * @throws JSONException
	 */
	private static AddressInfo extractNormalAddress(JSONObject jsonString)
			throws JSONException {
		AddressInfo retAddress = new AddressInfo();

		retAddress.street = jsonString.has("street") ? jsonString
				.getString("street") : "";
		retAddress.houseNumber = jsonString.has("housenumber") ? jsonString
				.getString("housenumber") : "";
		retAddress.crossWay = jsonString.has("junction") ? jsonString
				.getString("junction") : "";
		retAddress.zipCode = jsonString.has("postalcode") ? jsonString
				.getString("postalcode") : "";
		retAddress.city = jsonString.has("town") ? jsonString
				.getString("town") : "";
		retAddress.country = jsonString.has("country") ? jsonString
				.getString("country") : "";
		// A non-numeric latitude or longitude throws NumberFormatException, which the
		// JSONException handler in jsonToAddressInfo does not catch.
		retAddress.latitude = jsonString.has("latitude") ? Double
				.parseDouble(jsonString.getString("latitude")) : null;
		retAddress.longitude = jsonString.has("longitude") ? Double
				.parseDouble(jsonString.getString("longitude")) : null;
		return retAddress;
	}

	/**
	 * Creates an AddressInfo from an Asia matrix speller address.
	 *
	 * @throws JSONException
	 */
	private static AddressInfo extractAsiaMatrixAddress(JSONObject jsonString)
			throws JSONException {
		AddressInfo retAddress = new AddressInfo();

		retAddress.province = jsonString.has("toplevelarea") ? jsonString
				.getString("toplevelarea") : "";
		retAddress.district = jsonString.has("firstlevelofaddress") ? jsonString
				.getString("firstlevelofaddress") : "";
		retAddress.city = jsonString.has("secondlevelofaddress") ? jsonString
				.getString("secondlevelofaddress") : "";
		retAddress.street = jsonString.has("thirdlevelofaddress") ? jsonString
				.getString("thirdlevelofaddress") : "";
		retAddress.houseNumber = jsonString.has("fourthlevelofaddress") ? jsonString
				.getString("fourthlevelofaddress") : "";
		retAddress.crossWay = jsonString.has("fifthlevelofaddress") ? jsonString
				.getString("fifthlevelofaddress") : "";
		retAddress.zipCode = jsonString.has("sixthlevelofaddress") ? jsonString
				.getString("sixthlevelofaddress") : "";
		retAddress.latitude = jsonString.has("latitude") ? Double
				.parseDouble(jsonString.getString("latitude")) : null;
		retAddress.longitude = jsonString.has("longitude") ? Double
				.parseDouble(jsonString.getString("longitude")) : null;

		return retAddress;
	}

	/**
	 * Creates an AddressInfo from an Asia round speller address.
	 *
	 * @throws JSONException
	 */
	private static AddressInfo extractAsiaRoundAddress(JSONObject jsonString)
			throws JSONException {
		AddressInfo retAddress = new AddressInfo();

		retAddress.province = jsonString.has("province") ? jsonString
				.getString("province") : "";
		retAddress.district = jsonString
				.has("district") ? jsonString.getString("district") : "";
		retAddress.specialcity = jsonString.has("specialcity") ? jsonString
				.getString("specialcity") : "";
		retAddress.city = jsonString
				.has("town") ? jsonString.getString("town") : "";
		retAddress.street = jsonString
				.has("street") ? jsonString.getString("street") : "";
		retAddress.houseNumber = jsonString.has("housenumber") ? jsonString
				.getString("housenumber") : "";
		retAddress.crossWay = jsonString
				.has("junction") ? jsonString.getString("junction") : "";
		retAddress.latitude = jsonString.has("latitude") ? Double
				.parseDouble(jsonString.getString("latitude")) : null;
		retAddress.longitude = jsonString.has("longitude") ? Double
				.parseDouble(jsonString.getString("longitude")) : null;

		return retAddress;
	}

	/**
	 * Converts latitude and longitude to RHMI format.
	 *
	 * @param latitude latitude value
	 * @param longitude longitude value
	 * @return location information for HMI
	 */
	public static String locationToString(double latitude, double longitude) {
		// A pair counts as degrees only when latitude is within [-90, 90] and longitude within
		// [-180, 180]. Any pair outside that range is taken as already scaled and is only
		// truncated to long.
		long latitudeInt = (long) latitude;
		long longitudeInt = (long) longitude;

		/* Test whether the lat/long values have already */
		/* been translated to int values or not */
		if ((-90 <= latitude && latitude <= 90) && (-180 <= longitude && longitude <= 180)) {
			// Degrees are scaled so that 360 degrees spans 2^32 units. For example, 90 becomes 90
			// * 4294967296 / 360 = 1073741824, and -45 becomes -536870912. The product is computed
			// in double, and the cast truncates toward zero.
			latitudeInt = (long) (latitude * CONVERSION_CONSTANT / 360);
			longitudeInt = (long) (longitude * CONVERSION_CONSTANT / 360);
		}

		StringBuilder sb = new StringBuilder();
		// Seven separators put latitude in the eighth field and longitude in the ninth. The
		// three-argument overload appends the name as the tenth field.
		sb.append(";;;;;;;");
		sb.append(latitudeInt);
		sb.append(";");
		sb.append(longitudeInt);
		return sb.toString();
	}

	/**
	 * Converts latitude and longitude to RHMI format and adds location name to the string.
	 *
	 * @param latitude latitude value
	 * @param longitude longitude value
	 * @param locationName the name of the location
	 * @return location information for HMI
	 */
	public static String locationToString(double latitude, double longitude, String locationName) {
		StringBuilder sb = new StringBuilder(locationToString(latitude, longitude));
		sb.append(";");
		sb.append(locationName);
		return sb.toString();
	}

	/**
	 * Converts a POI name to a String in a format that the HMI understands.
	 * 
	 * @param poiName name of the POI
	 * @return the POI converted to a String
	 */
	public static String poiToString(String poiName) {
		// Nine separators put the POI name in the tenth field, the same position locationName
		// takes in locationToString.
		StringBuilder sb = new StringBuilder(";;;;;;;;;");
		sb.append(poiName);
		return sb.toString();
	}

	/**
	 * This method extract the SpellerType from the JSON string.
	 * @param jsonString address information
	 * @return extracted SpellerType
	 */
	private static AddressInfo.SpellerType extractSpellerType(JSONObject jsonString) {
		// "toplevelarea" is checked before "province", so an object with both keys is read as
		// ASIA_MATRIX. An object with neither key is read as NORMAL.
		AddressInfo.SpellerType spellerType = AddressInfo.SpellerType.NORMAL;

		if (jsonString.has("toplevelarea")) {

			spellerType = AddressInfo.SpellerType.ASIA_MATRIX;

		} else if (jsonString.has("province")) {

			spellerType = AddressInfo.SpellerType.ASIA_ROUND;

		}

		return spellerType;
	}

	/**
	 * This class provides helper methods to work with the Calendar class.
	 * 
	 */
	public static class RhmiCalendarConverter {

		private static final int YEAR_MASK = 0xFFFF0000;
		private static final int MONTH_MASK = 0x0000FF00;
		private static final int DAY_MASK = 0x000000FF;

		/**
		 * Converts a Calendar to int. The coding of the information is: YYYYMMDD.
		 * 
		 * @param date the Calendar which should be converted to int
		 * @return the converted Calendar
		 */
		public static int convertDateToInt(Calendar date) {
			int year, month, day, intDate;

			day = date.get(Calendar.DATE);
			// Calendar.MONTH is zero-based, so 1 is added to store the first month as 1.
			// convertIntToDate subtracts it again.
			month = date.get(Calendar.MONTH) + 1;
			year = date.get(Calendar.YEAR);

			// Convert to int
			month <<= 8;
			year <<= 16;
			// The day sits in the low byte, the month in the next byte, and the year in the upper
			// 16 bits. For example, day 5 of month 3 gives 0x0305 in the low half.
			intDate = day | month | year;

			mLogger.d("Date( %s ) to int: %s", date.get(Calendar.DATE) + "."
					+ (date.get(Calendar.MONTH) + 1) + "."
					+ date.get(Calendar.YEAR), "" + intDate);
			return intDate;
		}

		/**
		 * Converts a list of Calendar to a list of int. <br/>
		 * The coding of the information in one integer is: YYYYMMDD.
		 * 
		 * @param days a list of Calendar which should be converted to a list of int
		 * @return the converted list
		 */
		public static List<Integer> convertDateListToIntList(
				List<Calendar> days) {
			List<Integer> intDays = new ArrayList<Integer>();

			for (Calendar day : days) {
				int intDay = convertDateToInt(day);
				intDays.add(intDay);
				mLogger.d("Date( %s ) to int: %s", day.get(Calendar.DATE) + "."
						+ (day.get(Calendar.MONTH) + 1) + "."
						+ day.get(Calendar.YEAR), "" + intDay);
			}

			return intDays;
		}

		/**
		 * Converts an integer (YYYYMMDD) to a Calendar.
		 * 
		 * @param intDate date in a integer
		 * 
		 * @return the converted date in a calendar instance
		 */
		public static Calendar convertIntToDate(int intDate) {

			int year, month, day = 0;

			day = intDate & DAY_MASK;
			month = (intDate & MONTH_MASK) >> 8;
			// The upper 16 bits are read back as the year; convertIntToDate assumes
			// convertDateToInt's layout.
			year = (intDate & YEAR_MASK) >> 16;

			// The time is always set to 12:00:00 in the default time zone, so only the date fields
			// carry the decoded value.
			Calendar date = new GregorianCalendar(year, month - 1, day, 12, 0, 0);

			return date;
		}

		/**
		 * Converts a Calendar to int. The coding of the information is: 00SSMMHH
		 * (hours in the lowest byte, then minutes, then seconds).
		 * 
		 * @param date the Calendar which should be converted to int
		 * @return the converted Calendar
		 */
		public static int convertTimeToInt(Calendar date) {
			int hour, min, sec, intTime;

			hour = date.get(Calendar.HOUR_OF_DAY);
			min = date.get(Calendar.MINUTE);
			sec = date.get(Calendar.SECOND);

			// Convert to int
			min <<= 8;
			sec <<= 16;
			// The hour sits in the low byte, then the minutes, then the seconds. For example,
			// 13:45:30 gives 30 << 16 | 45 << 8 | 13 = 1977613 (0x1E2D0D).
			intTime = hour | min | sec;

			return intTime;
		}

		/**
		 * Converts a list of Calendar to a list of int. <br/>
		 * The coding of the information in one integer is: DD.
		 * 
		 * @param days a list of Calendar which should be converted to a list of int
		 * @return the converted list
		 */
		public static List<Integer> convertDayListToIntList(
				List<Calendar> days) {
			List<Integer> intDays = new ArrayList<Integer>();

			for (Calendar day : days) {
				int intDay = convertDayToInt(day);
				intDays.add(intDay);
				mLogger.d("Date( %s ) to int: %s", day.get(Calendar.DATE) + "."
						+ (day.get(Calendar.MONTH) + 1) + "."
						+ day.get(Calendar.YEAR), "" + intDay);
			}

			return intDays;
		}

		/**
		 * Converts a Calendar to int. The coding of the information is: DD.
		 * 
		 * @param date the Calendar which should be converted to int
		 * @return the converted Calendar
		 */
		private static int convertDayToInt(Calendar date) {
			// Only the day of the month is returned, so the month and year are lost.
			return date.get(Calendar.DATE);
		}
	}
}
