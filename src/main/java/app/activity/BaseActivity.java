package app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.AppHelper;

import com.bravofen.launcher.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base for screens that swap fragments inside container_dashboard.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public boolean backEnabled;

    public BaseActivity(boolean finishWhenEmpty) {
        this.finishWhenEmpty=finishWhenEmpty;
    }

    public final boolean finishWhenEmpty;

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        // With a back stack, Back pops it only when backEnabled is set; otherwise the press is
        // ignored. With an empty stack, the activity finishes only if finishWhenEmpty is set.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            if (backEnabled) {
                super.onBackPressed();
            }
        }else if(finishWhenEmpty){
            finish();
        }
    }

    public final void showFragment(Fragment newFragment) {
        Intrinsics.checkNotNullParameter(newFragment, "newFragment");
        // The fragment's simple class name is its tag. No back-stack entry is added, so a replaced
        // fragment cannot be reached with Back.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_dashboard, newFragment, newFragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The content view must be set before initViews so subclasses can find their views.
        setContentView(getLayoutId());
        initViews();
        initListeners();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public  void onPause(){
        super.onPause();
        // Dismisses the shared AppHelper dialog so it is not left showing over a paused activity.
        if(AppHelper.dialog!=null){
            AppHelper.dialog.dismiss();
        }
    }

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initListeners();

    public abstract void initViews();
}
