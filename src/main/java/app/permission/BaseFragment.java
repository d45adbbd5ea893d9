/*
 * Gives the dashboard fragments a shared lifecycle. onAttach keeps the host as MainActivity,
 * onCreateView inflates getLayoutId(), and onViewCreated calls setupList before initData. Because
 * of this order, data loading can rely on views and listeners that are already in place.
 */
package app.permission;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bravofen.launcher.activity.MainActivity;

/**
 * Base for the fragments that MainActivity shows in container_dashboard. The view is inflated from
 * getLayoutId(); once it exists, setupList() and then initData() run.
 */
public abstract class BaseFragment extends Fragment {
    // Set when the fragment is attached to MainActivity.
    public MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any host other than
        // MainActivity.
        this.activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupList runs first, so initData can use the views and listeners it set up.
        setupList();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void setupList();

    public abstract void initData();

    public abstract boolean isRefreshable();

    public abstract void clearViewCache();
}
