/*
 * Full-screen overlay that stacks adapter-supplied item views above a round start button at the
 * bottom right, and animates them open and shut. setAdapter must run first: it builds the close
 * background as child 0, which holds the rotating button, and then adds one child per adapter
 * item, so children 1..n are the items that both animations walk. open() starts the staggered
 * expand and reports onActionStart. An item click, a back-key release or any touch on the backdrop
 * goes to the collapse path, which reports onActionStop. Animation end handling is passed to
 * FloatMenuShowListener and FloatMenuHideListener, each built with this view.
 */
package com.dalrira.android.moving.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.adapter.BaseItemViewProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an expandable floating action menu.
 *
 */
public class CustomFloatMenu extends RelativeLayout implements
    View.OnTouchListener {
    
    private static final String TAG = "CustomFloatMenu";
    
    WindowManager windowManager;
    
    /**
     * Built by setupWindow as an application-panel window type that covers the full screen with a
     * transparent pixel format.
     */
    WindowManager.LayoutParams layoutParams;
    
    private TaskActionCallback callback;
    
    /**
     * Milliseconds for the expand rotation, and the base from which computeDelay derives the
     * per-item stagger.
     */
    private int duration = 250;
    
    /**
     * Set true when expansion starts, and package-visible. open() does nothing while it is true,
     * and collapse() and collapseThen() act only while it is false.
     */
    boolean opened = false;
    
    private Context context;
    
    private ImageView menuButton;
    
    /**
     * Supplies the item views, their ids (item types) and their click listeners. It is null until
     * setAdapter is called, and buildMenu builds nothing while it is null.
     */
    private BaseItemViewProvider menuAdapter;
    
    public CustomFloatMenu(Context context) {
        this(context, null);
    }
    
    public CustomFloatMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * The other constructors delegate here, so the window parameters, backdrop colour and touch
     * listener are set up the same way however the view is created.
     */
    public CustomFloatMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupWindow(context);
    }
    
    /**
     * 初始化WindowManager相关参数
     *
     * @param context
     */
    private void setupWindow(Context context) {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSPARENT;
        setBackgroundColor(Color.parseColor("#e6ffffff"));
        // The view handles its own touches, so a touch that no child consumes reaches onTouch and
        // collapses the menu.
        this.setOnTouchListener(this);
    }
    
    public void setAdapter(BaseItemViewProvider menuAdapter) {
        this.menuAdapter = menuAdapter;
        // Each call appends a new close background and item set after any children already
        // present.
        buildMenu();
    }
    
    /**
     * 打开菜单
     */
    public void open() {
        // The guard keeps repeated open() calls from restarting the animation or sending
        // onActionStart twice.
        if (!opened) {
            expandMenu();
            if (callback != null) {
                callback.onActionStart();
            }
        }
    }
    
    /**
     * Expand the menu with animation.
     */
    private void expandMenu() {
        
        // The flag is set before the animators start, so an open() during the animation is
        // ignored.
        opened = true;
        ObjectAnimator rotation = ObjectAnimator.ofFloat(menuButton, "rotation",
            0f,
            135f);
        rotation.setDuration(duration);
        List<Animator> animatorList = new ArrayList<>();
        int itemCount = getChildCount();
        // Child 0 is the close background, so itemCount - 1 is the number of menu items. With 5
        // children, computeDelay(4) = 250 / 4 / 3 = 20, so items 1..4 start at 20, 40, 60 and 80
        // ms.
        final int interval = computeDelay(itemCount - 1);
        for (int i = 1; i < itemCount; i++) {
            int delay = interval * i;
            // Each item grows from half size and fades in over 100 ms after its own delay,
            // starting from the 0.5 scale and zero alpha that buildMenu gave it.
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(getChildAt(i), "scaleX",
                0.5f, 1f);
            scaleXAnim.setStartDelay(delay);
            scaleXAnim.setDuration(100L);
            animatorList.add(scaleXAnim);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(getChildAt(i), "scaleY",
                0.5f, 1f);
            scaleYAnim.setStartDelay(delay);
            scaleYAnim.setDuration(100L);
            animatorList.add(scaleYAnim);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(getChildAt(i), "alpha",
                0f, 1f);
            alphaAnim.setStartDelay(delay);
            alphaAnim.setDuration(100L);
            animatorList.add(alphaAnim);
        }
        
        AnimatorSet expandAnimation = new AnimatorSet();
        // Each animator is played on its own with no ordering between them, so the stagger comes
        // only from their start delays.
        expandAnimation.play(rotation);
        for (int i = 0; i < animatorList.size(); i++) {
            expandAnimation.play(animatorList.get(i));
        }
        
        expandAnimation.addListener(new FloatMenuShowListener(this));
        expandAnimation.start();
    }
    
    /**
     * 关闭菜单
     */
    private void collapse() {
        // Runs the collapse animation and sends onActionStop only when opened is false. Back-key
        // releases and backdrop touches both arrive here.
        if (!opened) {
            animateCollapse(null, null);
            if (callback != null) {
                callback.onActionStop();
            }
        }
    }
    
    /**
     * Collapse the menu with animation.
     */
    private void collapseThen(final View.OnClickListener listener, View none) {
        // Same guard and callback as collapse, but it hands the tapped item's listener and view on
        // to FloatMenuHideListener.
        if (!opened) {
            animateCollapse(listener, none);
            if (callback != null) {
                callback.onActionStop();
            }
        }
    }
    
    /**
     * Reverses the button rotation and fades every item out together over 100 ms. Unlike expansion
     * there is no stagger, and the scale is not animated.
     */
    private void animateCollapse(final View.OnClickListener listener, final View none) {
        ObjectAnimator rotation = ObjectAnimator.ofFloat(menuButton, "rotation",
            135f,
            0f);
        rotation.setDuration(100L);
        
        final int itemCount = getChildCount();
        List<Animator> animatorList = new ArrayList<>();
        for (int i = 1; i < itemCount; i++) {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(getChildAt(i), "alpha",
                1f, 0f);
            alphaAnim.setDuration(100L);
            animatorList.add(alphaAnim);
        }
        
        AnimatorSet collapseAnimation = new AnimatorSet();
        collapseAnimation.play(rotation);
        for (int i = 0; i < animatorList.size(); i++) {
            collapseAnimation.play(animatorList.get(i));
        }
        collapseAnimation.addListener(new FloatMenuHideListener(this, listener, none));
        collapseAnimation.start();
    }
    
    /**
     * 初始化菜单视图
     */
    private void buildMenu() {
        // With no adapter no views are built, so menuButton stays null.
        if (menuAdapter == null) {
            return;
        }
        
        // Built first so it becomes child 0, which the animations skip. Its id is how
        // MenuClickListener recognises a close click.
        LinearLayout closeBg = new LinearLayout(getContext());
        LayoutParams cpLyp = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        cpLyp.addRule(ALIGN_PARENT_BOTTOM);
        cpLyp.addRule(ALIGN_PARENT_RIGHT);
        cpLyp.rightMargin = SDKUtils.dpToPx(context, 4f);
        cpLyp.bottomMargin = SDKUtils.dpToPx(context, 0f);
        closeBg.setBackgroundResource(R.drawable.home_task_start_running);
        closeBg.setId(R.id.move_float_menu_button_close);
        closeBg.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(closeBg, cpLyp);
        
        menuButton = new ImageView(getContext());
        menuButton.setImageResource(R.drawable.move_start_src);
        LinearLayout.LayoutParams fabParams = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        menuButton.setScaleType(ImageView.ScaleType.CENTER);
        fabParams.topMargin = SDKUtils.dpToPx(context, 21f);
        menuButton.setOnClickListener(new MenuClickListener());
        closeBg.addView(menuButton, fabParams);
        
        int itemCount = menuAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            View actionItemView = menuAdapter.getItemView(i);
            LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
            // Items stack upward. Item 0 sits above the close background, and item i sits above
            // the view whose id is getItemType(i - 1), because each item's id is set to its type
            // just below. Types therefore act as view ids for this chain.
            if (i == 0) {
                layoutParams.addRule(ABOVE, R.id.move_float_menu_button_close);
            } else {
                layoutParams.addRule(ABOVE, menuAdapter.getItemType(i - 1));
            }
            // -1 is RelativeLayout.TRUE, so this rule aligns the item to the parent's right edge.
            layoutParams.addRule(ALIGN_PARENT_RIGHT, -1);
            layoutParams.rightMargin = SDKUtils.dpToPx(context, 15f);
            actionItemView.setId(menuAdapter.getItemType(i));
            // Items start shrunk and fully transparent, and expandMenu animates them to full size
            // and opacity.
            actionItemView.setScaleX(0.5f);
            actionItemView.setScaleY(0.5f);
            actionItemView.setAlpha(0f);
            actionItemView.setOnClickListener(new MenuClickListener());
            addView(actionItemView, layoutParams);
        }
    }
    
    /**
     * For n items this returns the full duration (250 ms) when n < 2, and otherwise duration / 4 /
     * (n - 1) using integer division. For example, n = 3 gives 62 / 2 = 31 ms, so the items start
     * at 31, 62 and 93 ms. With n = 1 the single item waits 250 ms.
     */
    private int computeDelay(int itemCount) {
        return itemCount < 2 ? duration : duration
            / 4
            / (itemCount - 1);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed as a tracked press: the down event starts tracking, and the matching up
        // event, if not cancelled, collapses the menu. Without a dispatcher state, as before the
        // view is attached, the event goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (this.getKeyDispatcherState() == null) {
                return super.dispatchKeyEvent(event);
            }
            
            // Only the first down of a press starts tracking; auto-repeat downs fall through to
            // super.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                KeyEvent.DispatcherState mDispatcherState = this.getKeyDispatcherState();
                if (mDispatcherState != null) {
                    mDispatcherState.startTracking(event, this);
                }
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                KeyEvent.DispatcherState mDispatcherState = this.getKeyDispatcherState();
                if (mDispatcherState != null && mDispatcherState.isTracking(event)
                    && !event.isCanceled()) {
                    collapse();
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every touch event on the backdrop, not only taps, calls collapse and is consumed.
        collapse();
        return true;
    }
    
    /**
     * 按钮列表点击事件监听类
     */
    private class MenuClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View view) {
            // View ids double as item types. The close background's id means close; any other id
            // is looked up in the adapter to get that item's click listener.
            int tag = view.getId();
            if (tag == R.id.move_float_menu_button_close) {
                collapse();
            } else {
                OnClickListener listener = menuAdapter.getItemClickListener(tag);
                collapseThen(listener, view);
            }
        }
    }
    
    public void setCallback(TaskActionCallback callback) {
        this.callback = callback;
    }
}
