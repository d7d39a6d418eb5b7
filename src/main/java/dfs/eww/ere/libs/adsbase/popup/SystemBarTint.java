/*
 * Adds colored views behind an Activity's translucent status bar and navigation bar. The
 * constructor reads translucency from the theme attributes and window flags, on KitKat and later
 * only, and builds a BarConfig from it. It then adds a status-bar view and a nav-bar view to the
 * decor view, each only where it applies. Both views start GONE, and setTintVisible and
 * setTintColor change the status-bar view only, and only when status translucency is on.
 */
package dfs.eww.ere.libs.adsbase.popup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class SystemBarTint {
    @SuppressWarnings("all")
    static String mainKeysProperty;

    static {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            try{
                //Query the OS to see if there are main hw keys
                Class c = Class.forName("android.os.SystemProperties");
                @SuppressWarnings("all")
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                mainKeysProperty = (String) m.invoke(null, "qemu.hw.mainkeys");
            }catch(Throwable e) {
                mainKeysProperty = null;
            }
        }
    }
    private final BarConfig config;

    private boolean translucentStatus;
    private boolean translucentNavigation;


    private boolean visible;
    private View statusBarView;
    private View navBarView;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SystemBarTint(Activity ctx){
        Window win = ctx.getWindow();
        ViewGroup decorView = (ViewGroup)win.getDecorView();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            TypedArray a = ctx.obtainStyledAttributes(new int[]{
                    android.R.attr.windowTranslucentStatus,
                    android.R.attr.windowTranslucentNavigation
            });
            try{
                // The theme attributes give the starting values, and the window flags checked
                // below can only turn them on.
                translucentStatus = a.getBoolean(0, false);
                translucentNavigation = a.getBoolean(1, false);
            }finally{
                a.recycle();
            }
            WindowManager.LayoutParams winParams = win.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if((winParams.flags & bits) != 0){
                translucentStatus = true;
            }

            bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            if((winParams.flags & bits) != 0){
                translucentNavigation = true;
            }
        }
        config = new BarConfig(ctx, translucentStatus, translucentNavigation);
        // Cleared before the views are built, so both initStatusBarView's landscape margin and the
        // nav-bar branch see no navigation bar.
        if(!config.hasNavBar())
            translucentNavigation = false;
        if(translucentStatus){
            initStatusBarView(ctx, decorView);
        }
        if(translucentNavigation){
            initNavBarView(ctx, decorView);
        }
    }

    public void setTintVisible(boolean visible){
        this.visible = visible;
        // The visible field is stored either way, but the view exists only when status
        // translucency is on, and this check guards that.
        if(translucentStatus){
            statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTintColor(int color){
        if(translucentStatus){
            statusBarView.setBackgroundColor(color);
        }
    }

    private void initStatusBarView(Context ctx, ViewGroup decorView){
        statusBarView = new View(ctx);
        FrameLayout.LayoutParams sbParams = new FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        sbParams.gravity = Gravity.TOP;
        // In landscape, initNavBarView puts the nav view at the right, so the status view stops
        // short of it by the nav-bar width.
        if(translucentNavigation && !config.isInPortrait()){
            sbParams.rightMargin = config.getNavBarWidth();
        }
        statusBarView.setLayoutParams(sbParams);
        statusBarView.setBackgroundColor(0x99000000);
        statusBarView.setVisibility(View.GONE);
        decorView.addView(statusBarView);

    }

    private void initNavBarView(Context ctx, ViewGroup decorView){
        navBarView = new View(ctx);
        FrameLayout.LayoutParams navParams;
        // In portrait the nav view runs along the bottom at nav-bar height; in landscape it sits
        // at the right at nav-bar width.
        if(config.isInPortrait()){
            navParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, config.getNavBarHeight());
            navParams.gravity = Gravity.BOTTOM;
        }else{
            navParams = new FrameLayout.LayoutParams(
                config.getNavBarWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            navParams.gravity = Gravity.RIGHT;
        }
        navBarView.setLayoutParams(navParams);
        navBarView.setBackgroundColor(0x99000000);
        navBarView.setVisibility(View.GONE);
        decorView.addView(navBarView);
    }

}
