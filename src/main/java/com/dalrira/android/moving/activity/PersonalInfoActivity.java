/*
 * Fills a column of rows from the profile stored locally for pid, then asks the server for a fresh
 * copy. Tapping a row opens a list, text or wheel dialog. Its listener objects are built with this
 * activity, and the state they share (year, month, day, province, city, heightBase, weightBase,
 * ignoreChanges, the dialogs) is package-visible, as are saveInfo, setDayWheel and
 * updateCityWheel. The photo row starts the camera or the gallery, and the chosen picture is shown
 * only in the row.
 */
package com.dalrira.android.moving.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dalrira.android.common.address.AddressXmlHandler;
import com.dalrira.android.common.address.CityModel;
import com.dalrira.android.common.address.ProvinceModel;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.view.dialog.DialogHelper;
import com.dalrira.android.common.view.wheel3dview.ArrayWheelAdapter;
import com.dalrira.android.common.view.wheel3dview.Wheel3DView;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseActivity;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.model.PersonInfo;
import com.dalrira.android.moving.view.CustomPersonHead;
import com.dalrira.android.moving.view.CustomPersonItem;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * 个人信息页面: edits the profile of the account given by the extras pid/Q/T; every change is sent
 * to the server (putprofiles), which stores it locally on success.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "PersonalInfoActivity";

	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery pick.
	 */
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_PICK_PHOTO = 2;

	/**
	 * Account id and the Q and T extras, passed unchanged to every server call.
	 */
	private String pid, q, t;

	/**
	 * Profile loaded by loadLocalInfo; the dialogs take their starting values from it and saveInfo
	 * sends it.
	 */
	PersonInfo userInfo;

	CustomPersonHead headImg;
	CustomPersonItem nicknameItem, sexItem, birthdayItem, heightItem, weightItem, cityItem;

	/** Set by a dialog's confirm button so the wheel listeners stop changing the values. */
	boolean ignoreChanges;

	/**
	 * Date chosen on the birthday wheels; day goes back to 1 whenever setDayWheel refills the day
	 * wheel.
	 */
	int year, month, day;
	String[] years;
	/**
	 * Rounded height and weight from the profile at the moment their dialog opened.
	 */
	int heightBase, weightBase;
	String province, city;
	String[] provinces;
	/**
	 * Province name mapped to its city names in file order; null until loadCities first runs.
	 */
	Map<String, String[]> citiesByProvince;
	AlertDialog genderDialog;
	private AlertDialog photoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarStyle();
		setContentView(R.layout.move_activity_personalinfo);
		// The extras are read before loadLocalInfo and fetchPersonalInfo, which both use pid.
		pid = BundleUtil.getIntentString(getIntent(), "pid");
		q = BundleUtil.getIntentString(getIntent(), "Q");
		t = BundleUtil.getIntentString(getIntent(), "T");
		initViews();
		// Local values appear at once; the server reply arrives later through the callback.
		loadLocalInfo();
		fetchPersonalInfo();
		Logger.logInfo(TAG, "onCreate() done");
	}

	private void initViews() {
		initHeader(R.id.personal_info_head);
		headerView.showBackButton();
		headerView.hideSettings();
		headerView.setLeftText("");
		headerView.setCenterText(getString(R.string.personinfo_title));
		headImg = (CustomPersonHead) findViewById(R.id.personal_info_headimg);
		nicknameItem = (CustomPersonItem) findViewById(R.id.personal_info_nickname);
		sexItem = (CustomPersonItem) findViewById(R.id.personal_info_sex);
		birthdayItem = (CustomPersonItem) findViewById(R.id.personal_info_birthday);
		heightItem = (CustomPersonItem) findViewById(R.id.personal_info_height);
		weightItem = (CustomPersonItem) findViewById(R.id.personal_info_weight);
		cityItem = (CustomPersonItem) findViewById(R.id.personal_info_city);
		// One click handler serves every row; onClick tells them apart by view id.
		for (View v : new View[] {headImg, nicknameItem, sexItem, birthdayItem, heightItem, weightItem, cityItem}) {
			v.setOnClickListener(this);
		}
	}

	/** Fills the rows from the profile stored for pid. */
	void loadLocalInfo() {
		userInfo = getPersonInfo(pid);
		headImg.loadPhoto(userInfo.getAvatar());
		nicknameItem.setValue(userInfo.getNickname());
		String[] sexArray = getResources().getStringArray(R.array.array_sex);
		// Gender "1" selects index 1 of array_sex; any other value, null included, selects index
		// 0.
		int sex = "1".equals(userInfo.getGender()) ? 1 : 0;
		sexItem.setValue(sexArray[sex]);
		String birthday = userInfo.getBirthday();
		// An eight-character birthday is shown as its first four, next two and last two characters
		// joined by hyphens; any other length shows an empty value.
		birthdayItem.setValue(birthday != null && birthday.length() == 8
				? birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8) : "");
		// Shown as whole numbers, for example 172.6 as 173.
		heightItem.setValue(String.valueOf(Math.round(userInfo.getHeight())));
		weightItem.setValue(String.valueOf(Math.round(userInfo.getWeight())));
		cityItem.setValue(userInfo.getCity());
	}

	/** Asks the server for the profile; PersonalInfoUpdateCallback reloads the rows. */
	void fetchPersonalInfo() {
		getHttpClient().getUserInfo(pid, q, t, new PersonalInfoUpdateCallback(this));
	}

	/**
	 * Shows the loading indicator, then sends the whole userInfo; PersonalInfoSaveCallback
	 * receives the result.
	 */
	void saveInfo() {
		setLoadingVisible(true);
		getHttpClient().changeUserInfo(pid, q, t, userInfo, new PersonalInfoSaveCallback(this));
	}

	@Override
	public void onClick(View v) {
		// Every dialog starts with changes allowed again, clearing a flag that an earlier confirm
		// may have set.
		ignoreChanges = false;
		switch (v.getId()) {
			case R.id.personal_info_headimg:
				// Kept in photoDialog, which takePhoto and pickPhoto dismiss, so those two run
				// only after this dialog exists.
				photoDialog = DialogHelper.createListDialog(this, R.string.personinfo_photo_title, new String[] {
						getString(R.string.personinfo_take_pictue), getString(R.string.personinfo_upload_photo)}, -1,
						new PickerTypeItemClickListener(this));
				photoDialog.show();
				break;
			case R.id.personal_info_nickname:
				showNicknameDialog();
				break;
			case R.id.personal_info_sex:
				genderDialog = DialogHelper.createListDialog(this, R.string.personinfo_select_gender,
						getResources().getStringArray(R.array.array_sex), -1, new SexPickerItemClickListener(this));
				genderDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.move_cancel), new SexPickerCancelListener(this));
				genderDialog.show();
				break;
			case R.id.personal_info_birthday:
				showBirthdayDialog();
				break;
			case R.id.personal_info_height:
				// The height wheel lists 115 to 224 (110 items) and starts at index height - 115,
				// so 170 selects index 55.
				heightBase = Math.round(userInfo.getHeight());
				DialogHelper.createWheelDialog(this, R.string.personinfo_change_height, R.string.guide_height_unit,
						numbers(115, 110), new HeightWheelListener(this), heightBase - 115, new PersonalInfoConfirmListener(this)).show();
				break;
			case R.id.personal_info_weight:
				// The weight wheel lists 25 to 224 (200 items), so weight 60 selects index 35.
				weightBase = Math.round(userInfo.getWeight());
				DialogHelper.createWheelDialog(this, R.string.personinfo_change_weidth, R.string.guide_width_unit,
						numbers(25, 200), new AgeWheelListener(this), weightBase - 25, new WheelValueConfirmListener(this)).show();
				break;
			case R.id.personal_info_city:
				showCityDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Consecutive integers as text: numbers(115, 3) gives "115", "116", "117".
	 */
	private static String[] numbers(int first, int count) {
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			items[i] = String.valueOf(first + i);
		}
		return items;
	}

	private void showNicknameDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.move_edit_alertdialog, null);
		EditText input = (EditText) view.findViewById(R.id.uac_dialog_edit);
		// Starts with the current nickname; the input view goes to the confirm listener, which
		// reads it.
		input.setText(userInfo.getNickname());
		createAlertDialogBuilder(this).setTitle(R.string.personinfo_change_nickname).setView(view)
				.setPositiveButton(R.string.move_sure, new NicknameDialogConfirmListener(this, input))
				.setNegativeButton(R.string.move_cancel, new PersonalInfoCancelListener(this)).create().show();
	}

	private void showBirthdayDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.move_edit_birthday_dialog, null);
		Wheel3DView yearWheel = (Wheel3DView) view.findViewById(R.id.uac_birthday_year);
		Wheel3DView monthWheel = (Wheel3DView) view.findViewById(R.id.uac_birthday_month);
		Wheel3DView dayWheel = (Wheel3DView) view.findViewById(R.id.uac_birthday_day);
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		// 200 labels from thisYear - 199 up to thisYear; a year outside that span cannot be
		// chosen.
		years = numbers(thisYear - 199, 200);
		String birthday = userInfo.getBirthday();
		boolean known = birthday != null && birthday.length() == 8;
		// Without a stored eight-character birthday, the wheels start 26 years before the current
		// year, at month 1, day 1.
		year = known ? Integer.parseInt(birthday.substring(0, 4)) : thisYear - 26;
		month = known ? Integer.parseInt(birthday.substring(4, 6)) : 1;
		int birthDay = known ? Integer.parseInt(birthday.substring(6, 8)) : 1;
		for (Wheel3DView wheel : new Wheel3DView[] {yearWheel, monthWheel, dayWheel}) {
			wheel.setVisibleItemCount(7);
		}
		yearWheel.setLabel(getString(R.string.move_year));
		monthWheel.setLabel(getString(R.string.move_month));
		yearWheel.setAdapter(new ArrayWheelAdapter(years));
		monthWheel.setAdapter(new ArrayWheelAdapter(getResources().getStringArray(R.array.move_month)));
		// The year index is year minus the first label: a birth year of thisYear - 30 gives index
		// 169.
		yearWheel.setCurrentIndex(year - (thisYear - 199));
		monthWheel.setCurrentIndex(month - 1);
		setDayWheel(dayWheel, year, month);
		dayWheel.setCurrentIndex(birthDay - 1);
		// Must follow setDayWheel, which resets day to 1.
		day = birthDay;
		// Listeners are added after the starting indexes are set, so those settings never reach
		// them.
		yearWheel.addOnIndexChangeListener(new PersonalInfoYearWheelListener(this, dayWheel));
		monthWheel.addOnIndexChangeListener(new PersonalInfoMonthWheelListener(this, dayWheel));
		dayWheel.addOnIndexChangeListener(new PersonalInfoDayWheelListener(this));
		createAlertDialogBuilder(this).setTitle(R.string.personinfo_dialog_title_birthday).setView(view)
				.setPositiveButton(R.string.move_sure, new PersonalInfoDateSaveListener(this))
				.setNegativeButton(R.string.move_cancel, new PersonalInfoCancelListener(this)).create().show();
	}

	/** Fills the day wheel for the given month and selects its first day. */
	void setDayWheel(Wheel3DView dayWheel, int year, int month) {
		// Day labels run from 1 to the value DateUtil.getLastDayOfMonth returns for that year and
		// month.
		String[] days = numbers(1, DateUtil.getLastDayOfMonth(year, month));
		dayWheel.setAdapter(new ArrayWheelAdapter(days));
		dayWheel.setCurrentIndex(0);
		// Keeps day in step with the wheel, which now shows its first entry.
		day = 1;
	}

	private void showCityDialog() {
		// loadCities returns at once after its first call, so the data file is parsed at most once
		// per activity.
		loadCities();
		View view = LayoutInflater.from(this).inflate(R.layout.move_edit_city_dialog, null);
		Wheel3DView provinceWheel = (Wheel3DView) view.findViewById(R.id.uac_citychoice_province);
		Wheel3DView cityWheel = (Wheel3DView) view.findViewById(R.id.uac_citychoice_city);
		provinceWheel.setVisibleItemCount(7);
		cityWheel.setVisibleItemCount(7);
		provinceWheel.setAdapter(new ArrayWheelAdapter(provinces));
		// Selects the first city of the first province and sets province and city to match before
		// any listener is attached.
		updateCityWheel(provinceWheel, cityWheel);
		provinceWheel.addOnIndexChangeListener(new PersonalInfoWheelRefreshListener(this, provinceWheel, cityWheel));
		cityWheel.addOnIndexChangeListener(new PersonalInfoOptionWheelListener(this));
		createAlertDialogBuilder(this).setTitle(R.string.personinfo_change_city).setView(view)
				.setPositiveButton(R.string.move_sure, new CityPickerConfirmListener(this))
				.setNegativeButton(R.string.move_cancel, new CityPickerCancelListener(this)).create().show();
	}

	/** Reads the provinces and their cities from the shipped data file, once. */
	private void loadCities() {
		// citiesByProvince is set before parsing, so even a failed read is not tried again.
		if (citiesByProvince != null) {
			return;
		}
		citiesByProvince = new LinkedHashMap<String, String[]>();
		AddressXmlHandler handler = new AddressXmlHandler();
		try {
			// A parse error is logged, and the loop below uses whatever provinces the handler
			// holds.
			SAXParserFactory.newInstance().newSAXParser().parse(getAssets().open("province_data.xml"), handler);
		} catch (Exception e) {
			Logger.logWarn(TAG, "read province data failed", e);
		}
		for (ProvinceModel p : handler.getProvinceList()) {
			List<CityModel> cities = p.getCityList();
			String[] names = new String[cities.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = cities.get(i).getName();
			}
			citiesByProvince.put(p.getName(), names);
		}
		// The map keeps insertion order, so a wheel index maps back to its name. A repeated
		// province name keeps its first position but takes the later city list.
		provinces = citiesByProvince.keySet().toArray(new String[0]);
	}

	/** Shows the cities of the province selected on provinceWheel and selects the first. */
	void updateCityWheel(Wheel3DView provinceWheel, Wheel3DView cityWheel) {
		// Maps the wheel index to a province name, then to its cities; city becomes the first
		// entry.
		province = provinces[provinceWheel.getCurrentIndex()];
		String[] cities = citiesByProvince.get(province);
		cityWheel.setAdapter(new ArrayWheelAdapter(cities));
		cityWheel.setCurrentIndex(0);
		city = cities[0];
	}

	void takePhoto() {
		photoDialog.dismiss();
		// The camera result comes back to onActivityResult under REQUEST_TAKE_PHOTO.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
	}

	void pickPhoto() {
		photoDialog.dismiss();
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_PHOTO);
	}

	/** Shows the new photo in the row; the server has no method that takes a photo. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results change nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap photo = null;
		try {
			// A camera capture returns a bitmap in the "data" extra, while a gallery pick returns
			// a content URI whose stream is decoded.
			photo = requestCode == REQUEST_TAKE_PHOTO ? (Bitmap) data.getParcelableExtra("data")
					: BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
		} catch (Exception e) {
			Logger.logWarn(TAG, "read photo failed", e);
		}
		// A failed read leaves photo null and keeps the current picture.
		if (photo != null) {
			headImg.setMaskedPhoto(photo);
		}
	}
}
