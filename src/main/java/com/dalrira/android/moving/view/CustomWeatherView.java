/*
 * Shows today's date with a weather tip, an air-quality label and a sun or rain icon. The icon
 * first comes from a value cached in MovingConfig. requestWeather then runs WeatherFetchTask,
 * which downloads JSON on a worker thread in fetchWeather. applyWeatherResult then runs on the UI
 * thread: it shows the quality, picks the icon and writes that choice back to the same cache key
 * for the next construction.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.common.state.MovingConfig;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CustomWeatherView extends LinearLayout {

    private static final String TAG = "CustomWeatherView";

    private Context context;

    private View rootView;

    private TextView keyView;
    private TextView valueView;
    private ImageView iconView;

    /**
     * String.format fills the placeholders in order: province, city, district.
     */
    private static String WEATHER_URL_FORMAT = "http://weather.example/weather/city?province=%s&city=%s&district=%s";

    public CustomWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Inflates into this layout itself, so the lookups in initViews search the inflated
        // children.
        rootView = LayoutInflater.from(context).inflate(R.layout.custom_weather_view, this);

        initViews();

        String tips = DateUtil.getTodayChinese() + "   " + this.context.getString(R.string.move_home_weather_tip);

        keyView.setText(tips);

    }

    private void initViews() {
        keyView = (TextView) rootView.findViewById(R.id.weather_key);
        valueView = (TextView) rootView.findViewById(R.id.weather_value);
        iconView = (ImageView) rootView.findViewById(R.id.weather_icon);

        // Falls back to sun when nothing is cached. Rain is tested first, and a value matching
        // neither leaves the layout's default image.
        String weather = MovingConfig.getInstance(context).getString("weather", "move_weather_sun");

        if (StringUtils.contains(weather, "move_weather_rain")) {
            iconView.setImageResource(R.drawable.move_weather_rain);
        } else if (StringUtils.contains(weather, "move_weather_sun")) {
            iconView.setImageResource(R.drawable.move_weather_sun);
        }

    }

    public void requestWeather(String province, String city, String district) {
        // Without a network nothing is fetched, and the cached icon stays.
        if (SystemUtils2.isNetworkAvailable(context)) {
            WeatherFetchTask task = new WeatherFetchTask();
            // Arguments must come in province, city, district order to match params[0] to
            // params[2] in fetchWeather.
            task.execute(province, city, district);
        }
    }

    class WeatherFetchTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; its return value is handed to onPostExecute on the UI
            // thread.
            return fetchWeather(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }

        @Override
        protected void onPostExecute(String result) {
            applyWeatherResult(result);
        }

        @Override
        protected void onCancelled() {

        }

        protected String fetchWeather(String... params) {
            String province = params[0];
            String city = params[1];
            String district = params[2];
            // The system property "moving.host" ("host:port"), read on each call, replaces the host.
            String url = String.format(WEATHER_URL_FORMAT, province, city, district)
                    .replace("weather.example", System.getProperty("moving.host", "weather.example"));
            // Any failure in the request is logged and leaves this empty string as the result.
            String result = "";
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                result = EntityUtils.toString(entity, "UTF-8");
            } catch (Throwable e) {
                Logger.logWarn(TAG, "[Url：" + url + "][Result:]updateWeather (Throwable)" + e);
            }

            return result;
        }

        protected void reportProgress(Integer... values) {

        }

        protected void applyWeatherResult(String result) {

            try {
                // Expects an object "aqi" holding a string "quality", plus a top-level string
                // "info"; the body is parsed once for each.
                JSONObject aqi = new JSONObject(result).getJSONObject("aqi");
                String quality = aqi.getString("quality");
                // The quality is shown before info is read, so a reply lacking info still updates
                // the label while the icon and cache stay as they were.
                valueView.setText(quality);

                String info = new JSONObject(result).getString("info");

                // Rain is chosen when info contains the localized rain word. Any other parsed
                // reply, including an empty info, sets and caches sun.
                if (!StringUtils.isEmpty(info)
                        && info.contains(CustomWeatherView.this.context.getString(R.string.move_weather_rain))) {
                    iconView.setImageResource(R.drawable.move_weather_rain);
                    MovingConfig.getInstance(context).putString2("weather", "move_weather_rain");
                } else {
                    MovingConfig.getInstance(context).putString2("weather", "move_weather_sun");
                    iconView.setImageResource(R.drawable.move_weather_sun);
                }
            } catch (Throwable e) {
                // An empty result from a failed fetch fails to parse and is only logged, so the
                // view keeps its earlier state.
                Logger.logWarn(TAG, "updateWeather onPostExecute [result : " + result + "] (Throwable)" + e);
            }
        }
    }

}
