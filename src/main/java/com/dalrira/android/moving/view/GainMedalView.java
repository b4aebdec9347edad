/*
 * Presents a medal-award screen: a rotating light, decorative elements that fly out or fall, the
 * medal image, name and time, and a row of share buttons. Both constructors inflate
 * move_gain_medal_view and bind every child at once, so the setters work right after construction.
 * startAnimations creates fresh animators on each call, and stopAnimations cancels only some of
 * them. saveShareImage and getShareBitmap capture shareLayout as it is at that moment, so the
 * name, time and icon appear only if set beforehand.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.dalrira.android.common.util.BitmapUtils;
import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.common.util.StorageUtils;
import com.dalrira.android.moving.R;

public class GainMedalView extends RelativeLayout {

    /**
     * Property names passed to ObjectAnimator.ofFloat, naming each view's translationX and
     * translationY.
     */
    private static final String TRANSLATION_X = "translationX";
    private static final String TRANSLATION_Y = "translationY";

    /**
     * These animator fields stay null until the first startAnimations call, which is why
     * stopAnimations checks them.
     */
    private ObjectAnimator elem0TranslateX;
    private ObjectAnimator elem0TranslateY;
    private ObjectAnimator elem1TranslateX;
    private ObjectAnimator elem1TranslateY;
    private ObjectAnimator elem2TranslateX;
    private ObjectAnimator elem2TranslateY;
    private ObjectAnimator elem11TranslateY;
    private ObjectAnimator elem12TranslateY;

    private ObjectAnimator elem5TranslateY;
    private ObjectAnimator elem6TranslateY;
    private ObjectAnimator elem7TranslateY;
    private ObjectAnimator elem8TranslateY;
    private ObjectAnimator elem9TranslateY;
    private ObjectAnimator elem10TranslateY;

    private Animation rotationAnimation;

    private Context context;

    private View shareLayout;

    private View lightView;

    private View element0View;
    private View element1View;
    private View element2View;
    private View element5View;
    private View element6View;
    private View element7View;
    private View element8View;
    private View element9View;
    private View element10View;
    private View element11View;
    private View element12View;

    private CustomShareItemView shareItemView;

    private NetImageView medalIcon;
    private TextView gainNameText;
    private TextView gainTimeText;

    public GainMedalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public GainMedalView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initViews() {

        // Passing this as the parent attaches the layout's children to this RelativeLayout, so
        // later lookups find them here.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.move_gain_medal_view, this);

        lightView = rootView.findViewById(R.id.light_view);

        element0View = rootView.findViewById(R.id.element_0_view);
        element1View = rootView.findViewById(R.id.element_1_view);
        element2View = rootView.findViewById(R.id.element_2_view);

        element5View = rootView.findViewById(R.id.element_5_view);
        element6View = rootView.findViewById(R.id.element_6_view);
        element7View = rootView.findViewById(R.id.element_7_view);
        element8View = rootView.findViewById(R.id.element_8_view);
        element9View = rootView.findViewById(R.id.element_9_view);
        element10View = rootView.findViewById(R.id.element_10_view);
        element11View = rootView.findViewById(R.id.element_11_view);
        element12View = rootView.findViewById(R.id.element_12_view);

        shareLayout = rootView.findViewById(R.id.share_layout);

        medalIcon = (NetImageView) rootView.findViewById(R.id.medal_icon);
        gainNameText = (TextView) rootView.findViewById(R.id.gain_name_text);
        gainTimeText = (TextView) rootView.findViewById(R.id.gain_time_text);

        shareItemView = (CustomShareItemView) rootView.findViewById(R.id.home_share_item);
        // Each share channel gets its own listener built with this view. Weibo uses the Zero
        // class, moments One, Weixin Two and QQ Three, so the class numbers do not follow the
        // order of these calls.
        shareItemView.setWeiboClickListener(new GainMedalZeroClickListener(this));
        shareItemView.setQqClickListener(new GainMedalThreeClickListener(this));
        shareItemView.setWeixinClickListener(new GainMedalTwoClickListener(this));
        shareItemView.setMomentsClickListener(new GainMedalOneClickListener(this));
    }

    public void startAnimations() {

        // Elements 0, 1 and 2 each move left and down by equal amounts: 100, 250 and 350 dp over
        // 1, 1.5 and 2 seconds. Both axes of an element share duration and interpolator, so each
        // travels a straight 45-degree diagonal.
        elem0TranslateX = ObjectAnimator.ofFloat(element0View, TRANSLATION_X, 0f,
                -SDKUtils.dpToPx(context, 100));
        elem0TranslateX.setInterpolator(new AccelerateInterpolator());
        elem0TranslateX.setDuration(1000);
        elem0TranslateX.start();

        elem0TranslateY = ObjectAnimator.ofFloat(element0View, TRANSLATION_Y, 0f,
                SDKUtils.dpToPx(context, 100));
        elem0TranslateY.setInterpolator(new AccelerateInterpolator());
        elem0TranslateY.setDuration(1000);
        elem0TranslateY.start();

        elem1TranslateX = ObjectAnimator.ofFloat(element1View, TRANSLATION_X, 0f,
                -SDKUtils.dpToPx(context, 250));
        elem1TranslateX.setInterpolator(new AccelerateInterpolator());
        elem1TranslateX.setDuration(1500);
        elem1TranslateX.start();

        elem1TranslateY = ObjectAnimator.ofFloat(element1View, TRANSLATION_Y, 0f,
                SDKUtils.dpToPx(context, 250));
        elem1TranslateY.setInterpolator(new AccelerateInterpolator());
        elem1TranslateY.setDuration(1500);
        elem1TranslateY.start();

        elem2TranslateX = ObjectAnimator.ofFloat(element2View, TRANSLATION_X, 0f,
                -SDKUtils.dpToPx(context, 350));
        elem2TranslateX.setInterpolator(new AccelerateInterpolator());
        elem2TranslateX.setDuration(2000);
        elem2TranslateX.start();

        elem2TranslateY = ObjectAnimator.ofFloat(element2View, TRANSLATION_Y, 0f,
                SDKUtils.dpToPx(context, 350));
        elem2TranslateY.setInterpolator(new AccelerateInterpolator());
        elem2TranslateY.setDuration(2000);
        elem2TranslateY.start();

        // Elements 5 to 12 only fall, each by 500 dp, with durations from 2300 to 4500 ms, so they
        // land at staggered times. AccelerateInterpolator makes each speed up as it drops.
        elem5TranslateY = ObjectAnimator.ofFloat(element5View, TRANSLATION_Y, 0,
                SDKUtils.dpToPx(context, 500));
        elem5TranslateY.setInterpolator(new AccelerateInterpolator());
        elem5TranslateY.setDuration(3000);
        elem5TranslateY.start();

        elem6TranslateY = ObjectAnimator.ofFloat(element6View, TRANSLATION_Y, 0,
                SDKUtils.dpToPx(context, 500));
        elem6TranslateY.setInterpolator(new AccelerateInterpolator());
        elem6TranslateY.setDuration(4200);
        elem6TranslateY.start();

        elem7TranslateY = ObjectAnimator.ofFloat(element7View, TRANSLATION_Y, 0,
                SDKUtils.dpToPx(context, 500));
        elem7TranslateY.setInterpolator(new AccelerateInterpolator());
        elem7TranslateY.setDuration(2600);
        elem7TranslateY.start();

        elem8TranslateY = ObjectAnimator.ofFloat(element8View, TRANSLATION_Y, 0,
                SDKUtils.dpToPx(context, 500));
        elem8TranslateY.setInterpolator(new AccelerateInterpolator());
        elem8TranslateY.setDuration(3500);
        elem8TranslateY.start();

        elem9TranslateY = ObjectAnimator.ofFloat(element9View, TRANSLATION_Y, 0,
                SDKUtils.dpToPx(context, 500));
        elem9TranslateY.setInterpolator(new AccelerateInterpolator());
        elem9TranslateY.setDuration(4500);
        elem9TranslateY.start();

        elem10TranslateY = ObjectAnimator.ofFloat(element10View, TRANSLATION_Y, 0,
                SDKUtils.dpToPx(context, 500));
        elem10TranslateY.setInterpolator(new AccelerateInterpolator());
        elem10TranslateY.setDuration(3000);
        elem10TranslateY.start();

        elem11TranslateY = ObjectAnimator.ofFloat(element11View, TRANSLATION_Y, 0,
                SDKUtils.dpToPx(context, 500));
        elem11TranslateY.setInterpolator(new AccelerateInterpolator());
        elem11TranslateY.setDuration(2500);
        elem11TranslateY.start();

        elem12TranslateY = ObjectAnimator.ofFloat(element12View, TRANSLATION_Y, 0,
                SDKUtils.dpToPx(context, 500));
        elem12TranslateY.setInterpolator(new AccelerateInterpolator());
        elem12TranslateY.setDuration(2300);
        elem12TranslateY.start();

        // The rotation itself comes from an XML animation resource; the linear interpolator set
        // here keeps its speed constant.
        rotationAnimation = AnimationUtils.loadAnimation(context, R.anim.move_gain_medal_rotation_anim);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotationAnimation.setInterpolator(interpolator);

        lightView.startAnimation(rotationAnimation);

    }

    public String saveShareImage() {
        Bitmap bitmap = BitmapUtils.captureView(shareLayout);
        // A fixed file name under the storage path for the application context; the method returns
        // whatever saveJpegOriginal returns.
        String shareImageFilePath = StorageUtils.getStoragePath(context.getApplicationContext()) + "/gain_medal_share.png";
        return BitmapUtils.saveJpegOriginal(bitmap, shareImageFilePath);
    }

    public Bitmap getShareBitmap() {
        // Captures the layout again on each call rather than reading the saved file.
        return BitmapUtils.captureView(shareLayout);
    }

    public void setGainName(String gainName) {
        gainNameText.setText(gainName);
    }

    public void setMedalIconUrl(String medalIconUrl) {
        medalIcon.loadImage(medalIconUrl);
    }

    public void setGainTime(String gainTime) {
        gainTimeText.setText(gainTime);
    }

    public void stopAnimations() {
        // Only the rotation and element 0's horizontal animator are cancelled; the other
        // translations run on to their end values. The null checks let this run before
        // startAnimations has created anything.
        if (rotationAnimation != null)
            rotationAnimation.cancel();
        if (elem0TranslateX != null)
            elem0TranslateX.cancel();

    }

    public interface OnElementClickListener {
        public void onElementClick(int index);
    }

    /**
     * Package-private and null until setOnElementClickListener is called.
     */
    OnElementClickListener elementClickListener;

    public void setOnElementClickListener(OnElementClickListener elementClickListener) {
        this.elementClickListener = elementClickListener;
    }

}
