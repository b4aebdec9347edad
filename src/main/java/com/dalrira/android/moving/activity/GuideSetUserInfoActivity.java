/*
 * First guide screen: gathers gender, birthday, height and weight into a PersonInfo before the
 * goal screen. loadUserInfo fetches the profile's PersonInfo and overwrites it with fixed
 * defaults. Tapping a gender image updates the images, text and gender, and clears
 * userInfoDefault. The birthday, height and weight rows open wheel dialogs; each dialog gets
 * listener objects built with this activity. setDayItems, refreshHeight, refreshBirthday and
 * refreshWidth rebuild the day wheel and the displayed values. Next stores userInfo through the
 * share helper under the profile pid, passes userInfoDefault to GuideSetGoalActivity and finishes.
 */
package com.dalrira.android.moving.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.view.dialog.DialogHelper;
import com.dalrira.android.common.view.wheel3dview.ArrayWheelAdapter;
import com.dalrira.android.common.view.wheel3dview.Wheel3DView;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseNoSwipeActivity;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.model.PersonInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GuideSetUserInfoActivity extends BaseNoSwipeActivity implements View.OnClickListener {

	private static final String LOG_TAG = "GuideSetUserInfoActivity";

	private ImageView manImage;

	private ImageView womanImage;

	private TextView sexText;

	private TextView birthdayText;

	private TextView heightText;

	private TextView widthText;

	private View birthdayIcon;

	private View heightIcon;

	private View widthIcon;

	PersonInfo userInfo;

	/**
	 * 200 year strings in ascending order, ending with the current year; filled by initYears each
	 * time the birthday dialog is built.
	 */
	String[] years;

	String[] months;

	int currentYear;

    /**
     * Equals the first value offered by showHeightDialog.
     */
    int minHeight = 115;

    /**
     * Equals the first value offered by showWidthDialog.
     */
    int minWidth = 25;

    int genderIndex = 1;

    int unitIndex = 1;

	// true 默认 false 设置
    boolean userInfoDefault = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarStyle();
		setContentView(R.layout.move_activity_guide_set_userinfo);
		initViews();
		loadUserInfo();
		Logger.logInfo(LOG_TAG, "onCreate() done");
	}

    private void loadUserInfo() {
		userInfo = getPersonInfo(getUserProfile().getPid());
		// Stored values are replaced with defaults, gender "0", 175, 72 and "19900101", so every
		// guide run starts from them.
		userInfo.setGender("0");
		userInfo.setHeight(175);
		userInfo.setWeight(72);
		userInfo.setBirthday("19900101");
    }

	private void initViews() {
		initTitleBar();
		headerView.setBackground(null);
		manImage = (ImageView) findViewById(R.id.guide_sex_man);
		womanImage = (ImageView) findViewById(R.id.guide_sex_woman);
		sexText = (TextView) findViewById(R.id.guide_sex_tv);
		birthdayText = (TextView) findViewById(R.id.guide_birthday_tv);
		heightText = (TextView) findViewById(R.id.guide_height_tv);
		widthText = (TextView) findViewById(R.id.guide_width_tv);
		birthdayIcon = findViewById(R.id.guide_birthday_img);
		heightIcon = findViewById(R.id.guide_height_img);
		widthIcon = findViewById(R.id.guide_width_img);

		manImage.setOnClickListener(this);
		womanImage.setOnClickListener(this);
		findViewById(R.id.guide_birthday).setOnClickListener(this);
		findViewById(R.id.guide_height).setOnClickListener(this);
		findViewById(R.id.guide_width).setOnClickListener(this);
		findViewById(R.id.guide_next).setOnClickListener(this);
		SDKUtils.setDINProLightFont(this, birthdayText);
		SDKUtils.setDINProLightFont(this, heightText);
		SDKUtils.setDINProLightFont(this, widthText);
	}

	private void initTitleBar() {
		initHeader(R.id.guide_set_userinfo_head);
		headerView.hideSettings();
		headerView.hideBack();
		headerView.hideShare();
		headerView.setCenterTextSize(20);
		headerView.setCenterText(getString(R.string.guide_title_name));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.guide_sex_man:
				womanImage.setImageResource(R.drawable.move_guide_sex_woman_normal);
				manImage.setImageResource(R.drawable.move_guide_sex_man_press);
				sexText.setText(R.string.guide_sex_man);
				userInfoDefault = false;
				// Gender is stored as the string "0" for the man image and "1" for the woman
				// image; the height and weight dialogs test for "1".
				userInfo.setGender("0");
				break;
			case R.id.guide_sex_woman:
				womanImage.setImageResource(R.drawable.move_guide_sex_woman_press);
				manImage.setImageResource(R.drawable.move_guide_sex_man_normal);
				sexText.setText(R.string.guide_sex_woman);
				userInfoDefault = false;
				userInfo.setGender("1");
				break;
			case R.id.guide_birthday:
				showBirthdayDialog();
				break;
			case R.id.guide_height:
				showHeightDialog();
				break;
			case R.id.guide_width:
				showWidthDialog();
				break;
			case R.id.guide_next:
				goToGoalPage();
				break;
			default:
				break;

		}
	}

	private void goToGoalPage() {
		// Written before the goal screen starts, since that screen reads height and weight for the
		// same pid in its onCreate.
		getShareHelper().putUserInfo2(getUserProfile().getPid(), userInfo);
		Intent intent = new Intent(this, GuideSetGoalActivity.class);

		// Stays true only if no gender image was tapped on this screen.
		intent.putExtra("isUserInfoDefault", userInfoDefault);
		startActivity(intent);
		this.finish();
	}

    private void initDatePicker(Wheel3DView yearWheel, Wheel3DView monthWheel, Wheel3DView dayWheel) {
        yearWheel.setVisibleItemCount(7);
        yearWheel.setLabel(getString(R.string.move_year));
        monthWheel.setVisibleItemCount(7);
        monthWheel.setLabel(getString(R.string.move_month));
        dayWheel.setVisibleItemCount(7);
        initYears();
        months = getResources().getStringArray(R.array.move_month);

        yearWheel.setAdapter(new ArrayWheelAdapter(years));
        monthWheel.setAdapter(new ArrayWheelAdapter(months));
        // Index 199 holds the current year, so index 173 is 26 years earlier; the day wheel is
        // first built for month 1 of that year and the year wheel is moved there.
        setDayItems(dayWheel, Integer.parseInt(years[173].substring(0, 4)), 1);

        yearWheel.setCurrentIndex(173);
    }

    void setDayItems(Wheel3DView wheel, int year, int month) {
        // Rebuilding the adapter always resets the selection to the first day, index 0.
        wheel.setAdapter(new ArrayWheelAdapter(buildDayOptions(year, month)));
        wheel.setCurrentIndex(0);
    }

    private String[] buildDayOptions(int year, int month) {
        // The array length follows DateUtil.getLastDayOfMonth, so a 30-day month yields "1"
        // through "30".
        int days = DateUtil.getLastDayOfMonth(year, month);
        String dayInt[] = new String[days];
        for (int i = 1; i <= days; i++) {
            dayInt[i - 1] = "" + i;
        }
        return dayInt;
    }

    /**
     * Initial years
     */
    @SuppressLint("SimpleDateFormat")
    private void initYears() {
        years = new String[200];
        // Uses the device's default time zone and locale to get the current year.
        String nowDate = new SimpleDateFormat("yyyy").format((new Date()));
        currentYear = Integer.parseInt(nowDate);
        int year = Integer.parseInt(nowDate);
        // Filled from the end so years[199] is the current year and years[0] is 199 years earlier.
        for (int i = 199; i >= 0; i--) {
            years[i] = "" + year;
            year--;
        }
    }

    private void showBirthdayDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.move_edit_birthday_dialog, null);
		Wheel3DView yearWheel = (Wheel3DView) view.findViewById(R.id.uac_birthday_year);
		Wheel3DView monthWheel = (Wheel3DView) view.findViewById(R.id.uac_birthday_month);
		Wheel3DView dayWheel = (Wheel3DView) view.findViewById(R.id.uac_birthday_day);
		yearWheel.addOnIndexChangeListener(new GuideSetUserInfoYearListener(this,dayWheel));
		monthWheel.addOnIndexChangeListener(new GuideSetUserInfoMonthListener(this,dayWheel));
		dayWheel.addOnIndexChangeListener(new GuideSetUserInfoDayListener(this));
		initDatePicker(yearWheel, monthWheel, dayWheel);

		createAlertDialogBuilder(this).setTitle(getString(R.string.personinfo_dialog_title_birthday)).setView(view).setPositiveButton(getString(R.string.move_sure),
				new GuideSetUserInfoDateConfirmListener(this)).setNegativeButton(getString(R.string.move_cancel), new GuideSetUserInfoCancelListener(this)).create().show();
	}

    private void showHeightDialog() {
        int index = 0;
        // Offers 110 heights, "115" through "224", so a value's index is the value minus 115.
        String[] items = new String[110];
        for (int i = 0; i < items.length; i++) {
            index = i + 115;
            items[i] = index + "";
        }
        // The preselected value depends only on gender: 165 for "1" (index 50), otherwise 175
        // (index 60). The current height is not used.
        index = StringUtils.isEqual(userInfo.getGender(), "1") ? 165 : 175;
        int selected = 0;
        for (int i = 0; i < items.length; i++) {
            if (index == Integer.parseInt(items[i])) {
                selected = i;
                break;
            }
        }
		DialogHelper.createWheelDialog(this, R.string.personinfo_change_height, R.string.guide_height_unit, items, new GuideSetUserInfoHeightListener(this), selected,
				new GuideSetUserInfoHeightConfirmListener(this)).show();
    }

    final void refreshHeight() {
        heightText.setVisibility(View.VISIBLE);
        heightIcon.setVisibility(View.GONE);
        // Truncates the float height, so 175.0 becomes "175".
        String msg = (int) (userInfo.getHeight() / 1.0F) + "";
        String unit = getString(R.string.guide_height_unit);
        SpannableString ss = new SpannableString(msg + unit);
        // The number is drawn at 26dp and the unit at 12dp; the spans split at the end of the
        // number.
        AbsoluteSizeSpan msgSpan = new AbsoluteSizeSpan(26, true);
        AbsoluteSizeSpan unitSpan = new AbsoluteSizeSpan(12, true);
        ss.setSpan(msgSpan, 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(unitSpan, msg.length(), msg.length() + unit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        heightText.setText(ss);
    }

    final void refreshBirthday() {
        String birthday = "";
        String year = "";
        // With no birthday, the icon is shown instead of the text.
        if (StringUtils.isEmpty(userInfo.getBirthday())) {
            birthdayText.setVisibility(View.GONE);
            birthdayIcon.setVisibility(View.VISIBLE);
        } else {
            String rawBirthday = userInfo.getBirthday();
            year = "";
            if (!StringUtils.isEmpty(rawBirthday)) {
                // Only an 8-character yyyyMMdd value is formatted; any other length leaves both
                // parts empty and shows blank text.
                if (rawBirthday.length() == 8) {
                    // For "19900101" this gives "01月01" plus a line break, and the year "1990"
                    // follows below.
                    birthday = rawBirthday.substring(4, 6) + "月" + rawBirthday.substring(6, 8) + "\r\n";
                    year = rawBirthday.substring(0, 4);
                }
            }
            birthdayIcon.setVisibility(View.GONE);
            birthdayText.setVisibility(View.VISIBLE);
            SpannableString ss = new SpannableString(birthday + year);
            // Month and day are drawn at 20dp and the year at 26dp.
            AbsoluteSizeSpan msgSpan = new AbsoluteSizeSpan(20, true);
            AbsoluteSizeSpan unitSpan = new AbsoluteSizeSpan(26, true);
            ss.setSpan(msgSpan, 0, birthday.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(unitSpan, birthday.length(), birthday.length() + year.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            birthdayText.setText(ss);
        }
    }

    private void showWidthDialog() {
        int index = 0;
        // Offers 200 weights, "25" through "224", so a value's index is the value minus 25.
        String[] items = new String[200];
        for (int i = 0; i < items.length; i++) {
            index = i + 25;
            items[i] = index + "";
        }
        // Preselects 48 (index 23) for gender "1", otherwise 72 (index 47), regardless of the
        // current weight.
        index = StringUtils.isEqual(userInfo.getGender(), "1") ? 48 : 72;
        int selected = 0;
        for (int i = 0; i < items.length; i++) {
            if (index == Integer.parseInt(items[i])) {
                selected = i;
                break;
            }
        }
		DialogHelper.createWheelDialog(this, R.string.personinfo_change_weidth, R.string.guide_width_unit, items, new GuideSetUserInfoWeightListener(this), selected,
				new GuideSetUserInfoWeightConfirmListener(this)).show();
    }

    final void refreshWidth() {
        widthText.setVisibility(View.VISIBLE);
        widthIcon.setVisibility(View.GONE);
        // Truncates the float weight the same way refreshHeight truncates height.
        String msg = (int) (userInfo.getWeight() / 1.0F) + "";
        String unit = getString(R.string.guide_width_unit);
        SpannableString ss = new SpannableString(msg + unit);
        AbsoluteSizeSpan msgSpan = new AbsoluteSizeSpan(26, true);
        AbsoluteSizeSpan unitSpan = new AbsoluteSizeSpan(12, true);
        ss.setSpan(msgSpan, 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(unitSpan, msg.length(), msg.length() + unit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        widthText.setText(ss);
    }

}
